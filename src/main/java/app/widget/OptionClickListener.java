/*
 * Listener for the first option area of an option dialog: runs the optional OptionAction, then
 * dismisses the dialog.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class OptionClickListener implements View.OnClickListener {
	OptionClickListener(final OptionAction callback, final Dialog dialog) {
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

	private final OptionAction action;
	private final Dialog dialog;
}
