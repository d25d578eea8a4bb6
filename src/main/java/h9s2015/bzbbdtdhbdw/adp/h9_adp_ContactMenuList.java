/*
 * Adapter for the contacts tab's group menu that also handles its taps. Both a row click and a
 * list item click end in showGroup. It starts an asynchronous phone-data query on a
 * ContactQueryHandler, either over all phone rows or limited to the contact ids found for that
 * group. It then calls clickMenuButton on the screen's MenuHorizontalScrollView. The context must
 * be the h9_win_Tab_Contact activity, since showGroup casts it to that type.
 */
package h9s2015.bzbbdtdhbdw.adp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.ContactQueryHandler;
import app.ui.h9_win_Tab_Contact;
import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.pb.GroupItem;
import h9s2015.bzbbdtdhbdw.pb.MenuHorizontalScrollView;

/**
 * The contacts tab's group menu: a tap on a group lists that group's contacts ("全部", id 0, lists
 * all) through a ContactQueryHandler, and slides the menu closed.
 */
public class h9_adp_ContactMenuList extends BaseAdapter
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The all-contacts query and the group query use the same columns and order.
     */
    static final String[] PROJECTION = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
            Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID };
    /**
     * Ascending by sort key with the device's localized collation.
     */
    static final String ORDER = "sort_key COLLATE LOCALIZED asc";
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Raw list whose items must be GroupItem, because getItemId, getView and both click paths cast
     * them.
     */
    private final List groups;

    public h9_adp_ContactMenuList(Context context, List groups) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    public int getCount() {
        return groups.size();
    }

    public Object getItem(int position) {
        return groups.get(position);
    }

    public long getItemId(int position) {
        // The row id is the group id, so the row with id 0 is the all-contacts entry.
        return ((GroupItem) groups.get(position)).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_menu_item, parent, false);
            // Set only when a row is inflated. Recycled rows keep the listener, and only their tag
            // changes.
            convertView.setOnClickListener(this);
        }
        // A tap on the row itself or an item click of the menu list (set here: the owner sets none).
        if (parent instanceof AdapterView) {
            ((AdapterView<?>) parent).setOnItemClickListener(this);
        }
        GroupItem group = (GroupItem) groups.get(position);
        ((TextView) convertView.findViewById(R.id.contact_menu_title)).setText(group.getTitle());
        // The tag carries the group to onClick, so a recycled row reports the group it shows now.
        convertView.setTag(group);
        return convertView;
    }

    public void onClick(View v) {
        showGroup((GroupItem) v.getTag());
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showGroup((GroupItem) groups.get(position));
    }

    private void showGroup(GroupItem group) {
        // A new handler is made for each tap, and both queries use token 0 with a null cookie.
        ContactQueryHandler handler = new ContactQueryHandler((h9_win_Tab_Contact) context,
                context.getContentResolver());
        if (group.getId() == 0) {
            handler.startQuery(0, null, Phone.CONTENT_URI, PROJECTION, null, null, ORDER);
        } else {
            List<String> ids = groupContactIds(group.getId());
            StringBuilder in = new StringBuilder();
            // One placeholder per id, so three ids give "?,?,?". The ids are bound as selection
            // arguments, not pasted into the SQL.
            for (int i = 0; i < ids.size(); i++) {
                in.append(i == 0 ? "?" : ",?");
            }
            // An empty group matches no row.
            String selection = ids.isEmpty() ? "0=1" : Phone.CONTACT_ID + " in (" + in + ")";
            // Selection arguments are null when the selection has no placeholders.
            handler.startQuery(0, null, Phone.CONTENT_URI, PROJECTION, selection,
                    ids.isEmpty() ? null : ids.toArray(new String[0]), ORDER);
        }
        ((MenuHorizontalScrollView) ((Activity) context).findViewById(R.id.tab_contact_scroll_menu))
                .clickMenuButton();
    }

    // Contact ids of the group's members (their group-membership data rows).
    private List<String> groupContactIds(int groupId) {
        List<String> ids = new ArrayList<String>();
        // Reads this group's membership data rows. A contact with several raw contacts in the
        // group yields its contact id more than once.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.CONTACT_ID },
                ContactsContract.Data.MIMETYPE + "=? and " + GroupMembership.GROUP_ROW_ID + "=?",
                new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) }, null);
        // A null cursor leaves the list empty, which showGroup turns into the no-match selection.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // Duplicates are skipped so each contact gets one placeholder. contains is a
                // linear scan, so n members cost about n squared comparisons.
                if (id != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
            cursor.close();
        }
        return ids;
    }
}
