package info.radio.global.MediaPlayer;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.radio.global.brazil.PlayerActivity;
import info.radio.global.brazil.R;
import info.radio.global.model.Image;
import info.radio.global.slidelist.Category_Fragment;
import info.radio.global.slidelist.Home_Fragment;
import info.radio.global.slidelist.Search_Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicServicePlay extends MediaBrowserServiceCompat {

    public static final String TAG = MusicServicePlay.class.getSimpleName();

    public MediaSessionCompat mSession;
    public PlayerAdapter mPlayback;
    public MediaNotificationManager mMediaNotificationManager;
    public MediaSessionCallback mCallback;
    public boolean mServiceInStartedState;

    public static WeakReference<TextView> songTitleLabel;
    public static WeakReference<TextView> textViewTitle;
    public static WeakReference<ImageView> imgBg;
    public static WeakReference<ImageView> imageView;

    public static String dataTitle;
    public static String dataIcon;

    @Override
    public void onCreate() {
        super.onCreate();

        // Create a new MediaSession.
        mSession = new MediaSessionCompat(this, "MusicService");
        mCallback = new MediaSessionCallback();
        mSession.setCallback(mCallback);
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        setSessionToken(mSession.getSessionToken());

        mMediaNotificationManager = new MediaNotificationManager(this);

        mPlayback = new MediaPlayerAdapter(this, new MediaPlayerListener());
        onLoadActivity();
    }

    public void onLoadActivity(){
        songTitleLabel = new WeakReference<>(PlayerActivity.songTitleLabel);
        imageView = new WeakReference<>(PlayerActivity.imageView);
        imgBg = new WeakReference<>(PlayerActivity.imgBg);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {

        // Service is being killed, so make sure we release our resources
        mMediaNotificationManager.onDestroy();
        mPlayback.stop();
        mSession.release();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
            Bundle rootHints) {
        return new BrowserRoot(MusicLibrary.getRoot(), null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId,
            @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(MusicLibrary.getMediaItems());
    }

    private void ViewTitleBack(String className, String title){
        if (className.equals("Home_Fragment")) {
            songTitleLabel = new WeakReference<>(Home_Fragment.txtPlaying);
            songTitleLabel.get().setText(title);
        }
        if (className.equals("Category_Fragment")) {
            songTitleLabel = new WeakReference<>(Category_Fragment.txtPlaying);
            songTitleLabel.get().setText(title);
        }
        if (className.equals("Search_Fragment")) {
            songTitleLabel = new WeakReference<>(Search_Fragment.txtPlaying);
            songTitleLabel.get().setText(title);
        }
        if (className.equals("PlayerActivity")){
            textViewTitle = new WeakReference<>(PlayerActivity.songTitleLabel);
            textViewTitle.get().setText(title);
        }
    }

    public String PrevMusic(){
        String fileLink = MediaPlayerAdapter.getDataLink();

        for (int i = 0; i < Home_Fragment.mListRadio.size(); i++) {
            if(Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink()) && i > 0){
                fileLink = Home_Fragment.mListRadio.get(i - 1).getLink();
                dataTitle = Home_Fragment.mListRadio.get(i - 1).getTitle();
                dataIcon = Home_Fragment.mListRadio.get(i - 1).getIcon();
            }

            if(Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink()) && i <= 0){
                fileLink = Home_Fragment.mListRadio.get(Home_Fragment.mListRadio.size() - 1).getLink();
                dataTitle = Home_Fragment.mListRadio.get(Home_Fragment.mListRadio.size() - 1).getTitle();
                dataIcon = Home_Fragment.mListRadio.get(Home_Fragment.mListRadio.size() - 1).getIcon();
            }
        }
        return fileLink;
    }

    public String NextMusic(){
        String fileLink = MediaPlayerAdapter.getDataLink();

        for (int i = 0; i < Home_Fragment.mListRadio.size(); i++) {
            if(Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink()) && i < Home_Fragment.mListRadio.size() - 1){
                fileLink = Home_Fragment.mListRadio.get(i + 1).getLink();
                dataTitle = Home_Fragment.mListRadio.get(i + 1).getTitle();
                dataIcon = Home_Fragment.mListRadio.get(i + 1).getIcon();
            }

            if(Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink()) && i >= Home_Fragment.mListRadio.size() - 1){
                fileLink = Home_Fragment.mListRadio.get(0).getLink();
                dataTitle = Home_Fragment.mListRadio.get(0).getTitle();
                dataIcon = Home_Fragment.mListRadio.get(0).getIcon();
            }
        }
        return fileLink;
    }

    public void playRadio(){
        try {
            onLoadActivity();
            MusicLibrary.createMediaMetadataCompat(
                    "1",
                    "" + dataTitle,
                    "RADIO BRASIL STATIONS",
                    "RADIO BRASIL STATIONS",
                    "RADIO BRASIL STATIONS");

            String imageUrl = "http://images.example/data/radio/brasil/" + dataIcon;
            final ImageView profile = new ImageView(getApplicationContext());
            Picasso.with(getApplicationContext())
                    .load(imageUrl).skipMemoryCache()
                    .into(profile, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                    imageView.get().setImageBitmap(bitmap);
                                    BitmapDrawable drawable = new BitmapDrawable(Image.blur(bitmap, 50));
                                    imgBg.get().setBackgroundDrawable(drawable);
                                    MediaPlayerAdapter.setBitmap(bitmap);
                                }
                            },100);
                        }
                        @Override
                        public void onError() {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading);
                                imageView.get().setImageBitmap(bitmap);
                                BitmapDrawable drawable = new BitmapDrawable(Image.blur(bitmap, 50));
                                imgBg.get().setBackgroundDrawable(drawable);
                            }catch (Exception e){
                            }
                        }
                    });
            songTitleLabel.get().setText(dataTitle);
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // MediaSession Callback: Transport Controls -> PlayerAdapter
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        private MediaMetadataCompat mPreparedMedia;
        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            for (int i = mPlaylist.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(mPlaylist.get(i).getDescription().getMediaId(), description.getMediaId())) {
                    mPlaylist.remove(i);
                }
            }
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onPrepare() {
            mPreparedMedia = MusicLibrary.getMetadata();
            mSession.setMetadata(mPreparedMedia);

            if (!mSession.isActive()) {
                mSession.setActive(true);
            }
        }

        @Override
        public void onPlay() {
            if (!isReadyToPlay()) {
                // Nothing to play.
                return;
            }
            if (mPreparedMedia == null) {
                onPrepare();
            }

            mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
            MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if(PlayerActivity.isRepeat){
                        mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
                    }else {
                        onSkipToNext();
                        ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                    }
                }
            });
        }

        @Override
        public void onPause() {
            mPlayback.pause();
        }

        @Override
        public void onStop() {
            mPlayback.stop();
            mSession.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            if (!isReadyToPlay()) {
                // Nothing to play.
                return;
            }
            if(MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                String next = NextMusic();
                playRadio();
                onPrepare();
                PlayerActivity.filePath = next;
                mPlayback.playFromMedia(next, mPreparedMedia);
                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        PlayerActivity.playAgain = false;
                        if (PlayerActivity.isRepeat) {
                            mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
                        } else {
                            onSkipToNext();
                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                        }
                    }
                });
            }else{
                Log.d(TAG, "SongName NEXT: OFF");
            }
        }

        @Override
        public void onSeekTo(long position) {
            mPlayback.seekTo(position);
        }

        @Override
        public void onSkipToPrevious() {
            if (!isReadyToPlay()) {
                // Nothing to play.
                return;
            }
            if(MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                String prev = PrevMusic();
                playRadio();
                onPrepare();
                PlayerActivity.filePath = prev;
                mPlayback.playFromMedia(prev, mPreparedMedia);
                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if(PlayerActivity.isRepeat){
                            mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
                        }else {
                            onSkipToNext();
                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                        }
                    }
                });
            }else {
                Log.d(TAG, "SongName NEXT: OFF");
            }
        }

        private boolean isReadyToPlay() {
            return true;
        }
    }

    // MediaPlayerAdapter Callback: MediaPlayerAdapter state -> MusicService.
    public class MediaPlayerListener extends PlaybackInfoListener {

        private final ServiceManager mServiceManager = new ServiceManager();

        MediaPlayerListener() {
        }

        @Override
        public void onPlaybackStateChange(PlaybackStateCompat state) {
            // Report the state to the MediaSession.
            mSession.setPlaybackState(state);

            // Manage the started state of this service.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mServiceManager.moveServiceToStartedState(state);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mServiceManager.updateNotificationForPause(state);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    mServiceManager.moveServiceOutOfStartedState(state);
                    break;
            }
        }

        /**
         * Encapsulates starting and stopping this service.
         *
         * <p>
         * Starts the service once it knows it should be
         * considered "started", and stops the
         * service once it would now be appropriate for the service to not be started.
         * <p>
         * Once started, the service continues to run - allowing music playback to
         * continue in the background. Once the service transitions to a started state,
         * the service must go through the steps to tell the user what's happening which
         * includes starting the service in the foreground, and displaying the current
         * notification.
         */
        class ServiceManager {

            private void moveServiceToStartedState(PlaybackStateCompat state) {
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());

                if (!mServiceInStartedState) {
                    ContextCompat.startForegroundService(
                            MusicServicePlay.this,
                            new Intent(MusicServicePlay.this, MusicServicePlay.class));
                    mServiceInStartedState = true;
                }

                startForeground(412, notification);
            }

            private void updateNotificationForPause(PlaybackStateCompat state) {
                stopForeground(false);
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());
                mMediaNotificationManager
                        .getNotificationManager()
                        .notify(412, notification);
            }

            private void moveServiceOutOfStartedState(PlaybackStateCompat state) {
                stopForeground(true);
                stopSelf();
                mServiceInStartedState = false;
            }
        }
    }
}
