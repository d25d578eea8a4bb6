package app.widget;

import android.app.Dialog;
import android.view.View;

/**
 * The null test is on action, yet actions[1] is what runs.
 */
class ThreeOptionThirdClickListener implements View.OnClickListener {
  ThreeOptionThirdClickListener(final ChoiceAction callback1, final ChoiceAction[] callbacks,
      final Dialog dialog) {
    this.action = callback1;
    this.actions = callbacks;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    // actions needs at least two entries whenever action is set, or this throws.
    if (null != action) {
      actions[1].perform();
    }

    dialog.dismiss();
  }

  private final ChoiceAction action;
  private final ChoiceAction[] actions;
  private final Dialog dialog;
}
