/*
 * Listener for the first area of the extended option dialog: runs the optional ChoiceAction, then
 * dismisses the dialog either way.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class ThreeOptionFirstClickListener implements View.OnClickListener {
	ThreeOptionFirstClickListener(final ChoiceAction callback, final Dialog dialog) {
		this.action = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (null != action) {
			action.perform();
		}

		dialog.dismiss();
	}

	private final ChoiceAction action;
	private final Dialog dialog;
}
