/*
 * Runs a registration with user name, password and invite code on a worker thread. After a
 * one-second pause it calls PhoneCallApi.register with an empty third argument. It puts the raw
 * reply under "GetMsg" in a Message for resultHandler, which carries it back to the handler's
 * thread, and then dismisses the progress dialog.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.util.PhoneCallApi;

class RegFreeCodeTask implements Runnable {

    final h9_win_reg_free owner;
	private final Handler resultHandler;
    private final ProgressDialog progressDialog;
	private final String userName;
	private final String password;
	private final String inviteCode;

    RegFreeCodeTask(h9_win_reg_free owner, String userName, String password,
                    String inviteCode, Handler resultHandler, ProgressDialog progressDialog) {
        this.owner = owner;
        this.userName = userName;
        this.password = password;
        this.inviteCode = inviteCode;
        this.resultHandler = resultHandler;
        this.progressDialog = progressDialog;
    }

    public void run() {
        try {
            Thread.sleep(1000L);
            Message msg = new Message();
            Bundle bd = new Bundle();
            String result = PhoneCallApi.register(this.userName, this.password, "", this.inviteCode);
            bd.putString("GetMsg", result);
            msg.setData(bd);
            this.resultHandler.sendMessage(msg);
            // The dialog is dismissed only after the reply has been queued to the handler.
            progressDialog.dismiss();
        } catch (InterruptedException ex) {
            // If the sleep is interrupted, no message is sent and the dismiss above is skipped, so
            // the progress dialog stays open.
            ex.printStackTrace();
        }
    }
}
