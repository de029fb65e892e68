/*
 * Registers the low-importance playback channel when constructed and builds MediaStyle
 * notifications for MusicServicePlay. getNotification takes the title and artist from the
 * metadata, the play state from the PlaybackStateCompat and the artwork from the bitmap that
 * MediaPlayerAdapter holds statically. The session token ties the notification's media controls to
 * the session.
 */
package info.radio.global.MediaPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import info.radio.global.brazil.PlayerActivity;
import info.radio.global.brazil.R;

/**
 * Builds the playback notification of MusicServicePlay.
 */
public class MediaNotificationManager {

    private static final String CHANNEL_ID = "info.radio.global.brazil.playback";
    private static final int REQUEST_CODE = 501;

    private final MusicServicePlay mService;
    private final NotificationManager mNotificationManager;

    public MediaNotificationManager(MusicServicePlay service) {
        mService = service;
        mNotificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering a channel whose id already exists only updates its name, so constructing the
        // manager again does not add a second channel.
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    public void onDestroy() {
        mNotificationManager.cancel(412);
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    public Notification getNotification(MediaMetadataCompat metadata,
                                        PlaybackStateCompat state,
                                        MediaSessionCompat.Token token) {
        // Only STATE_PLAYING counts as playing; buffering, paused and stopped all give the
        // "Paused" subtext and a notification the user can dismiss.
        boolean isPlaying = state.getState() == PlaybackStateCompat.STATE_PLAYING;

        // Tapping the notification opens the player on the station that is playing.
        Intent openPlayer = new Intent(mService, PlayerActivity.class);
        openPlayer.putExtra("Id", "-1");
        openPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With the fixed request code and FLAG_UPDATE_CURRENT, each call refreshes the extras of
        // one pending intent instead of adding another; FLAG_IMMUTABLE stops receivers from
        // altering it.
        PendingIntent contentIntent = PendingIntent.getActivity(mService, REQUEST_CODE, openPlayer,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The platform token is unwrapped from the compat token for MediaStyle, and setOngoing
        // follows isPlaying, so the notification can be swiped away only while the stream is not
        // playing.
        return new Notification.Builder(mService, CHANNEL_ID)
                .setStyle(new Notification.MediaStyle()
                        .setMediaSession((MediaSession.Token) token.getToken()))
                .setSmallIcon(R.drawable.discplay)
                .setLargeIcon(MediaPlayerAdapter.sBitmap)
                .setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                .setSubText(isPlaying ? "Playing" : "Paused")
                .setContentIntent(contentIntent)
                .setOngoing(isPlaying)
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();
    }
}
