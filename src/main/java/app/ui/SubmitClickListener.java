package app.ui;

import android.view.View;

/** The 注册 button of the SMS registration screen. */
class SubmitClickListener implements View.OnClickListener {

    final h9_win_reg_free_sms owner;

    SubmitClickListener(h9_win_reg_free_sms owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.submit();
    }
}
