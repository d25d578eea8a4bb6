package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import app.util.CallRouter;

/**
 * Calls the tapped row's number (call log rows and contact suggestions both hold name and number).
 */
class CallLogItemClickListener implements AdapterView.OnItemClickListener {

    final h9_win_Tab_Dial owner;

    CallLogItemClickListener(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<?, ?> row = (Map<?, ?>) parent.getItemAtPosition(position);
        String number = (String) row.get("number");
        String name = (String) row.get("name");
        if (name == null || name.length() == 0) name = number;
        CallRouter.placeRoutedCall(owner.context, name, number, 0, false);
    }
}
