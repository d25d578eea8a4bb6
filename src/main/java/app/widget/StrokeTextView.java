package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text has an outline: the text is drawn once stroked in the outline colour, then
 * filled in its own colour on top.
 */
public class StrokeTextView extends TextView {
	/**
	 * Outline colour, opaque blue by default.
	 */
	int strokeColor = Color.rgb(0, 121, 255);
	float strokeWidth;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 3 dp, e.g. 9 px at density 3.
		strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		// TextView sets the paint colour itself, so the outline colour comes from a filter.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		// SRC_IN keeps the glyph shape and alpha but takes this colour.
		paint.setColorFilter(new PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC_IN));
		super.onDraw(canvas);

		paint.setStyle(Paint.Style.FILL);
		// Reset for the fill pass, since the paint is shared with TextView's later draws.
		paint.setStrokeWidth(0);
		paint.setColorFilter(null);
		// The fill covers the inner half of the stroke, so only the outer half (1.5 dp) shows as
		// outline.
		super.onDraw(canvas);
	}
}
