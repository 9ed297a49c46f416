/*
 * Exercises the ad helper classes as direct calls under Robolectric: the ids they hand out, the
 * on/off switch tied to the no-ads reward period, and how Facebook and AdMob native ads are
 * written into their layouts. setUp fixes the device's ANDROID_ID and derives its test-device
 * hash, so a test can mark this device as a test device by adding that hash to
 * AdMob.TEST_DEVICE_IDS. tearDown removes the hash again, because that collection is static and
 * would otherwise carry over into later tests. Results are read back as the joined view texts from
 * BannerAdsTest.texts.
 */
package app;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdMob;
import app.ads.Ads;
import app.ads.Facebook;
import app.ads.StartApp;
import app.utils.AppSettings;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

import static app.BannerAdsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The ad helpers as calls (the AdMob request: see ConsentTest). */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {

    /** Each accented letter grows by one under NFKD normalization, as in mangled test ads. */
    private static final String MANGLED = "\u0164\u011b\u0161\u0165 \u0103\u010f";
    /**
     * Expected in place of the ad's real text once this device is a test device: the body of an
     * app-install ad and the third text of a content ad.
     */
    private static final String QUICK = "The quick brown fox jumps over the lazy dog.";

    private final Context context = Host.app();
    /**
     * Uppercase hex MD5 of the ANDROID_ID set in setUp, in the form added to
     * AdMob.TEST_DEVICE_IDS.
     */
    private String thisDevice;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // BigInteger(1, ...) reads the digest as a positive number, and %032X pads it to the full
        // 32 hex digits so leading zero bytes are not dropped.
        thisDevice = String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("0123456789abcdef".getBytes("UTF-8"))));
    }

    @After
    public void tearDown() {
        // The hash is added only by some tests, so removing it here is needed either way and does
        // nothing when it is absent.
        AdMob.TEST_DEVICE_IDS.remove(thisDevice);
        Host.tearDown();
    }

    @Test
    public void emptyIdsFallBackToTheDefaultsAndTestDevicesGetFacebookTestPlacements() {
        // Before this device is marked, these four ids come out as the fixed values asserted here.
        assertEquals("pub-3940256099942544", AdMob.getPublisherId(context));
        assertEquals("ca-app-pub-3940256099942544~3347511713", AdMob.getAppId(context));
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdMob.getInterstitialAdUnitId(context));
        assertEquals("1234567890_1234567891", Facebook.getBannerId(context));
        // Once the device is marked, the Facebook interstitial and native ids carry an
        // "IMG_16_9_LINK#" prefix ahead of the placement id.
        AdMob.TEST_DEVICE_IDS.add(thisDevice);
        assertEquals("IMG_16_9_LINK#1234567890_1234567892", Facebook.getInterstitialId(context));
        assertEquals("IMG_16_9_LINK#1234567890_1234567893", Facebook.getNativeId(context));
    }

    @Test
    public void adsAreOffOnlyWhileANoAdsPeriodRuns() {
        // An end time a minute ahead alone leaves ads on; they go off only once the reward is
        // enabled too, and come back when the end moves one millisecond into the past while still
        // enabled.
        AppSettings.Ads.setNoAdsRewardedVideosEnding(context, System.currentTimeMillis() + 60000L);
        assertAds(true);
        AppSettings.Ads.setNoAdsRewardedVideosEnabled(context, true);
        assertAds(false);
        AppSettings.Ads.setNoAdsRewardedVideosEnding(context, System.currentTimeMillis() - 1);
        assertAds(true);
    }

    @Test
    public void facebookFillsTheNativeAdBoxIntoItsContainerOrAlone() {
        // Idling the main looper delivers the load callback, so the ad is filled before it is
        // used.
        NativeAd ad = new NativeAd(context, "1234567890_1234567893");
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = new LinearLayout(context);
        container.addView(new TextView(context));
        // The container starts with a TextView; filling leaves the box as its only child, laid out
        // centered horizontally.
        View box = Facebook.fillNativeAdView(context, container, ad);
        assertEquals(1, container.getChildCount());
        assertSame(box, container.getChildAt(0));
        assertEquals(Gravity.CENTER_HORIZONTAL, ((LinearLayout.LayoutParams) box.getLayoutParams()).gravity);
        // Expected order: title, placement, the AdChoices label, body, then the call to action.
        assertEquals("Test ad 1234567890_1234567893|1234567890_1234567893|AdChoices|Test ad 1234567890_1234567893|Open",
                texts(box));
        assertNotNull(((ImageView) box.findViewById(R.id.ads__facebook__native_banner__icon)).getDrawable());
        // Only the title and the call to action take clicks.
        assertEquals("true true false", box.findViewById(R.id.ads__facebook__native_banner__title).hasOnClickListeners()
                + " " + box.findViewById(R.id.ads__facebook__native_banner__call_to_action).hasOnClickListeners()
                + " " + box.findViewById(R.id.ads__facebook__native_banner__body).hasOnClickListeners());

        // With no container the box comes back unattached, and the box already in the container
        // stays where it is.
        assertNull(Facebook.fillNativeAdView(context, null, ad).getParent());
        assertSame(box, container.getChildAt(0));
    }

    @Test
    public void nativeAdViewsAreFilledAndTestDevicesGetReadableTexts() {
        NativeAppInstallAdView appInstall = (NativeAppInstallAdView) LayoutInflater.from(context)
                .inflate(R.layout.google__ad_mob__native_ad_advanced__app_install, null);
        AdMob.populateNativeAdAdvancedAppInstallAdView(new NativeAppInstallAd(MANGLED, 0xFF0000FF), appInstall);
        // Off a test device the texts pass through unchanged, so the headline and body both show
        // MANGLED, followed by "Install".
        assertEquals(MANGLED + "|" + MANGLED + "|Install", texts(appInstall));
        // The ad has no price, store, stars or video.
        for (int id : new int[]{R.id.text__price, R.id.text__store, R.id.rating_bar__stars, R.id.media})
            assertEquals(View.GONE, appInstall.findViewById(id).getVisibility());
        // Both the app icon and the main image get a drawable even though the ad has no video.
        for (int id : new int[]{R.id.image__app_icon, R.id.image})
            assertNotNull(((ImageView) appInstall.findViewById(id)).getDrawable());

        NativeContentAdView content = (NativeContentAdView) LayoutInflater.from(context)
                .inflate(R.layout.google__ad_mob__native_ad_advanced__content, null);
        AdMob.populateNativeAdAdvancedContentAdView(new NativeContentAd("Radio news", 0xFF00FF00), content);
        assertEquals("Radio news|Radio news|Radio news|Open", texts(content));
        for (int id : new int[]{R.id.image__logo, R.id.image})
            assertNotNull(((ImageView) content.findViewById(id)).getDrawable());

        // From here on this device counts as a test device, so the same views are refilled with
        // readable texts in place of the ad's own.
        AdMob.TEST_DEVICE_IDS.add(thisDevice);
        AdMob.populateNativeAdAdvancedAppInstallAdView(new NativeAppInstallAd(MANGLED, 0xFF0000FF), appInstall);
        assertEquals("Test ad|" + QUICK + "|Install", texts(appInstall));
        AdMob.populateNativeAdAdvancedContentAdView(new NativeContentAd(MANGLED, 0xFF00FF00), content);
        // A content ad shows "Test ad", then "Apple", then QUICK, whatever text it was built with.
        assertEquals("Test ad|Apple|" + QUICK + "|Open", texts(content));
    }

    /**
     * All four switches are checked together, so each of them must follow the same no-ads period.
     */
    private void assertAds(boolean on) {
        assertEquals(on, Ads.isSupported(context));
        assertEquals(on, AdMob.isSupported(context));
        assertEquals(on, StartApp.isSupported(context));
        assertEquals(on, Facebook.isEnabled(context));
    }
}
