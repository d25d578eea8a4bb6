/*
 * The UI-thread handler for the reply to an SMS code request. On retCode 0 it shows a success
 * alert with the reply's exception text. Any other code resets the countdown, relabels the button,
 * drops the pending countdown tick and shows a failure alert.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import app.util.DialogUtil;
import app.util.JsonUtil;

class SmsResultHandler extends Handler {

    final h9_win_reg_free_sms owner;

    SmsResultHandler(h9_win_reg_free_sms owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("GetMsg").trim();
        switch (JsonUtil.getInt(result, "retCode", 500)) {
            case 0:
                DialogUtil.showAlert(owner.context, "获取成功",
                        JsonUtil.getString(result, "exception", ""), "确定");
                return;
            default:
                owner.elapsedSeconds = 0;
                owner.getCodeButton.setText("重新获取验证码");
                // Removing the pending countdownRunnable keeps a later tick from overwriting the
                // new button label.
                owner.handler.removeCallbacks(owner.countdownRunnable);
                DialogUtil.showAlert(owner.context, "获取失败",
                        JsonUtil.getString(result, "exception", ""), "确定");
        }
    }
}
