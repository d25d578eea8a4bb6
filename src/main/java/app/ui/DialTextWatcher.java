package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import h9s2015.bzbbdtdhbdw.adp.h9_adp_Tab_Dial_ContactList;

/**
 * Shows the contacts whose number contains the typed digits; none or an empty field hides them.
 */
class DialTextWatcher implements TextWatcher {

    final h9_win_Tab_Dial owner;

    DialTextWatcher(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String typed = s.toString();
        List<Object> found = new ArrayList<Object>();
        if (typed.length() > 0 && owner.dialContacts != null) {
            for (Object o : owner.dialContacts) {
                String number = (String) ((Map<?, ?>) o).get("number");
                // Spaces and dashes in stored numbers do not break the match.
                if (number != null && number.replace(" ", "").replace("-", "").contains(typed)) found.add(o);
            }
        }
        if (found.isEmpty()) {
            owner.hideSuggest();
            return;
        }
        owner.dialContactAdapter = new h9_adp_Tab_Dial_ContactList(owner, found);
        owner.dialContactList.setAdapter(owner.dialContactAdapter);
        // A suggestion row holds name and number like a call log row.
        owner.dialContactList.setOnItemClickListener(new CallLogItemClickListener(owner));
        owner.showSuggest();
    }
}
