package h9s2015.bzbbdtdhbdw.pb;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Lays the panels side by side in its child LinearLayout: a transparent placeholder over the group
 * menu (which lies beneath this view), then the list panel. It starts on the list panel; the menu
 * button slides the placeholder in, uncovering the menu, and out again. No dragging: touches that
 * no panel takes fall through to the menu beneath.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {
    private View[] children;
    private MenuButtonCallback callback;
    private ListView menu;
    private Button menuButton;
    private boolean menuOut;
    private int menuWidth;
    private ObjectAnimator slide;
    private final int[] dims = new int[2];

    public MenuHorizontalScrollView(Context context) {
        super(context);
    }

    public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initViews(View[] children, MenuButtonCallback callback, ListView menu) {
        this.children = children;
        this.callback = callback;
        this.menu = menu;
        // The panels go into the single child LinearLayout, replacing whatever it held. Their
        // width of 0 is replaced in onMeasure.
        ViewGroup parent = (ViewGroup) getChildAt(0);
        parent.removeAllViews();
        for (View child : children) {
            parent.addView(child, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setHorizontalScrollBarEnabled(false);
        // Hidden at first, since the view starts on the list panel.
        menu.setVisibility(View.INVISIBLE);
    }

    public void setMenuButton(Button menuButton) {
        this.menuButton = menuButton;
    }

    /** Slides the group menu in when it is hidden, out when it is shown. */
    public void clickMenuButton() {
        // The menu is made visible before the slide so it shows as the placeholder moves off it.
        // Hiding it again waits for onScrollChanged, once the list covers it.
        menuOut = !menuOut;
        if (menuOut) {
            menu.setVisibility(View.VISIBLE);
        }
        if (menuButton != null) {
            menuButton.setSelected(menuOut);
        }
        // A slide still running is cancelled so two animators never drive scrollX at once.
        if (slide != null) {
            slide.cancel();
        }
        // scrollX 0 shows the placeholder and uncovers the menu; menuWidth, the placeholder's
        // width, shows the list panel.
        slide = ObjectAnimator.ofInt(this, "scrollX", menuOut ? 0 : menuWidth).setDuration(250);
        slide.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (children != null) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            for (int i = 0; i < children.length; i++) {
                callback.getViewSize(i, w, h, dims);
                ViewGroup.LayoutParams lp = children[i].getLayoutParams();
                // Layout is forced only when a size actually changed, so a measure pass with the
                // same sizes starts no new layout.
                if (lp.width != dims[0] || lp.height != dims[1]) {
                    lp.width = dims[0];
                    lp.height = dims[1];
                    children[i].forceLayout();
                    getChildAt(0).forceLayout();
                }
            }
            // Scrolling by this width puts the list panel at the left edge.
            menuWidth = children[0].getLayoutParams().width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After a size change the scroll is set again from menuOut, so the panel that was in view
        // stays in view at the new width.
        if (changed && children != null) {
            scrollTo(menuOut ? 0 : menuWidth, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Once the list panel covers it again, the menu is hidden.
        if (!menuOut && menu != null && l >= menuWidth) {
            menu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No touch is ever intercepted or handled, so scrolling happens only through
        // clickMenuButton.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
