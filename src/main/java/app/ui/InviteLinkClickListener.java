/*
 * Click listener that delegates to the SMS registration screen's openInviteScreen method.
 */
package app.ui;

import android.view.View;

/** Opens the invite-code registration screen. */
class InviteLinkClickListener implements View.OnClickListener {

    final h9_win_reg_free_sms owner;

    InviteLinkClickListener(h9_win_reg_free_sms owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.openInviteScreen();
    }
}
