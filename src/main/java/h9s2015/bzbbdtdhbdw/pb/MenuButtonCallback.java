package h9s2015.bzbbdtdhbdw.pb;

import android.view.View;
import android.widget.Button;

/**
 * Sizes the panels of a MenuHorizontalScrollView: the placeholder panel (index 0) is the full width
 * less the menu button's width, so that strip of the list stays in view; the others fill the view.
 */
public class MenuButtonCallback {
    final Button menuButton;

    public MenuButtonCallback(Button menuButton) {
        this.menuButton = menuButton;
    }

    /** Puts the width and height of panel idx, in a view of w x h, into dims[0] and dims[1]. */
    public void getViewSize(int idx, int w, int h, int[] dims) {
        dims[0] = w;
        dims[1] = h;
        if (idx == 0) {
            int buttonWidth = menuButton.getMeasuredWidth();
            // Before the button's first layout its measured width is 0, so it is measured
            // unconstrained to get its natural width.
            if (buttonWidth == 0) {
                menuButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                buttonWidth = menuButton.getMeasuredWidth();
            }
            // For example, w 480 and a button 80 wide give 400; a button wider than the view gives
            // 0, not a negative width.
            dims[0] = Math.max(0, w - buttonWidth);
        }
    }
}
