/*
 * A self-rescheduling UI-thread job posted on the owner's blinkHandler. Each run flips the SIP
 * icon by blinkCount parity and looks up the first stored SIP profile's status name. It reposts
 * itself every 500 ms while that status still reads as in progress.
 */
package app.ui;

import android.widget.TextView;

import java.util.ArrayList;

import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.sip0000api.SipProfile;
import h9s2015.bzbbdtdhbdw.sip0000utils.SipAccountUtils;

/**
 * While owner.blinking, blinks the SIP icon and shows the first account's status; stops once the
 * status settles (online: sip_on, offline or no account: sip_off).
 */
class BlinkTask implements Runnable {

    final h9_win_Tab_Dial owner;

    BlinkTask(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public void run() {
        // Clearing owner.blinking stops the loop: a run that is already posted returns here
        // without touching the icon.
        if (!owner.blinking) return;
        owner.blinkCount++;
        // Even counts show sip_on and odd counts show sip_off; for example, count 3 shows sip_off
        // and count 4 shows sip_on.
        owner.sipToggle.setImageResource(owner.blinkCount % 2 == 0 ? R.drawable.sip_on : R.drawable.sip_off);
        String offline = owner.context.getString(R.string.sip_account_status_offline);
        ArrayList accounts = SipProfile.getProfiles(owner.context, false,
                new String[]{"id", "acc_id", "active", "display_name", "wizard"});
        String status = offline;
        if (accounts != null && !accounts.isEmpty()) {
            SipProfile acc = (SipProfile) accounts.get(0);
            // The profile's accountId is narrowed to int for the lookup, and that account's name
            // field becomes the status text.
            status = SipAccountUtils.getAccount(owner.context, (int) acc.accountId).name;
        }
        owner.sipStatus = status;
        ((TextView) owner.findViewById(R.id.tab_dial_sip_status_lb)).setText(status);
        if (offline.equals(status)) {
            owner.sipToggle.setImageResource(R.drawable.sip_off);
            owner.blinking = false;
        } else if (status.contains("中")) {
            // Still connecting ("登录中…", "注册中…"): keep blinking.
            owner.blinkHandler.postDelayed(this, 500);
        } else {
            owner.sipToggle.setImageResource(R.drawable.sip_on);
            owner.blinking = false;
        }
    }
}
