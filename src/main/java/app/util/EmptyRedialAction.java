/*
 * The cancel entry of both two-option call dialogs; performing it does nothing.
 */
package app.util;

import app.widget.OptionAction;

/** 重拨上下文"取消"（空操作）。 */
class EmptyRedialAction implements OptionAction {
    @Override
    public void perform() {
        // 取消/空操作
    }
}
