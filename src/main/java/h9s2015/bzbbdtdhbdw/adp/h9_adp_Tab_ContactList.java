/*
 * Shows contact rows, each a map with "sortKey", "name" and "number", and at construction hands
 * the letter bar the first position of each initial, taking each letter through alphaOf so its
 * keys match the bar's letters.
 */
package h9s2015.bzbbdtdhbdw.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.pb.h9_pb_QuickAlphabeticBar;

/**
 * Contact rows (name, number) of the contacts tab; gives the letter bar the first row of each
 * letter of the sort key ("#" for anything not A-Z).
 */
public class h9_adp_Tab_ContactList extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List list;

    public h9_adp_Tab_ContactList(Context context, List list, h9_pb_QuickAlphabeticBar alphabetBar) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            String letter = alphaOf((String) ((Map) list.get(i)).get("sortKey"));
            // Only the first row of a letter is kept, so with sortKeys "Ann", "bill", "Bob", "3x"
            // the map is A:0, B:1, #:3; a jump lands on a whole letter only when rows are grouped
            // by letter.
            if (!alphaIndexer.containsKey(letter)) {
                alphaIndexer.put(letter, i);
            }
        }
        alphabetBar.setAlphaIndexer(alphaIndexer);
    }

    static String alphaOf(String sortKey) {
        if (sortKey == null || sortKey.length() == 0) {
            return "#";
        }
        // Lower case counts as its capital; anything outside A-Z after that, such as a digit,
        // falls to "#".
        char c = Character.toUpperCase(sortKey.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row view is filled again rather than inflated anew.
            convertView = inflater.inflate(R.layout.contact_list_item, parent, false);
        }
        Map row = (Map) list.get(position);
        ((TextView) convertView.findViewById(R.id.contact_row_name)).setText((String) row.get("name"));
        ((TextView) convertView.findViewById(R.id.contact_row_number)).setText((String) row.get("number"));
        return convertView;
    }
}
