/*
 * Drives the category screens of MainActivity against StationServer under Robolectric and checks
 * paging of the station list. The host is started before each test and stopped after it. Each test
 * opens a category with Host.openCategory and reads the ListView in android.R.id.list. The tests
 * cover the first page's stations and ad row, and appending pages on scroll until an empty page
 * ends paging for that category only. They also cover the error footer after a failed page and the
 * retry text after a failed first page. Tests that stop StationServer restart it in a finally
 * block.
 */
package info.radio.global.brazil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.radio.global.model.ViewAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stationserver.StationServer;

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
        // The first page of this category has 10 stations and one ad marker.
        assertEquals(10, stations);
        assertEquals(1, ads);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tvName);
        assertEquals("MPB Rio", first.getText().toString());
        // The ad marker comes right after the first station row or after the second one.
        assertTrue(list.getAdapter().getItem(1) instanceof ViewAds || list.getAdapter().getItem(2) instanceof ViewAds);
    }

    private static ListView list(ActivityController<MainActivity> main) {
        // Looked up again on each call, because returning to the categories and opening another
        // one builds a new ListView.
        return main.get().findViewById(android.R.id.list);
    }

    // Gives a page request, if one was made, the time to be answered.
    private static void settle() throws Exception {
        // Twenty rounds with 20 ms sleeps give at least 400 ms of waiting in all.
        for (int i = 0; i < 20; i++) {
            Host.waitFor(() -> true);
            Thread.sleep(20);
        }
    }

    @Test
    public void scrollingAppendsPagesUntilAnEmptyOneEndsPagingForThatCategoryOnly() throws Exception {
        ActivityController<MainActivity> main = Host.openCategory("Rock");
        ListView list = list(main);
        // Header and footer views are subtracted so that only data rows are counted: 11 on the
        // first page.
        assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
        // The rows that the list shows, as the page's parsing ends, before the main thread has its result.
        List<Integer> rowsWhenParsed = new ArrayList<>();
        // Each page task runs in place, and the row count is recorded right after its background
        // work, before the result reaches the main thread. The 11 checked below shows that rows
        // are appended only when the main thread takes the result.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            rowsWhenParsed.add(list.getAdapter().getCount() - list.getFooterViewsCount());
        });
        list.setSelection(list.getCount() - 1);
        // The second page adds two rows, taking the count from 11 to 13.
        Host.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 13);
        assertEquals(11, (int) rowsWhenParsed.get(0));
        list.setSelection(list.getCount() - 1);
        // The next page is empty, and the footer disappears, which ends paging.
        Host.waitFor(() -> list.getFooterViewsCount() == 0);
        list.setSelection(list.getCount() - 1);
        settle();
        // Scrolling to the end again after paging has ended appends nothing, so the count stays at
        // 13.
        assertEquals(13, list.getCount());

        main.get().onBackPressed();
        Host.waitFor(() -> main.get().findViewById(R.id.listCategory).getVisibility() == View.VISIBLE);
        ListView categories = main.get().findViewById(R.id.listCategory);
        // Opening the first category again must still page, which shows that the ended state
        // belonged only to Rock.
        categories.performItemClick(null, 0, 0);
        // Waits for a new ListView with an adapter and for the loading bar to be gone, so that the
        // scroll below acts on the freshly loaded list.
        Host.waitFor(() -> list(main) != null && list(main) != list && list(main).getAdapter() != null
                && main.get().findViewById(R.id.progressbar_loading).getVisibility() == View.GONE);
        ListView pop = list(main);
        pop.setSelection(pop.getCount() - 1);
        // Reaching 21 data rows shows that this category appended a further page.
        Host.waitFor(() -> pop.getAdapter().getCount() - pop.getFooterViewsCount() == 21);
    }

    @Test
    public void aFailedPageShowsTheErrorFooterAndStopsPaging() throws Exception {
        ActivityController<MainActivity> main = Host.openCategory("Pop");
        ListView list = list(main);
        // With the server stopped, the next page request fails.
        StationServer.stop();
        try {
            list.setSelection(list.getCount() - 1);
            Host.waitFor(() -> isErrorFooter(list));
        } finally {
            // Restarted in finally, so later tests have the server even if the wait fails.
            StationServer.start();
        }
        assertEquals(11, list.getCount() - list.getFooterViewsCount());
        list.setSelection(list.getCount() - 1);
        settle();
        // After the error, scrolling to the end again appends no rows.
        assertEquals(11, list.getCount() - list.getFooterViewsCount());
    }

    private static boolean isErrorFooter(ListView list) {
        // The last row is built through the adapter at the last position, and its text is compared
        // with the page_error string.
        View last = list.getAdapter().getView(list.getCount() - 1, null, list);
        return last instanceof TextView
                && list.getContext().getString(R.string.page_error).equals(((TextView) last).getText().toString());
    }

    @Test
    public void aFailedFirstPageIsRetriedFromTheRetryText() throws Exception {
        // The first page of Jazz is requested while the server is down, so the request fails.
        StationServer.stop();
        ActivityController<MainActivity> main;
        try {
            main = Host.openCategory("Jazz");
        } finally {
            StationServer.start();
        }
        TextView retry = main.get().findViewById(R.id.textError);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A failed first page leaves the list empty and shows the retry text.
        assertEquals(0, list(main).getAdapter().getCount());
        retry.performClick();
        // A click on the retry text requests the page again, and the wait ends once the list holds
        // five rows.
        Host.waitFor(() -> list(main).getAdapter().getCount() == 5);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("Jazz Rio", ((TextView) list(main).getAdapter().getView(0, null, list(main))
                .findViewById(R.id.tvName)).getText().toString());
    }
}
