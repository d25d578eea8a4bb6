package app.widget;

import android.app.Dialog;
import android.view.View;

/**
 * The null test is on action, yet actions[0] is what runs.
 */
class ThreeOptionSecondClickListener implements View.OnClickListener {
  ThreeOptionSecondClickListener(final ChoiceAction callback1, final ChoiceAction[] callbacks,
      final Dialog dialog) {
    this.action = callback1;
    this.actions = callbacks;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    // actions must be non-null and non-empty whenever action is set, or this throws.
    if (null != action) {
      actions[0].perform();
    }

    dialog.dismiss();
  }

  private final ChoiceAction action;
  private final ChoiceAction[] actions;
  private final Dialog dialog;
}
