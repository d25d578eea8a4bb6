/*
 * The cancel entry of the three-option call dialog; performing it does nothing.
 */
package app.util;

import app.widget.ChoiceAction;

/** 用户取消选择，不做任何事。 */
class EmptyChoiceAction implements ChoiceAction {
    @Override
    public void perform() {
        // 空操作：用户选择"取消"时不执行任何事
    }
}
