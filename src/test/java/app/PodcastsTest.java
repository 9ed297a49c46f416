/*
 * Walks MainActivity's podcasts tab from the podcast list to the episode list to playback, reading
 * everything through the tab's one RecyclerView. The test selects the pager's second page, finds
 * the PodcastsFragment, clicks a podcast and then an episode, and checks that
 * RadioChannelPlayerService plays that episode's URL. It then deletes episodes and podcasts
 * through the content resolver and reruns PodcastUpdaterService, expecting the list rebuilt with
 * an ad row first. texts and row look only at the rows currently laid out as children of the list.
 */
package app;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.activities.MainActivity;
import app.fragments.PodcastsFragment;
import app.providers.RadioChannelsProvider;
import app.services.PodcastUpdaterService;
import app.services.RadioChannelPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static app.ChannelsTest.uri;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The podcasts tab. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void podcastsFromTheServerListTheirEpisodesAndPlayThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
        ((ViewPager) main.findViewById(R.id.activity__main__pager)).setCurrentItem(1);
        // Page index 1 is the podcasts tab. Draining here lets its fragment attach and load before
        // the fragment list is scanned.
        Host.drain();
        RecyclerView list = null;
        // If several PodcastsFragments are attached, the last one wins. If none is, list stays
        // null and the asserts below fail with a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PodcastsFragment) list = ((PodcastsFragment) f).getRecyclerView();

        int title = R.id.adapter__podcasts__list_item__podcast__text__title;
        assertEquals(asList("Nepali Folk Tales", "Himalayan Talk"), texts(list, title));

        // The podcast's episodes replace the podcasts in the same RecyclerView, so list is used
        // again without a new lookup.
        row(list, title, "Nepali Folk Tales").performClick();
        Host.drain();
        int episodeTitle = R.id.adapter__podcast_episode__list_item__episode__text__title;
        assertEquals(asList("The Clever Jackal", "The Yeti of Makalu"), texts(list, episodeTitle));
        assertEquals(asList("Nepali Folk Tales", "Nepali Folk Tales"),
                texts(list, R.id.adapter__podcast_episode__list_item__episode__text__sub_title));

        row(list, episodeTitle, "The Yeti of Makalu").performClick();
        Host.drain();
        // The clicked episode must be the one with id 12, whose stream on the test server is
        // podcasts/np/12.wav.
        assertEquals(12, RadioChannelPlayerService.getPlayingEpisodeId(main));
        // Reads the service's private field "player" by name, so renaming it fails here at run
        // time.
        MediaPlayer player = ReflectionHelpers.getField(Host.service(RadioChannelPlayerService.class), "player");
        assertEquals(DataSource.toDataSource(Host.server.getBaseUrl() + "podcasts/np/12.wav"), shadowOf(player).getDataSource());
        int effect = R.id.adapter__podcast_episode__list_item__episode__image__playing_effect;
        // Only the playing episode's row shows the effect; the other's is GONE, not merely
        // INVISIBLE.
        assertEquals(View.GONE, row(list, episodeTitle, "The Clever Jackal").findViewById(effect).getVisibility());
        assertEquals(View.VISIBLE, row(list, episodeTitle, "The Yeti of Makalu").findViewById(effect).getVisibility());
        // Every row has its own stable id, separators too.
        Set<Long> ids = new HashSet<>();
        // This uses the adapter's item count rather than the laid-out children, so rows off screen
        // are checked too. Equal sizes mean no id repeats.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) ids.add(list.getAdapter().getItemId(i));
        assertEquals(list.getAdapter().getItemCount(), ids.size());

        // Rows removed under each list take its ad row along, and bring it back with them.
        Host.app().getContentResolver().delete(uri(RadioChannelsProvider.PodcastEpisodes.class), null, null);
        Host.drain();
        // A count of 0 after every episode is deleted shows that the ad row went with them.
        assertEquals(0, list.getAdapter().getItemCount());
        // Back returns to the podcast list, whose rows are then deleted and refilled by the
        // updater.
        main.onBackPressed();
        Host.drain();
        Host.app().getContentResolver().delete(uri(RadioChannelsProvider.Podcasts.class), null, null);
        Host.drain();
        PodcastUpdaterService.IntentBuilder.newAllPodcastsUpdater(main).start();
        Host.drain();
        assertTrue(BannerAdsTest.texts(list.findViewHolderForAdapterPosition(0).itemView).startsWith("Test ad"));
    }

    /** The texts of the rows' views with that id, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a view of that id are skipped rather than added as empty strings.
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) result.add(text.getText().toString());
        }
        return result;
    }

    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // contentEquals compares the CharSequence from getText by content, so styled text
            // still matches. When nothing matches, the method throws instead of returning null.
            if (view != null && text.contentEquals(view.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }
}
