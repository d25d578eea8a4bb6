package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.util.PhoneCallApi;

/**
 * Background job that asks the service for a callback to the screen's number and posts the raw
 * reply under "GetMsg".
 */
class CallBackRequestTask implements Runnable {

    final h9_Win_CallBack_Net owner;
    private final Handler resultHandler;

    CallBackRequestTask(h9_Win_CallBack_Net owner, Handler resultHandler) {
        this.owner = owner;
        this.resultHandler = resultHandler;
    }

    public void run() {
        String result = PhoneCallApi.callBack(owner.context, "", owner.callNumber, null);
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putString("GetMsg", result);
        msg.setData(bd);
        resultHandler.sendMessage(msg);
    }
}
