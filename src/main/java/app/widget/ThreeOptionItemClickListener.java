/*
 * Runs the ChoiceAction at its stored index, skipping a null array or slot, then dismisses the
 * dialog.
 */
package app.widget;

import android.app.Dialog;
import android.view.View;

class ThreeOptionItemClickListener implements View.OnClickListener {

  ThreeOptionItemClickListener(final ChoiceAction[] callbacks, final int index, final Dialog dialog) {
    this.actions = callbacks;
    this.index = index;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    // Bounds are not checked; ExtendedOptionDialogFactory passes indexes below itemTexts.length,
    // so itemsAction needs at least that many entries.
    if ((null != actions) && (null != actions[index])) {
      actions[index].perform();
    }

    dialog.dismiss();
  }

  private final ChoiceAction[] actions;
  private final int index;
  private final Dialog dialog;
}
