/*
 * Shows call-log rows, each a map holding "name", "number", an Integer "type" and a Long "date" in
 * epoch milliseconds, as one view per row with the name, a type label and the time.
 */
package h9s2015.bzbbdtdhbdw.adp;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import h9s2015.bzbbdtdhbdw.R;

/**
 * Call log rows: name (or number), call type and time.
 */
public class h9_adp_Tab_Dial_CallLog extends BaseAdapter {

    private final Context context;
    private final List list;

    public h9_adp_Tab_Dial_CallLog(Context context, List list) {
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
        // A recycled row view is refilled; otherwise one is inflated without attaching it, since
        // the list attaches it.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.dial_row_call_log, parent, false);
        Map<?, ?> row = (Map<?, ?>) list.get(position);
        String name = (String) row.get("name");
        ((TextView) v.findViewById(R.id.dial_row_name)).setText(
                name == null || name.length() == 0 ? (String) row.get("number") : name);
        ((TextView) v.findViewById(R.id.dial_row_type)).setText(typeText((Integer) row.get("type")));
        ((TextView) v.findViewById(R.id.dial_row_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((Long) row.get("date"))));
        return v;
    }

    private static String typeText(int type) {
        // Only incoming and missed calls get labels of their own; every other type, outgoing
        // included, shares the third label.
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE: return "呼入";
            case CallLog.Calls.MISSED_TYPE: return "未接";
            default: return "呼出";
        }
    }
}
