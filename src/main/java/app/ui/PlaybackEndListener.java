/*
 * A media completion callback tied to an h9_Win_CallBack_Net; its onCompletion body is empty, so
 * the end of playback triggers nothing.
 */
package app.ui;

import android.media.MediaPlayer;

class PlaybackEndListener implements MediaPlayer.OnCompletionListener {

    final h9_Win_CallBack_Net owner;

    PlaybackEndListener(h9_Win_CallBack_Net owner) {
        this.owner = owner;
    }

    public void onCompletion(MediaPlayer mp) {
    }
}
