package app.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the contacts tab's phone-row queries: each row with a number becomes a Map with
 * "name", "number", "sortKey" and "contactId", and the list goes to showContacts.
 * Public so the group menu (package adp) can run its own query through it.
 */
public class ContactQueryHandler extends AsyncQueryHandler {

    final h9_win_Tab_Contact owner;

    public ContactQueryHandler(h9_win_Tab_Contact owner, ContentResolver cr) {
        super(cr);
        this.owner = owner;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List list = new ArrayList();
        if (cursor != null) {
            int nameCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int sortCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
            int idCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            while (cursor.moveToNext()) {
                String number = cursor.getString(numberCol);
                if (number == null || number.length() == 0) {
                    continue;
                }
                String name = cursor.getString(nameCol);
                if (name == null) {
                    name = "";
                }
                String sortKey = sortCol < 0 ? null : cursor.getString(sortCol);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", name);
                row.put("number", number);
                row.put("sortKey", sortKey == null ? name : sortKey);
                row.put("contactId", idCol < 0 ? "" : cursor.getString(idCol));
                list.add(row);
            }
            cursor.close();
        }
        owner.showContacts(list);
    }
}
