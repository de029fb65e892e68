package info.radio.global.MediaPlayer;

import android.support.v4.media.MediaMetadataCompat;

/**
 * The player that MusicServicePlay drives from its media session.
 */
public abstract class PlayerAdapter {

    public abstract void playFromMedia(String link, MediaMetadataCompat metadata);

    public abstract MediaMetadataCompat getCurrentMedia();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(long position);
}
