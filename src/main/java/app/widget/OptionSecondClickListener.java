package app.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Tests action for null but runs actions[0], so a null or empty array throws when action is set.
 */
class OptionSecondClickListener implements View.OnClickListener {
	OptionSecondClickListener(final OptionAction callback1,
			final OptionAction[] callbacks, final Dialog dialog) {
		this.action = callback1;
		this.actions = callbacks;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		// A null action skips the call and only dismisses.
		if (null != action) {
			actions[0].perform();
		}

		dialog.dismiss();
	}

	private final OptionAction action;
	private final OptionAction[] actions;
	private final Dialog dialog;
}
