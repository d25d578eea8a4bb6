package app.ui;

import android.content.Intent;
import android.view.View;

/**
 * A footer button that broadcasts its action for the dial tab to act on.
 */
class FooterBroadcastClickListener implements View.OnClickListener {

    final h9_win_Tab_Host owner;
    private final String action;

    FooterBroadcastClickListener(h9_win_Tab_Host owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        owner.sendBroadcast(new Intent(action));
    }
}
