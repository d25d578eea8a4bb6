/*
 * Broadcast receiver on the dial tab for the two actions sent by the host footer's buttons; any
 * other action is ignored.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * Hears the tab footer's buttons: call the typed number, or add it as a new contact.
 */
class SipStatusReceiver extends BroadcastReceiver {

    final h9_win_Tab_Dial owner;

    SipStatusReceiver(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("h9s2015.bzbbdtdhbdw.callout_tabfootbtn".equals(action)) {
            // null is passed in place of the clicked view.
            owner.Do_CallOut_phone_view(null);
        } else if ("h9s2015.bzbbdtdhbdw.tab_foot_addcontect".equals(action)) {
            // Opens the system's new-contact editor with the dial field's current text prefilled
            // as the phone number.
            Intent insert = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            insert.putExtra(ContactsContract.Intents.Insert.PHONE, owner.numberField.getText().toString());
            owner.startActivity(insert);
        }
    }
}
