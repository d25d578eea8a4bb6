/*
 * A choice in the three-option call dialog, shown when APPSP_SipCallChoise is 0. It hands its
 * stored contact and route type to CallRouter.dialWithCallback with directConfirm true, so no
 * confirm dialog follows.
 */
package app.util;

import android.content.Context;

import app.widget.ChoiceAction;

/** 用户从选择对话框里选取了回拨通道。directConfirm=true 表示跳过 USET_CallYN，直接拨出。 */
class CallBackChoiceAction implements ChoiceAction {
    private final Context context;
    private final String name;
    private final String number;
    private final int callType;
    CallBackChoiceAction(Context context, String name, String number, int callType) {
        this.context = context;
        this.name = name;
        this.number = number;
        this.callType = callType;
    }
    @Override
    public void perform() {
        CallRouter.dialWithCallback(context, name, number, callType, true);
    }
}
