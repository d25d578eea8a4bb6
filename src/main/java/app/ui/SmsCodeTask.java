/*
 * Requests an SMS registration code for one phone number on a worker thread. After a one-second
 * pause it calls getRegVcode and posts the reply under "GetMsg" to resultHandler.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.util.PhoneCallApi;

class SmsCodeTask implements Runnable {

    final h9_win_reg_free_sms owner;
	private final Handler resultHandler;
    private final ProgressDialog progressDialog;
	private final String phone;

    SmsCodeTask(h9_win_reg_free_sms owner, String phone,
                Handler resultHandler, ProgressDialog progressDialog) {
        this.owner = owner;
        this.phone = phone;
        this.resultHandler = resultHandler;
        this.progressDialog = progressDialog;
    }

    public void run() {
        try {
            Thread.sleep(1000L);
            Message msg = new Message();
            Bundle bd = new Bundle();
            String result = PhoneCallApi.getRegVcode(this.phone);
            bd.putString("GetMsg", result);
            msg.setData(bd);
            this.resultHandler.sendMessage(msg);
        } catch (InterruptedException ex) {
        }
        // This sits outside the try, so the dialog is dismissed even when the sleep is interrupted
        // and no message was sent.
        progressDialog.dismiss();
    }
}
