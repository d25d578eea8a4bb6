package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import app.util.DialogUtil;
import app.util.JsonUtil;
import app.util.Prefs;
import h9s2015.bzbbdtdhbdw.R;

/**
 * Registration with phone, password and SMS code (or invite code when the config turns SMS
 * checking off).
 */
@SuppressLint({"HandlerLeak"})
public class h9_win_reg_free_sms extends Activity {
    Context context;
    String password;
    EditText userInput;
    EditText passwordInput;
    EditText codeInput;
    Button getCodeButton;
    // requestCode ignores taps while this is above 0.
    int elapsedSeconds = 0;
    int totalSeconds = 60;
    final Handler handler = new Handler();
    Runnable countdownRunnable = new SmsCountdownTask(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_free_sms);
        context = this;
        userInput = (EditText) findViewById(R.id.reg_sms_phone);
        passwordInput = (EditText) findViewById(R.id.reg_sms_password);
        codeInput = (EditText) findViewById(R.id.reg_sms_code);
        getCodeButton = (Button) findViewById(R.id.reg_sms_get_code);
        // Same test as SmsVerifyTask: only an explicit "false" turns the code field into the
        // invite code.
        if (Prefs.getString(context, "APPSP_RegNeedSMSVCODE", "true").toLowerCase().equals("false")) {
            codeInput.setHint(R.string.reg_invite_hint);
        }
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        findViewById(R.id.reg_sms_submit).setOnClickListener(new SubmitClickListener(this));
        findViewById(R.id.reg_sms_invite_link).setOnClickListener(new InviteLinkClickListener(this));
    }

    // Starts the resend countdown and asks the server for a code; ignored while counting down.
    void requestCode() {
        if (elapsedSeconds > 0) {
            return;
        }
        // Removing first keeps a single countdown chain even if a step were still queued.
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);
        // Cancellable, unlike the submit dialog.
        ProgressDialog progressDialog = ProgressDialog.show(this, "",
                getString(R.string.reg_getting_code), true, true);
        String phone = userInput.getText().toString().trim();
        new Thread(new SmsCodeTask(this, phone, new SmsResultHandler(this), progressDialog)).start();
    }

    void submit() {
        password = passwordInput.getText().toString().trim();
        String phone = userInput.getText().toString().trim();
        ProgressDialog progressDialog = ProgressDialog.show(this, "",
                getString(R.string.reg_submitting), true, false);
        // The code field is sent as entered. SmsVerifyTask applies the same setting to decide
        // whether it is an SMS code or an invite code.
        new Thread(new SmsVerifyTask(this, codeInput.getText().toString().trim(),
                new SmsSubmitHandler(this, progressDialog), phone)).start();
    }

    // The invite-code screen replaces this one.
    void openInviteScreen() {
        startActivity(new Intent(this, h9_win_reg_free.class));
        finish();
    }

    // Reply to the code check / registration: success stores the account and opens the tabs.
    void handleResult(String content) {
        // A missing or unreadable retCode counts as failure through the default 500.
        if (JsonUtil.getInt(content, "retCode", 500) == 0) {
            new SmsRegisterAction(this, content).perform();
        } else {
            // The server's exception text is shown; when it is absent the message is empty.
            DialogUtil.showAlert(context, "注册失败",
                    JsonUtil.getString(content, "exception", ""), "确定");
        }
    }
}
