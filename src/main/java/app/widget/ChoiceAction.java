/*
 * Single-method callback that the ThreeOption click listeners run before dismissing their dialog.
 */
package app.widget;

public interface ChoiceAction {
  public void perform();
}
