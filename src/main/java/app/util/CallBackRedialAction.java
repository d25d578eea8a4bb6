/*
 * The "回拨" option in the two-option dialog used when APPSP_SipCallChoise is 1. It calls
 * CallRouter.dialWithCallback with directConfirm true, so the confirm dialog is skipped.
 */
package app.util;

import android.content.Context;

import app.widget.OptionAction;

/** 重拨上下文的"回拨"选项：用户选回拨模式。 */
class CallBackRedialAction implements OptionAction {
    private final Context context;
    private final String name;
    private final String number;
    private final int callType;
    CallBackRedialAction(Context context, String name, String number, int callType) {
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
