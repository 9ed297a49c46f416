/*
 * Raises or lowers the music stream volume by one step and shows the system volume UI, in response
 * to two actions. IntentBuilder creates the start intents, and each one carries a data URI built
 * from the class name and its action. Null intents and other actions go to the WakeLockService
 * base class.
 */
package app.services;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import app.BuildConfig;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.wls.WakeLockService;

/**
 * Quickly change media volume.
 */
public class MediaVolumeUpdaterService extends WakeLockService {

    private static final String CLASSNAME = MediaVolumeUpdaterService.class.getName();

    public static final String ACTION_ADJUST_MEDIA_VOLUME_UP = CLASSNAME + ".ADJUST_MEDIA_VOLUME_UP";
    public static final String ACTION_ADJUST_MEDIA_VOLUME_DOWN = CLASSNAME + ".ADJUST_MEDIA_VOLUME_DOWN";

    @Override
    protected boolean shouldUseWakeLock() {
        // No wake lock is requested for these volume changes.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        // A null intent has no action to check, so the base class handles it.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        final String action = intent.getAction();
        if (ACTION_ADJUST_MEDIA_VOLUME_UP.equals(action)
                || ACTION_ADJUST_MEDIA_VOLUME_DOWN.equals(action)) {
            executeCommand(() -> {
                // ADJUST_RAISE is used for the up action and ADJUST_LOWER otherwise. FLAG_SHOW_UI
                // shows the system volume panel.
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                //noinspection ConstantConditions
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        ACTION_ADJUST_MEDIA_VOLUME_UP.equals(action) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
            });
            // If the process is killed, the service is not recreated to repeat the adjustment.
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        /**
         * The authority is the app id and the path is the class name. Each factory appends its
         * action, so the up and down intents carry different data and stay distinct under
         * Intent.filterEquals.
         */
        private static final Uri DUMMY_URI = new Uri.Builder().authority(BuildConfig.APPLICATION_ID).appendPath(CLASSNAME).build();

        @NonNull
        public static IntentBuilder newMediaVolumeRaiser(@NonNull Context context) {
            return new IntentBuilder(context, ACTION_ADJUST_MEDIA_VOLUME_UP,
                    DUMMY_URI.buildUpon().appendPath(ACTION_ADJUST_MEDIA_VOLUME_UP).build());
        }

        @NonNull
        public static IntentBuilder newMediaVolumeLower(@NonNull Context context) {
            return new IntentBuilder(context, ACTION_ADJUST_MEDIA_VOLUME_DOWN,
                    DUMMY_URI.buildUpon().appendPath(ACTION_ADJUST_MEDIA_VOLUME_DOWN).build());
        }

        /**
         * Private, so builders come only from the two factories.
         */
        private IntentBuilder(@NonNull Context context,
                              @NonNull String action,
                              @Nullable Uri data) {
            super(context, MediaVolumeUpdaterService.class, action, data);
        }
    }
}
