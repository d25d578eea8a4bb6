package h9s2015.bzbbdtdhbdw.sv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.PhoneCallApi;

/**
 * Checks the stored config version against the server's on a background thread, reloads the
 * config when they differ, then stops.
 */
public class h9_sv_config extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The check runs off the main thread, and stopSelf follows it, so the service lives only
        // as long as the check.
        new Thread(() -> {
            PhoneCallApi.checkConfig(h9_sv_config.this);
            stopSelf();
        }).start();
        // If the process is killed the service is not restarted; the check runs again at the next
        // start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
