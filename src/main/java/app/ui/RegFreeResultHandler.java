package app.ui;

import android.os.Handler;
import android.os.Message;

import app.util.DialogUtil;
import app.util.JsonUtil;

/**
 * Reply to the invite-code registration: success completes it as the SMS screen does, failure
 * shows the server's message.
 */
class RegFreeResultHandler extends Handler {

    final h9_win_reg_free owner;

    RegFreeResultHandler(h9_win_reg_free owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("GetMsg").trim();
        if (JsonUtil.getInt(result, "retCode", 500) == 0) {
            SmsRegisterAction.completeRegistration(owner,
                    owner.userInput.getText().toString().trim(), owner.password, result);
        } else {
            DialogUtil.showAlert(owner.context, "注册失败",
                    JsonUtil.getString(result, "exception", ""), "确定");
        }
    }
}
