/*
 * Worker-thread job that refreshes the config through PhoneCallApi, reports the outcome through
 * the given handler and then closes the progress dialog.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import app.util.PhoneCallApi;

/**
 * Background job that loads the config and posts the outcome (what 1: loaded, 0: failed).
 */
class ConfigLoadTask implements Runnable {

    final h9_Main owner;
    private final ProgressDialog progressDialog;
    private final Handler resultHandler;

    ConfigLoadTask(h9_Main owner, ProgressDialog progressDialog, Handler resultHandler) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.resultHandler = resultHandler;
    }

    public void run() {
        boolean loaded = PhoneCallApi.updateConfig(owner.context);
        Message msg = new Message();
        // The receiving handler switches on this code: 1 means loaded and 0 means failed.
        msg.what = loaded ? 1 : 0;
        this.resultHandler.sendMessage(msg);
        // The dialog is dismissed only after the message is sent, so the result can be handled
        // before the dialog closes.
        progressDialog.dismiss();
    }
}
