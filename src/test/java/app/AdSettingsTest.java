/*
 * Checks how the app takes its ad settings from the server's ads.json. Starting MainActivity
 * fetches them unless the last sync is under 30 minutes old; the JobService ad-settings updater
 * runs the fetch directly. The parsed values land in AppSettings.Ads together with the sync time.
 * serve points the app at a local RadioWebServer over a temporary folder, so a test controls the
 * answer, and tearDown stops that server.
 */
package app;

import android.content.Context;

import app.activities.MainActivity;
import app.services.JobService;
import app.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import webservice.RadioWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad settings are read from the server's ads.json, at most every 30 minutes. */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {

    /**
     * One minute in milliseconds, used to place the last sync time around the 30-minute limit.
     */
    private static final long MINUTE = 60000L;

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Context context = Host.app();
    private RadioWebServer ownServer;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        if (ownServer != null) ownServer.stop();
        Host.tearDown();
    }

    @Test
    public void startReadsAdSettingsFromServer() {
        // Taken before the start, so the stored sync time must be at least this value.
        final long before = System.currentTimeMillis();
        start();

        // With the server's own answer, the second provider is stored as the StartApp resource id
        // and the reward period as 7200000 ms.
        assertEquals(context.getResources().getInteger(R.integer.ads__providers__start_app),
                AppSettings.Ads.getSecondProviderId(context));
        assertTrue(AppSettings.Ads.isPopupEnabledForBackButtonExit(context));
        assertTrue(AppSettings.Ads.isPopupNativeEnabled(context));
        assertTrue(AppSettings.Ads.areNoAdsRewardedVideosEnabled(context));
        assertEquals(7200000L, AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(context));
        assertTrue(AppSettings.Ads.isSecondInterstitialAdEnabledOnPlayerScreen(context));
        assertTrue(AppSettings.Ads.getLastServerSynced(context) >= before);
    }

    @Test
    public void settingsAreNotReadAgainWithin30Minutes() {
        // A sync 29 minutes ago is inside the window, so this start skips the fetch and the popup
        // flag keeps its false default.
        AppSettings.Ads.setLastServerSynced(context, System.currentTimeMillis() - 29 * MINUTE);
        start();
        assertFalse(AppSettings.Ads.isPopupEnabledForBackButtonExit(context));

        // 30 minutes and one second ago is past the limit, so this start fetches and stores the
        // flag as true.
        AppSettings.Ads.setLastServerSynced(context, System.currentTimeMillis() - 30 * MINUTE - 1000L);
        start();
        assertTrue(AppSettings.Ads.isPopupEnabledForBackButtonExit(context));
    }

    @Test
    public void providerNamesAndBrokenAnswers() throws IOException {
        // Provider names in the answer are mapped to resource integers, "facebook" here to
        // ads__providers__facebook.
        serve("{\"second_provider\": \"facebook\", \"popup_enabled_for_back_button_exit\": false,"
                + " \"popup_native_enabled\": false, \"no_ads_rewarded_videos_enabled\": false,"
                + " \"no_ads_rewarded_videos_rewarded_period\": 60000,"
                + " \"second_interstitial_ad_enabled_on_player_screen\": false}");
        update();
        assertEquals(context.getResources().getInteger(R.integer.ads__providers__facebook),
                AppSettings.Ads.getSecondProviderId(context));
        assertEquals(60000L, AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(context));

        // An answer missing a setting stores none of them, and the sync time stays, so the next
        // start asks again.
        AppSettings.Ads.setLastServerSynced(context, 0L);
        serve("{\"second_provider\": \"start_app\", \"popup_enabled_for_back_button_exit\": true}");
        update();
        // The values stored from the first answer remain: provider facebook and popup flag false.
        assertEquals(context.getResources().getInteger(R.integer.ads__providers__facebook),
                AppSettings.Ads.getSecondProviderId(context));
        assertFalse(AppSettings.Ads.isPopupEnabledForBackButtonExit(context));
        assertEquals(0L, AppSettings.Ads.getLastServerSynced(context));
    }

    /**
     * setup() runs the activity through its start lifecycle; drain lets the background fetch
     * finish before asserting.
     */
    private static void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.drain();
    }

    private void update() {
        JobService.IntentBuilder.newAdSettingsUpdater(context).start();
        Host.drain();
    }

    /** Points the app at a server of its own that answers ads.json with the given text. */
    private void serve(String adsJson) throws IOException {
        // Stops any earlier server so only one runs; each call serves from a new empty folder.
        if (ownServer != null) ownServer.stop();
        final File dir = folder.newFolder();
        Files.write(new File(dir, "ads.json").toPath(), adsJson.getBytes(StandardCharsets.UTF_8));
        ownServer = RadioWebServer.start(dir);
        // Every later fetch goes to this server's base URL.
        AppSettings.setWebServiceBaseUrl(context, ownServer.getBaseUrl());
    }
}
