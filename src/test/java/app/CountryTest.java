/*
 * Tests choosing the country from MainActivity's menu, which opens ActivityWithFragments hosting
 * CountrySelectorFragment. setUp starts playing channel 101, so a test can check that a country
 * change stops playback, reported as id -1. Choosing another country and Done stores its code and
 * replaces the regions, channels, URLs and podcasts with the server's data for it. Choosing the
 * stored country starts no service. An unreachable server still empties the old rows. Helpers open
 * the selector, read the visible rows of its list and click them.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.activities.MainActivity;
import app.fragments.CountrySelectorFragment;
import app.providers.RadioChannelsProvider;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;

import bratania.android.fad7.ActivityWithFragments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static app.DataRulesTest.ids;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the country from MainActivity's menu, while Nepal's channel 101 plays. */
@RunWith(RobolectricTestRunner.class)
public class CountryTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
        // The play intent is only recorded until the drain delivers it to
        // RadioChannelPlayerService.
        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(main, 101).start();
        Host.drain();
        assertEquals(101, RadioChannelPlayerService.getPlayingChannelId(main));
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void aNewCountryReplacesTheDataFromTheServer() {
        ActivityWithFragments selector = openSelector();
        RecyclerView list = list(selector);
        // Rows are listed by country name, and each flag is matched by the drawable resource it
        // was created from.
        assertEquals(asList("Bangladesh", "India", "Nepal"),
                each(list, v -> ((TextView) v.findViewById(R.id.text__name)).getText().toString()));
        assertEquals(asList(R.drawable.flag__bd, R.drawable.flag__in, R.drawable.flag__np), each(list,
                v -> shadowOf(((ImageView) v.findViewById(R.id.image__flag)).getDrawable()).getCreatedFromResId()));
        // Before any click only the third row is checked, matching the stored country.
        assertEquals(asList(false, false, true), checks(list));

        // The choice is single: checking row 1 unchecks row 2, giving false, true, false.
        click(list, 1);
        assertEquals(asList(false, true, false), checks(list));
        assertTrue(doneEnabled(selector));
        // clickMenuItem returns true only when the menu item was found and handled.
        assertTrue(shadowOf(selector).clickMenuItem(R.id.action__done));
        // Done finishes the selector with RESULT_OK; the drain below then runs the services that
        // the change starts.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Host.drain();

        // The player was stopped by the change, so no channel id is reported.
        assertEquals(-1, RadioChannelPlayerService.getPlayingChannelId(main));
        assertEquals("IN", AppSettings.getWebServiceCountryCode(main));
        // The ids come back sorted by _id, so the lists give both the set and the order.
        assertEquals(asList(11L, 12L, 13L), ids(RadioChannelsProvider.Regions.class));
        assertEquals(asList(1101L, 1102L, 1201L, 1202L, 1301L), ids(RadioChannelsProvider.RadioChannels.class));
        // Only the number of URL rows is checked, not their ids.
        assertEquals(5, ids(RadioChannelsProvider.ChannelUrls.class).size());
        assertEquals(asList(3L, 4L), ids(RadioChannelsProvider.Podcasts.class));
    }

    @Test
    public void theSameCountryChangesNothingAndDoneWaitsForAChoice() {
        ActivityWithFragments selector = openSelector();
        click(list(selector), 2);
        assertTrue(shadowOf(selector).clickMenuItem(R.id.action__done));
        assertTrue(selector.isFinishing());
        // Re-choosing the stored country still finishes the selector, but no service start is
        // recorded.
        assertNull(shadowOf(Host.app()).peekNextStartedService());

        // A stored code of no listed country: nothing is checked, done waits for a row.
        AppSettings.setWebServiceCountryCode(main, "xx");
        // The menu is clicked again after storing a code that no row has.
        selector = openSelector();
        RecyclerView list = list(selector);
        assertEquals(asList(false, false, false), checks(list));
        // Done stays disabled until a row is checked.
        assertFalse(doneEnabled(selector));
        click(list, 0);
        assertTrue(doneEnabled(selector));
    }

    @Test
    public void theBatchAloneEmptiesTheOldChannelsWhenTheServerIsOut() {
        // This address has no server behind it, so every request the updater makes fails.
        AppSettings.setWebServiceBaseUrl(main, "http://127.0.0.1:1/");
        ActivityWithFragments selector = openSelector();
        click(list(selector), 1);
        assertTrue(shadowOf(selector).clickMenuItem(R.id.action__done));
        Host.drain();

        // Playback still stops, and the assertions below show the old rows are emptied even though
        // nothing could be downloaded.
        assertEquals(-1, RadioChannelPlayerService.getPlayingChannelId(main));
        assertEquals(asList(), ids(RadioChannelsProvider.Regions.class));
        assertEquals(asList(), ids(RadioChannelsProvider.RadioChannels.class));
        assertEquals(asList(), ids(RadioChannelsProvider.ChannelUrls.class));
    }

    private ActivityWithFragments openSelector() {
        // The menu item must start ActivityWithFragments. The component is checked before the
        // selector is built from the same intent, so the selector gets its extras.
        assertTrue(shadowOf(main).clickMenuItem(R.id.activity__main__action__country));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWithFragments.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityWithFragments.class, intent).setup().get();
    }

    private static RecyclerView list(ActivityWithFragments selector) {
        // The selector fragment sits in the activity's content container.
        return ((CountrySelectorFragment) selector.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getRecyclerView();
    }

    private static void click(RecyclerView list, int row) {
        // Idling applies the click's rebinding before checks reads the radio buttons.
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean doneEnabled(ActivityWithFragments selector) {
        // Reads the enabled state from the options menu that the shadow captured.
        return shadowOf(selector).getOptionsMenu().findItem(R.id.action__done).isEnabled();
    }

    private static List<Boolean> checks(RecyclerView list) {
        return each(list, v -> ((CompoundButton) v.findViewById(R.id.radio_button__checked)).isChecked());
    }

    /**
     * Collects one value per laid-out child, in child order; rows out of view are not included.
     */
    private static <T> List<T> each(RecyclerView list, Function<View, T> value) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) result.add(value.apply(list.getChildAt(i)));
        return result;
    }
}
