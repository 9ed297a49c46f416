/*
 * Checks the app's start under Robolectric, after Host.setUp before each test. App.onCreate's SDK
 * setup is read back from FacebookSdk, StartAppSDK and log lines, and MobileAds is seen only
 * through its log. MainActivity is built through setup() and Host.drain, and then its pager,
 * banner, ads fragment and orientation are read. Permission requests come from the activity's
 * shadow, and replies are passed to onRequestPermissionsResult by hand.
 */
package app;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import app.activities.MainActivity;
import app.fragments.AdsFragment;
import app.utils.AppSettings;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting the app, and the phone permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void startOpensMainScreenWithTabsAdsAndPermissionRequest() {
        // App.onCreate started the SDKs with the ids of the resources.
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("1234567890", FacebookSdk.getApplicationId());
        // logged matches by prefix, so the rest of the log message may vary.
        assertTrue(logged("Ads", "MobileAds initialized for ca-app-pub-3940256099942544~3347511713"));
        assertEquals("201234567", StartAppSDK.getAppId());

        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();

        // This is portrait on the default screen; largeScreenKeepsAnyOrientation shows that
        // sw600dp screens stay unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        ViewPager pager = activity.findViewById(R.id.activity__main__pager);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a missing title into the text "null", so the list comparison below
        // fails instead of throwing.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        assertEquals(Arrays.asList("Regions", "Podcasts", "Recently played"), titles);

        ViewGroup banner = activity.findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(BannerAdsTest.texts(banner).startsWith("Test ad ca-app-pub-"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment__ads__container) instanceof AdsFragment);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // List equality is ordered, so READ_PHONE_STATE must come before PROCESS_OUTGOING_CALLS in
        // one request.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void permissionsRules() {
        // Granted ones are not asked again; a denial keeps the screen open.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.PROCESS_OUTGOING_CALLS), Arrays.asList(request.requestedPermissions));

        // The reply is passed by hand, with the recorded request code and one DENIED result for
        // its one permission; the activity must stay open afterwards.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());

        // All granted: nothing is asked.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        // A new activity is built because getLastRequestedPermission reads that activity's own
        // shadow, where null means it made no request.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenKeepsAnyOrientation() {
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no Host.drain here: the orientation is already set when setup() returns.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void adSdksStayOffWhileAdsAreOff() {
        // A rewarded no-ads period is running when the app starts.
        AppSettings.Ads.setNoAdsRewardedVideosEnabled(Host.app(), true);
        // The rewarded period ends 3600000 ms, one hour, from now, so it is still running during
        // onCreate.
        AppSettings.Ads.setNoAdsRewardedVideosEnding(Host.app(), System.currentTimeMillis() + 3600000L);
        // Clearing the StartAppSDK id and the log first means that a null id and a missing
        // MobileAds line can only come from the onCreate call below.
        ReflectionHelpers.setStaticField(StartAppSDK.class, "appId", null);
        ShadowLog.clear();

        Host.app().onCreate();

        assertFalse(logged("Ads", "MobileAds initialized"));
        assertNull(StartAppSDK.getAppId());
        // Facebook's app activation still runs, so only the ad SDKs are held back.
        assertTrue(logged("AppEventsLogger", "activateApp app id=1234567890"));
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(start)) return true;
        return false;
    }
}
