package app.ui;

import android.view.View;

import app.util.h9_application;

/**
 * The footer's keypad button: shows the dial keypad again.
 */
class ShowKeypadClickListener implements View.OnClickListener {

    final h9_win_Tab_Host owner;

    ShowKeypadClickListener(h9_win_Tab_Host owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((h9_application) owner.getApplication()).setKeyboardShown(true);
    }
}
