/*
 * Clears the dial tab's logo flag and rebuilds dialContacts, the list that DialTextWatcher
 * searches, from the phone rows of the contacts provider.
 */
package app.ui;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs 200 ms after create: ends the logo state and loads the phone's contacts for the suggestions.
 */
class InitDelayTask implements Runnable {

    final h9_win_Tab_Dial owner;

    InitDelayTask(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public void run() {
        owner.isLogoShown = false;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // The query runs synchronously on the calling thread with no selection or sort order, so a
        // contact with several numbers yields one row per number.
        Cursor c = owner.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", c.getString(0));
                row.put("number", c.getString(1));
                list.add(row);
            }
            c.close();
        }
        // The list is swapped in only once it is complete, so the text watcher does not search a
        // half-built list.
        owner.dialContacts = list;
    }
}
