package app.ui.widget.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * A number that moves linearly to a target over a given time, in steps on the main thread,
 * telling its listeners at every step.
 */
public class AnimatedValue {
	/**
	 * 16 ms between steps is about 62 steps a second.
	 */
	static final long FRAME_MILLIS = 16;

	private double value;
	private double startValue;
	private double target;
	private long startTime;
	private long duration;
	private final List<ValueListener> listeners = new ArrayList<ValueListener>();
	/**
	 * Steps run on the main thread whatever thread starts an animation; setValue notifies on the
	 * caller's thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	private final AnimationStep step = new AnimationStep(this);

	public double getValue() {
		return value;
	}

	/** Sets the value at once, ending any running animation. */
	public void setValue(double newValue) {
		handler.removeCallbacks(step);
		value = newValue;
		notifyListeners();
	}

	public void animateTo(double newTarget, long durationMs) {
		// A zero or negative duration jumps straight to the target, which also keeps advance from
		// dividing by zero.
		if (durationMs <= 0) {
			setValue(newTarget);
			return;
		}
		handler.removeCallbacks(step);
		// Starts from the current value, so retargeting mid-animation continues without a jump.
		startValue = value;
		target = newTarget;
		duration = durationMs;
		startTime = SystemClock.uptimeMillis();
		handler.post(step);
	}

	public void addListener(ValueListener listener) {
		listeners.add(listener);
	}

	/** One step: moves the value by the elapsed time; returns true while not yet at the target. */
	boolean advance() {
		// Clamped at 1 so a late step lands exactly on the target. E.g. 0 to 1 over 250 ms, 100 ms
		// in: fraction 0.4, value 0.4.
		double fraction = Math.min(1.0, (SystemClock.uptimeMillis() - startTime) / (double) duration);
		value = startValue + (target - startValue) * fraction;
		notifyListeners();
		// The last step reports the target once and ends the chain.
		return fraction < 1.0;
	}

	private void notifyListeners() {
		for (ValueListener listener : listeners) {
			listener.onValueChanged(this);
		}
	}
}
