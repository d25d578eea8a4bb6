/*
 * Single-method callback that option dialog listeners run before dismissing.
 */
package app.widget;

public interface OptionAction {
	public void perform();
}
