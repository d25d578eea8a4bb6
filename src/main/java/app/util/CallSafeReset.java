/*
 * Sets PUS_RecvieOutCallSafe back to true and applies it. placeRoutedCall posts it 3.2 seconds
 * after clearing the flag.
 */
package app.util;

import android.content.Context;

/** 直拨兜底定时任务，和 CallSafeRestoreTask 对称。 */
class CallSafeReset implements Runnable {
    private final Context context;
    CallSafeReset(Context context) { this.context = context; }
    @Override
    public void run() {
        Prefs.put(context, "PUS_RecvieOutCallSafe", true);
        Prefs.apply(context);
    }
}
