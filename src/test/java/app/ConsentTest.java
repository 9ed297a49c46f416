/*
 * Checks MainActivity's ad consent flow. Host.setUp resets the consent SDK's status to UNKNOWN for
 * each test. With that status a form shows the server's privacy page, and choosing its negative
 * button stores NON_PERSONALIZED in AppSettings. Later starts then request non-personalized ads
 * without the form. The answer helper sets what the SDK reports by writing its consentStatus
 * field, and start builds an activity and drains it. Known statuses are stored, UNAVAILABLE leaves
 * the stored one, and neither a finished activity nor a malformed base address shows a form.
 */
package app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.MainActivity;
import app.utils.AppSettings;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad consent is asked for when unknown, stored, and used by the ad requests. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void unknownConsentOpensFormAndChoiceMakesAdsNonPersonalized() {
        MainActivity first = start();
        // Before any choice is made, the banner built at start does not ask for non-personalized
        // ads.
        assertFalse(bannerText(first).contains("non-personalized"));

        // Takes the most recently shown AlertDialog, which is the consent form opened during
        // start.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The form's message carries the privacy page address built from the server's base URL.
        assertTrue(String.valueOf(shadowOf(form).getMessage()).contains(Host.server.getBaseUrl() + "privacy.html"));
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's handlers before the stored status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, AppSettings.Ads.getAdMobConsentStatus(Host.app()));

        // The next start asks for non-personalized ads, without a form.
        ShadowDialog.reset();
        MainActivity second = start();
        // ShadowDialog.reset above cleared the recorded dialog, so null means this second start
        // showed none.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(bannerText(second).endsWith("(non-personalized)"));
    }

    @Test
    public void knownStatusIsStoredAndOthersAreLeftAlone() {
        // Storing NON_PERSONALIZED first makes the change to PERSONALIZED visible, proving that
        // the SDK's answer overwrites the stored value.
        AppSettings.Ads.setAdMobConsentStatus(Host.app(), ConsentStatus.NON_PERSONALIZED);
        answer(ConsentStatus.PERSONALIZED);
        start();
        assertEquals(ConsentStatus.PERSONALIZED, AppSettings.Ads.getAdMobConsentStatus(Host.app()));

        // UNAVAILABLE is neither stored nor followed by a form: the earlier PERSONALIZED stays.
        answer(ConsentStatus.UNAVAILABLE);
        start();
        assertEquals(ConsentStatus.PERSONALIZED, AppSettings.Ads.getAdMobConsentStatus(Host.app()));
        assertNull(ShadowDialog.getLatestDialog());

        // A form that loads after the screen was left is not shown.
        answer(ConsentStatus.UNKNOWN);
        // Only create() is run, and the activity is finished before the drain lets the consent
        // load complete, so a form arriving after that must not appear.
        MainActivity left = Robolectric.buildActivity(MainActivity.class).create().get();
        left.finish();
        Host.drain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void malformedBaseAddressSkipsTheForm() {
        // The address has a malformed scheme, so no form is shown and the status stays UNKNOWN.
        AppSettings.setWebServiceBaseUrl(Host.app(), "htp:/x");
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ConsentStatus.UNKNOWN, AppSettings.Ads.getAdMobConsentStatus(Host.app()));
    }

    private static MainActivity start() {
        // setup() followed by drain, so the consent request and the ad services have finished
        // before a test inspects the activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();
        return activity;
    }

    /** What the consent SDK stand-in answers (it keeps the answer for the process). */
    private static void answer(ConsentStatus status) {
        // Writes to the SDK's singleton instance. The value holds across starts within a test,
        // until Host.setUp resets it.
        ReflectionHelpers.setField(ConsentInformation.getInstance(Host.app()), "consentStatus", status);
    }

    private static String bannerText(MainActivity activity) {
        // The banner's text is taken from the first child of the container's first child. The
        // casts fail if that layout differs.
        ViewGroup banner = activity.findViewById(R.id.ad_view_container);
        return String.valueOf(((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText());
    }
}
