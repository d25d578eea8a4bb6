package app.ui;

import android.view.View;

/**
 * The contacts tab's menu button: slides the group menu in or out.
 */
class ContactMenuClickListener implements View.OnClickListener {

    final h9_win_Tab_Contact owner;

    ContactMenuClickListener(h9_win_Tab_Contact owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.menuScroll.clickMenuButton();
    }
}
