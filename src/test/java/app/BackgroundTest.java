/*
 * Sends CommonReceiver its broadcasts under Robolectric and checks the alarms and data that
 * follow. setUp pins the default time zone to UTC and makes the active network a connected mobile
 * one. Boot schedules three kinds of alarm, which alarmsOf tells apart by the target class of each
 * alarm's saved intent; firing them replaces the stored regions and starts scheduled playback. A
 * package-replaced broadcast updates regions and podcasts only when it names this app's own
 * package.
 */
package app;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.providers.RadioChannelsProvider;
import app.receivers.CommonReceiver;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;

import bratania.android.wls.CommandReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static app.DataRulesTest.ids;
import static app.DataRulesTest.insert;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CommonReceiver's boot, alarm and package-replaced work, on a metered network. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Context app = Host.app();
    /**
     * The JVM-wide default zone is saved so tearDown can restore it for other tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // no daylight-saving shift within a day
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Host.tearDown();
    }

    @Test
    public void bootSchedulesTheUpdateTheReminderAndTheRadioSchedules() {
        long now = System.currentTimeMillis();
        AppSettings.incrementAppStartCount(app);
        // Region 99 is stored only so the update can be seen replacing it.
        insert(RadioChannelsProvider.Regions.class, "_id", 99);
        // One schedule lies a minute ahead, one a minute past; only the future one gets an alarm.
        insert(RadioChannelsProvider.RadioSchedules.class, "channel_id", 201, "time", now + 60000);
        insert(RadioChannelsProvider.RadioSchedules.class, "channel_id", 101, "time", now - 60000);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.drain();
        // Taken after boot work, as the upper bound for the next-day trigger check.
        long after = System.currentTimeMillis();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ScheduledAlarm> update = alarmsOf(alarms, CommonReceiver.class);
        assertEquals(1, update.size());
        // The update alarm repeats every two days and wakes the device.
        assertEquals(asList(AlarmManager.RTC_WAKEUP, 2 * 86400000L),
                asList(update.get(0).getType(), update.get(0).getIntervalMs()));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(update.get(0).getTriggerAtMs());
        // The first update falls exactly at 05:00:00.000 in the pinned UTC zone.
        assertEquals(asList(5, 0, 0, 0), asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE),
                at.get(Calendar.SECOND), at.get(Calendar.MILLISECOND)));
        // The trigger is the next 05:00 after now, within one day: for a boot at 06:00 it is 05:00
        // the next morning.
        assertTrue(at.getTimeInMillis() > now && at.getTimeInMillis() <= after + 86400000L);
        List<ScheduledAlarm> reminder = alarmsOf(alarms, CommandReceiver.class);
        assertEquals(1, reminder.size());
        // The reminder fires exactly seven days after the last app start.
        assertEquals(AppSettings.getLastAppStartTime(app) + 7 * 86400000L, reminder.get(0).getTriggerAtMs());
        List<ScheduledAlarm> schedules = alarmsOf(alarms, RadioChannelPlayerService.class);
        assertEquals(1, schedules.size());
        // The schedule alarm fires at the future schedule's own time.
        assertEquals(now + 60000, schedules.get(0).getTriggerAtMs());

        // The update alarm replaces the stored regions from the server.
        alarms.fireAlarm(update.get(0));
        Host.drain();
        // After the update only the server's regions 1, 2 and 3 are stored; region 99 is gone.
        assertEquals(asList(1L, 2L, 3L), ids(RadioChannelsProvider.Regions.class));

        alarms.fireAlarm(schedules.get(0));
        Host.drain();
        // Firing the schedule alarm starts playback of that schedule's channel, 201.
        assertEquals(201, RadioChannelPlayerService.getPlayingChannelId(app));
    }

    @Test
    public void onlyThisPackageReplacedUpdatesRegionsAndPodcasts() {
        // Addressed to the receiver: Robolectric registers manifest filters without their data scheme.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app"))
                .setClass(app, CommonReceiver.class));
        Host.drain();
        // A replaced package other than this one loads no regions.
        assertEquals(asList(), ids(RadioChannelsProvider.Regions.class));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:gratis.radio.Nepal"))
                .setClass(app, CommonReceiver.class));
        Host.drain();
        // This app's own package replaced loads the server's regions and podcasts.
        assertEquals(asList(1L, 2L, 3L), ids(RadioChannelsProvider.Regions.class));
        assertEquals(asList(1L, 2L), ids(RadioChannelsProvider.Podcasts.class));
    }

    /**
     * Keeps the alarms whose saved intent targets the given class, in the order Robolectric lists
     * them.
     */
    private static List<ScheduledAlarm> alarmsOf(ShadowAlarmManager alarms, Class<?> target) {
        List<ScheduledAlarm> result = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                result.add(alarm);
        return result;
    }
}
