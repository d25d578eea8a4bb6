/*
 * Receiver on the host activity that switches its footer according to the dial tab's input
 * broadcasts.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the dial tab's input state: sentTXT "0" (digits typed) or "1" (field empty).
 */
class TabInputReceiver extends BroadcastReceiver {

    final h9_win_Tab_Host owner;

    TabInputReceiver(h9_win_Tab_Host owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String sent = intent.getStringExtra("sentTXT");
        // Any other sentTXT value, or a missing one, leaves the footer unchanged.
        if ("0".equals(sent)) {
            owner.showInputFooter(true);
        } else if ("1".equals(sent)) {
            owner.showInputFooter(false);
        }
    }
}
