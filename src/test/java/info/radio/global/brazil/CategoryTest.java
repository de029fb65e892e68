package info.radio.global.brazil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import info.radio.global.model.ViewAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void pickingACategoryShowsItsFirstPageWithAds() throws Exception {
        ActivityController<MainActivity> main = Host.openCategory("Musica Popular");
        assertEquals("Musica Popular", MainActivity.nameCatId);
        ListView list = main.get().findViewById(android.R.id.list);
        int stations = 0, ads = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ViewAds) {
                ads++;
            } else {
                stations++;
            }
        }
        assertEquals(10, stations);
        assertEquals(1, ads);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tvName);
        assertEquals("MPB Rio", first.getText().toString());
        assertTrue(list.getAdapter().getItem(1) instanceof ViewAds || list.getAdapter().getItem(2) instanceof ViewAds);
    }
}
