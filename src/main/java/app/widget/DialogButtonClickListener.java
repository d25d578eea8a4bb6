/*
 * Click listener for a dialog's positive button: runs the optional DialogAction, then dismisses
 * the dialog even when no action was given.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {
	DialogButtonClickListener(final DialogAction callback, final Dialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (null != callback) {
			callback.perform();
		}

		dialog.dismiss();
	}

	private final DialogAction callback;
	private final Dialog dialog;
}
