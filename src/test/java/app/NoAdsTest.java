/*
 * Checks the no-ads offer on MainActivity's toolbar menu. Confirming its rewarded video stores an
 * ending time in AppSettings, finishes the activity and restarts it with a cleared task, and ads
 * stay off until that time. setUp enables the offer and sets its period before any activity
 * starts. The second test sets the ending directly and drives pause and resume through an
 * ActivityController, to see the restart once the ending has passed.
 */
package app;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.MainActivity;
import app.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bratania.android.fad7.Fad7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The no-ads menu item, its rewarded video, the no-ads period and the restart after it. */
@RunWith(RobolectricTestRunner.class)
public class NoAdsTest {

    /**
     * 5400000 ms is 90 minutes, which the confirmation shows as "1 hour 30 minutes".
     */
    private static final long PERIOD = 5400000L;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The server's ad settings are not read again during the test.
        AppSettings.Ads.setLastServerSynced(Host.app(), System.currentTimeMillis());
        AppSettings.Ads.setNoAdsRewardedVideosEnabled(Host.app(), true);
        AppSettings.Ads.setNoAdsRewardedVideosRewardedPeriod(Host.app(), PERIOD);
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void watchingTheRewardedVideoTurnsAdsOffForThePeriodAndRestarts() {
        MainActivity activity = BannerAdsTest.start(null);
        assertTrue(menu(activity).findItem(R.id.action__no_ads_rewarded_video).isVisible());
        assertTrue(menu(activity).findItem(R.id.action__no_ads_rewarded_video).isEnabled());
        // Opens the confirmation as a dialog fragment tagged with Fad7's class name, which is how
        // it is found after the drain.
        menu(activity).performIdentifierAction(R.id.action__no_ads_rewarded_video, 0);
        Host.drain();
        AlertDialog confirmation = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(Fad7.class.getName())).getDialog();
        assertEquals("Watch a video and use the app without ads for 1 hour 30 minutes?",
                ((TextView) confirmation.findViewById(android.R.id.message)).getText().toString());
        // before is taken ahead of the click and the upper bound after it, so the stored ending
        // must lie PERIOD after some moment of the click. For a click at time t, the ending is t +
        // 5400000.
        long before = System.currentTimeMillis();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.drain();

        long ending = AppSettings.Ads.getNoAdsRewardedVideosEnding(Host.app());
        assertTrue(ending >= before + PERIOD && ending <= System.currentTimeMillis() + PERIOD);
        assertTrue(activity.isFinishing());
        assertTrue((restartOf(activity).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Until the ending: no banners, no menu item.
        activity = BannerAdsTest.start(null);
        // Both the banner slot and the ads container fragment must hold no child views.
        assertEquals(0, BannerAdsTest.bannerSlot(activity).getChildCount());
        assertEquals(0, ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment__ads__container).getView()).getChildCount());
        assertFalse(menu(activity).findItem(R.id.action__no_ads_rewarded_video).isVisible());
    }

    @Test
    public void resumingAfterTheEndingRestartsTheApp() {
        AppSettings.Ads.setNoAdsRewardedVideosEnding(Host.app(), System.currentTimeMillis() + PERIOD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.drain();
        // Pausing and resuming makes the activity check the ending again. With the ending still 90
        // minutes ahead, it must stay open and ask for no restart.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertNull(restartOf(controller.get()));

        // One millisecond in the past counts as ended. The resume finishes the activity, resets
        // the stored ending to 0 and starts MainActivity again with a cleared task.
        AppSettings.Ads.setNoAdsRewardedVideosEnding(Host.app(), System.currentTimeMillis() - 1);
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(0, AppSettings.Ads.getNoAdsRewardedVideosEnding(Host.app()));
        assertTrue((restartOf(controller.get()).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The next start of MainActivity that the activity asked for, or null. */
    private static Intent restartOf(MainActivity activity) {
        // Each getNextStartedActivity call removes that intent from Robolectric's queue, so this
        // consumes started activities until it meets MainActivity. Intents for other activities,
        // or without a component, are dropped on the way.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName()))
                return intent;
        return null;
    }

    /** The options menu, on the activity's toolbar. */
    private static Menu menu(View view) {
        // Searches the view tree depth-first, and the first Toolbar met gives the menu. A view
        // that is not a ViewGroup ends the loop at once, and null means no toolbar was found.
        if (view instanceof Toolbar) return ((Toolbar) view).getMenu();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = menu(((ViewGroup) view).getChildAt(i));
            if (menu != null) return menu;
        }
        return null;
    }

    private static Menu menu(MainActivity activity) {
        return menu(activity.getWindow().getDecorView());
    }
}
