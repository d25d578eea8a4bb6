/*
 * Click listener for the positive button of a cancelable dialog: runs the optional DialogAction,
 * then dismisses the dialog.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class CancelableDialogButtonClickListener implements View.OnClickListener {
	CancelableDialogButtonClickListener(final DialogAction callback, final Dialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (null != callback) {
			callback.perform();
		}

		// Reached even when the callback is null, so every click closes the dialog.
		dialog.dismiss();
	}

	private final DialogAction callback;
	private final Dialog dialog;
}
