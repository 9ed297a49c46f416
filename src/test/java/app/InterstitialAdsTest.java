/*
 * Checks the interstitial ads that MainActivity shows when a region is opened and on the player
 * screen, with the shared Host set up before each test and torn down after it. Each test starts
 * the activity through BannerAdsTest.start, acts on it, calls Host.drain, then finds the ad as the
 * showing dialog whose whole text matches. The AdMob path is made to fail by reloading the
 * activity's own interstitial with an unknown unit, so the second provider's ad is shown instead.
 * The second provider is switched through AppSettings.
 */
package app;

import android.app.Dialog;

import app.activities.MainActivity;
import app.ads.AdMob;
import app.utils.AppSettings;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static app.BannerAdsTest.clickRegion;
import static app.BannerAdsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The interstitials on opening a region and on the player screen, and the 5th one's event. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    /**
     * These are the texts the second providers' test ads show. adDialog compares them whole, so
     * any change in an ad's text makes the lookup return null.
     */
    private static final String START_APP = "Test ad 201234567";
    private static final String FACEBOOK = "Test ad 1234567890_1234567892";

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
    public void openingARegionShowsTheAdMobInterstitialAndTheFifthSendsItsEvent() {
        // Three interstitials count as already shown, so the clicks on regions 1, 2 and 3 show the
        // 4th, 5th and 6th. The log is not cleared between clicks, so the event count reads 0,
        // then 1, and stays 1.
        for (int i = 0; i < 3; i++) AppSettings.Ads.incrementInterstitialShownCount(Host.app());
        MainActivity activity = start(null);
        for (int region = 1; region <= 3; region++) {
            clickRegion(activity, region);
            Dialog ad = adDialog("Test ad ca-app-pub-3940256099942544/1033173712");
            // The 4th shown sends nothing, the 5th its event, the 6th nothing more.
            int events = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
                if (item.msg.contains("ea=Watches 5th interstitial ad")) events++;
            assertEquals(region == 1 ? 0 : 1, events);
            // Closing it loads the next one.
            ad.dismiss();
            Host.drain();
        }
    }

    @Test
    public void withoutAnAdMobInterstitialTheSecondProviderOneIsShown() {
        MainActivity activity = start(null);
        // AdMob is failed before the click so that the dialog shown for region 1 is the second
        // provider's.
        failAdMobInterstitial(activity);
        clickRegion(activity, 1);
        adDialog(START_APP).dismiss();

        // The provider is switched only after the first ad is closed. AdMob is failed again so the
        // second click also falls to the second provider, now the other one.
        useFacebook();
        failAdMobInterstitial(activity);
        clickRegion(activity, 2);
        assertNotNull(adDialog(FACEBOOK));
    }

    @Test
    public void thePlayerScreenShowsTheSecondInterstitialOnlyWhenEnabled() {
        // Tab 2 opens the activity on the player screen. Each start builds a new activity, so each
        // assertion follows the settings as they stand at that start.
        MainActivity.IntentBuilder playerScreen = new MainActivity.IntentBuilder(Host.app()).setShowTab(2);
        start(playerScreen.build());
        assertNull(adDialog(START_APP));

        AppSettings.Ads.setSecondInterstitialAdEnabledOnPlayerScreen(Host.app(), true);
        start(playerScreen.build());
        assertNotNull(adDialog(START_APP));
        useFacebook();
        start(playerScreen.build());
        assertNotNull(adDialog(FACEBOOK));
    }

    private static void useFacebook() {
        AppSettings.Ads.setSecondProviderId(Host.app(), Host.app().getResources().getInteger(R.integer.ads__providers__facebook));
    }

    /** The AdMob SDK answers a load of an unknown ad unit with a failure. */
    private static void failAdMobInterstitial(MainActivity activity) {
        // Reads MainActivity's private field by name through reflection, so renaming that field
        // fails here at run time, not at compile time.
        InterstitialAd adMob = ReflectionHelpers.getField(activity, "adMobInterstitialAd");
        adMob.setAdUnitId("unknown");
        adMob.loadAd(AdMob.newAdRequest(activity));
        Host.drain();
    }

    /** The showing dialog with the given text, or null. */
    private static Dialog adDialog(String text) {
        // ShadowDialog lists every dialog shown so far, dismissed ones included, so only dialogs
        // still showing count. The first one whose whole text equals the given text wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && BannerAdsTest.texts(dialog.getWindow().getDecorView()).equals(text))
                return dialog;
        return null;
    }
}
