/*
 * Receives the call log query result and passes the rows, as maps, to owner.showCallLogs on the
 * handler's thread.
 */
package app.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the call log query (date, number, type, name, _id) into a list of maps for the dial tab.
 */
class CallLogQueryHandler extends AsyncQueryHandler {

    final h9_win_Tab_Dial owner;

    CallLogQueryHandler(h9_win_Tab_Dial owner, ContentResolver cr) {
        super(cr);
        this.owner = owner;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (cursor != null) {
            // Columns are read by position, so the query's projection must list date, number,
            // type, name and _id in exactly that order.
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("date", cursor.getLong(0));
                row.put("number", cursor.getString(1));
                row.put("type", cursor.getInt(2));
                row.put("name", cursor.getString(3));
                row.put("_id", cursor.getLong(4));
                list.add(row);
            }
            cursor.close();
        }
        // A null cursor still reaches showCallLogs, with an empty list, so the tab always gets a
        // list rather than nothing.
        owner.showCallLogs(list);
    }
}
