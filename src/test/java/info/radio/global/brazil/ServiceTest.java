/*
 * Checks the player service from the outside once setUp has started the host and opened the first
 * Jazz station. One test follows the notification and foreground state through play, pause and
 * stop. The other connects a media browser and drives the queue and seeking through its
 * controller, which relies on Host's session routing.
 */
package info.radio.global.brazil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;

import info.radio.global.MediaPlayer.MediaBrowserHelper;
import info.radio.global.MediaPlayer.MediaPlayerAdapter;
import info.radio.global.MediaPlayer.MusicLibrary;
import info.radio.global.MediaPlayer.MusicServicePlay;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Host.start();
        player = Host.openStation(Host.openCategory("Jazz"), 0).get();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void playsInTheForegroundWithANotificationUntilStopped() throws Exception {
        MusicServicePlay service = Host.service.get();
        // While it plays, the service runs in the foreground with an ongoing notification. The
        // notification's content intent carries Id "-1", like the now-playing bar in PlayerTest.
        Notification playing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Jazz Rio", playing.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((playing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("-1", shadowOf(playing.contentIntent).getSavedIntent().getStringExtra("Id"));

        PlayerActivity.btnPlay.performClick();
        Host.waitFor(() -> !player.mIsPlaying);
        // A pause leaves the foreground, but notification 412 stays posted, now without the
        // ongoing flag.
        assertTrue(shadowOf(service).isForegroundStopped());
        Notification paused = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(412);
        assertEquals("Jazz Rio", paused.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, paused.flags & Notification.FLAG_ONGOING_EVENT);

        // A stop sent through the session turns the adapter's on/off state to "OFF", removes the
        // notification, and drops the adapter's media player.
        service.mSession.getController().getTransportControls().stop();
        Host.waitFor(() -> "OFF".equals(MediaPlayerAdapter.getDataOnOff()));
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertNull(MediaPlayerAdapter.mMediaPlayer);
    }

    @Test
    public void browserGetsTheStationAndDrivesTheQueueAndSeek() throws Exception {
        // The anonymous helper can only write to effectively final holders, so its loaded root and
        // children are captured in one-element arrays.
        final String[] root = new String[1];
        final List<?>[] children = new List<?>[1];
        MediaBrowserHelper browser = new MediaBrowserHelper(RuntimeEnvironment.getApplication(), MusicServicePlay.class) {
            @Override
            protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                root[0] = parentId;
                children[0] = items;
            }
        };
        browser.onStart();
        Host.waitFor(() -> children[0] != null);
        assertEquals(MusicLibrary.getRoot(), root[0]);
        assertEquals("Jazz Rio", ((MediaBrowserCompat.MediaItem) children[0].get(0)).getDescription().getTitle().toString());

        MediaControllerCompat controller = browser.getMediaController();
        // The queue starts with the single playing station. Adding media id 900 makes it two, and
        // removing that id makes it one again, all through Host's stored queue.
        controller.addQueueItem(new MediaDescriptionCompat.Builder().setMediaId("900").setTitle("Added").build());
        Host.waitFor(() -> controller.getQueue().size() == 2);
        controller.removeQueueItem(new MediaDescriptionCompat.Builder().setMediaId("900").build());
        Host.waitFor(() -> controller.getQueue().size() == 1);

        // seekTo is routed to the session callback's onSeekTo, and the test waits until the
        // player's position reaches 30 s.
        controller.getTransportControls().seekTo(30000);
        Host.waitFor(() -> MediaPlayerAdapter.mMediaPlayer.getCurrentPosition() >= 30000);
    }
}
