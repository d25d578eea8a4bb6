/*
 * The "直拨" choice in the two-option dialogs (APPSP_SipCallChoise 1 or 2). It calls
 * CallRouter.dialViaSip with directConfirm true, so the broadcast chosen by APPSP_Setting_SiP2home
 * is sent at once.
 */
package app.util;

import android.content.Context;

import app.widget.OptionAction;

/** 重拨上下文的"直拨"选项：用户选 SIP 直拨模式。 */
class DirectSipRedialAction implements OptionAction {
    private final Context context;
    private final String name;
    private final String number;
    private final int callType;
    DirectSipRedialAction(Context context, String name, String number, int callType) {
        this.context = context;
        this.name = name;
        this.number = number;
        this.callType = callType;
    }
    @Override
    public void perform() {
        CallRouter.dialViaSip(context, name, number, callType, true);
    }
}
