/*
 * Handles the reply to a callback call request on the UI thread. It stops the status icon's
 * animation, reads the JSON reply text from the message's "GetMsg" bundle entry and branches on
 * its retCode. On 0 it shows the accepted icon with a fade, may record the app key and call time
 * on the application object, and may place the call. Any other code opens a failure dialog that
 * offers redial or back. It works through the owning h9_Win_CallBack_Net's views, context and
 * telephonyManager field.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import h9s2015.bzbbdtdhbdw.R;
import app.util.JsonUtil;
import app.util.Prefs;
import app.util.h9_application;
import app.widget.DialogAction;
import app.widget.DialogFactory;

class CallResultHandler extends Handler {

    final h9_Win_CallBack_Net owner;

    CallResultHandler(h9_Win_CallBack_Net owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The animation is cleared before branching so that both success and failure stop the
        // waiting animation.
        owner.findViewById(R.id.callback_status_icon).clearAnimation();
        // The sender must have put a non-null "GetMsg" string in the bundle; trim would throw on a
        // missing entry.
        String result = msg.getData().getString("GetMsg").trim();
        switch (JsonUtil.getInt(result, "retCode", 500)) {
            case 0:
                ImageView iconView = (ImageView) owner.findViewById(R.id.callback_status_icon);
                iconView.setImageResource(R.drawable.call_accepted);
                Animation fadeOut = AnimationUtils.loadAnimation(owner.context, R.anim.call_fade);
                owner.findViewById(R.id.callback_status_icon).startAnimation(fadeOut);
                String autoAnswer = Prefs.getString(owner.context, "APPSP_Setting_AutoAnswer", "");
                // The auto-answer setting holds fields joined by "⊕" and only the first one is
                // read. Only the exact text "false" turns it off, so an unset preference (""
                // splits to [""]) leaves isAutoAnswer true.
                String[] parts = autoAnswer.split("⊕");
                Boolean isAutoAnswer = true;
                if (parts[0].equals("false")) {
                    isAutoAnswer = false;
                }
                Boolean showLDX = Prefs.getBoolean(owner.context, "APPSP_ShowLDX", true);
                if (showLDX) {
                    h9_application app = (h9_application) owner.getApplication();
                    app.setAppKey(h9_Win_CallBack_Net.appKey);
                    app.setCallTime(System.currentTimeMillis() / 1000L);
                }
                // The value derived from APPSP_Setting_AutoAnswer is only the fallback here; a
                // stored USET_AutoAnswer boolean takes precedence.
                Boolean useAutoAnswer = Prefs.getBoolean(owner.context, "USET_AutoAnswer", isAutoAnswer);
                if (useAutoAnswer) {
                    // The owner's telephonyManager is set just before placeCall runs.
                    owner.telephonyManager = (TelephonyManager) owner.context.getSystemService(Context.TELEPHONY_SERVICE);
                    owner.placeCall();
                }
                break;
            default:
                // Any non-zero retCode lands here, including the 500 passed as the fallback. The
                // dialog text is the reply's "exception" field, and both button actions are built
                // with this handler.
                DialogFactory.showDialog(owner.context, "呼叫失败",
                        JsonUtil.getString(result, "exception", ""), "重呼",
                        new RedialAction(this), new String[]{"返回"},
                        new DialogAction[]{new BackAction(this)}, false).show();
        }
    }
}
