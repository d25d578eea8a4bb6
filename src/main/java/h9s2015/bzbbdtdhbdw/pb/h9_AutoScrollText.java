package h9s2015.bzbbdtdhbdw.pb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line banner whose text runs from the right edge to the left, `speed` pixels per frame.
 */
public class h9_AutoScrollText extends TextView {

    private float speed;
    private float offset;
    private float viewWidth;
    private boolean running = false;

    public h9_AutoScrollText(Context context) {
        super(context);
    }

    public h9_AutoScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(WindowManager windowManager, int textColor, float speed) {
        setTextColor(textColor);
        this.speed = speed;
        // Before layout getWidth() is 0, so the display width is used as the starting point.
        viewWidth = getWidth() > 0 ? getWidth() : windowManager.getDefaultDisplay().getWidth();
        // The text starts just past the right edge.
        offset = viewWidth;
        running = false;
    }

    public void start() {
        running = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until start() the text is drawn as an ordinary TextView.
        if (!running) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText().toString();
        canvas.drawText(text, offset, getBaseline(), paint);
        offset -= speed;
        // Once the text has left on the left, it comes in again from the right.
        if (offset < -paint.measureText(text)) offset = getWidth() > 0 ? getWidth() : viewWidth;
        // Every frame asks for the next one, so while running the text moves speed pixels per
        // frame.
        postInvalidate();
    }
}
