/*
 * The "内线" choice in the three-option call dialog. It calls CallRouter.dialViaSipHome with
 * directConfirm true, so the callsiphome broadcast goes out without a confirm dialog.
 */
package app.util;

import android.content.Context;

import app.widget.ChoiceAction;

/** 内线呼叫（用户选"内线"）。 */
class SipHomeChoiceAction implements ChoiceAction {
    private final Context context;
    private final String name;
    private final String number;
    private final int callType;
    SipHomeChoiceAction(Context context, String name, String number, int callType) {
        this.context = context;
        this.name = name;
        this.number = number;
        this.callType = callType;
    }
    @Override
    public void perform() {
        CallRouter.dialViaSipHome(context, name, number, callType, true);
    }
}
