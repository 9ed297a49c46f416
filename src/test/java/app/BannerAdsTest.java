/*
 * Covers banner ads in MainActivity: its own banner slot, the AdsFragment banner and its fallback
 * to the second provider when AdMob fails, and banner rows in the regions list that disappear
 * while the search field holds focus. Also holds helpers shared with the other ad tests: start
 * builds and drains an activity, regionsList lays the list out tall enough to bind every row, and
 * texts flattens a view tree's texts.
 */
package app;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.MainActivity;
import app.ads.AdMob;
import app.fragments.RadioRegionsFragment;
import app.providers.RadioChannelsProvider;
import app.utils.AppSettings;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bratania.android.simpleprovider.SimpleContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The activity banner, the AdsFragment banner and its fallback, the banners in the lists. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    /**
     * The text an AdMob test banner shows, used to recognise its banners in slots and list rows.
     */
    private static final String ADMOB_BANNER = "Test ad ca-app-pub-3940256099942544/6300978111";

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The server's ad settings are not read again during the test.
        AppSettings.Ads.setLastServerSynced(Host.app(), System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void mainActivityShowsAdMobBanners() {
        MainActivity activity = start(null);
        ViewGroup slot = bannerSlot(activity);
        // The slot holds the AdView itself, so its text is the banner's.
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(ADMOB_BANNER, texts(slot));
        AdView banner = (AdView) slot.getChildAt(0);
        // Hiding removes the AdView from the slot entirely, not just its visibility.
        activity.hideBannerAd();
        assertEquals(0, slot.getChildCount());
        banner.loadAd(AdMob.newAdRequest(activity)); // the banner refreshes while hidden
        Host.drain();
        // A finished load while hidden does not put the banner back into the slot.
        assertEquals(0, slot.getChildCount());
        // Showing again puts the same banner back with its ad.
        activity.showBannerAd();
        assertEquals(ADMOB_BANNER, texts(slot));

        assertTrue(adsFragmentSlot(activity).getChildAt(0) instanceof AdView);
        assertEquals(ADMOB_BANNER, texts(adsFragmentSlot(activity)));
    }

    @Test
    public void adsFragmentFallsBackToTheSecondProviderWhenAdMobFails() {
        // When the AdMob banner fails, the fragment shows a StartApp Banner, the default second
        // provider.
        ViewGroup slot = adsFragmentSlot(failAdMobBanner(start(null)));
        assertTrue(slot.getChildAt(0) instanceof Banner);
        assertEquals("Test ad 201234567", texts(slot));

        // With the second provider set to the Facebook id, a fresh activity's failed AdMob banner
        // gives way to a Facebook AdView.
        AppSettings.Ads.setSecondProviderId(Host.app(), Host.app().getResources().getInteger(R.integer.ads__providers__facebook));
        slot = adsFragmentSlot(failAdMobBanner(start(null)));
        assertTrue(slot.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals("Test ad 1234567890_1234567891", texts(slot));
    }

    @Test
    public void listsHaveBannersEveryItemsPerBannerRowsExceptWhileTheKeyboardIsUp() {
        // 12 regions, a banner before each ads__lists__items_per_banner (5) of them.
        int rows = 12;
        // Region ids 1 to 12 in order, inserted before the activity starts so the list loads them.
        for (int i = 1; i <= rows; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", i);
            values.put("display_name", "Region " + i);
            Host.app().getContentResolver().insert(SimpleContract.getContentUri(Host.app(),
                    RadioChannelsProvider.class, RadioChannelsProvider.Regions.class), values);
        }
        MainActivity activity = start(null);
        // Binds every row, loads their banners, then lays the list out with them.
        regionsList(activity);
        // The first layout binds rows and starts banner loads; the drain delivers the ads before
        // the list is laid out again.
        Host.drain();
        RecyclerView list = regionsList(activity);
        StringBuilder shown = new StringBuilder();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            String text = texts(list.findViewHolderForAdapterPosition(position).itemView);
            // Region rows show their names in capitals, so "REGION" marks a region and anything
            // else is an error.
            shown.append(text.equals(ADMOB_BANNER) ? "A" : text.startsWith("REGION") ? "r" : "?");
        }
        // 12 regions plus 3 banners make 15 rows: a banner at 0, 6 and 12, each before up to five
        // regions.
        assertEquals("ArrrrrArrrrrArr", shown.toString());

        View field = regionsFragment(activity).getView().findViewById(R.id.search_src_text);
        View fragmentAds = regionsFragment(activity).getView().findViewById(R.id.fragment__ads);
        View activityAds = activity.findViewById(R.id.fragment__ads__container);
        // Focusing the search field counts as the keyboard connecting.
        field.requestFocus();
        Host.drain();
        // With the keyboard up the activity's slot, the fragment's banner and the activity's ads
        // container are all GONE.
        assertEquals(View.GONE, bannerSlot(activity).getVisibility());
        assertEquals(View.GONE, fragmentAds.getVisibility());
        assertEquals(View.GONE, activityAds.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.activity__main__region_channels));
        // The list drops its banner rows, leaving only the 12 regions, and no channel list is
        // open.
        assertEquals(rows, list.getAdapter().getItemCount());
        // Clearing focus counts as the keyboard leaving, so the banners and the 3 banner rows
        // return.
        field.clearFocus();
        Host.drain();
        assertEquals(View.VISIBLE, bannerSlot(activity).getVisibility());
        assertEquals(View.VISIBLE, fragmentAds.getVisibility());
        assertEquals(View.VISIBLE, activityAds.getVisibility());
        assertEquals(rows + 3, list.getAdapter().getItemCount());
        // The banners hidden with the keyboard come back with their ads.
        regionsList(activity);
        // After laying out again, position 6, the second banner row, shows its ad at once.
        assertEquals(ADMOB_BANNER, texts(list.findViewHolderForAdapterPosition(6).itemView));
    }

    /** The AdMob SDK answers a load of an unknown ad unit with a failure. */
    private static MainActivity failAdMobBanner(MainActivity activity) {
        // Changing the ad unit of the fragment's current AdView and loading again makes that load
        // fail.
        AdView adMob = (AdView) adsFragmentSlot(activity).getChildAt(0);
        adMob.setAdUnitId("unknown");
        adMob.loadAd(AdMob.newAdRequest(activity));
        Host.drain();
        return activity;
    }

    private static ViewGroup adsFragmentSlot(MainActivity activity) {
        // The fragment's root view is the slot that holds its banner.
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.fragment__ads__container).getView();
    }

    // Helpers shared by the ad tests.

    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.drain();
        return activity;
    }

    /** The activity's own banner slot, beside the AdsFragment's container. */
    static ViewGroup bannerSlot(MainActivity activity) {
        // The activity's slot is a sibling of the AdsFragment container, found by its
        // ad_view_container id.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.fragment__ads__container).getParent();
        for (int i = 0; ; i++)
            if (root.getChildAt(i).getId() == R.id.ad_view_container) return (ViewGroup) root.getChildAt(i);
    }

    static RadioRegionsFragment regionsFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof RadioRegionsFragment) return (RadioRegionsFragment) f;
        // Fails the calling test when no RadioRegionsFragment is attached.
        throw new AssertionError("no regions tab");
    }

    /** The regions list, laid out tall enough to bind all its rows. */
    static RecyclerView regionsList(MainActivity activity) {
        RecyclerView list = regionsFragment(activity).getRecyclerView();
        // 1080 by 20000 pixels, tall enough for all 15 rows of the list test to be bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Clicks a region's row (the server's regions come in id order, after the list's first banner). */
    static void clickRegion(MainActivity activity, int region) {
        // With a banner at position 0 and regions in id order, region 1 sits at position 1; this
        // holds up to region 5, before the next banner.
        regionsList(activity).findViewHolderForAdapterPosition(region).itemView.performClick();
        Host.drain();
    }

    /** The texts shown in a view tree, joined by "|". */
    static String texts(View view) {
        // A TextView gives its text even when empty, so an empty text is left out by the caller.
        if (view instanceof TextView) return String.valueOf(((TextView) view).getText());
        StringBuilder result = new StringBuilder();
        // Only ViewGroups are walked; any other view gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Non-empty texts are joined by "|" in child order, so empty views leave no extra
            // separators.
            if (!text.isEmpty()) result.append(result.length() > 0 ? "|" : "").append(text);
        }
        return result.toString();
    }
}
