/*
 * The "直拨" choice in the three-option call dialog. It forwards the stored contact and route type
 * to CallRouter.dialViaSip with directConfirm true, so the SIP broadcast goes out without a
 * confirm dialog.
 */
package app.util;

import android.content.Context;

import app.widget.ChoiceAction;

/** 直拨 SIP（用户选"直拨"）。 */
class DirectSipChoiceAction implements ChoiceAction {
    private final Context context;
    private final String name;
    private final String number;
    private final int callType;
    DirectSipChoiceAction(Context context, String name, String number, int callType) {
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
