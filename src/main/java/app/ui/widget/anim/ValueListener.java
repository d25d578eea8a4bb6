package app.ui.widget.anim;

/**
 * Hears each step of an AnimatedValue.
 */
public abstract class ValueListener {
	/**
	 * Called after the value changes, on every step and on setValue.
	 */
	public abstract void onValueChanged(AnimatedValue value);
}
