package app.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Runs actions[1] if the array and its slot are non-null, then always dismisses.
 */
class ThreeOptionThirdClickListener implements View.OnClickListener {
  ThreeOptionThirdClickListener(final ChoiceAction[] callbacks,
      final Dialog dialog) {
    this.actions = callbacks;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    if ((null != actions) && (actions.length > 1) && (null != actions[1])) {
      actions[1].perform();
    }

    dialog.dismiss();
  }

  private final ChoiceAction[] actions;
  private final Dialog dialog;
}
