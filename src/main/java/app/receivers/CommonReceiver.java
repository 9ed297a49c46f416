/*
 * Handles four broadcasts. On boot it arms the repeating radio-channel alarm and starts two
 * JobService updaters. The alarm delivers an internal action back to this receiver, which forces a
 * server refresh of every region's channels. When this app's own package is replaced it refreshes
 * channels and podcasts. When the call state returns to idle it schedules resuming the last played
 * channel about one second later. The alarm armed by scheduleToUpdateRadioChannels and the
 * dispatch in onReceive share INTERNAL_ACTION_UPDATE_RADIO_CHANNELS, so both must use the same
 * string.
 */
package app.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import app.App;
import app.BuildConfig;
import app.services.JobService;
import app.services.PodcastUpdaterService;
import app.services.RadioChannelPlayerService;
import app.services.RadioChannelsUpdaterService;

import bratania.android.go.Go;
import bratania.android.underdogs.NonNull;
import bratania.android.wls.WakeLockService;

import java.util.Calendar;
import java.util.UUID;

/**
 * This class handles common broadcast events: boot completed, package replaced, phone state changed, and its own
 * internal radio channels updating action.
 */
public final class CommonReceiver extends BroadcastReceiver {

    private static final String CLASSNAME = CommonReceiver.class.getName();

    /**
     * Prefixed with the class name so the periodic-update action cannot match any of the system
     * actions handled below.
     */
    private static final String INTERNAL_ACTION_UPDATE_RADIO_CHANNELS = CLASSNAME + ".INTERNAL.UPDATE_RADIO_CHANNELS";

    private final Go go = App.newGo("CommonReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            //
            // Schedule recurrent updating radio channels...
            //
            scheduleToUpdateRadioChannels(context);
            //
            // Other updaters...
            //
            JobService.IntentBuilder.newAppUseReminderUpdater(context).start();
            JobService.IntentBuilder.newAlarmsUpdaterForRadioSchedules(context).start();
        } else if (INTERNAL_ACTION_UPDATE_RADIO_CHANNELS.equals(action)) {
            // Holds a partial wake lock for up to 10000 ms so the device can stay awake while the
            // updater service starts after onReceive returns.
            WakeLockService.acquirePartialWakeLock(context, CLASSNAME, 10000L);
            // Only this periodic path forces a fresh download from the server; the
            // package-replaced path below leaves that option unset.
            RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(context)
                    .setAlwaysUpdateFromServer(true)
                    .setUpdateOnAllAvailableNetworks(true)
                    .start();
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                && BuildConfig.APPLICATION_ID.equals(intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null)) {
            // The package-replaced broadcast is sent for every app, so the condition above
            // compares the URI's scheme-specific part with this app's id; a missing data URI gives
            // null, which never matches.
            go.i("#onReceive() >> " + intent + " >> starting RadioChannelsUpdaterService & PodcastUpdaterService to update databases...");
            RadioChannelsUpdaterService.IntentBuilder.newAllRegionsUpdater(context)
                    .setUpdateOnAllAvailableNetworks(true)
                    .start();
            PodcastUpdaterService.IntentBuilder.newAllPodcastsUpdater(context).start();
        } else if (android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            final android.telephony.TelephonyManager phoneManager =
                    (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final int phoneState = phoneManager.getCallState();
            // Ringing and off-hook states are ignored; only a return to idle triggers the resume.
            if (phoneState == android.telephony.TelephonyManager.CALL_STATE_IDLE) {
                // Nests two pending intents: the scheduled command fires a JobService runner,
                // which then sends the player's last-play resumer. Both use FLAG_CANCEL_CURRENT,
                // so they replace any earlier matching pending intent. A new random UUID is passed
                // on each call, and the trigger time is one second from now.
                bratania.android.wls.CommandReceiver.scheduleCommand(
                        context,
                        JobService.IntentBuilder.newPendingIntentRunner(context,
                                RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(context)
                                        .buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT))
                                .buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT),
                        UUID.randomUUID(),
                        System.currentTimeMillis() + DateUtils.SECOND_IN_MILLIS,
                        3000L);
            }
        }
    }

    /**
     * Schedules repeating updater requests at {@code 05:00 AM}, every two days.
     *
     * @param context See {@link Context}.
     */
    public static void scheduleToUpdateRadioChannels(@NonNull Context context) {
        //
        // Create calendar for 05:00 AM today, or 24 hours later if that time has already passed.
        //
        Calendar calendar = Calendar.getInstance();
        // Clears the seconds and milliseconds and sets the hour to 5, giving 05:00:00.000 on the
        // current day.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        // A time equal to now counts as passed. At 07:30 the target moves to 05:00 tomorrow; at
        // 04:00 it stays at 05:00 today. DAY_IN_MILLIS is 86,400,000, which fits in an int.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.MILLISECOND, (int) DateUtils.DAY_IN_MILLIS);
        // Request code 0 with FLAG_CANCEL_CURRENT means a repeated call replaces the earlier
        // pending intent. AlarmManager then replaces the alarm that matches it instead of adding a
        // second one.
        PendingIntent pintent = PendingIntent.getBroadcast(
                context,
                0,
                new Intent(context, CommonReceiver.class).setAction(INTERNAL_ACTION_UPDATE_RADIO_CHANNELS),
                PendingIntent.FLAG_CANCEL_CURRENT);
        android.app.AlarmManager amanager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time. The interval is 2 × 86,400,000 =
        // 172,800,000 ms.
        amanager.setRepeating(
                android.app.AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                2L * DateUtils.DAY_IN_MILLIS,
                pintent);
    }
}
