/*
 * Receives a registration reply on the handler's thread, closes the progress dialog and passes the
 * trimmed "GetMsg" text to the owner's handleResult. The message must carry a non-null "GetMsg"
 * string, or trim throws.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class SmsSubmitHandler extends Handler {

    final h9_win_reg_free_sms owner;
	private final ProgressDialog progressDialog;

    SmsSubmitHandler(h9_win_reg_free_sms owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        progressDialog.dismiss();
        progressDialog.cancel();
        String content = msg.getData().getString("GetMsg").trim();
        owner.handleResult(content);
    }
}
