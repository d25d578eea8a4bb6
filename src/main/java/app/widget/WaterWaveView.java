/*
 * Three rings share one loop in onDraw. Each frame grows every ring by a sixtieth of the half of
 * the shorter side, fades it as it widens and redraws it. The next frame is then scheduled 40 ms
 * later while the view stays attached.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that grow from the centre and fade out, restarting once past the view's radius.
 */
public class WaterWaveView extends View {
	private static final int WAVE_COUNT = 3;
	private static final long FRAME_MILLIS = 40;
	// Frames a ring takes from the centre to the edge.
	private static final int FRAMES_PER_WAVE = 60;

	float waveWidth;
	int waveColor = Color.rgb(0, 121, 255);
	private final WaveState[] waves = new WaveState[WAVE_COUNT];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaterWaveView(Context context) {
		this(context, null);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		waveWidth = 2 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the frame loop, which stops rescheduling itself while detached.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float maxRadius = Math.min(cx, cy);
		// Before layout the size is zero. Returning here also skips scheduling the next frame, so
		// the loop waits for another invalidate.
		if (maxRadius <= 0) {
			return;
		}
		for (int i = 0; i < WAVE_COUNT; i++) {
			if (waves[i] == null) {
				// Spreads the rings evenly from the start.
				waves[i] = new WaveState(this);
				// With three rings they start at 0, 1/3 and 2/3 of maxRadius, and each grows in
				// the same frame.
				waves[i].radius = maxRadius * i / WAVE_COUNT;
			}
			WaveState wave = waves[i];
			wave.radius += maxRadius / FRAMES_PER_WAVE;
			if (wave.radius > maxRadius) {
				wave.reset();
			}
			// Alpha falls linearly with the radius. At half of maxRadius, a colour alpha of 255
			// becomes 127.
			int alpha = (int) (Color.alpha(wave.color) * (1 - wave.radius / maxRadius));
			paint.setColor(wave.color);
			paint.setAlpha(alpha);
			paint.setStrokeWidth(wave.width);
			canvas.drawCircle(cx, cy, wave.radius, paint);
		}
		// Only an attached view keeps the loop going. isAttachedToWindow needs API 19.
		if (isAttachedToWindow()) {
			postInvalidateDelayed(FRAME_MILLIS);
		}
	}
}
