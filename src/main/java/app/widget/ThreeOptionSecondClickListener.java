package app.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Runs actions[0] if the array and its slot are non-null, then always dismisses.
 */
class ThreeOptionSecondClickListener implements View.OnClickListener {
  ThreeOptionSecondClickListener(final ChoiceAction[] callbacks,
      final Dialog dialog) {
    this.actions = callbacks;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    if ((null != actions) && (actions.length > 0) && (null != actions[0])) {
      actions[0].perform();
    }

    dialog.dismiss();
  }

  private final ChoiceAction[] actions;
  private final Dialog dialog;
}
