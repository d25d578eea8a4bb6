/*
 * Text watcher on the contacts tab. After each edit it stores the trimmed text in owner.filter and
 * starts either the full contact query or the filtered one.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The contacts search field: typed text filters the list, an empty field shows every contact.
 */
class SearchTextWatcher implements TextWatcher {

    final h9_win_Tab_Contact owner;
    final EditText editText;

    SearchTextWatcher(h9_win_Tab_Contact owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Reads editText rather than s; because of the trim, a field holding only spaces counts as
        // empty and shows all contacts.
        owner.filter = editText.getText().toString().trim();
        if (owner.filter.length() == 0) {
            owner.queryAllContacts();
        } else {
            owner.queryContacts(owner.filter);
        }
    }
}
