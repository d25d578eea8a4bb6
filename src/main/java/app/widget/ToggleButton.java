/*
 * A tap reaches toggle through ToggleClickListener. toggle flips toggleOn at once, then moves the
 * AnimatedValue toward 1 or 0, either stepwise or directly. The listener registered in the
 * constructor is the link between that value and this view. effect, stored by updateEffect, drives
 * onDraw: the track colour and the knob position both follow it.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.widget.anim.AnimatedValue;

/**
 * On/off switch: a track and a round knob that slides to the right and turns the track green
 * when on. A tap toggles it.
 */
public class ToggleButton extends View {
	private static final long ANIMATION_MILLIS = 250;
	private static final int OFF_COLOR = Color.rgb(204, 204, 204);
	private static final int ON_COLOR = Color.rgb(76, 217, 100);

	public boolean defaultAnimate = true;
	private boolean toggleOn = false;
	// 0 is fully off, 1 fully on.
	private double effect = 0;
	private BooleanCallback onToggled;
	private final AnimatedValue animatedValue = new AnimatedValue();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		animatedValue.addListener(new ToggleValueListener(this));
		setOnClickListener(new ToggleClickListener(this));
	}

	public void toggle(boolean animate) {
		toggleOn = !toggleOn;
		double target = toggleOn ? 1 : 0;
		if (animate) {
			animatedValue.animateTo(target, ANIMATION_MILLIS);
		} else {
			animatedValue.setValue(target);
		}
		// The callback fires immediately with the new state, before any animation finishes, and
		// also fires for toggles made from code.
		if (onToggled != null) {
			onToggled.onToggled(toggleOn);
		}
	}

	public void updateEffect(double value) {
		effect = value;
		invalidate();
	}

	public void setOnToggled(BooleanCallback callback) {
		onToggled = callback;
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50 by 30 dp default unless the parent's spec limits or fixes it.
		// At density 2 this asks for 100 by 60 pixels.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, so the track is a full pill. For example, 100 by 60
		// gives a radius of 30.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		track.set(0, getHeight() / 2f - radius, getWidth(), getHeight() / 2f + radius);
		paint.setColor(blend(OFF_COLOR, ON_COLOR, effect));
		canvas.drawRoundRect(track, radius, radius, paint);

		// The knob centre runs from radius to width minus radius. With width 100 and radius 30,
		// effect 0.5 puts it at 30 + 0.5 × 40 = 50.
		float knobX = radius + (float) effect * (getWidth() - 2 * radius);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, getHeight() / 2f, radius * 0.85f, paint);
	}

	/**
	 * Mixes each channel linearly and truncates. At amount 0.5, red is 204 + (76 − 204) × 0.5 =
	 * 140.
	 */
	private static int blend(int from, int to, double amount) {
		return Color.rgb(
				(int) (Color.red(from) + (Color.red(to) - Color.red(from)) * amount),
				(int) (Color.green(from) + (Color.green(to) - Color.green(from)) * amount),
				(int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * amount));
	}
}
