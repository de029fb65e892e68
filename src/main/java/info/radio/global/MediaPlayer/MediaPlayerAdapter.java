/*
 * Drives one shared MediaPlayer for a stream URL and reports each state change to its
 * PlaybackInfoListener as a PlaybackStateCompat. playFromMedia either resumes the player that
 * already holds the same link, or releases it and prepares a new one asynchronously. It reports
 * buffering until onPrepared starts playback and reports playing. pause, stop and seekTo act on
 * that same player, and release clears it so that later calls find no player. Static fields hold
 * the player, the last link and title, the on/off flag, the artwork and the latest adapter for the
 * static PauseMusic.
 */
package info.radio.global.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import info.radio.global.brazil.PlayerActivity;
import info.radio.global.brazil.R;

import java.io.IOException;

/**
 * Plays a station's stream with a MediaPlayer and reports its state to a PlaybackInfoListener.
 * Its statics tell the rest of the app what is playing.
 */
public final class MediaPlayerAdapter extends PlayerAdapter {

    /**
     * Static, so a newly constructed adapter still sees, resumes or releases the player that an
     * earlier adapter started.
     */
    public static MediaPlayer mMediaPlayer;
    static Bitmap sBitmap;
    private static MediaPlayerAdapter sInstance;
    private static String sDataLink;
    private static String sDataTitle;
    /**
     * Becomes "ON" at each playFromMedia and goes back to "OFF" only in stop; pausing leaves it
     * "ON".
     */
    private static String sDataOnOff = "OFF";
    private static String sClassName;

    private final Context mContext;
    private final PlaybackInfoListener mPlaybackInfoListener;
    private MediaMetadataCompat mCurrentMedia;
    private int mState = PlaybackStateCompat.STATE_NONE;

    public MediaPlayerAdapter(Context context, PlaybackInfoListener listener) {
        // The application context is kept, so holding it for the player's lifetime does not keep
        // the calling activity alive.
        mContext = context.getApplicationContext();
        mPlaybackInfoListener = listener;
        // Each new adapter replaces the one that PauseMusic will pause.
        sInstance = this;
    }

    public static String getDataLink() {
        return sDataLink;
    }

    public static String getDataTitle() {
        return sDataTitle;
    }

    public static String getDataOnOff() {
        return sDataOnOff;
    }

    public static String getClassName() {
        return sClassName;
    }

    public static void setClassName(String className) {
        sClassName = className;
    }

    public static void setBitmap(Bitmap bitmap) {
        sBitmap = bitmap;
    }

    /**
     * Pauses the station that is playing, as the sleep timer asks.
     */
    public static void PauseMusic() {
        // Before any adapter is constructed, there is nothing to pause.
        if (sInstance != null) {
            sInstance.pause();
        }
    }

    @Override
    public void playFromMedia(String link, MediaMetadataCompat metadata) {
        // Metadata and title are recorded even when the same stream only resumes.
        mCurrentMedia = metadata;
        sDataTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        sDataOnOff = "ON";

        // The same station goes on without a restart when the player is reopened on it, and
        // resumes (or, once it has ended, plays again) when it is not playing.
        if (mMediaPlayer != null && link.equals(sDataLink) && mState != PlaybackStateCompat.STATE_BUFFERING
                && (Boolean.TRUE.equals(PlayerActivity.playAgain) || !mMediaPlayer.isPlaying())) {
            // Example: with the same link, a paused player and playAgain not TRUE, the player is
            // not playing, so the branch is taken and start() resumes it. With the same link
            // already playing and playAgain TRUE, start is skipped and STATE_PLAYING is only
            // reported again. With the same link playing and playAgain not TRUE, a different link,
            // or while buffering, the stream is reopened below.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
            setNewState(PlaybackStateCompat.STATE_PLAYING);
            return;
        }

        // The old player is released before the link is overwritten, so the single static field
        // never leaves an earlier stream running.
        release();
        sDataLink = link;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        // Preparation finishes in a later callback, and only then are start and STATE_PLAYING
        // valid.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setNewState(PlaybackStateCompat.STATE_PLAYING);
                // The player screen stops loading and shows the pause button and the time.
                if (PlayerActivity.btnPlay != null) {
                    PlayerActivity.btnLoading.setVisibility(View.GONE);
                    PlayerActivity.btnPlay.setVisibility(View.VISIBLE);
                    PlayerActivity.btnPlay.setImageResource(R.drawable.btn_pause);
                    PlayerActivity.updateProgressBar();
                }
            }
        });
        try {
            // An IOException from setting the source is rethrown unchecked with the link in its
            // message, before prepareAsync, so no buffering state is reported for it.
            mMediaPlayer.setDataSource(mContext, android.net.Uri.parse(link));
        } catch (IOException e) {
            throw new RuntimeException("Failed to open stream: " + link, e);
        }
        mMediaPlayer.prepareAsync();
        // BUFFERING also blocks the resume branch above, so a repeat request that arrives during
        // preparation reopens the stream.
        setNewState(PlaybackStateCompat.STATE_BUFFERING);
    }

    @Override
    public MediaMetadataCompat getCurrentMedia() {
        return mCurrentMedia;
    }

    @Override
    public void pause() {
        // Pausing an absent player, or one that is not playing, does nothing and reports no state.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        // The flag is cleared first, then the player screen's progress updates are removed when
        // that screen has a progress bar, and only then is the player released.
        sDataOnOff = "OFF";
        if (PlayerActivity.songProgressBar != null) {
            PlayerActivity.RemoveCallBack();
        }
        release();
        // Reported after release, so the STOPPED state carries position 0.
        setNewState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) position);
            // Reports the current state again so that listeners get the new position with a fresh
            // update time.
            setNewState(mState);
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Clearing the field makes pause, seekTo and setNewState treat the player as gone.
            mMediaPlayer = null;
        }
    }

    private void setNewState(int newState) {
        mState = newState;
        // Position is 0 when there is no player; the state is stamped with the elapsed-realtime
        // clock at speed 1.0, so listeners can project the position forward.
        long position = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        // Every state advertises the same four actions, whatever the state is.
        mPlaybackInfoListener.onPlaybackStateChange(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(newState, position, 1.0f, SystemClock.elapsedRealtime())
                .build());
    }
}
