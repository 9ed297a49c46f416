/*
 * Checks MainActivity's regions tab: the loading status while the table is empty, the filled
 * region list, the region channels pane, the channel search and the kept scroll position. Rows are
 * written and deleted through the content resolver with ChannelsTest.uri, and fragments and rows
 * are found with ChannelsTest's helpers. startedUpdater runs the main looper until the updater
 * service is asked to start. The test then delivers that request by hand so the states the service
 * posts can be seen one by one.
 */
package app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import app.activities.MainActivity;
import app.adapters.RadioChannelsAdapter;
import app.fragments.RadioChannelsFragment;
import app.fragments.RadioRegionsFragment;
import app.providers.RadioChannelsProvider.RadioChannels;
import app.providers.RadioChannelsProvider.Regions;
import app.services.RadioChannelsUpdaterService;
import app.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static app.ChannelsTest.fragment;
import static app.ChannelsTest.holds;
import static app.ChannelsTest.row;
import static app.ChannelsTest.uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The regions tab. */
@RunWith(RobolectricTestRunner.class)
public class RegionsTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void emptyTableShowsTheUpdaterState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RadioRegionsFragment fragment = regions(controller.get());
        // The intent is kept so the same request can be given to the service below; until then the
        // status still reads the loading text.
        Intent updater = startedUpdater();
        assertEquals("Loading radios…", progressText(fragment));

        // Its working state reaches the screen before its end does.
        Host.service(RadioChannelsUpdaterService.class).onStartCommand(updater, 0, 1000);
        // Runs one main-looper task at a time, at most 20, and stops at the first status past the
        // loading text. A full drain would run straight to the end and skip the downloading state.
        // Each progressText call here also asserts that the progress view is still visible.
        for (int i = 0; i < 20 && progressText(fragment).startsWith("Loading"); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Downloading channels data…", progressText(fragment));
        Host.drain();
        assertEquals(View.GONE, fragment.getView().findViewById(android.R.id.progress).getVisibility());
        // The filled table is listed with the station counts.
        RecyclerView list = fragment.getRecyclerView();
        assertTrue(holds(row(list, "KATHMANDU"), "3 stations"));
        assertTrue(holds(row(list, "POKHARA"), "2 stations"));
        assertEquals(3 + 1, list.getAdapter().getItemCount()); // and an ad slot

        // Emptied while shown: the status shows while the updater starts again.
        Host.app().getContentResolver().delete(uri(Regions.class), null, null);
        startedUpdater();
        assertEquals("Loading radios…", progressText(fragment));
        // The activity is destroyed so the next one is built fresh with the network off.
        controller.pause().stop().destroy();

        // No network: nothing is downloaded, and the screen says so.
        Host.app().getContentResolver().delete(uri(Regions.class), null, null);
        // A null active network means there is no connection, so the updater downloads nothing.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment = regions(Robolectric.buildActivity(MainActivity.class).setup().get());
        Host.drain();
        assertEquals("Network is not available. Please try again later.", progressText(fragment));
    }

    @Test
    public void lastWorkingRegionIsReportedAgain() {
        AppSettings.setUserLastWorkingRadioRegionId(Host.app(), 2);
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.activity__main__region_channels);
        // Region 2, stored as the last working one, must be open in the region channels pane at
        // start.
        assertEquals(2, ((RadioChannelsFragment) shown).getRegionId());

        // Each new cursor reports it again, which must not stack the same region twice.
        Host.app().getContentResolver().notifyChange(uri(Regions.class), null);
        Host.drain();
        assertSame(shown, activity.getSupportFragmentManager().findFragmentById(R.id.activity__main__region_channels));
    }

    @Test
    public void searchBoxListsUpToTenMatchingChannels() {
        RadioRegionsFragment fragment = regions(Robolectric.buildActivity(MainActivity.class).setup().get());
        Host.drain();
        // Twelve channels in region 3, ids 900 to 911, named "Zed's FM 0" to "Zed's FM 11", so
        // both "fm" and "zed's" match more than ten.
        for (int i = 0; i < 12; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", 900 + i);
            values.put("channel_id", 900 + i);
            values.put("region_id", 3);
            values.put("display_name", "Zed's FM " + i);
            Host.app().getContentResolver().insert(uri(RadioChannels.class), values);
        }
        SearchView search = fragment.getView().findViewById(R.id.search);

        search.setQuery("pokhara", false); // a region's name, no channel's
        Host.drain();
        assertEquals(0, found(fragment));
        assertEquals("No channels", ((TextView) fragment.getView().findViewById(android.R.id.empty)).getText().toString());

        search.setQuery("fm", false);
        Host.drain();
        // found counts the cursor's rows, not the laid-out rows, so 10 is the search's own limit.
        assertEquals(10, found(fragment));
        assertTrue(holds(row(fragment.getRecyclerView(), "Kathmandu Valley FM"), "Kathmandu"));

        search.setQuery("zed's", false); // quoted in the SQL
        Host.drain();
        assertEquals(10, found(fragment));

        // An empty query brings back the region list, seen here by its POKHARA row.
        search.setQuery("", false);
        Host.drain();
        assertNotNull(row(fragment.getRecyclerView(), "POKHARA"));
    }

    @Test
    public void scrollPositionIsKept() {
        // Forty extra regions, ids 100 to 139, make the list long enough to scroll.
        for (int i = 0; i < 40; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", 100 + i);
            values.put("display_name", "Region " + i);
            values.put("sub_channel_count", 0);
            Host.app().getContentResolver().insert(uri(Regions.class), values);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.drain();
        RecyclerView list = regions(controller.get()).getRecyclerView();
        list.scrollToPosition(30);
        Host.drain();
        int position = ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // The position must be past 0, or keeping it would prove nothing.
        assertTrue("position " + position, position > 0);
        // Destroys the activity so the next one has to restore the position it left at.
        controller.pause().stop().destroy();

        list = regions(Robolectric.buildActivity(MainActivity.class).setup().get()).getRecyclerView();
        Host.drain();
        assertEquals(position, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    /** Runs the main looper until the empty table comes back and starts the updater. */
    private static Intent startedUpdater() {
        // Polls for up to 10 seconds of wall-clock time. getNextStartedService removes each intent
        // it returns, so other started services are dropped while looking.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(Host.app()).getNextStartedService();
            if (intent != null && RadioChannelsUpdaterService.ACTION_UPDATE_ALL_REGIONS.equals(intent.getAction()))
                return intent;
        }
        throw new AssertionError("the updater was not started");
    }

    private static RadioRegionsFragment regions(AppCompatActivity activity) {
        return fragment(activity, RadioRegionsFragment.class);
    }

    /** The number of channels the search found. */
    private static int found(RadioRegionsFragment fragment) {
        // Counts the rows of the adapter's cursor, including those not laid out on screen.
        return ((RadioChannelsAdapter) fragment.getRecyclerView().getAdapter()).getCursor().getCount();
    }

    private static String progressText(Fragment fragment) {
        // Each read also asserts that the progress view is visible, so a text is only accepted
        // while the status is shown.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(android.R.id.progress).getVisibility());
        return ((TextView) fragment.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
