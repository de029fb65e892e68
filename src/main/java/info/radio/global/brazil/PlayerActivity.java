/*
 * Runs the radio player screen: it reads a station's id, link, title and icon from the starting
 * intent, registers that station's metadata with MusicLibrary, and opens a MediaBrowserHelper
 * connection to MusicServicePlay, which queues and plays the loaded children. Many views and the
 * current link, id and flags are public static fields, so static methods, the static refresh
 * runnable and other classes can reach them. The screen also keeps a favourites list and a
 * sleep-timer length in default SharedPreferences, and picks a native ad, a banner or a promo
 * image by screen size. A connection is started once built and stopped before replacement or on
 * destroy.
 */
package info.radio.global.brazil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;

import info.radio.global.MediaPlayer.MediaBrowserHelper;
import info.radio.global.MediaPlayer.MediaPlayerAdapter;
import info.radio.global.MediaPlayer.MusicLibrary;
import info.radio.global.MediaPlayer.MusicServicePlay;
import info.radio.global.model.Image;
import info.radio.global.model.Utility;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PlayerActivity extends Activity {

    private ImageView btnPlaylist, btnFavorite,btnClock, btnBox;
    /**
     * Cleared to false in onBackPressed just before the screen finishes; nothing in this class
     * sets it to true.
     */
    public static boolean isRepeat;
    /**
     * Static so that updateProgressBar, mUpdateTimeTask and RemoveCallBack, which are static too,
     * can reach them; they point at the views of the most recently created screen.
     */
    public static ImageView imageView,imgBg, btnPlay, btnPrevious, btnNext;
    /**
     * Id string of the station last registered with MusicLibrary: the intent's id in onCreate, or
     * the "Id" extra returned by the playlist.
     */
    public static String mediaId;
    public static TextView songTitleLabel, songTotalDurationLabel, songCurrentDurationLabel;
    /**
     * Round placeholder disc shown before a new station's icon has loaded.
     */
    RoundImage roundedImage;
    /**
     * Besides showing progress, this view's message queue carries the repeating mUpdateTimeTask
     * posts, so removing callbacks from it stops the refresh.
     */
    public static SeekBar songProgressBar;
    /**
     * Numeric station id taken from the "Id" extra; it is 1 when the extra is missing, and -1
     * selects the branch that reattaches to what is already playing. The favourites button uses it
     * as the list entry.
     */
    public static Integer radioId;
    /**
     * Shown in place of btnPlay while a station is being loaded or skipped to.
     */
    public static ProgressBar btnLoading;
    private Button closeBtn, closeLuu;

    /**
     * Mirrors whether the last playback state was STATE_PLAYING; the play button reads it to
     * choose between pause and play.
     */
    public boolean mIsPlaying;
    public static Animation animation;

    private AdView mAdView;
    private InterstitialAd mInterstitial;
    /**
     * Static, so saving a new timer also cancels one started from an earlier instance of this
     * screen.
     */
    private static CountDownTimer TimerCount;

    /**
     * Static count of back presses across all instances; the interstitial is only offered when it
     * is a multiple of 3, for example on presses 0, 3 and 6.
     */
    private static int countAd = 0;
    private String TAG = "PlayerActivity";

    /**
     * Stream link of the current station, set from the intent, from MediaPlayerAdapter in the
     * resume branch, or from the playlist result.
     */
    public static String filePath;
    /**
     * Sleep-timer minutes last read from the "valueMinute" preference when the timer dialog opens.
     */
    private static int phut = 0;
    /**
     * True only when the disc-and-banner layout was chosen; the promo image may replace the disc
     * only in that case.
     */
    private static Boolean isDiskShow = false;
    private MediaBrowserHelper mMediaBrowserHelper;
    /**
     * Kept so onDestroy can cancel the promo request if it is still running.
     */
    private AsyncTask<Integer, Integer, String> mLoadJsonImage;
    /**
     * True only when the screen reattached to existing playback (id -1); choosing or skipping to a
     * station sets it back to false.
     */
    public static  Boolean playAgain;

    /**
     * Connection to MusicServicePlay; once the service delivers its children, each one is added to
     * the controller's queue and playback is started.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {
        private MediaBrowserConnection(Context context) {
            super(context, MusicServicePlay.class);
        }

        @Override
        protected void onChildrenLoaded(
                    @NonNull String parentId, @NonNull
                final List<MediaBrowserCompat.MediaItem> children) {

            super.onChildrenLoaded(parentId, children);

            final MediaControllerCompat mediaController = getMediaController();

            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                // Items are added in the order the service lists them, so queue order follows the
                // children list.
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            // prepare is sent before play so both go to the session for the queue just filled; the
            // pause icon is set at once rather than waiting for a state change.
            mediaController.getTransportControls().prepare();
            PlayerActivity.this.mMediaBrowserHelper.getTransportControls().play();
            btnPlay.setImageResource(R.drawable.btn_pause);

        }
    }

    /**
     * Only playback-state changes affect this screen; the other callbacks pass through to the base
     * class or return without acting.
     */
    private class MediaBrowserListener extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // A null state, or any state other than STATE_PLAYING such as buffering or paused,
            // counts as not playing.
            PlayerActivity.this.mIsPlaying = playbackState != null &&
                    playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
            if (mediaMetadata == null) {
                return;
            }
        }

    }

    public PlayerActivity() {}

    /**
     * True when an active network exists and is connected or connecting; false when there is no
     * active network at all. Callers use it to warn the user, to decide whether the disc spins,
     * and whether the promo request is sent.
     */
    public boolean isLive() {
        ConnectivityManager cm = (ConnectivityManager)      getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    void Showtoast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up the player for either a new station or the one already playing, wires every button,
     * chooses the ad layout, then starts the media connection and, when online, the promo request.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_music);

        /// Create the InterstitialAd and set the adUnitId.
        mInterstitial = new InterstitialAd(this);
        // The interstitial is requested here so it has time to load before onBackPressed checks
        // isLoaded.
        String adUnitId = getResources().getString(R.string.ad_unit_id_show);
        mInterstitial.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);

        // One listener serves the three transport buttons and tells them apart by view id.
        ClickListener clickListener = new ClickListener();
        findViewById(R.id.btnPrevious).setOnClickListener(clickListener);
        findViewById(R.id.btnPlay).setOnClickListener(clickListener);
        findViewById(R.id.btnNext).setOnClickListener(clickListener);

        // Static flags survive from earlier instances of the screen, so they are reset before this
        // start decides on them.
        isDiskShow = false;
        playAgain = false;
        Intent startInt = getIntent();
        String _id = startInt.getStringExtra("Id");
        Integer radio_ID = 1;
        // A missing "Id" extra leaves the default of 1; the value -1 sends the code into the
        // resume branch further down.
        if(_id!=null) {
            radio_ID =  Integer.parseInt(_id);
        }
        radioId = radio_ID;
        String Link = startInt.getStringExtra("Link");
        String Title = startInt.getStringExtra("Title");
        String Icon = startInt.getStringExtra("Icon");
        filePath = Link;

        btnFavorite = findViewById(R.id.btnFavorite);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String dataList = prefs.getString("ListFV", "");
        // The saved list looks like "3,12,"; putting a comma in front gives ",3,12," so searching
        // for ",12," matches the whole id 12 and never the 2 inside it.
        if(("," + dataList).contains(","+radioId+",")) {
            btnFavorite.setImageResource(R.drawable.favorited);
        }else {
            btnFavorite.setImageResource(R.drawable.favorite);
        }

        Log.i(TAG, "LINK _id : " + radio_ID.toString());

        btnClock = findViewById(R.id.btnClock);
        btnLoading = findViewById(R.id.btnLoading);
        btnPlay = findViewById(R.id.btnPlay);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnPlaylist = findViewById(R.id.btnPlaylist);
        songProgressBar = findViewById(R.id.songProgressBar);
        songTitleLabel = findViewById(R.id.songTitle);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        btnBox = findViewById(R.id.btnBox);

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                String dataList = prefs.getString("ListFV", "");
                if(("," + dataList).contains(","+radioId+",")) {
                    // Removal example: list "3,12," with id 12 becomes ",3,12,", then ",3," after
                    // the replace, then "3," once the leading comma is cut off; removing the only
                    // entry "12," leaves an empty string.
                    editor.putString("ListFV", ("," + dataList).replace(","+radioId+",", ",").substring(1));
                    btnFavorite.setImageResource(R.drawable.favorite);
                    Showtoast("Removed favorites");
                }else {

                    String mList ="";
                    if(dataList.length()>0) {
                        // Example: list "3," with id 12 gives "3,,12,", which the replace below
                        // turns into "3,12,".
                        mList = dataList + "," + radioId + ",";
                    }else  {
                        // Each id ends with a comma; with one put before the list, the contains
                        // check above finds whole ids only
                        mList = radioId + ",";
                    }

                    // Collapses the double comma produced by appending after a list that already
                    // ends with a comma.
                    mList = mList.replace(",,",",");
                    editor.putString("ListFV",mList);
                    btnFavorite.setImageResource(R.drawable.favorited);
                    Showtoast("Added to favorites");
                }
                // commit writes synchronously, so the next read of "ListFV", even from a new
                // instance of this screen, sees the change.
                editor.commit();
            }
        });

        imageView = findViewById(R.id.imgDisc);
        animation = AnimationUtils.loadAnimation(this, R.anim.disc);

        imgBg = findViewById(R.id.imgBg);
        // The spinner replaces the play button at start; only the resume branch below swaps them
        // back straight away.
        btnLoading.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);
        btnBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the About screen with a store-page address in its "url" extra; any
                    // failure is only logged.
                    Intent appS = new Intent(getApplicationContext(),About.class);
                    appS.putExtra("url", "http://streamhub.example/store/apps");
                    startActivity(appS);
                }catch (Exception e) {
                    Log.i(TAG, "NOT COMMENT");
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The disc's tag holds its animation state: tapping it switches between spinning
                // with tag "iPlay" and still with tag "iStop".
                if(imageView.getTag()=="iStop") {
                    imageView.startAnimation(animation);
                    imageView.setTag("iPlay");
                }else {
                    imageView.clearAnimation();
                    imageView.setTag("iStop");
                }
            }
        });

        // Passes this screen's name to MediaPlayerAdapter.
        MediaPlayerAdapter.setClassName("PlayerActivity");

        // Resume branch: the link and title come from MediaPlayerAdapter instead of the intent,
        // the play button shows at once, and no new metadata is registered before the connection
        // is made.
        if (radio_ID==-1) {

            if (!isLive()) {
                Showtoast("No internet connection, Please check the network!");
                imageView.clearAnimation();
            }

            btnLoading.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            filePath = MediaPlayerAdapter.getDataLink();

            playAgain = true;
            mMediaBrowserHelper = new MediaBrowserConnection(getApplicationContext());
            mMediaBrowserHelper.registerCallback(new MediaBrowserListener());

            // Starts the 100 ms refresh loop of the time labels and seek bar.
            updateProgressBar();
            // The icon address is a fixed base path plus the Icon extra; a null extra is
            // concatenated as the text "null".
            String imgIc = "http://streamhub.example/data/radio/brasil/"+ Icon;

            // An off-screen ImageView is the Picasso target so the loaded bitmap can be read back
            // from its drawable.
            final ImageView profile = new ImageView(getApplicationContext());
            Picasso.with(getApplicationContext()).load(imgIc)
                    .skipMemoryCache()
                    .into(profile, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // The bitmap is read 100 ms after a successful load, on the main
                            // thread; the cast expects the drawable Picasso set to be a
                            // BitmapDrawable.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                    imageView.setImageBitmap(bitmap);

                                    // The background is a blurred copy (radius 50 passed to
                                    // Image.blur) while the disc shows the sharp bitmap, which is
                                    // also handed to MediaPlayerAdapter.
                                    Drawable dr = new BitmapDrawable(Image.blur(bitmap, 50));
                                    imgBg.setBackgroundDrawable(dr);
                                    MediaPlayerAdapter.setBitmap(bitmap);
                                }
                            }, 100);
                        }

                        @Override
                        public void onError() {
                            try {
                                // On a failed load the bundled bg_loading image fills both the
                                // disc and the blurred background; MediaPlayerAdapter's bitmap is
                                // left as it was, and any exception here is dropped.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading);
                                imageView.setImageBitmap(bitmap);
                                Drawable dr = new BitmapDrawable(Image.blur(bitmap, 50));
                                imgBg.setBackgroundDrawable(dr);
                            } catch (Exception e) {
                            }
                        }
                    });

            // The disc only spins while a network is available.
            if (isLive()) {
                imageView.startAnimation(animation);
            }
            songTitleLabel.setText(MediaPlayerAdapter.getDataTitle());
        } else {

            if (!isLive()) {
                Showtoast("No internet connection, Please check the network!");
                imageView.clearAnimation();
            }
            playAgain = false;
            // The station is registered under its id string with the title; the three remaining
            // fields all carry the same fixed label, and a null Title becomes the text "null".
            mediaId = Integer.toString(radio_ID);
            MusicLibrary.createMediaMetadataCompat(""+radio_ID, ""+Title,"RADIO BRASIL STATIONS","RADIO BRASIL STATIONS", "RADIO BRASIL STATIONS");

            String imgIc = "http://streamhub.example/data/radio/brasil/"+ Icon;

            final ImageView profile = new ImageView(getApplicationContext());
            Picasso.with(getApplicationContext()).load(imgIc)
                    .skipMemoryCache()
                    .into(profile, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                    imageView.setImageBitmap(bitmap);

                                    Drawable dr = new BitmapDrawable(Image.blur(bitmap, 50));
                                    imgBg.setBackgroundDrawable(dr);
                                    MediaPlayerAdapter.setBitmap(bitmap);
                                }
                            }, 100);
                        }

                        @Override
                        public void onError() {

                            try {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading);
                                imageView.setImageBitmap(bitmap);
                                Drawable dr = new BitmapDrawable(Image.blur(bitmap, 50));
                                imgBg.setBackgroundDrawable(dr);
                            } catch (Exception e) {
                            }

                        }
                    });

            // The service's static title is set before the connection starts, so playback for this
            // station is announced with it.
            MusicServicePlay.dataTitle= Title;
            songTitleLabel.setText(Title);

            // The placeholder is set now; the success runnable is posted with a 100 ms delay, so
            // it runs later and overwrites this placeholder with the real icon.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_emty);
            roundedImage = new RoundImage(bitmap);
            imageView.setImageDrawable(roundedImage);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_emty);
            // The placeholder background uses a blur radius of 40, unlike the 50 used for loaded
            // icons.
            Drawable dr = new BitmapDrawable(Image.blur(icon, 40));
            imgBg.setBackgroundDrawable(dr);

            if (isLive()) {
                imageView.startAnimation(animation);
            }

            mMediaBrowserHelper = new MediaBrowserConnection(getApplicationContext());
            mMediaBrowserHelper.registerCallback(new MediaBrowserListener());
        }

        // Three exact portrait resolutions (240x320, 320x480 and 640x960) hide the spinning disc
        // entirely.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        if(width==240 && height==320) {
            imageView.setVisibility(View.GONE);
        }

        if(width==320 && height==480) {
            imageView.setVisibility(View.GONE);
        }

        if(width==640 && height==960) {
            imageView.setVisibility(View.GONE);
        }


        Log.i(TAG, "SCREEN WIDTH: "+width);
        Log.i(TAG, "SCREEN HEIGHT: "+height);

        long timeStamp = System.currentTimeMillis();

        // Screens measuring 6.5 inches or more always get the native-ad layout: the disc box is
        // hidden, the footer moved down and the ad frame shown.
        if(checkScreenSize()==1) {
            isDiskShow = false;
            LinearLayout frmBoxDisc = findViewById(R.id.frmBoxDisc);
            frmBoxDisc.setVisibility(View.GONE);

            LinearLayout layout = findViewById(R.id.player_footer_bg);
            RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            // Layout parameters are in pixels, so this margin is 6 px whatever the screen density.
            footerParams.bottomMargin = 6;
            layout.setLayoutParams(footerParams);

            LinearLayout adFrmView = findViewById(R.id.adFrmView);
            adFrmView.setVisibility(View.VISIBLE);

            loadAdNative(true, true);
        }else {
            // On smaller screens that checkScreen accepts, an even millisecond timestamp (about
            // half of all starts) also chooses the native-ad layout; for example a 1080x1920
            // screen started at an odd millisecond gets the disc and banner instead.
            if(timeStamp%2==0 && checkScreen(width,height)) {

                isDiskShow = false;
                LinearLayout frmBoxDisc = findViewById(R.id.frmBoxDisc);
                frmBoxDisc.setVisibility(View.GONE);

                LinearLayout layout = findViewById(R.id.player_footer_bg);
                RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                footerParams.bottomMargin = 6;
                layout.setLayoutParams(footerParams);

                LinearLayout adFrmView = findViewById(R.id.adFrmView);
                adFrmView.setVisibility(View.VISIBLE);

                loadAdNative(true, true);
            }else {

                // Disc-and-banner layout; this is the only case where the promo fetched later may
                // take the disc's place.
                isDiskShow = true;
                LinearLayout frmBoxDisc = findViewById(R.id.frmBoxDisc);
                frmBoxDisc.setVisibility(View.VISIBLE);

                RelativeLayout playerOn = findViewById(R.id.playerOn);
                playerOn.setVisibility(View.VISIBLE);

                LinearLayout adFrmView = findViewById(R.id.adFrmView);
                adFrmView.setVisibility(View.GONE);

                // ADD ADMOB

                mAdView = new AdView(this);
                // The banner is built in code with the SMART_BANNER size and added full width to
                // the playerOn container before its request is sent.
                mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
                mAdView.setAdSize(AdSize.SMART_BANNER);

                RelativeLayout pMiddle = findViewById(R.id.playerOn);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pMiddle.addView(mAdView, params);

                AdRequest.Builder builder = new AdRequest.Builder();
                mAdView.loadAd(builder.build());
            }
        }


        // Sleep timer dialog: the chosen number of minutes is saved and a countdown pauses
        // playback when it ends.
        btnClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(PlayerActivity.this);
                View mView = getLayoutInflater().inflate(R.layout.settime, null);
                mBuilder.setView(mView);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
                // The dialog starts from the saved minutes, 0 when none were saved.
                phut = prefs.getInt("valueMinute", 0);

                final SeekBar seek = mView.findViewById(R.id.seekbar);
                // The bar covers 0 to 180 minutes.
                seek.setMax(180);
                seek.setProgress(phut);
                seek.incrementProgressBy(5);

                final TextView seekBarValue = mView.findViewById(R.id.seekbarvalue);
                seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

                        // Rounds down to a multiple of five: a value of 37 shows and stores 35
                        // minutes.
                        int amount = value / 5;
                        amount *= 5;
                        seekBarValue.setText(String.valueOf(amount)+" Minutes");
                        // The Save button reads the value from this tag rather than from the bar.
                        seekBarValue.setTag(String.valueOf(amount));
                    }
                });

                closeBtn = mView.findViewById(R.id.btnHuyBo);
                closeLuu = mView.findViewById(R.id.btnLuu);

                // Label and tag start from the saved value, so saving without moving the bar keeps
                // that value.
                seekBarValue.setText(Integer.toString(phut)+" Minutes");
                seekBarValue.setTag(String.valueOf(phut));

                final AlertDialog dialog = mBuilder.create();
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                closeLuu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            String sVal = seekBarValue.getTag().toString();
                            // An empty tag is treated as 0, which cancels any running timer below.
                            if(sVal.isEmpty()) {
                                sVal = "0";
                            }
                            Integer timerTime = Integer.parseInt(sVal);
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
                            SharedPreferences.Editor editor = prefs.edit();
                            // The choice is stored before the timer starts, so reopening the
                            // dialog shows it.
                            editor.putInt("valueMinute", timerTime);
                            editor.commit();

                            if(timerTime>0) {
                                // Minutes to milliseconds: 35 gives 2100 seconds and 2,100,000 ms;
                                // the maximum of 180 gives 10,800,000 ms, well inside int range.
                                int total_second = timerTime * 60;
                                int total_millisecond = total_second * 1000;

                                // At most one countdown runs; a previous one is cancelled before
                                // the new one is created.
                                if (TimerCount!=null) {
                                    TimerCount.cancel();
                                }

                                // Ticks once a second, only logging the remaining seconds.
                                TimerCount = new CountDownTimer(total_millisecond, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        Log.i("PlayActivity", "Count Time: "+millisUntilFinished / 1000);
                                    }

                                    @Override
                                    public void onFinish() {
                                        Log.i("PlayActivity", "Count Time: done");
                                        // When time runs out, playback is paused and the saved
                                        // minutes reset to 0 only if MediaPlayerAdapter's player
                                        // exists and is playing; otherwise nothing changes.
                                        if(MediaPlayerAdapter.mMediaPlayer != null && MediaPlayerAdapter.mMediaPlayer.isPlaying())  {
                                            MediaPlayerAdapter.PauseMusic();
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putInt("valueMinute", 0);
                                            editor.commit();
                                        }
                                    }
                                }.start();
                            }else {
                                // Saving 0 cancels any running countdown without starting a new
                                // one.
                                if (TimerCount!=null) {
                                    TimerCount.cancel();
                                }
                            }

                            Showtoast("Save the timer off the radio successfully.");
                            dialog.dismiss();
                        } catch (Exception e) {
                            // A failure here is only logged and the dialog stays open.
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });

                dialog.show();
            }
        });

        // Opens PlayListActivity for a result under request code 100; a picked station comes back
        // through onActivityResult.
        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    String isPlayerOn = MediaPlayerAdapter.getDataOnOff();

                    if (isPlayerOn.equals("ON")) {
                        Intent appInfo = new Intent(getApplicationContext(), PlayListActivity.class);
                        PlayerActivity.this.startActivityForResult(appInfo, 100);
                    }else {
                        Intent appInfo = new Intent(getApplicationContext(), PlayListActivity.class);
                        PlayerActivity.this.startActivityForResult(appInfo, 100);
                    }

                }catch (Exception e) {

                }

            }
        });

        ImageView btnSound = findViewById(R.id.btnSound);
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system audio-effects panel when some activity can handle it;
                    // otherwise, or on any exception, a toast says the feature is not supported.
                    Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 99);
                    }else
                    {
                        Showtoast("Your phone does not support this feature.");
                    }
                }catch (Exception e) {
                    Showtoast("Your phone does not support this feature.");
                }
            }
        });

        final ImageView btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sharing works only while MediaPlayerAdapter reports "ON"; otherwise the
                    // share button hides itself. The chooser title is the station title currently
                    // shown.
                    String isPlayerOn = MediaPlayerAdapter.getDataOnOff();
                    if(isPlayerOn.equals("ON")) {
                        btnShare.setVisibility(View.VISIBLE);
                        Intent shareApk = new Intent();
                        shareApk.setAction(Intent.ACTION_SEND);
                        shareApk.setType("text/plain");
                        shareApk.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=info.radio.global.brazil");
                        startActivity(Intent.createChooser(shareApk, songTitleLabel.getText().toString()));
                    }else {
                        btnShare.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Showtoast("Can't share.");
                }
            }
        });

        // Sets a translucent status bar on KitKat and later.
        setStatusBarColored(this);
        // Both branches above create the helper, so it exists here; starting it connects to the
        // service, and the children it loads start playback.
        mMediaBrowserHelper.onStart();

        if (isLive()) {
            // The promo request runs off the main thread and is only sent when a network is
            // available.
            mLoadJsonImage = new loadJsonImage().execute();
        }

    }

    /**
     * Handles a station chosen in the playlist: only result code 100 is acted on, whatever the
     * request code, and the returned extras "Id", "Link", "Title" and "Icon" drive the same steps
     * as a new station in onCreate, ending with a fresh connection. Any exception, such as null
     * data, is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if(resultCode==100) {
                try {
                    btnLoading.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                    // The total-duration label is dimmed while the next station loads, as in the
                    // previous and next handlers.
                    songTotalDurationLabel.setTextColor(Color.DKGRAY);

                    String Link = data.getStringExtra("Link");

                    String Title = data.getStringExtra("Title");

                    Log.d("MediaPlayer", "onDestroysnn: "+Link);
                    filePath = Link;

                    if (!isLive()) {
                        Showtoast("No internet connection, Please check the network!");
                        imageView.clearAnimation();
                    }
                    playAgain = false;
                    // Here the id is taken as the returned string, without the number parsing done
                    // in onCreate.
                    mediaId = data.getStringExtra("Id");
                    MusicLibrary.createMediaMetadataCompat(""+mediaId, ""+Title,"RADIO BRASIL STATIONS","RADIO BRASIL STATIONS", "RADIO BRASIL STATIONS");

                    String Icon = data.getStringExtra("Icon");
                    String imgIc = "http://streamhub.example/data/radio/brasil/"+ Icon;

                    final ImageView profile = new ImageView(getApplicationContext());
                    Picasso.with(getApplicationContext()).load(imgIc)
                            .skipMemoryCache()
                            .into(profile, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                            imageView.setImageBitmap(bitmap);
                                            Drawable dr = new BitmapDrawable(Image.blur(bitmap, 50));
                                            imgBg.setBackgroundDrawable(dr);

                                            MediaPlayerAdapter.setBitmap(bitmap);
                                        }
                                    }, 100);
                                }

                                @Override
                                public void onError() {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading);
                                        imageView.setImageBitmap(bitmap);
                                        Drawable dr = new BitmapDrawable(Image.blur(bitmap, 50));
                                        imgBg.setBackgroundDrawable(dr);
                                    } catch (Exception e) {
                                    }

                                }
                            });


                    MusicServicePlay.dataTitle= Title;
                    songTitleLabel.setText(Title);

                    if (isLive()) {
                        imageView.startAnimation(animation);
                    }

                    // The connection made for the station before is let go first.
                    mMediaBrowserHelper.onStop();
                    // A new connection loads the service's children again, so
                    // MediaBrowserConnection queues and plays the newly registered station.
                    mMediaBrowserHelper = new MediaBrowserConnection(getApplicationContext());
                    mMediaBrowserHelper.registerCallback(new MediaBrowserListener());
                    if(mMediaBrowserHelper!=null) {
                        mMediaBrowserHelper.onStart();
                    }
                }catch (Exception e) {
                    Log.i("Tag", "mList: something lloix");
                }
            }
    }

    /**
     * Update timer on seekbar
     */
    public static void updateProgressBar() {
        try {
            // The first refresh runs after 100 ms; if songProgressBar has not been set by onCreate
            // yet, the null reference throws and is only logged.
            songProgressBar.postDelayed(mUpdateTimeTask, 100);
        } catch (Exception e) {
            Log.d("MediaPlayer", "onDestroysn: "+e);
        }
    }

    /**
     * Runnable that refreshes the time labels and the seekbar
     */
    public static Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // Each run refreshes the labels and bar and reposts itself every 100 ms; the loop
                // ends once MediaPlayerAdapter's player is null or a call throws.
                if(MediaPlayerAdapter.mMediaPlayer!=null) {
                    long totalDuration = MediaPlayerAdapter.mMediaPlayer.getDuration();
                    long currentDuration = MediaPlayerAdapter.mMediaPlayer.getCurrentPosition();

                    // Displaying elapsed time
                    songCurrentDurationLabel.setText(Utility.milliSecondsToTimer(currentDuration));
                    // Streams have no total duration
                    songTotalDurationLabel.setText("LIVE");

                    // Updating progress bar
                    int progress = Utility.getProgressPercentage(currentDuration, totalDuration);
                    songProgressBar.setProgress(progress);

                    // Running again after 100 milliseconds
                    songProgressBar.postDelayed(this, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MediaPlayer", "onDestroysn: "+e);
            }
        }
    };

    /**
     * Resets the labels and bar to their starting look and drops pending refresh runs; it does
     * nothing while MediaPlayerAdapter's player is null.
     */
    public static void RemoveCallBack() {
        if(MediaPlayerAdapter.mMediaPlayer!=null) {
            songCurrentDurationLabel.setText("0:00");
            songTotalDurationLabel.setText("LIVE");
            songProgressBar.setProgress(0);
            songProgressBar.removeCallbacks(mUpdateTimeTask);
        }
    }

    /**
     * Returns result code 100 to the caller and finishes; when the interstitial is loaded and
     * countAd is a multiple of 3, the ad is shown first and the screen finishes only when the ad
     * is closed.
     */
    public void onBackPressed() {
        System.out.println("URL Pasing countAd = " + countAd%3);
        // countAd==0 is already covered by countAd%3==0; for example presses numbered 0, 3 and 6
        // can show the ad, while 1, 2, 4 and 5 finish at once.
        if (mInterstitial.isLoaded() && (countAd==0 || (countAd%3)==0)) {
            countAd+=1;
            mInterstitial.show();
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    try {
                        isRepeat = false;
                        Intent returnInt = new Intent();
                        setResult(100, returnInt);
                        finish();
                    } catch (Exception e) {
                        Log.e("Error: ", e.getMessage());
                    }
                }
            });
        }else {
            countAd+=1;
            isRepeat = false;
            Intent returnInt = new Intent();
            setResult(100, returnInt);
            finish();
        }
    }

    /**
     * True for nine exact resolutions or when the width is at least 480 px and height over width
     * is above 1.62. Examples: 1080x2160 gives 2.0 and true; 720x1184 gives about 1.644 and true;
     * 600x960 gives 1.6 and false; 2560x1600 is only true through its explicit match.
     */
    public  Boolean checkScreen(int w, int h) {

        if((w==480 && h==800) || (w==720 && h==1280) || (w==800 && h==1280)) //KHÔNG HIỆN
            return  true;
        else if((w==768 && h==1280) || (w==1080 && h==1920) || (w==1440 && h==2560)) //KHÔNG HIỆN
           return  true;
        else if((w==1200 && h==1920) || (w==2560 && h==1600) || (w==2048 && h==1536)) //KHÔNG HIỆN
            return  true;
        else {
            float ratio = (float)h/w;
            Log.d(TAG, "Ich: "+ratio);
            if(w>=480 && ratio>1.62) {
                return  true;
            }else {
                return  false;
            }
        }

    }

    public static void setStatusBarColored(Activity activity){
        // Below KitKat the window is left unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window w = activity.getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns 1 when the screen diagonal is at least 6.5 inches, else 0. Each side's inches are
     * pixels divided by that axis's dpi: 1200x1920 at 240 dpi gives 5 and 8 inches, a diagonal of
     * about 9.43, so 1.
     */
    private int checkScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float hi = dm.heightPixels / dm.ydpi;
        float wi = dm.widthPixels / dm.xdpi;
        double screenInches = Math.sqrt(wi * wi + hi * hi);
        Log.d(TAG, "Inch Screen: "+screenInches);
        if(screenInches>=6.5) {
            return 1;
        }else {
            return 0;
        }

    }



    /**
     * Fills an app-install native ad view: asset views are registered and filled first, video or
     * still image is chosen, optional fields are hidden when absent, and setNativeAd is called
     * last, once every asset is in place.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {

        VideoController vc = nativeAppInstallAd.getVideoController();

        // The callback only calls the base class; it has no effect on this screen.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // With video content the MediaView is shown and the still image hidden; otherwise the
        // first image in the list is shown and the MediaView hidden.
        if (vc.hasVideoContent())
        {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }
        else
        {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the layout's space for a missing price; the store
            // and rating fields below behave the same way.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Fills a content native ad view: text assets are always set, the first image only when the
     * list is non-empty, the logo hidden when absent, and setNativeAd is called last.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    private void loadAdNative(boolean wantAppInstallAd, boolean wantContentAd) {
        // Requesting neither format is refused with a log line; this class itself always asks for
        // both.
        if (!wantAppInstallAd && !wantContentAd) {
            Log.d("AdsNative", "At least one ad format must be checked to request an ad.");
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ads));

        if (wantAppInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // Whichever format loads replaces anything already in fl_adplaceholder, so
                    // only the newest ad stays on screen.
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    if (frameLayout == null) {
                        Log.d("Log", "Faileds Content to load native ad: null ");

                    }else {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_player, null);
                        populateAppInstallAdView(ad, adView);

                        if (frameLayout != null) {
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }
                }
            });
        }

        if (wantContentAd) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    if (frameLayout == null) {
                        Log.d("Log", "Faileds Content to load native ad: null ");
                    }else {
                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                .inflate(R.layout.ad_content_player, null);

                        populateContentAdView(ad, adView);

                        if (frameLayout != null) {
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }

                    }
                }
            });
        }

        // Video in native ads starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the placeholder keeps whatever it showed before.
                Log.d("AdsNative", "Failed to load native ad: " + errorCode);
            }
        }).build();

        AdRequest.Builder builders = new AdRequest.Builder();
        adLoader.loadAd(builders.build());
    }

    /**
     * Runs getData off the main thread and, back on it, may replace the disc with a promo image
     * built from the "::"-joined answer.
     */
    class loadJsonImage extends AsyncTask<Integer, Integer, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected String doInBackground(Integer... args) {
            return getData();
        }
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            // A null result, or one of 20 characters or fewer, is ignored and the layout stays as
            // it is.
            if(null != result && result.length()>20) {
                // Parts in order: 0 image address, 1 link, 2 image width, 3 image height, 4
                // status.
                String[] values = result.split("::");

                // The promo is only considered when the disc layout was chosen and the status is
                // exactly "true"; otherwise the promo area is hidden.
                if(isDiskShow && values[4].equals("true")) {
                        try {
                            if (null != result) {

                                // Cutting off the store-page prefix leaves the package name; a
                                // link without that prefix is looked up whole.
                                String _id = values[1].replace("https://play.google.com/store/apps/details?id=","");
                                Boolean isInstall = isPackageInstalled(PlayerActivity.this, _id);

                                // When the package is already installed, nothing changes and the
                                // disc stays.
                                if (isInstall) {
                                    Log.d("Tag", "Vales: " + _id);
                                }else {
                                    Log.d("Tag", "Vales: " + result);
                                    LinearLayout frmBoxDisc = findViewById(R.id.frmBoxDisc);
                                    frmBoxDisc.setVisibility(View.GONE);

                                    LinearLayout linAdMyApp = findViewById(R.id.linAdMyApp);
                                    linAdMyApp.setVisibility(View.VISIBLE);

                                    ImageView imgMyApps = findViewById(R.id.imgMyApps);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);

                                    // Keeps the image's aspect ratio at full screen width: a
                                    // 600x300 image on a 1080 px wide screen gets 300 * 1080 / 600
                                    // = 540 px of height. A width of 0 throws and lands in the
                                    // catch below.
                                    params.height = (Integer.parseInt(values[3]) * width) / Integer.parseInt(values[2]);

                                    imgMyApps.setLayoutParams(params);
                                    // The link rides in the view's tag; a tap opens it with a VIEW
                                    // intent only when it is longer than 10 characters.
                                    imgMyApps.setTag(values[1]);
                                    Picasso.with(getApplicationContext())
                                            .load(values[0]).fit()
                                            .skipMemoryCache().error(R.drawable.disc_icon)
                                            .into(imgMyApps);

                                    final ImageView btnApp = findViewById(R.id.imgMyApps);
                                    btnApp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String url = btnApp.getTag().toString();
                                                if (url.length() > 10) {
                                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                                }
                                            } catch (Exception e) {
                                                Log.i(TAG, "NOT APP");
                                            }
                                        }
                                    });
                                }
                            } else {
                                LinearLayout linAdMyApp = findViewById(R.id.linAdMyApp);
                                linAdMyApp.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else {
                        LinearLayout linAdMyApp = findViewById(R.id.linAdMyApp);
                        linAdMyApp.setVisibility(View.GONE);
                    }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The promo's answer would find none of the views removed below, and the service
        // connection goes with the screen.
        if (mLoadJsonImage != null) {
            mLoadJsonImage.cancel(true);
        }
        // The helper was built in onCreate, so stopping it here releases the service connection
        // made for this screen.
        mMediaBrowserHelper.onStop();

        View view = findViewById(R.id.playmusic);
        // Detaching drawables and views from the root helps the screen's bitmaps be freed; the gc
        // calls only ask the runtime to collect.
        unbindDrawables(view);
        System.gc();
        Runtime.getRuntime().gc();


    }

    /**
     * Walks the view tree depth first: every background loses its callback, every ImageView loses
     * its bitmap, and every ViewGroup is emptied after its children are handled, except
     * AdapterViews, whose removeAllViews throws. Exceptions are printed and stop the walk at that
     * point.
     */
    public void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView))
                    ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gets data from the URL
     */
    public String getData() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        String URL = "http://streamhub.example/adImage/brasil/";

        String returnString = null;
        HttpParams params = new BasicHttpParams();
        // 120000 ms is a two-minute limit for making the connection; no separate read timeout is
        // set.
        int timeoutConnection = 120000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        HttpClient client = new DefaultHttpClient(params);
        client.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpRequestBase request = new HttpGet(URL +"?key=android"+"&ac=loadImage&width="+width+"&height="+height);
        // Making HTTP request
        try {
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            returnString = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(returnString);
            // The status is read first, so a reply without it fails before the other fields are
            // read.
            String status = json.getString("status");
            // The connection manager is shut down on both the success and the failure path.
            client.getConnectionManager().shutdown();
            return  json.getString("img") +"::"+json.getString("link")+"::"+json.getString("width")+"::"+json.getString("height")+"::"+status;
        } catch (Exception e) {
            e.printStackTrace();
            client.getConnectionManager().shutdown();
            return null;
        }
    }

    /**
     * False when the package has no launch intent; otherwise true only if at least one activity
     * resolves that intent with MATCH_DEFAULT_ONLY.
     */
    public static boolean isPackageInstalled(Context ctx, String packagename) {
        PackageManager pm = ctx.getPackageManager();

        Intent intent = pm.getLaunchIntentForPackage(packagename);
        if (intent == null) {
            return false;
        } else {
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Previous and next show the spinner, dim the duration label, skip through the transport
     * controls and clear playAgain; play toggles by mIsPlaying and switches the icon right away,
     * before any state change arrives.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnPrevious:
                    btnLoading.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                    songTotalDurationLabel.setTextColor(Color.DKGRAY);
                    PlayerActivity.this.mMediaBrowserHelper.getTransportControls().skipToPrevious();
                    playAgain = false;
                    break;
                case R.id.btnPlay:
                    if (PlayerActivity.this.mIsPlaying) {
                        btnPlay.setImageResource(R.drawable.btn_play);
                        PlayerActivity.this.mMediaBrowserHelper.getTransportControls().pause();
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        PlayerActivity.this.mMediaBrowserHelper.getTransportControls().play();
                    }
                    break;
                case R.id.btnNext:
                    btnLoading.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                    songTotalDurationLabel.setTextColor(Color.DKGRAY);
                    PlayerActivity.this.mMediaBrowserHelper.getTransportControls().skipToNext();
                    playAgain = false;
                    break;
            }
        }
    }
}
