package app.ui;

import android.view.View;

/** The 注册 button of the invite-code registration screen. */
class RegFreeSubmitClickListener implements View.OnClickListener {

    final h9_win_reg_free owner;

    RegFreeSubmitClickListener(h9_win_reg_free owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.submit();
    }
}
