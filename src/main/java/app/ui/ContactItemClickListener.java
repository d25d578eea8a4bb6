/*
 * Item click listener on the contacts tab list: it reads name and number from the tapped row map
 * and passes them to CallRouter.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import app.util.CallRouter;

/**
 * A tap on a contact row calls that contact's number.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final h9_win_Tab_Contact owner;

    ContactItemClickListener(h9_win_Tab_Contact owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map row = (Map) parent.getItemAtPosition(position);
        String name = (String) row.get("name");
        String number = (String) row.get("number");
        // Unlike the dial tab's listener, this one passes an empty name on unchanged instead of
        // replacing it with the number.
        CallRouter.placeRoutedCall(owner.context, name, number, 0, false);
    }
}
