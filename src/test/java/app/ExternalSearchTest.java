/*
 * Tests the external search menu item on the regions tab. Clicking it starts ActivityWithFragments
 * for a result. The test builds that activity from the recorded intent, filters its
 * RadioChannelsFragment and clicks a row, then hands the result intent back to MainActivity with
 * receiveResult, which must start playing the picked channel. The second test checks that the item
 * shows only on pager page 0, and that a cancelled result plays nothing and sends no broadcast
 * whose action ends with PLAY_RADIO_CHANNEL.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.activities.MainActivity;
import app.fragments.RadioChannelsFragment;
import app.services.RadioChannelPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import bratania.android.fad7.ActivityWithFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The external channel search from the regions tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class ExternalSearchTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void pickedChannelIsPlayed() {
        // The item is on the regions tab, which is current after setup, so clickMenuItem handles
        // it and returns true.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.fragment__radio_regions__action__external_search));
        // The recorded request keeps the intent together with its request code, which
        // receiveResult needs later.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        FragmentActivity search = Robolectric.buildActivity(ActivityWithFragments.class, request.intent).setup().get();
        Host.drain();
        RadioChannelsFragment fragment = ChannelsTest.fragment(search, RadioChannelsFragment.class);
        ((SearchView) fragment.getView().findViewById(R.id.search)).setQuery("annapurna", false);
        Host.drain();
        // The click alone finishes the search activity with RESULT_OK; no drain is needed before
        // checking.
        ChannelsTest.row(fragment.getRecyclerView(), "Annapurna Radio").performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // receiveResult delivers the picked result to MainActivity's result handling under the
        // recorded request; the drain then runs the player service.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Host.drain();
        assertEquals(202, RadioChannelPlayerService.getPlayingChannelId(activity));
    }

    @Test
    public void menuItemOnRegionsTabOnlyAndCancelPlaysNothing() {
        assertTrue(searchItemShown());
        ViewPager tabs = activity.findViewById(R.id.activity__main__pager);
        tabs.setCurrentItem(1);
        // Idling applies the menu update after the page change before the toolbar is read.
        ShadowLooper.idleMainLooper();
        assertFalse(searchItemShown());
        tabs.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertTrue(searchItemShown());

        shadowOf(activity).clickMenuItem(R.id.fragment__radio_regions__action__external_search);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result carries no data intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Host.drain();
        assertEquals(-1, RadioChannelPlayerService.getPlayingChannelId(activity));
        // Every broadcast sent during the test is checked, and the intent's text is used as the
        // failure message.
        for (Intent broadcast : shadowOf(Host.app()).getBroadcastIntents())
            assertFalse(broadcast.toString(), broadcast.getAction().endsWith("PLAY_RADIO_CHANNEL"));
    }

    /** Whether the action bar shows the search item. */
    private boolean searchItemShown() {
        // The first Toolbar found under the decor view holds the action bar menu. The item may be
        // missing, and searchItemShown treats a missing item as hidden.
        MenuItem item = ChannelsTest.find(activity.getWindow().getDecorView(), Toolbar.class).getMenu()
                .findItem(R.id.fragment__radio_regions__action__external_search);
        return item != null && item.isVisible();
    }
}
