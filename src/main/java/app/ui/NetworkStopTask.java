/*
 * Ends a callback session by calling listen on the telephony service with a null listener for call
 * and data-connection state. It then clears the application's calling flag and finishes the
 * activity.
 */
package app.ui;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util.h9_application;

class NetworkStopTask implements Runnable {

    final h9_Win_CallBack_Net owner;

    NetworkStopTask(h9_Win_CallBack_Net owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            owner.telephonyManager = (TelephonyManager) owner.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the lookup or the listen call is ignored, so the calling flag is
            // still cleared and the activity still finished.
            owner.telephonyManager.listen(null, PhoneStateListener.LISTEN_CALL_STATE
                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        } catch (Exception e) {
        }
        ((h9_application) owner.getApplication()).setCalling(false);
        owner.finish();
    }
}
