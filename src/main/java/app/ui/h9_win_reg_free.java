/*
 * Registers a phone number, password and invite code without an SMS step. The submit button's
 * listener calls submit, which trims the three fields, shows a progress dialog and hands the
 * values, that dialog and the activity's handler to a RegFreeCodeTask run on a new thread.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import h9s2015.bzbbdtdhbdw.R;

/**
 * Registration with phone, password and invite code (no SMS code).
 */
@SuppressLint({"HandlerLeak"})
public class h9_win_reg_free extends Activity {
    Context context;
    // Set by submit just before the task starts, so the trimmed password outlives that call.
    String password;
    EditText userInput;
    EditText passwordInput;
    EditText inviteInput;
    final Handler handler = new RegFreeResultHandler(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_free);
        context = this;
        userInput = (EditText) findViewById(R.id.reg_free_phone);
        passwordInput = (EditText) findViewById(R.id.reg_free_password);
        inviteInput = (EditText) findViewById(R.id.reg_free_invite);
        findViewById(R.id.reg_free_submit).setOnClickListener(new RegFreeSubmitClickListener(this));
    }

    void submit() {
        password = passwordInput.getText().toString().trim();
        String user = userInput.getText().toString().trim();
        // The last argument false makes the dialog not cancelable, so a back press cannot close it
        // while the request runs.
        ProgressDialog progressDialog = ProgressDialog.show(this, "",
                getString(R.string.reg_submitting), true, false);
        new Thread(new RegFreeCodeTask(this, user, password,
                inviteInput.getText().toString().trim(), handler, progressDialog)).start();
    }
}
