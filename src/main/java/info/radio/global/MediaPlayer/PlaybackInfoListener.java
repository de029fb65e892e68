package info.radio.global.MediaPlayer;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Abstract class to represent a listener for state changes in {@link PlayerAdapter}.
 */
public abstract class PlaybackInfoListener {
    public abstract void onPlaybackStateChange(PlaybackStateCompat state);
    public void onPlaybackCompleted() {
        // Do nothing.
    }
}
