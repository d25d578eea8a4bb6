/*
 * Click listener for one item button of a cancelable dialog: runs the action at its fixed index in
 * a shared array, then dismisses.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class CancelableDialogItemClickListener implements View.OnClickListener {

  CancelableDialogItemClickListener(final DialogAction[] callbacks,
      final int index, final Dialog dialog) {
    this.callbacks = callbacks;
    this.index = index;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    // Only nulls are checked here, so index must lie within the array whenever the array is given.
    if ((null != callbacks) && (null != callbacks[index])) {
      callbacks[index].perform();
    }

    dialog.dismiss();
  }

  private final DialogAction[] callbacks;
  private final int index;
  private final Dialog dialog;
}
