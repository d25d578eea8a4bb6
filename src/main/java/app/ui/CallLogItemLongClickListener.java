/*
 * A long press on a call log row records the row's number and display name on the dial tab and its
 * _id here, then opens a confirm dialog. perform runs when 删除 is chosen; it deletes that record
 * from the system call log and reloads the list.
 */
package app.ui;

import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import app.widget.DialogAction;
import app.widget.DialogFactory;

/**
 * Keeps the pressed row and offers to delete that call log record; the "删除" button is this action.
 */
class CallLogItemLongClickListener implements AdapterView.OnItemLongClickListener, DialogAction {

    final h9_win_Tab_Dial owner;
    private String recordId;

    CallLogItemLongClickListener(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Map<?, ?> row = (Map<?, ?>) parent.getItemAtPosition(position);
        String number = (String) row.get("number");
        String name = (String) row.get("name");
        owner.selectedNumber = number;
        owner.selectedName = (name == null || name.length() == 0) ? number : name;
        // The id is kept in this listener, so a second long press before confirming changes which
        // record gets deleted.
        recordId = String.valueOf(row.get("_id"));
        DialogFactory.showDialog(owner.context, owner.selectedName, "删除这条通话记录？", "删除", this,
                new String[]{"取消"}, null, false);
        // Returning true consumes the press, so no item click follows it.
        return true;
    }

    public void perform() {
        // The delete matches on _id rather than on number, so other calls from the same number
        // stay.
        owner.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
                new String[]{recordId});
        owner.loadCallLog();
    }
}
