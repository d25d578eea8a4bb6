package app.ui;

import android.view.View;

/**
 * A long press on delete empties the typed number.
 */
class ClearLongClickListener implements View.OnLongClickListener {

    final h9_win_Tab_Dial owner;

    ClearLongClickListener(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public boolean onLongClick(View v) {
        owner.numberField.setText("");
        owner.updateSendState();
        return true;
    }
}
