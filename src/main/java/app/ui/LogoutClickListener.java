package app.ui;

import app.widget.DialogAction;
import h9s2015.bzbbdtdhbdw.R;

/**
 * "离线" in the confirm dialog: takes the SIP line off and keeps it off.
 */
class LogoutClickListener implements DialogAction {

    final h9_win_Tab_Dial owner;

    LogoutClickListener(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public void perform() {
        owner.unregisterSip();
        owner.sipToggle.setImageResource(R.drawable.sip_off);
        owner.autoRestart = true;
        owner.blinking = true;
        owner.blinkHandler.post(owner.blinkTask);
    }
}
