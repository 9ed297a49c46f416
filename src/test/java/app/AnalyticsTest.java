/*
 * Checks the two start-related analytics events by counting "Analytics" log lines whose message
 * contains the event's action. A first start sends no "kept" event; it arrives only when alarms
 * due past the three-day mark are fired through Host.fireAlarmsDueBy. Later starts are measured
 * against the package's first install time, which installedAt rewrites in Robolectric's package
 * manager. The third start sends the third-start event once.
 */
package app;

import android.content.pm.PackageManager;

import app.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** App starts are counted and the start events reach the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static final long DAY = 24 * 3600000L;
    private static final String KEPT_3_DAYS = "ea=Kept app for 3+ days ";
    private static final String THIRD_START = "ea=Opens app at 3rd time ";

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void firstStartSendsKeptAppEventThreeDaysLater() {
        final long now = System.currentTimeMillis();
        start();
        assertEquals(0, hits(KEPT_3_DAYS));

        // A minute before three days have passed, no alarm with the event is due yet.
        Host.fireAlarmsDueBy(now + 3 * DAY - 60000L);
        assertEquals(0, hits(KEPT_3_DAYS));

        // A minute past three days measured from now, the event is sent exactly once and no
        // third-start event comes with it.
        Host.fireAlarmsDueBy(System.currentTimeMillis() + 3 * DAY + 60000L);
        assertEquals(1, hits(KEPT_3_DAYS));
        assertEquals(0, hits(THIRD_START));
    }

    @Test
    public void laterStartsSendThirdStartAndKeptAppEvents() throws Exception {
        // An install time of now keeps the three-day event from being sent by these starts.
        installedAt(System.currentTimeMillis());
        start();
        start();
        assertEquals(0, hits(THIRD_START));
        assertEquals(0, hits(KEPT_3_DAYS));

        start();
        assertEquals(1, hits(THIRD_START));
        assertEquals(0, hits(KEPT_3_DAYS));

        // Once the install is 3 days old, each later start sends the event itself.
        installedAt(System.currentTimeMillis() - 3 * DAY - 60000L);
        // This fourth start sends the three-day event but not the third-start event again, since
        // the count stays at one.
        start();
        assertEquals(1, hits(THIRD_START));
        assertEquals(1, hits(KEPT_3_DAYS));
    }

    private static void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.drain();
    }

    private static void installedAt(long time) throws PackageManager.NameNotFoundException {
        // Changes the first install time that the app reads for its own package.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID)
                .firstInstallTime = time;
    }

    /**
     * Counts every matching log line, so an event sent twice counts as two.
     */
    private static int hits(String action) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
            if (item.msg.contains(action)) count++;
        return count;
    }
}
