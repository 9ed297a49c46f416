/*
 * Drives Back on MainActivity. While a region's channel list is open, Back closes it first.
 * Otherwise Back finishes the activity, except when the back-exit popup flag is on and a native ad
 * is ready; then a NativeAdFragment shows the ad with Stay, Minimize and Shut down commands. The
 * popup is looked up by its fragment tag, the class name, and start, texts and clickRegion come
 * from BannerAdsTest.
 */
package app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import app.activities.BaseAdsActivity;
import app.activities.MainActivity;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.BannerAdsTest.start;
import static app.BannerAdsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Back closes a region's channels first, then may offer the native ad popup. */
@RunWith(RobolectricTestRunner.class)
public class BackPopupTest {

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
    public void backClosesARegionFirstThenLeavesWithoutPopupUnlessItsFlagAndANativeAdAreOn() {
        // A native ad gets ready, but the popup flag is off.
        AppSettings.Ads.setPopupNativeEnabled(Host.app(), true);
        // Native ads are enabled, but the back-exit popup flag is still off for this first part.
        MainActivity activity = start(null);
        BannerAdsTest.clickRegion(activity, 1);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.activity__main__region_channels));
        activity.onBackPressed();
        Host.drain();
        // The first Back only removes the region's channels fragment; the activity is not
        // finishing yet.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.activity__main__region_channels));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertNull(popup(activity));
        // With the flag off, the second Back finishes without showing a popup.
        assertTrue(activity.isFinishing());

        // The popup flag on, but no native ad loaded.
        AppSettings.Ads.setPopupNativeEnabled(Host.app(), false);
        AppSettings.Ads.setPopupEnabledForBackButtonExit(Host.app(), true);
        AppSettings.setUserLastWorkingRadioRegionId(Host.app(), -1);
        activity = start(null);
        // Native ads are now disabled, so no ad is ready and Back finishes even with the popup
        // flag on.
        activity.onBackPressed();
        assertNull(popup(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePopupOffersToStayMinimizeOrShutDownTheRadio() {
        AppSettings.Ads.setPopupEnabledForBackButtonExit(Host.app(), true);
        AppSettings.Ads.setPopupNativeEnabled(Host.app(), true);
        MainActivity activity = start(null);
        // Channel 101 plays, so Minimize and Shut down can be told apart by whether it keeps
        // playing.
        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(Host.app(), 101).start();
        Host.drain();

        View firstAd = showPopup(activity);
        // The three commands share one parent, read left to right as negative, neutral, positive.
        assertEquals("Shut down radio|Minimize|Stay",
                texts((View) popup(activity).getView().findViewById(R.id.cmd__negative).getParent()));
        // Positive is Stay: the popup closes and the activity keeps running.
        choose(activity, R.id.cmd__positive);
        assertNull(popup(activity));
        assertFalse(activity.isFinishing());
        // Staying loads a new native ad for the next popup.
        assertNotSame(firstAd, showPopup(activity));

        // Neutral is Minimize: the activity finishes and channel 101 keeps playing.
        choose(activity, R.id.cmd__neutral);
        assertTrue(activity.isFinishing());
        assertEquals(101, RadioChannelPlayerService.getPlayingChannelId(Host.app()));

        // A new activity shows the popup again for the last command.
        activity = start(null);
        showPopup(activity);
        choose(activity, R.id.cmd__negative);
        assertTrue(activity.isFinishing());
        // Negative is Shut down radio: the activity finishes and no channel plays, -1.
        assertEquals(-1, RadioChannelPlayerService.getPlayingChannelId(Host.app()));
    }

    /** Presses Back and returns the native ad shown in the popup. */
    private static View showPopup(MainActivity activity) {
        // The drain lets the native ad load so the popup body holds it.
        activity.onBackPressed();
        Host.drain();
        assertFalse(activity.isFinishing());
        ViewGroup body = popup(activity).getView().findViewById(R.id.body);
        // The body's text starts with the AdMob native test ad's label; its first child is the ad
        // view.
        assertTrue(texts(body).startsWith("Test ad ca-app-pub-3940256099942544/2247696110|"));
        return body.getChildAt(0);
    }

    private static void choose(MainActivity activity, int command) {
        // The click goes through the popup's own view, and the drain lets the chosen action
        // finish.
        popup(activity).getView().findViewById(command).performClick();
        Host.drain();
    }

    private static Fragment popup(MainActivity activity) {
        // The popup is added under its class name as tag, so a null result means it is not
        // showing.
        return activity.getSupportFragmentManager().findFragmentByTag(BaseAdsActivity.NativeAdFragment.class.getName());
    }
}
