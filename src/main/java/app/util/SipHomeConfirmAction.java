/*
 * The confirm-button action used by CallRouter.dialViaSip. It reads APPSP_Setting_SiP2home when
 * the button is pressed, not when the dialog opened. It sends callsiphome if the value is exactly
 * "true", otherwise callsip, with the number as the only extra.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import app.widget.DialogAction;

/** 内线 SIP 呼叫的二次确认动作，按 SiP2home 开关决定发哪种广播。 */
class SipHomeConfirmAction implements DialogAction {
    private final Context context;
    private final String number;
    SipHomeConfirmAction(Context context, String number) {
        this.context = context;
        this.number = number;
    }
    @Override
    public void perform() {
        String sip2home = Prefs.get(context, "APPSP_Setting_SiP2home", "false");
        if (sip2home.equals("true")) {
            Intent intent = new Intent();
            intent.setAction("h9s2015.bzbbdtdhbdw.callsiphome");
            intent.putExtra("callnumber", number);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("h9s2015.bzbbdtdhbdw.callsip");
            intent.putExtra("callnumber", number);
            context.sendBroadcast(intent);
        }
    }
}
