/*
 * Shows the contacts offered while dialing: each row map's "name" and "number" go into a reused or
 * newly inflated row view, and a row's id is its position.
 */
package h9s2015.bzbbdtdhbdw.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import h9s2015.bzbbdtdhbdw.R;

/**
 * Contact suggestions while dialing: name and number.
 */
public class h9_adp_Tab_Dial_ContactList extends BaseAdapter {

    private final Context context;
    private final List list;

    public h9_adp_Tab_Dial_ContactList(Context context, List list) {
        this.context = context;
        this.list = list;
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
        // Inflating with attachToRoot false lets the parent's layout params size the row while
        // leaving attaching to the list.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.dial_row_contact, parent, false);
        // The position goes straight to list.get, so it must lie below getCount.
        Map<?, ?> row = (Map<?, ?>) list.get(position);
        ((TextView) v.findViewById(R.id.dial_row_name)).setText((String) row.get("name"));
        ((TextView) v.findViewById(R.id.dial_row_number)).setText((String) row.get("number"));
        return v;
    }
}
