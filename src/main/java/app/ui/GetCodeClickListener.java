/*
 * Click listener that hands the SMS registration screen's code request to its requestCode method.
 */
package app.ui;

import android.view.View;

/** The "获取验证码" button. */
class GetCodeClickListener implements View.OnClickListener {

    final h9_win_reg_free_sms owner;

    GetCodeClickListener(h9_win_reg_free_sms owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.requestCode();
    }
}
