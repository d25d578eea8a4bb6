/*
 * Application subclass that sets up the image loader with its default configuration at start and
 * holds state the screens share: the keypad flag and view, an app key, a call time and a calling
 * flag. The keypad flag is remembered even while no keypad view is set, and it is applied when one
 * is handed in.
 */
package app.util;

import android.app.Application;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The application: image loading and the state shared by the screens. */
public class h9_application extends Application {
    /**
     * Starts true, so a keypad handed in before any setKeyboardShown call is shown.
     */
    private boolean keyboardShown = true;
    private View keypad;
    private String appKey;
    private long callTime;
    private Boolean calling = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public DisplayImageOptions displayOptions() {
        // Each call builds fresh options that cache images both in memory and on disk.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** The dial tab hands in its keypad, which setKeyboardShown shows or hides. */
    public void setKeypad(View keypad) {
        this.keypad = keypad;
        setKeyboardShown(keyboardShown);
    }

    public void setKeyboardShown(boolean shown) {
        keyboardShown = shown;
        // With no keypad yet, only the flag changes; setKeypad applies it later.
        if (keypad != null) keypad.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public boolean isKeyboardShown() { return keyboardShown; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setCallTime(long callTime) { this.callTime = callTime; }

    public void setCalling(Boolean calling) { this.calling = calling; }

    public Boolean isCalling() { return calling; }
}
