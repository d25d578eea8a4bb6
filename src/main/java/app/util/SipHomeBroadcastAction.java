/*
 * The confirm-button action used by CallRouter.dialViaSipHome. It sends the callsiphome broadcast
 * with the number as its only extra, the same broadcast dialViaSipHome sends when no confirmation
 * is needed.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import app.widget.DialogAction;

/** 内线呼叫的二次确认：发送内线呼叫广播。 */
class SipHomeBroadcastAction implements DialogAction {
    private final String number;
    private final Context context;
    SipHomeBroadcastAction(String number, Context context) {
        this.number = number;
        this.context = context;
    }
    @Override
    public void perform() {
        Intent intent = new Intent();
        intent.setAction("h9s2015.bzbbdtdhbdw.callsiphome");
        intent.putExtra("callnumber", number);
        context.sendBroadcast(intent);
    }
}
