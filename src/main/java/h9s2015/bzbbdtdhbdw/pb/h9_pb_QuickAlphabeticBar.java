/*
 * Draws the 27 LETTERS in equal cells from top to bottom and, as a finger moves over them, scrolls
 * the ListView given by setListView to the row that setAlphaIndexer's map holds for the touched
 * letter. Touch handling and drawing share choose, the highlighted letter's index.
 */
package h9s2015.bzbbdtdhbdw.pb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

/**
 * The contacts list's letter bar: draws A-Z and #, and touching a letter scrolls the list to the
 * first row of that letter (rows as given by setAlphaIndexer).
 */
public class h9_pb_QuickAlphabeticBar extends View {
    static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    private int barHeight;
    private int choose = -1;

    public h9_pb_QuickAlphabeticBar(Context context) {
        super(context);
    }

    public h9_pb_QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public h9_pb_QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the letter size for the activity's screen and clears any touched letter. */
    public void init(Activity activity) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                activity.getResources().getDisplayMetrics()));
        choose = -1;
        setBackgroundColor(Color.TRANSPARENT);
        invalidate();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = barHeight > 0 ? barHeight : getHeight();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || height <= 0) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            invalidate();
            return true;
        }
        // The finger's share of the height picks the cell: with a height of 540 and y = 100, 100 /
        // 540 * 27 = 5, so "F".
        int idx = (int) (event.getY() / height * LETTERS.length);
        // Clamped because y can be negative or past the bottom while the finger is dragged off the
        // bar.
        idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
        // The list moves only when the letter changes; a letter with no rows leaves the list where
        // it is.
        if (idx != choose) {
            choose = idx;
            Integer position = alphaIndexer.get(LETTERS[idx]);
            if (position != null && listView != null) {
                listView.setSelection(position);
            }
            // A faint translucent black backdrop shows while touched; up or cancel clears it.
            setBackgroundColor(0x40000000);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // Places the baseline so that the middle of the text's ascent-to-descent box sits on
            // the middle of the cell; ascent is negative, so the baseline ends up below the cell's
            // centre.
            float y = cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }
}
