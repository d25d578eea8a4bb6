/*
 * The "呼叫" button action of the confirm dialog that CallRouter.dialWithCallback shows. It does the
 * same dispatch as that method's no-dialog branch, but reads APPSP_Setting_CB2SIP when the button
 * is pressed. If the value is "true", the number goes out as a callsip broadcast. Otherwise the
 * callback activity starts with the number, name and route type as extras.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import app.ui.h9_Win_CallBack_Net;
import app.widget.DialogAction;

/** 回拨通道二次确认后的真正拨出。 */
class CallBackConfirmAction implements DialogAction {
    private final Context context;
    private final String number;
    private final String name;
    private final int callType;
    CallBackConfirmAction(Context context, String number, String name, int callType) {
        this.context = context;
        this.number = number;
        this.name = name;
        this.callType = callType;
    }
    @Override
    public void perform() {
        String forceSip = Prefs.get(context, "APPSP_Setting_CB2SIP", "false");
        // Only the exact string "true" selects SIP; any other stored value opens the callback
        // activity.
        if (forceSip.equals("true")) {
            // 强制 SIP 模式：转发到 SIP 服务
            Intent intent = new Intent();
            intent.setAction("h9s2015.bzbbdtdhbdw.callsip");
            intent.putExtra("callnumber", number);
            context.sendBroadcast(intent);
        } else {
            Intent it = new Intent(context, h9_Win_CallBack_Net.class);
            it.putExtra("CallTopNumber", number);
            it.putExtra("CallTopName", name);
            it.putExtra("calltouchuantype", callType);
            context.startActivity(it);
        }
    }
}
