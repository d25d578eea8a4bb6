package app.ui;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Answers the service's incoming call and, once that call is over, runs NetworkStopTask.
 */
class IncomingCallListener extends PhoneStateListener {

    final h9_Win_CallBack_Net owner;
    // True once a call has rung or been taken since listening began.
    private boolean callSeen = false;

    IncomingCallListener(h9_Win_CallBack_Net owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                callSeen = true;
                // The callback has arrived: the wait timer has no more to time out.
                owner.timerHandler.removeCallbacks(owner.timerTask);
                answer();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callSeen = true;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // The first IDLE, reported when listening starts, comes before any call.
                if (callSeen) {
                    callSeen = false;
                    owner.timerHandler.post(new NetworkStopTask(owner));
                }
                break;
        }
    }

    private void answer() {
        try {
            TelecomManager telecom = (TelecomManager) owner.context
                    .getSystemService(Context.TELECOM_SERVICE);
            telecom.acceptRingingCall();
        } catch (SecurityException e) {
        }
    }
}
