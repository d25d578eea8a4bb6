/*
 * Scroll listener on the dial tab's call log that asks the application object to hide the keypad.
 */
package app.ui;

import android.widget.AbsListView;

import app.util.h9_application;

/**
 * Hides the keypad as soon as the user scrolls the call log.
 */
class CallLogScrollListener implements AbsListView.OnScrollListener {

    final h9_win_Tab_Dial owner;

    CallLogScrollListener(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll counts; fling and idle states leave the keypad as it is.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            ((h9_application) owner.getApplication()).setKeyboardShown(false);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
