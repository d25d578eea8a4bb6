/*
 * Click listener for one item button in a DialogFactory dialog: runs the action at its index, if
 * present, then dismisses.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class DialogItemClickListener implements View.OnClickListener {

	DialogItemClickListener(final DialogAction[] callbacks, final int index,
			final Dialog dialog) {
		this.callbacks = callbacks;
		this.index = index;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		// Only nulls are checked, so the index must lie within the array whenever the array is
		// given.
		if ((null != callbacks) && (null != callbacks[index])) {
			callbacks[index].perform();
		}

		dialog.dismiss();
	}

	private final DialogAction[] callbacks;
	private final int index;
	private final Dialog dialog;
}
