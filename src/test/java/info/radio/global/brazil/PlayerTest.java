package info.radio.global.brazil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import info.radio.global.MediaPlayer.MediaPlayerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private PlayerActivity open(String category, int row) throws Exception {
        main = Host.openCategory(category);
        ListView list = main.get().findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        PlayerActivity player = Host.follow(main.get(), PlayerActivity.class).get();
        Host.waitFor(() -> PlayerActivity.btnPlay.getVisibility() == View.VISIBLE);
        return player;
    }

    @Test
    public void openingAStationPlaysIt() throws Exception {
        PlayerActivity player = open("Rock", 0);
        assertEquals("Rock Rio", PlayerActivity.songTitleLabel.getText().toString());
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        assertEquals("http://streamhub.example/stream/rockrio", MediaPlayerAdapter.getDataLink());
        assertEquals(View.GONE, PlayerActivity.btnLoading.getVisibility());
        assertEquals(R.drawable.btn_pause, shadowOf(PlayerActivity.btnPlay.getDrawable()).getCreatedFromResId());
        assertTrue(player.mIsPlaying);
    }
}
