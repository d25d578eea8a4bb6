/*
 * Single-method callback that dialog button and item listeners run on click.
 */
package app.widget;

public interface DialogAction {
	public void perform();
}
