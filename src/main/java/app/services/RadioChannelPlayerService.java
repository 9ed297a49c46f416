/*
 * Plays one item at a time, a radio channel or a podcast episode, whose URLs are read from
 * RadioChannelsProvider and tried in order until one prepares. The service is its own MediaPlayer
 * listener, so the callbacks drive playback: onPrepared starts it, goes foreground and marks the
 * state playing, onError moves on to the next URL, and onCompletion stops. Fields hold the current
 * item in memory, while saveState writes the last item and playing flag to private shared
 * preferences that RESUME_LAST_PLAY and the static getters read. After start commands, errors and
 * completion, stopSelfIfIdle stops the service whenever no player exists.
 */
package app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import app.App;
import app.BuildConfig;
import app.R;
import app.providers.RadioChannelsProvider;
import app.utils.AppSettings;

import bratania.android.gi3.Gi3;
import bratania.android.go.Go;
import bratania.android.simpleprovider.SimpleContract;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.wls.WakeLockService;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays radio channels and podcast episodes, in the foreground while playing. What was played last
 * and whether it is playing are kept in shared preferences, so the last play can be resumed after
 * it was cut off.
 */
public class RadioChannelPlayerService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String CLASSNAME = RadioChannelPlayerService.class.getName();

    /**
     * The actions are private, so only the nested IntentBuilder makes these intents.
     */
    private static final String ACTION_PLAY_CHANNEL = CLASSNAME + ".PLAY_CHANNEL";
    private static final String ACTION_PLAY_PODCAST_EPISODE = CLASSNAME + ".PLAY_PODCAST_EPISODE";
    private static final String ACTION_PAUSE = CLASSNAME + ".PAUSE";
    private static final String ACTION_RESUME_LAST_PLAY = CLASSNAME + ".RESUME_LAST_PLAY";

    /**
     * Broadcast inside the app whenever what plays changes.
     */
    public static final String ACTION_STATE_CHANGED = CLASSNAME + ".STATE_CHANGED";

    /**
     * Holds the channel or episode ID; when it is absent, onStartCommand reads -1.
     */
    private static final String EXTRA_ID = CLASSNAME + ".ID";

    /**
     * Preference keys for the last item and the playing flag, with -1 and false as the values when
     * none is stored.
     */
    private static final String KEY_CHANNEL_ID = "CHANNEL_ID";
    private static final String KEY_EPISODE_ID = "EPISODE_ID";
    private static final String KEY_PLAYING = "PLAYING";

    /**
     * Used by startForeground, so the play notification has this ID.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_CHANNEL_ID = CLASSNAME;

    private final Go go = App.newGo("RadioChannelPlayerService");

    /**
     * The player of the current item, preparing or playing; {@code null} when nothing plays.
     */
    @Nullable
    private MediaPlayer player;

    /**
     * The current item: a channel or an episode, the other is -1.
     */
    private long channelId = -1;
    private long episodeId = -1;
    @Nullable
    private String title;

    /**
     * The current item's URLs not tried yet.
     */
    @NonNull
    private final List<String> urls = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service takes only start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent == null ? null : intent.getAction();
        go.d("#onStartCommand() >> " + action);

        if (ACTION_PLAY_CHANNEL.equals(action)) {
            // A missing ID gives -1, which matches no row, so the URL list is empty and
            // playNextUrl saves the state as not playing.
            playChannel(intent.getLongExtra(EXTRA_ID, -1));
        } else if (ACTION_PLAY_PODCAST_EPISODE.equals(action)) {
            playEpisode(intent.getLongExtra(EXTRA_ID, -1));
        } else if (ACTION_PAUSE.equals(action)) {
            // Pausing keeps the last item but saves it as not playing, so RESUME_LAST_PLAY will
            // not restart it.
            releasePlayer();
            SharedPreferences prefs = getPreferences(this);
            saveState(prefs.getLong(KEY_CHANNEL_ID, -1), prefs.getLong(KEY_EPISODE_ID, -1), false);
        } else if (ACTION_RESUME_LAST_PLAY.equals(action)) {
            // Playing by the state but without a player here means the play was cut off.
            SharedPreferences prefs = getPreferences(this);
            if (player == null && prefs.getBoolean(KEY_PLAYING, false)) {
                long lastChannelId = prefs.getLong(KEY_CHANNEL_ID, -1);
                // With no channel ID stored the episode is tried; if both are -1, playEpisode
                // finds no row and nothing plays.
                if (lastChannelId != -1) playChannel(lastChannelId);
                else playEpisode(prefs.getLong(KEY_EPISODE_ID, -1));
            }
        }

        // The service stops if no player was made, e.g. after a pause or when no URL could be set
        // up.
        stopSelfIfIdle();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The state is kept, so a play cut off here is resumed later.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is started before the notification is built, and that notification shows the
        // current title.
        mp.start();
        startForeground(NOTIFICATION_ID, buildNotification());
        // The state turns to playing only here, once a URL has actually prepared.
        saveState(channelId, episodeId, true);

        // Only channels get a last_played time; episodes update no row.
        if (channelId != -1) {
            ContentValues values = new ContentValues();
            values.put("last_played", System.currentTimeMillis());
            getContentResolver().update(
                    SimpleContract.getContentUri(this, RadioChannelsProvider.class, RadioChannelsProvider.RadioChannels.class),
                    values, "channel_id=?", new String[]{String.valueOf(channelId)});
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The failed player is released by playNextUrl, which tries the next URL left.
        go.e("#onError() >> " + what + " " + extra);
        playNextUrl();
        stopSelfIfIdle();
        // Returning true marks the error as handled, so the platform does not call onCompletion
        // for it.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the stream the item is kept but saved as not playing.
        releasePlayer();
        saveState(channelId, episodeId, false);
        stopSelfIfIdle();
    }

    private void playChannel(long id) {
        Uri channelsUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class,
                RadioChannelsProvider.RadioChannels.class);
        Uri urlsUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class,
                RadioChannelsProvider.ChannelUrls.class);
        // The same arguments serve both queries, since both tables are filtered by channel_id.
        String[] args = {String.valueOf(id)};

        String name = null;
        // Only the first row's display_name is used; if there is no row, name stays null.
        Cursor cursor = getContentResolver().query(channelsUri, new String[]{"display_name"}, "channel_id=?", args, null);
        if (cursor != null) try {
            if (cursor.moveToFirst()) name = cursor.getString(0);
        } finally {
            cursor.close();
        }

        // Relative URLs are resolved against the web service's base URL.
        URI base = URI.create(AppSettings.getWebServiceBaseUrl(this));
        List<String> channelUrls = new ArrayList<>();
        // Ordered by _id, so URLs are tried in row order; URI.resolve joins a relative path to the
        // base and leaves an absolute URL as it is.
        cursor = getContentResolver().query(urlsUri, new String[]{"url"}, "channel_id=?", args, "_id");
        if (cursor != null) try {
            while (cursor.moveToNext()) channelUrls.add(base.resolve(cursor.getString(0)).toString());
        } finally {
            cursor.close();
        }

        play(id, -1, name, channelUrls);
    }

    private void playEpisode(long id) {
        Uri episodesUri = SimpleContract.getContentUri(this, RadioChannelsProvider.class,
                RadioChannelsProvider.PodcastEpisodes.class);

        String name = null;
        List<String> episodeUrls = new ArrayList<>();
        // Episode URIs are used as stored, with no base resolution, and a null uri leaves the list
        // empty.
        Cursor cursor = getContentResolver().query(episodesUri, new String[]{"title", "uri"}, "_id=?",
                new String[]{String.valueOf(id)}, null);
        if (cursor != null) try {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
                if (cursor.getString(1) != null) episodeUrls.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }

        play(-1, id, name, episodeUrls);
    }

    private void play(long channelId, long episodeId, @Nullable String title, @NonNull List<String> urls) {
        // The fields are replaced for the new item, and the list is cleared first so the URLs of
        // the previous item are dropped.
        this.channelId = channelId;
        this.episodeId = episodeId;
        this.title = title;
        this.urls.clear();
        this.urls.addAll(urls);

        // Saved as not playing at once, so listeners learn of the new item before it prepares.
        saveState(channelId, episodeId, false);
        playNextUrl();
    }

    /**
     * Releases the current player and prepares one for the next URL not tried yet. When none is
     * left, nothing plays.
     */
    private void playNextUrl() {
        // Releasing first ensures only one player exists at a time.
        releasePlayer();

        while (!urls.isEmpty()) {
            // Each URL is removed before it is tried, so a failing URL is never tried again,
            // whether it fails here or later in onError.
            String url = urls.remove(0);
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                mp.setOnPreparedListener(this);
                mp.setOnErrorListener(this);
                mp.setOnCompletionListener(this);
                mp.setDataSource(url);
                // prepareAsync returns at once; the outcome arrives in onPrepared or onError.
                mp.prepareAsync();
                // The field is set only once setup has worked, so a URL that throws never becomes
                // the current player.
                player = mp;
                return;
            } catch (IOException | RuntimeException e) {
                go.e(e);
                // A player whose setup threw is released here, and the loop goes on to the next
                // URL.
                mp.release();
            }
        }

        // Reached when the list is empty; player is then null, so the caller's stopSelfIfIdle
        // stops the service.
        go.e("#playNextUrl() >> no playable URL for channel " + channelId + " / episode " + episodeId);
        saveState(channelId, episodeId, false);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Setting the field to null is what makes stopSelfIfIdle treat the service as idle.
            player = null;
        }
    }

    private void stopSelfIfIdle() {
        if (player == null) {
            // Passing true also removes the play notification.
            stopForeground(true);
            stopSelf();
        }
    }

    @NonNull
    private Notification buildNotification() {
        // The channel is created only on Android O and later, with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //noinspection ConstantConditions
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.player__notification_channel), NotificationManager.IMPORTANCE_LOW));
        }

        // The ongoing notification carries three actions: lower volume, pause through newPauser,
        // and raise volume.
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setOngoing(true)
                .addAction(android.R.drawable.arrow_down_float, getString(R.string.player__volume_down),
                        MediaVolumeUpdaterService.IntentBuilder.newMediaVolumeLower(this)
                                .buildPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(android.R.drawable.ic_media_pause, getString(R.string.player__pause),
                        IntentBuilder.newPauser(this).buildPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(android.R.drawable.arrow_up_float, getString(R.string.player__volume_up),
                        MediaVolumeUpdaterService.IntentBuilder.newMediaVolumeRaiser(this)
                                .buildPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    /**
     * Saves what was played and whether it is playing, and broadcasts {@link #ACTION_STATE_CHANGED}
     * when that changed.
     */
    private void saveState(long channelId, long episodeId, boolean playing) {
        // Each of the three values is compared with the stored one; only a difference writes and
        // broadcasts, so calling saveState(5, -1, false) twice broadcasts once.
        SharedPreferences prefs = getPreferences(this);
        if (prefs.getLong(KEY_CHANNEL_ID, -1) != channelId
                || prefs.getLong(KEY_EPISODE_ID, -1) != episodeId
                || prefs.getBoolean(KEY_PLAYING, false) != playing) {
            // apply updates the in-memory preferences at once, so the getters see the new values
            // even before the disk write.
            prefs.edit()
                    .putLong(KEY_CHANNEL_ID, channelId)
                    .putLong(KEY_EPISODE_ID, episodeId)
                    .putBoolean(KEY_PLAYING, playing)
                    .apply();
            Gi3.sendBroadcast(this, new Intent(ACTION_STATE_CHANGED));
        }
    }

    @NonNull
    private static SharedPreferences getPreferences(@NonNull Context context) {
        // A private preference file named after the class; it is static so the getters can read it
        // without a service instance.
        return context.getSharedPreferences(CLASSNAME, MODE_PRIVATE);
    }

    /**
     * @return the ID of the channel playing now, or -1 when no channel is playing.
     */
    public static long getPlayingChannelId(@NonNull Context context) {
        SharedPreferences prefs = getPreferences(context);
        // A channel that is saved but paused gives -1, e.g. channel 5 with playing false.
        return prefs.getBoolean(KEY_PLAYING, false) ? prefs.getLong(KEY_CHANNEL_ID, -1) : -1;
    }

    /**
     * @return the ID of the podcast episode playing now, or -1 when no episode is playing.
     */
    public static long getPlayingEpisodeId(@NonNull Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Returns -1 when nothing plays, and also while a channel plays, since the stored episode
        // ID is then -1.
        return prefs.getBoolean(KEY_PLAYING, false) ? prefs.getLong(KEY_EPISODE_ID, -1) : -1;
    }

    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        /**
         * Each action and ID gets its own data URI, so their PendingIntents differ.
         */
        private static final Uri DUMMY_URI = new Uri.Builder().authority(BuildConfig.APPLICATION_ID).appendPath(CLASSNAME).build();

        @NonNull
        public static IntentBuilder newChannelPlayer(@NonNull Context context, long channelId) {
            // Channels and episodes go through newItemPlayer and differ only by action.
            return newItemPlayer(context, ACTION_PLAY_CHANNEL, channelId);
        }

        @NonNull
        public static IntentBuilder newPodcastEpisodePlayer(@NonNull Context context, long episodeId) {
            return newItemPlayer(context, ACTION_PLAY_PODCAST_EPISODE, episodeId);
        }

        @NonNull
        public static IntentBuilder newPauser(@NonNull Context context) {
            // Pause has a data URI of its own, so its PendingIntent never matches a play intent.
            return new IntentBuilder(context, ACTION_PAUSE, DUMMY_URI.buildUpon().appendPath(ACTION_PAUSE).build());
        }

        @NonNull
        public static IntentBuilder newLastPlayResumer(@NonNull Context context) {
            return new IntentBuilder(context, ACTION_RESUME_LAST_PLAY,
                    DUMMY_URI.buildUpon().appendPath(ACTION_RESUME_LAST_PLAY).build());
        }

        @NonNull
        private static IntentBuilder newItemPlayer(@NonNull Context context, @NonNull String action, long id) {
            // The path is the action and then the ID, e.g. ending in PLAY_CHANNEL/42; the ID also
            // goes in an extra, because onStartCommand reads the extra, not the URI.
            IntentBuilder builder = new IntentBuilder(context, action,
                    DUMMY_URI.buildUpon().appendPath(action).appendPath(String.valueOf(id)).build());
            builder.getIntent().putExtra(EXTRA_ID, id);
            return builder;
        }

        private IntentBuilder(@NonNull Context context,
                              @NonNull String action,
                              @Nullable Uri data) {
            // Every intent built here is aimed at RadioChannelPlayerService.
            super(context, RadioChannelPlayerService.class, action, data);
        }
    }

    /**
     * Plays the channel whose ID a PLAY_RADIO_CHANNEL broadcast carries.
     */
    public static class PlayRadioChannelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches no channel, so nothing plays and the service
            // stops.
            IntentBuilder.newChannelPlayer(context,
                    intent.getLongExtra("a9c2069d-fb12-404c-881f-0242d8f5f4df.ID", -1)).start();
        }
    }
}
