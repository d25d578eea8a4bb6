/*
 * Runs on a worker thread. It logs in with the user ID and password kept in preferences and hands
 * the reply string to BalanceCallback, which updates the balance on its handler's thread.
 */
package app.ui;

import android.os.Bundle;
import android.os.Message;

import app.util.PhoneCallApi;
import app.util.Prefs;

/**
 * Background job: logs in with the stored account and posts the raw reply under "GetMsg".
 */
class BalanceFetchTask implements Runnable {

    final h9_win_Tab_Dial owner;
    private final BalanceCallback callback;

    BalanceFetchTask(h9_win_Tab_Dial owner, BalanceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void run() {
        // Missing credentials fall back to empty strings, not null.
        String result = PhoneCallApi.login(Prefs.get(owner.context, "APPSP_UserID", ""),
                Prefs.get(owner.context, "APPSP_UsePWD", ""), false, false);
        // The reply goes into a Bundle because BalanceCallback reads it back under the key GetMsg.
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putString("GetMsg", result);
        msg.setData(bd);
        callback.sendMessage(msg);
    }
}
