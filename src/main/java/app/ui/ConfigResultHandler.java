package app.ui;

import android.os.Handler;
import android.os.Message;

import app.util.AdLauncher;
import app.util.ApiConfig;

class ConfigResultHandler extends Handler {

    final h9_Main owner;

    ConfigResultHandler(h9_Main owner) {
        this.owner = owner;
    }

    /**
     * A loaded config opens the start activity; a failed load goes to the retry path.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            AdLauncher.runAction(owner, "open_active:" + ApiConfig.startActivityName);
            owner.finish();
        } else {
            owner.retryInit();
        }
    }
}
