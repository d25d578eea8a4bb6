/*
 * Forwards each changed animated value, read as a double, to the owning ToggleButton's
 * updateEffect method on every change.
 */
package app.widget;

import app.ui.widget.anim.AnimatedValue;
import app.ui.widget.anim.ValueListener;

class ToggleValueListener extends ValueListener {
	@Override
	public void onValueChanged(AnimatedValue value) {
		double amount = value.getValue();
		button.updateEffect(amount);
	}

	ToggleValueListener(final ToggleButton aButton) {
		button = aButton;
	}

	final ToggleButton button;
}
