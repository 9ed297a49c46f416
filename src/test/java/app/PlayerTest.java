/*
 * Checks RadioChannelPlayerService's foreground notification, its fallback through a channel's
 * URLs, and its pause. addChannel writes channels and their URLs through the content resolver, and
 * each test starts the service through its IntentBuilder. ShadowMediaPlayer plays each stream as a
 * ten-minute stream. setUp's media info provider records every data source in opened, so a test
 * can see which URL was tried last. Results are read from the service's shadow and from
 * getPlayingChannelId, which the tests expect to be -1 once nothing plays.
 */
package app;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import app.providers.RadioChannelsProvider;
import app.services.RadioChannelPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player: plays a channel in the foreground with its notification, falls back to the
 * channel's next URL, and pauses (ResumeTest: resuming a play that was cut off).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** The data sources the players asked for, in order. */
    private final List<DataSource> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Every stream plays, except streams/np/dead.wav: it breaks off 1 ms after it starts.
        DataSource dead = DataSource.toDataSource(Host.server.getBaseUrl() + "streams/np/dead.wav");
        // The provider is asked once for each data source a player sets, so opened grows by one
        // per attempt. JUnit builds a new test instance per test, so the list starts empty each
        // time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            // 600000 ms is the stream length and 0 the preparation delay, so a stream is prepared
            // at once and does not end within the second that playOn lets it play.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            if (source.equals(dead)) info.scheduleErrorAtOffset(1, 1, -1004);
            return info;
        });
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void playsAChannelInTheForeground() {
        Context ctx = Host.app();
        addChannel(ctx, 101, "Kathmandu Valley FM", Host.server.getBaseUrl() + "streams/np/101.wav");

        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(ctx, 101).start();
        Host.drain();

        ShadowService player = shadowOf(Host.service(RadioChannelPlayerService.class));
        Notification notification = player.getLastForegroundNotification();
        assertNotNull(notification);
        assertFalse(player.isForegroundStopped());
        assertEquals("Kathmandu Valley FM", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The three actions must stay in this order: volume down, pause, volume up.
        assertEquals(3, notification.actions.length);
        assertEquals(ctx.getString(R.string.player__volume_down), notification.actions[0].title.toString());
        assertEquals(ctx.getString(R.string.player__pause), notification.actions[1].title.toString());
        assertEquals(ctx.getString(R.string.player__volume_up), notification.actions[2].title.toString());
    }

    @Test
    public void fallsBackToTheNextUrl() throws Exception {
        Context ctx = Host.app();
        String base = Host.server.getBaseUrl();
        // gone.wav fails as soon as it is set as data source, while dead.wav fails 1 ms into
        // playback. The fallback therefore passes both kinds of failure before 102.wav, the third
        // URL, plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "streams/np/gone.wav"), new IOException("unreachable"));
        // A relative URL is resolved against the web service's address.
        addChannel(ctx, 102, "Bagmati Radio", base + "streams/np/gone.wav", base + "streams/np/dead.wav", "streams/np/102.wav");

        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(ctx, 102).start();
        // playOn, not a single drain, is needed so that the error scheduled 1 ms into dead.wav
        // fires and the service moves on to the next URL.
        playOn();

        // The last source opened must be the relative URL resolved against the server's base.
        assertEquals(DataSource.toDataSource(base + "streams/np/102.wav"), opened.get(opened.size() - 1));
        assertEquals(102, RadioChannelPlayerService.getPlayingChannelId(ctx));
        assertFalse(shadowOf(Host.service(RadioChannelPlayerService.class)).isForegroundStopped());

        // When no URL is left, nothing plays and the service stops.
        addChannel(ctx, 103, "Swayambhu FM", base + "streams/np/dead.wav");
        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(ctx, 103).start();
        // Channel 103's only URL is dead.wav, so after its failure no URL is left.
        playOn();

        assertEquals(-1, RadioChannelPlayerService.getPlayingChannelId(ctx));
        ShadowService player = shadowOf(Host.service(RadioChannelPlayerService.class));
        assertTrue(player.isStoppedBySelf());
        assertTrue(player.isForegroundStopped());
    }

    @Test
    public void pausedPlayIsNotResumed() {
        Context ctx = Host.app();
        addChannel(ctx, 101, "Kathmandu Valley FM", Host.server.getBaseUrl() + "streams/np/101.wav");

        // Paused: the sound stops, the service leaves, and the pause is remembered.
        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(ctx, 101).start();
        Host.drain();
        // The pauser is a second start request to the same service, sent once the channel plays.
        RadioChannelPlayerService.IntentBuilder.newPauser(ctx).start();
        Host.drain();
        ShadowService player = shadowOf(Host.service(RadioChannelPlayerService.class));
        assertTrue(player.isStoppedBySelf());
        assertTrue(player.isForegroundStopped());
        assertEquals(-1, RadioChannelPlayerService.getPlayingChannelId(ctx));
        assertNotResumed(ctx);
    }

    /** Runs the started services, then lets the streams play on a second. */
    private static void playOn() {
        Host.drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.drain();
    }

    /** Runs the last-play resumer in a new service instance: it plays nothing and stops. */
    private static void assertNotResumed(Context ctx) {
        // This is a fresh instance, built apart from the one Host.service returns, and
        // onStartCommand is called on it directly with startId 1 instead of through a start
        // request.
        RadioChannelPlayerService service = Robolectric.buildService(RadioChannelPlayerService.class).create().get();
        service.onStartCommand(RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(ctx).build(), 0, 1);
        // Idling the main looper runs whatever the resumer posted before its stop is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    /**
     * Package-visible so other tests can add channels. _id and channel_id get the same value, and
     * every channel goes into region 1. One ChannelUrls row is inserted per URL, in argument
     * order, which is the order the fallback test passes them in.
     */
    static void addChannel(Context ctx, long id, String name, String... urls) {
        ContentResolver resolver = ctx.getContentResolver();
        ContentValues channel = new ContentValues();
        channel.put("_id", id);
        channel.put("channel_id", id);
        channel.put("region_id", 1);
        channel.put("display_name", name);
        resolver.insert(ChannelsTest.uri(RadioChannelsProvider.RadioChannels.class), channel);
        for (String url : urls) {
            ContentValues row = new ContentValues();
            row.put("channel_id", id);
            row.put("url", url);
            resolver.insert(ChannelsTest.uri(RadioChannelsProvider.ChannelUrls.class), row);
        }
    }
}
