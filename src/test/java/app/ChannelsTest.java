/*
 * Drives MainActivity against the web server that Host starts. Clicking a region row shows that
 * region's channels, and clicking a channel starts RadioChannelPlayerService on the channel's
 * stream. A channel clicked in the search results also plays, and MainActivity is relaunched on
 * another page. Each test calls Host.setUp before building the activity and Host.drain after each
 * UI action, so the started services run and the main looper empties before anything is asserted.
 * The static helpers below read fragments, provider rows and list rows, and the other test classes
 * of the package reuse them.
 */
package app;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.MainActivity;
import app.fragments.RadioChannelsFragment;
import app.fragments.RadioRegionsFragment;
import app.providers.RadioChannelsProvider;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import bratania.android.simpleprovider.SimpleContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A region's channels, and playing a channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * Built again in setUp for each test, after Host.setUp has pointed the app at a fresh server.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // setup() takes the activity through create, start and resume. The drain that follows runs
        // whatever services it starts, so the region and channel lists are filled before a test
        // reads them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void regionClickShowsItsChannelsAndChannelClickPlaysIt() {
        // row looks only at attached children, so the region must be laid out on screen. A null
        // row here fails with a NullPointerException.
        row(fragment(activity, RadioRegionsFragment.class).getRecyclerView(), "POKHARA").performClick();
        Host.drain();
        // The clicked region's id is stored as the last working region. The same id is read from
        // the channels fragment below.
        assertEquals(2, AppSettings.getUserLastWorkingRadioRegionId(activity));
        RadioChannelsFragment channels = (RadioChannelsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity__main__region_channels);
        assertEquals(2, channels.getRegionId());
        // A channel of another region is absent, so the channels list is filtered by the region id
        // and does not show every channel.
        assertNull(row(channels.getRecyclerView(), "Koshi FM"));

        row(channels.getRecyclerView(), "Phewa FM").performClick();
        Host.drain();
        // The field named "player" is read by reflection from the same service instance that
        // Host.drain delivered the play intent to, so it is the player the service configured.
        MediaPlayer player = ReflectionHelpers.getField(Host.service(RadioChannelPlayerService.class), "player");
        // The data source must equal the server's base URL followed by the stream path of channel
        // 201, compared through Robolectric's DataSource wrapper.
        assertEquals(DataSource.toDataSource(Host.server.getBaseUrl() + "streams/np/201.wav"), shadowOf(player).getDataSource());
        assertEquals(201, RadioChannelPlayerService.getPlayingChannelId(activity));
        // Only the played channel gets a last_played value above 0. Channel 202 of the same region
        // stays 0, so the update is made by id and not for the whole region.
        assertTrue(lastPlayed(201) > 0);
        assertEquals(0, lastPlayed(202));
        // Idling lets the list rebind after the playing state changes; otherwise the playing
        // effect could still show its old visibility.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, playingEffect(row(channels.getRecyclerView(), "Phewa FM")));
        assertEquals(View.GONE, playingEffect(row(channels.getRecyclerView(), "Annapurna Radio")));
    }

    @Test
    public void searchClickPlaysAndRestartsOnRecentlyPlayedTab() {
        RadioRegionsFragment regions = fragment(activity, RadioRegionsFragment.class);
        // The SearchView is taken from the regions fragment's own view, not from the toolbar.
        SearchView search = regions.getView().findViewById(R.id.search);
        // Passing false changes only the query and does not submit it. The following drain lets
        // the filtered results load into the list.
        search.setQuery("koshi", false);
        Host.drain();
        row(regions.getRecyclerView(), "Koshi FM").performClick();
        Host.drain();
        assertEquals(301, RadioChannelPlayerService.getPlayingChannelId(activity));
        // After the click the query is empty again.
        assertEquals("", search.getQuery().toString());

        // The click relaunches MainActivity. Masking the flags with both bits checks that NEW_TASK
        // and CLEAR_TASK are set and ignores any other flags.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        // The relaunch intent is fed to a new MainActivity, and its pager must open on page index
        // 2.
        AppCompatActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(2, ((ViewPager) restarted.findViewById(R.id.activity__main__pager)).getCurrentItem());
    }

    /**
     * Returns the visibility of the playing-effect image inside one channel row.
     */
    private static int playingEffect(View row) {
        return row.findViewById(R.id.adapter__radio_channels__list_item__radio_channel__image__playing_effect).getVisibility();
    }

    // Helpers of this part's tests.

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first fragment of the class held by the activity's support fragment manager.
        // If none is found it throws an AssertionError rather than returning null, so callers can
        // chain calls on the result.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(fragment)) return cls.cast(fragment);
        throw new AssertionError("no " + cls);
    }

    static Uri uri(Class<?> table) {
        // Builds the content URI of one table class of RadioChannelsProvider through
        // SimpleContract. lastPlayed and DataRulesTest's insert and ids use it.
        return SimpleContract.getContentUri(Host.app(), RadioChannelsProvider.class, table);
    }

    static long lastPlayed(long channelId) {
        // Queries the single column for the row whose _id matches. The cursor is closed by
        // try-with-resources.
        try (Cursor cursor = Host.app().getContentResolver().query(uri(RadioChannelsProvider.RadioChannels.class),
                new String[]{"last_played"}, "_id = ?", new String[]{String.valueOf(channelId)}, null)) {
            // A missing channel fails the test here instead of being read as 0.
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    /** The shown row of a list holding the given text, or null. */
    static View row(RecyclerView list, String text) {
        // Only the children the RecyclerView has laid out are searched, not the adapter's whole
        // data, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++)
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /** The first view of the class under a view, or null. */
    static <T extends View> T find(View view, Class<T> cls) {
        // Searches depth first, checking the view itself before its children. A view that is not a
        // ViewGroup ends the loop at once.
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    static boolean holds(View view, String text) {
        // The text must equal the TextView's whole text: "Phewa" does not match a row showing
        // "Phewa FM". ViewGroups are searched recursively.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
