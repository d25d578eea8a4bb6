/*
 * The "内线" choice in the two-option dialog used when APPSP_SipCallChoise is 2. It calls
 * CallRouter.dialViaSipHome with directConfirm true, sending the callsiphome broadcast without a
 * confirm dialog.
 */
package app.util;

import android.content.Context;

import app.widget.OptionAction;

/** 选择对话框的"内线"选项：跳过确认直接走内线呼叫。 */
class SipHomeOptionAction implements OptionAction {
    private final Context context;
    private final String name;
    private final String number;
    private final int callType;
    SipHomeOptionAction(Context context, String name, String number, int callType) {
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
