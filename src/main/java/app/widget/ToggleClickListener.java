/*
 * Click listener that flips its ToggleButton's state, animating or not according to the button's
 * defaultAnimate setting.
 */
package app.widget;

import android.view.View;

/**
 * 处理点击事件，切换按钮状态。
 * 
 */

class ToggleClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		button.toggle(button.defaultAnimate);
	}

	ToggleClickListener(final ToggleButton aButton) {
		button = aButton;
	}

	final ToggleButton button;
}
