/*
 * Single-method callback that receives a boolean on or off state.
 */
package app.widget;

public interface BooleanCallback {
	public void onToggled(boolean on);
}
