/*
 * placeCall posts this 3.2 seconds after clearing PUS_RecvieOutCallSafe. It writes true and
 * applies it, the same write CallSafeReset makes.
 */
package app.util;

import android.content.Context;

/**
 * 直拨操作的辅助任务：
 * 直拨前把 "PUS_RecvieOutCallSafe" 标记清掉，3.2 秒后由本任务恢复为 true。
 */
class CallSafeRestoreTask implements Runnable {
    private final Context context;
    CallSafeRestoreTask(Context context) { this.context = context; }
    @Override
    public void run() {
        Prefs.put(context, "PUS_RecvieOutCallSafe", true);
        Prefs.apply(context);
    }
}
