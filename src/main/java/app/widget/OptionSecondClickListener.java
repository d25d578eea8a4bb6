package app.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Runs actions[0] if the array and its slot are non-null, then always dismisses.
 */
class OptionSecondClickListener implements View.OnClickListener {
	OptionSecondClickListener(final OptionAction[] callbacks, final Dialog dialog) {
		this.actions = callbacks;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		// A missing action skips the call and only dismisses.
		if ((null != actions) && (actions.length > 0) && (null != actions[0])) {
			actions[0].perform();
		}

		dialog.dismiss();
	}

	private final OptionAction[] actions;
	private final Dialog dialog;
}
