/*
 * Reads each start intent's action in onStartCommand, builds one Runnable for it and hands that to
 * the inherited executeCommand, while actions it does not know go to WakeLockService. Callers make
 * these intents through the nested IntentBuilder, whose factories put in the data URI or extra
 * that onStartCommand later reads back. The reminder takes two steps: the update job schedules,
 * through CommandReceiver, a pending intent for the show action, and the show job checks the last
 * app start time again before it notifies. The schedule job sets one RadioChannelPlayerService
 * alarm for each future row of the radio schedules table.
 */
package app.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import app.App;
import app.BuildConfig;
import app.R;
import app.activities.MainActivity;
import app.providers.RadioChannelsProvider;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;

import org.json.JSONObject;

import bratania.android.go.Go;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.wls.CommandReceiver;
import bratania.android.wls.WakeLockService;

import java.util.UUID;

/**
 * Small background jobs: analytics events, ad settings from the server, the app use reminder,
 * the alarms of radio schedules, and sending pending intents.
 */
public class JobService extends WakeLockService {

    /**
     * CLASSNAME is the prefix of every action, the extra and the notification channel ID, so they
     * cannot clash with the strings of other components.
     */
    private static final String CLASSNAME = JobService.class.getName();

    /**
     * Each action is matched in onStartCommand; SHOW_APP_USE_REMINDER's factory is private, so
     * only updateAppUseReminder builds that intent.
     */
    public static final String ACTION_SEND_ANALYTICS_EVENT = CLASSNAME + ".SEND_ANALYTICS_EVENT";
    public static final String ACTION_UPDATE_AD_SETTINGS = CLASSNAME + ".UPDATE_AD_SETTINGS";
    public static final String ACTION_UPDATE_APP_USE_REMINDER = CLASSNAME + ".UPDATE_APP_USE_REMINDER";
    public static final String ACTION_SHOW_APP_USE_REMINDER = CLASSNAME + ".SHOW_APP_USE_REMINDER";
    public static final String ACTION_UPDATE_ALARMS_FOR_RADIO_SCHEDULES = CLASSNAME + ".UPDATE_ALARMS_FOR_RADIO_SCHEDULES";
    public static final String ACTION_RUN_PENDING_INTENT = CLASSNAME + ".RUN_PENDING_INTENT";

    /**
     * Only newPendingIntentRunner writes this extra and only the RUN_PENDING_INTENT branch reads
     * it.
     */
    private static final String EXTRA_PENDING_INTENT = CLASSNAME + ".PENDING_INTENT";

    /** The one app use reminder: scheduling it again replaces it. */
    private static final UUID APP_USE_REMINDER_ID = UUID.fromString("0b7c3a52-5f1e-4d7e-9a43-6c2f0e8d9b14");

    private static final String NOTIFICATION_CHANNEL_REMINDERS = CLASSNAME + ".REMINDERS";
    /**
     * A fixed ID, so a new reminder takes the place of one still shown.
     */
    private static final int NOTIFICATION_ID_APP_USE_REMINDER = 1;

    private final Go go = App.newGo("JobService");

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so it ends in the super call below.
        final String action = intent != null ? intent.getAction() : null;
        final Runnable command;
        if (ACTION_SEND_ANALYTICS_EVENT.equals(action)) {
            // The last path segment is the constant name that newAnalyticsEventSender appended;
            // valueOf throws IllegalArgumentException here, before any command is made, if the
            // name matches no constant.
            final GoogleAnalytics.Action event = GoogleAnalytics.Action.valueOf(intent.getData().getLastPathSegment());
            command = () -> event.sendEvent(this);
        } else if (ACTION_UPDATE_AD_SETTINGS.equals(action)) {
            command = this::updateAdSettings;
        } else if (ACTION_UPDATE_APP_USE_REMINDER.equals(action)) {
            command = this::updateAppUseReminder;
        } else if (ACTION_SHOW_APP_USE_REMINDER.equals(action)) {
            command = this::showAppUseReminder;
        } else if (ACTION_UPDATE_ALARMS_FOR_RADIO_SCHEDULES.equals(action)) {
            command = this::updateAlarmsForRadioSchedules;
        } else if (ACTION_RUN_PENDING_INTENT.equals(action)) {
            // The PendingIntent is taken from the extra now, and the command only sends it later;
            // a CanceledException from a cancelled target is caught inside the command.
            final PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
            command = () -> {
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    go.e(e);
                }
            };
        } else {
            // No command is run for an unknown action or a null intent.
            return super.onStartCommand(intent, flags, startId);
        }
        executeCommand(command);
        // START_NOT_STICKY: once killed, the service is not restarted until another start intent
        // comes.
        return START_NOT_STICKY;
    }

    /**
     * Reads the ad settings from the server into {@link AppSettings.Ads} and stamps the sync
     * time; nothing is stored when they cannot be read.
     */
    private void updateAdSettings() {
        try {
            // Every value is read from the response before any setter runs, so a failed server
            // call or a missing key (JSONException) reaches the catch with nothing stored.
            final JSONObject settings = RadioWebService.ServerFactory.getServer(this).getAdSettings();
            final String secondProvider = settings.getString("second_provider");
            // Each of the two known provider names maps to its integer resource, and any other
            // value stores -1.
            final int secondProviderId = "start_app".equals(secondProvider)
                    ? getResources().getInteger(R.integer.ads__providers__start_app)
                    : "facebook".equals(secondProvider)
                    ? getResources().getInteger(R.integer.ads__providers__facebook)
                    : -1;
            final boolean popupEnabledForBackButtonExit = settings.getBoolean("popup_enabled_for_back_button_exit");
            final boolean popupNativeEnabled = settings.getBoolean("popup_native_enabled");
            final boolean noAdsRewardedVideosEnabled = settings.getBoolean("no_ads_rewarded_videos_enabled");
            final long noAdsRewardedVideosRewardedPeriod = settings.getLong("no_ads_rewarded_videos_rewarded_period");
            final boolean secondInterstitialAdEnabledOnPlayerScreen = settings.getBoolean("second_interstitial_ad_enabled_on_player_screen");

            // The setters run only once all reads have worked, so the stored ad settings always
            // come from one response.
            AppSettings.Ads.setSecondProviderId(this, secondProviderId);
            AppSettings.Ads.setPopupEnabledForBackButtonExit(this, popupEnabledForBackButtonExit);
            AppSettings.Ads.setPopupNativeEnabled(this, popupNativeEnabled);
            AppSettings.Ads.setNoAdsRewardedVideosEnabled(this, noAdsRewardedVideosEnabled);
            AppSettings.Ads.setNoAdsRewardedVideosRewardedPeriod(this, noAdsRewardedVideosRewardedPeriod);
            AppSettings.Ads.setSecondInterstitialAdEnabledOnPlayerScreen(this, secondInterstitialAdEnabledOnPlayerScreen);
            // The sync time is stamped last, only after all six values were stored.
            AppSettings.Ads.setLastServerSynced(this, System.currentTimeMillis());
        } catch (Exception e) {
            go.e(e);
        }
    }

    /**
     * Schedules the app use reminder some days after the last app start (at once when that time
     * has passed).
     */
    private void updateAppUseReminder() {
        final long lastAppStartTime = AppSettings.getLastAppStartTime(this);
        // A zero or negative time means no app start was recorded, so no reminder is scheduled.
        if (lastAppStartTime <= 0) return;
        // The time is the later of last start plus the delay and now: with a 3-day delay and a
        // start at time T it is T + 3 days, but if that moment has already passed the reminder
        // goes at once.
        CommandReceiver.scheduleCommand(this,
                IntentBuilder.newAppUseReminderNotifier(this).buildPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT),
                APP_USE_REMINDER_ID,
                Math.max(lastAppStartTime + getAppUseReminderDelay(), System.currentTimeMillis()),
                DateUtils.HOUR_IN_MILLIS);
    }

    private long getAppUseReminderDelay() {
        // The int count of days is multiplied by the long DAY_IN_MILLIS, so the product is a long;
        // 7 days gives 604,800,000 ms.
        return getResources().getInteger(R.integer.data__app_use_reminder__days) * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Shows a notification that opens {@link MainActivity}, unless the app was started within
     * the reminder's days.
     */
    private void showAppUseReminder() {
        // The check runs again at show time because the app may have been started since the
        // reminder was scheduled: with a 7-day delay and a start 2 days ago it returns with no
        // notification.
        if (System.currentTimeMillis() - AppSettings.getLastAppStartTime(this) < getAppUseReminderDelay()) return;
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating the channel each time is
        // allowed, since the platform keeps an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_REMINDERS,
                    getString(R.string.data__app_use_reminder__channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The title is the app's label; auto-cancel removes the notification when it is tapped and
        // opens MainActivity.
        notificationManager.notify(NOTIFICATION_ID_APP_USE_REMINDER,
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_REMINDERS)
                        .setSmallIcon(R.drawable.ic_tabletop_radio)
                        .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                        .setContentText(getString(R.string.data__app_use_reminder__text))
                        .setContentIntent(PendingIntent.getActivity(this, 0,
                                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                        .setAutoCancel(true)
                        .build());
    }

    /** Sets an alarm that plays the channel for each radio schedule still to come. */
    private void updateAlarmsForRadioSchedules() {
        // Only rows whose time is strictly after now are read; alarms for rows already past are
        // not touched here.
        final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        try (Cursor cursor = getContentResolver().query(
                SimpleContract.getContentUri(this, RadioChannelsProvider.class, RadioChannelsProvider.RadioSchedules.class),
                new String[]{"_id", "channel_id", "time"},
                "time > ?", new String[]{String.valueOf(System.currentTimeMillis())}, null)) {
            // A null cursor sets no alarms; column indexes follow the projection: 0 is _id, 1
            // channel_id, 2 time. An alarm with an equal PendingIntent takes the place of an
            // existing one, so running this job again does not add duplicates.
            if (cursor != null) while (cursor.moveToNext()) {
                // The schedule's id as request code keeps two schedules of one channel apart.
                alarmManager.set(AlarmManager.RTC_WAKEUP, cursor.getLong(2),
                        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(this, cursor.getLong(1))
                                .buildPendingIntent((int) cursor.getLong(0), PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    /**
     * All constructors are private, so intents for JobService come only from these factories.
     */
    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        /** Base of the data URIs that keep intents of different analytics events apart. */
        private static final Uri DUMMY_URI = new Uri.Builder().authority(BuildConfig.APPLICATION_ID).appendPath(CLASSNAME).build();

        @NonNull
        public static IntentBuilder newAnalyticsEventSender(@NonNull Context context, @NonNull GoogleAnalytics.Action action) {
            // The data path ends in the action and then the constant name, and onStartCommand
            // passes that last segment to valueOf.
            return new IntentBuilder(context, ACTION_SEND_ANALYTICS_EVENT,
                    DUMMY_URI.buildUpon().appendPath(ACTION_SEND_ANALYTICS_EVENT).appendPath(action.name()).build());
        }

        @NonNull
        public static IntentBuilder newAdSettingsUpdater(@NonNull Context context) {
            // With null data, PendingIntents built from this factory with the same request code
            // all match one another.
            return new IntentBuilder(context, ACTION_UPDATE_AD_SETTINGS, null);
        }

        @NonNull
        public static IntentBuilder newAppUseReminderUpdater(@NonNull Context context) {
            return new IntentBuilder(context, ACTION_UPDATE_APP_USE_REMINDER, null);
        }

        @NonNull
        private static IntentBuilder newAppUseReminderNotifier(@NonNull Context context) {
            return new IntentBuilder(context, ACTION_SHOW_APP_USE_REMINDER, null);
        }

        @NonNull
        public static IntentBuilder newAlarmsUpdaterForRadioSchedules(@NonNull Context context) {
            return new IntentBuilder(context, ACTION_UPDATE_ALARMS_FOR_RADIO_SCHEDULES, null);
        }

        /** Sends the pending intent. */
        @NonNull
        public static IntentBuilder newPendingIntentRunner(@NonNull Context context, @NonNull PendingIntent pendingIntent) {
            // The target goes only in an extra, and extras are not part of PendingIntent matching,
            // so with null data two runners with the same request code count as one PendingIntent.
            final IntentBuilder builder = new IntentBuilder(context, ACTION_RUN_PENDING_INTENT, null);
            builder.getIntent().putExtra(EXTRA_PENDING_INTENT, pendingIntent);
            return builder;
        }

        private IntentBuilder(@NonNull Context context, @NonNull String action, @Nullable Uri data) {
            // Every intent built here is aimed at JobService.
            super(context, JobService.class, action, data);
        }
    }
}
