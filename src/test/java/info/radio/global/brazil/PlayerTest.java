/*
 * Drives the player screen end to end through Host: each test starts the host, opens a category
 * and a station, and then acts on the screen. The checks read PlayerActivity's static views, the
 * adapter's static media player and data link, and the shared preferences. They also read toasts,
 * dialogs and the intents the activity started. Results that Robolectric does not pass between
 * activities are fed back by hand with receiveResult. tearDown clears the static repeat flag,
 * because one test sets it and would otherwise leave it on for the tests after it.
 */
package info.radio.global.brazil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import info.radio.global.MediaPlayer.MediaPlayerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * open sets all three fields: the main screen, the player's controller, and the player
     * activity itself.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        PlayerActivity.isRepeat = false;
        Host.stop();
    }

    private void open(String category, int row) throws Exception {
        main = Host.openCategory(category);
        controller = Host.openStation(main, row);
        player = controller.get();
    }

    private String title() {
        return PlayerActivity.songTitleLabel.getText().toString();
    }

    @Test
    public void openingAStationPlaysItWithItsArtwork() throws Exception {
        open("Rock", 0);
        assertEquals("Rock Rio", title());
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        assertEquals("http://streamhub.example/stream/rockrio", MediaPlayerAdapter.getDataLink());
        assertEquals(View.GONE, PlayerActivity.btnLoading.getVisibility());
        // While the station plays, the button shows the pause drawable. The playPause test checks
        // that the play drawable returns once playback is paused.
        assertEquals(R.drawable.btn_pause, shadowOf(PlayerActivity.btnPlay.getDrawable()).getCreatedFromResId());
        // The artwork arrives asynchronously, so the test waits for a bitmap before it checks the
        // background.
        Host.waitFor(() -> PlayerActivity.imageView.getDrawable() instanceof BitmapDrawable);
        assertNotNull(PlayerActivity.imgBg.getBackground());
    }

    @Test
    public void playPauseGoesThroughTheSession() throws Exception {
        open("Rock", 0);
        MediaPlayer stream = MediaPlayerAdapter.mMediaPlayer;
        PlayerActivity.btnPlay.performClick();
        Host.waitFor(() -> !player.mIsPlaying);
        assertFalse(stream.isPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(PlayerActivity.btnPlay.getDrawable()).getCreatedFromResId());
        PlayerActivity.btnPlay.performClick();
        Host.waitFor(() -> player.mIsPlaying);
        assertSame(stream, MediaPlayerAdapter.mMediaPlayer);
        assertTrue(stream.isPlaying());
    }

    @Test
    public void nextAndPreviousWalkTheLoadedListRoundItsEnds() throws Exception {
        open("Rock", 0);
        PlayerActivity.btnNext.performClick();
        Host.waitFor(() -> player.mIsPlaying && "Rock Sampa".equals(title()));
        assertEquals("http://streamhub.example/stream/rocksampa", MediaPlayerAdapter.getDataLink());
        PlayerActivity.btnPrevious.performClick();
        Host.waitFor(() -> player.mIsPlaying && "Rock Rio".equals(title()));
        PlayerActivity.btnPrevious.performClick();
        Host.waitFor(() -> player.mIsPlaying && "Rock Norte".equals(title()));
        assertEquals("http://streamhub.example/stream/rocknorte", MediaPlayerAdapter.getDataLink());
        PlayerActivity.btnNext.performClick();
        Host.waitFor(() -> player.mIsPlaying && "Rock Rio".equals(title()));
        assertEquals(View.GONE, PlayerActivity.btnLoading.getVisibility());
    }

    @Test
    public void favouriteIsAddedAndRemoved() throws Exception {
        open("Rock", 0);
        View favorite = player.findViewById(R.id.btnFavorite);
        favorite.performClick();
        // Favourites are kept under "ListFV" as ids, each ending in a comma. Adding this station
        // appends "124,", and removing it leaves the string empty.
        assertEquals("124,", PreferenceManager.getDefaultSharedPreferences(player).getString("ListFV", ""));
        assertEquals(R.drawable.favorited, shadowOf(((android.widget.ImageView) favorite).getDrawable()).getCreatedFromResId());
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        favorite.performClick();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(player).getString("ListFV", ""));
        assertEquals("Removed favorites", ShadowToast.getTextOfLatestToast());

        // A stored id that ends in this station's id is another station's.
        PreferenceManager.getDefaultSharedPreferences(player).edit().putString("ListFV", "1124,").commit();
        // The station is reopened so that the player reads the edited preference. The favourite
        // icon stays off, and adding then removing touches only this station's "124," entry.
        View again = Host.openStation(main, 0).get().findViewById(R.id.btnFavorite);
        assertEquals(R.drawable.favorite, shadowOf(((android.widget.ImageView) again).getDrawable()).getCreatedFromResId());
        again.performClick();
        assertEquals("1124,124,", PreferenceManager.getDefaultSharedPreferences(player).getString("ListFV", ""));
        again.performClick();
        assertEquals("1124,", PreferenceManager.getDefaultSharedPreferences(player).getString("ListFV", ""));
    }

    /**
     * Opens the clock dialog, sets the seek bar to the given minutes, and saves.
     */
    private void setTimer(int minutes) {
        player.findViewById(R.id.btnClock).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(minutes);
        dialog.findViewById(R.id.btnLuu).performClick();
    }

    /**
     * A timer of 0 cancels the one set before it, so 11 minutes later the stream still plays. A
     * fresh 10-minute timer has not fired after 9 minutes but has paused playback by 11. Once it
     * fires, the stored value is reset to 0.
     */
    @Test
    public void sleepTimerPausesAfterItsMinutesAndZeroCancelsIt() throws Exception {
        open("Rock", 0);
        setTimer(10);
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(player).getInt("valueMinute", -1));
        setTimer(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        setTimer(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        assertFalse(player.mIsPlaying);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(player).getInt("valueMinute", -1));
    }

    @Test
    public void playlistPickPlaysTheStation() throws Exception {
        open("Rock", 0);
        player.findViewById(R.id.btnPlaylist).performClick();
        // peek leaves the started intent in place for follow to consume, and it is kept so the
        // result can be paired with the request.
        Intent request = shadowOf(player).peekNextStartedActivityForResult().intent;
        PlayListActivity playlist = Host.follow(player, PlayListActivity.class).get();
        ListView list = playlist.getListView();
        assertEquals(10, list.getAdapter().getCount());
        // Row 3 of the 10 stations in the playlist is "Rock Sul". The playlist returns result code
        // 100 with a Title extra, and the test passes that result to the player by hand.
        list.performItemClick(null, 3, 0);
        assertEquals(100, shadowOf(playlist).getResultCode());
        Intent data = shadowOf(playlist).getResultIntent();
        assertEquals("Rock Sul", data.getStringExtra("Title"));
        shadowOf(player).receiveResult(request, 100, data);
        Host.waitFor(() -> player.mIsPlaying && PlayerActivity.btnPlay.getVisibility() == View.VISIBLE);
        assertEquals("Rock Sul", title());
        assertEquals("http://streamhub.example/stream/rocksul", MediaPlayerAdapter.getDataLink());
        // The player keeps one connection to the service, whatever it picks, and none once it is gone.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // Pausing, stopping and destroying the player has to release its service binding, so the
        // count of bound connections drops from 1 to 0.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void equaliserOpensThePanelOrSaysThePhoneLacksIt() throws Exception {
        open("Rock", 0);
        View sound = player.findViewById(R.id.btnSound);
        // While no activity resolves the equaliser panel intent, the click shows a toast and
        // starts nothing.
        sound.performClick();
        assertEquals("Your phone does not support this feature.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        Intent panel = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.equaliser";
        info.activityInfo.name = "Panel";
        // Once a resolver for the panel intent is registered, the same click starts the panel for
        // a result.
        shadowOf(player.getPackageManager()).addResolveInfoForIntent(panel, info);
        sound.performClick();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL,
                shadowOf(player).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void shareOffersTheStoreLinkTitledWithTheStation() throws Exception {
        open("Rock", 0);
        player.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser titled with the station name. The chooser wraps a send intent
        // whose text is the app's store link.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Rock Rio", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=info.radio.global.brazil",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensAboutOnItsUrl() throws Exception {
        open("Jazz", 0);
        // The more-apps button opens About, and the test reads the URL that About's WebView last
        // loaded.
        player.findViewById(R.id.btnBox).performClick();
        About about = Host.follow(player, About.class).get();
        assertEquals("http://streamhub.example/store/apps",
                shadowOf((WebView) shadowOf(about).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void promoShowsForAnAppNotInstalledOnly() throws Exception {
        // Runs AsyncTask work inline, so the check for an installed app finishes while the station
        // opens.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open("Jazz", 0);
        shadowOf(Looper.getMainLooper()).idle();
        View promo = player.findViewById(R.id.linAdMyApp);
        assertEquals(View.VISIBLE, promo.getVisibility());
        // The small-screen promo strip is shown and the disc box is hidden. Tapping the promo
        // image opens the promo app's store page.
        assertEquals(View.GONE, player.findViewById(R.id.frmBoxDisc).getVisibility());
        View image = player.findViewById(R.id.imgMyApps);
        image.performClick();
        Intent view = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=info.radio.global.promo", view.getDataString());

        ComponentName app = new ComponentName("info.radio.global.promo", "info.radio.global.promo.Main");
        // Registering a launcher activity for the promo package makes that app count as installed,
        // so a newly opened player hides the promo.
        shadowOf(player.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(player.getPackageManager()).addIntentFilterForActivity(app, launcher);
        PlayerActivity again = Host.openStation(main, 0).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.linAdMyApp).getVisibility());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void leavingThePlayerBeforeThePromoAnswersIsSafe() throws Exception {
        // On a large screen no promo box is shown, so its late answer only hides linAdMyApp.
        main = Host.openCategory("Jazz");
        List<Runnable> promo = new ArrayList<>();
        // Holds the background task instead of running it, so its answer arrives only after the
        // player has been destroyed.
        ShadowPausedAsyncTask.overrideExecutor(promo::add);
        Host.openStation(main, 0).pause().stop().destroy();
        // Exactly one task is queued. Running it late and then idling must leave the stream
        // playing.
        assertEquals(1, promo.size());
        promo.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());
    }

    @Test
    public void backLeavesWithResult100WhileNoAdFills() throws Exception {
        open("Rock", 0);
        android.view.ViewGroup banner = player.findViewById(R.id.playerOn);
        // The banner container's first child has no children, which means no ad filled. In that
        // state back finishes the player with result code 100.
        assertEquals(0, ((android.view.ViewGroup) banner.getChildAt(0)).getChildCount());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(100, shadowOf(player).getResultCode());
    }

    @Test
    public void nowPlayingBarReopensThePlayerWithoutRestart() throws Exception {
        open("Rock", 0);
        String station = title();
        MediaPlayer stream = MediaPlayerAdapter.mMediaPlayer;
        player.onBackPressed();
        // The player's result is handed to the main screen by hand, so that main shows the
        // now-playing bar with the station's title and an animated button.
        shadowOf(main.get()).receiveResult(controller.getIntent(), 100, new Intent());
        View bar = main.get().findViewById(R.id.linPlaying);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(station, ((TextView) main.get().findViewById(R.id.txtPlaying)).getText().toString());
        assertNotNull(main.get().findViewById(R.id.btnPlaying).getAnimation());

        bar.performClick();
        // Reopening from the bar passes Id "-1". The same MediaPlayer keeps playing, so the stream
        // is not restarted.
        ActivityController<PlayerActivity> reopened = Host.follow(main.get(), PlayerActivity.class);
        assertEquals("-1", reopened.getIntent().getStringExtra("Id"));
        Host.waitFor(() -> reopened.get().mIsPlaying);
        assertSame(stream, MediaPlayerAdapter.mMediaPlayer);
        assertTrue(stream.isPlaying());
        assertEquals(station, title());
    }

    @Test
    public void discTapStopsAndStartsItsSpin() throws Exception {
        open("Rock", 0);
        // Each tap on the disc toggles its spin animation: the first tap removes it and the second
        // puts it back.
        PlayerActivity.imageView.performClick();
        assertNull(PlayerActivity.imageView.getAnimation());
        PlayerActivity.imageView.performClick();
        assertNotNull(PlayerActivity.imageView.getAnimation());
    }

    @Test
    public void elapsedTimeCountsWhileTheTotalReadsLive() throws Exception {
        open("Rock", 0);
        // Restarts the position at 0. After 65.5 s of looper time, the elapsed label reads 1:05.
        // Host.start reports the stream's length as Integer.MAX_VALUE, and the total label shows
        // LIVE.
        MediaPlayerAdapter.mMediaPlayer.seekTo(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        assertEquals("1:05", PlayerActivity.songCurrentDurationLabel.getText().toString());
        assertEquals("LIVE", PlayerActivity.songTotalDurationLabel.getText().toString());
    }

    @Test
    public void endOfStreamRepeatsOrPlaysTheNextStation() throws Exception {
        open("Rock", 0);
        PlayerActivity.isRepeat = true;
        MediaPlayer first = MediaPlayerAdapter.mMediaPlayer;
        // A live stream never completes by itself, so the test sets the shadow's state to
        // completed first and then fires the listener.
        shadowOf(first).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        shadowOf(first).invokeCompletionListener();
        // With repeat on, the same player restarts the same link.
        Host.waitFor(() -> first.isPlaying());
        assertEquals("http://streamhub.example/stream/rockrio", MediaPlayerAdapter.getDataLink());
        assertSame(first, MediaPlayerAdapter.mMediaPlayer);

        PlayerActivity.isRepeat = false;
        // With repeat off, a new player starts Rock Sampa, and completing Sampa then moves on to
        // Guitarra FM.
        shadowOf(first).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        shadowOf(first).invokeCompletionListener();
        Host.waitFor(() -> "http://streamhub.example/stream/rocksampa".equals(MediaPlayerAdapter.getDataLink())
                && MediaPlayerAdapter.mMediaPlayer.isPlaying());
        assertEquals("Rock Sampa", title());
        assertNotSame(first, MediaPlayerAdapter.mMediaPlayer);

        MediaPlayer second = MediaPlayerAdapter.mMediaPlayer;
        shadowOf(second).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        shadowOf(second).invokeCompletionListener();
        Host.waitFor(() -> "http://streamhub.example/stream/guitarrafm".equals(MediaPlayerAdapter.getDataLink())
                && MediaPlayerAdapter.mMediaPlayer.isPlaying());
        assertEquals("Guitarra FM", title());
    }
}
