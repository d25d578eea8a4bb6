/*
 * Runs the SMS registration path on a worker thread after a one-second pause. When
 * APPSP_RegNeedSMSVCODE is "true" (any letter case, default "true"), an empty code yields a
 * locally built -404 reply. A code that checkRegVcode rejects forwards that check reply, and an
 * accepted code goes on to register. With any other setting it registers directly. Each branch
 * sends one message with the reply under "GetMsg" to resultHandler; an interrupted sleep sends
 * none.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.util.JsonUtil;
import app.util.PhoneCallApi;
import app.util.Prefs;

class SmsVerifyTask implements Runnable {

    final h9_win_reg_free_sms owner;
	private final Handler resultHandler;
	private final String verifyCode;
	private final String phone;

    SmsVerifyTask(h9_win_reg_free_sms owner, String verifyCode,
                  Handler resultHandler, String phone) {
        this.owner = owner;
        this.verifyCode = verifyCode;
        this.resultHandler = resultHandler;
        this.phone = phone;
    }

    public void run() {
        try {
            Thread.sleep(1000L);
            String needCode = Prefs.getString(owner.context, "APPSP_RegNeedSMSVCODE", "true");
            // Because the value is lowercased, "TRUE" also counts; any other value, including
            // empty, skips verification.
            if (needCode.toLowerCase().equals("true")) {
                if (verifyCode.length() < 1) {
                    Message msg = new Message();
                    Bundle bd = new Bundle();
                    // Built in the same JSON shape as a server reply, so the handler treats it
                    // like any other non-zero retCode.
                    String result = "{\"retCode\":-404,\"exception\":\"请输入验证码\"}";
                    bd.putString("GetMsg", result);
                    msg.setData(bd);
                    this.resultHandler.sendMessage(msg);
                } else {
                    String verifyResult = PhoneCallApi.checkRegVcode(phone, verifyCode);
                    int retCode = JsonUtil.getInt(verifyResult, "retCode", 500);
                    // Any non-zero result ends the path here, including the 500 fallback, without
                    // calling register.
                    if (retCode != 0) {
                        Message msg = new Message();
                        Bundle bd = new Bundle();
                        bd.putString("GetMsg", verifyResult);
                        msg.setData(bd);
                        this.resultHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        Bundle bd = new Bundle();
                        // The verified code goes in as the third argument, with an empty fourth
                        // argument.
                        String regResult = PhoneCallApi.register(phone, owner.password, verifyCode, "");
                        bd.putString("GetMsg", regResult);
                        msg.setData(bd);
                        this.resultHandler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = new Message();
                Bundle bd = new Bundle();
                // Here the code is passed as-is, even when empty, and the owner's code box text
                // fills the fourth argument.
                String regResult = PhoneCallApi.register(phone, owner.password, verifyCode, owner.codeInput.getText().toString());
                bd.putString("GetMsg", regResult);
                msg.setData(bd);
                this.resultHandler.sendMessage(msg);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
