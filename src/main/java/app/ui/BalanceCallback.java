package app.ui;

import android.os.Handler;
import android.os.Message;

import app.util.JsonUtil;
import app.util.PhoneCallApi;
import h9s2015.bzbbdtdhbdw.R;

/**
 * Stores the account info of a successful login, then stops the refresh icon and shows the balance.
 */
class BalanceCallback extends Handler {

    final h9_win_Tab_Dial owner;

    BalanceCallback(h9_win_Tab_Dial owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("GetMsg");
        if (JsonUtil.getInt(result, "retCode", 500) == 0) {
            PhoneCallApi.saveAccountInfo(owner.context, JsonUtil.getString(result, "moreinfo", ""));
        }
        owner.findViewById(R.id.tab_data_Refresh_img).clearAnimation();
        owner.updateBalance();
    }
}
