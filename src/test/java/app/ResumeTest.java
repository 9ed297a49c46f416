/*
 * Runs the radio player service and the main screen under Robolectric, with Host preparing and
 * clearing the shared test setup around each test. playThenCutOff starts a channel, checks that it
 * plays, then cutOff takes the service down by hand. isPlaying reads playback from the service's
 * shadow alone, and assertPlaying also checks the channel id that RadioChannelPlayerService
 * reports.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.activities.MainActivity;
import app.services.RadioChannelPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The last played channel, cut off while playing, plays again on each MainActivity start
 * and 1 s after a phone call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void resumesOnEachMainActivityStart() {
        Context ctx = Host.app();
        // The first start fills the channels from the server; nothing was played, nothing plays.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.drain();
        assertFalse(isPlaying());

        // This test adds no channel 101, so playing it relies on the channel list the first start
        // loaded; only the second start can then bring it back.
        playThenCutOff(ctx, 101);
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.drain();
        assertPlaying(ctx, 101);
    }

    @Test
    public void resumesOneSecondAfterAPhoneCallEnds() {
        Context ctx = Host.app();
        PlayerTest.addChannel(ctx, 502, "Call FM", Host.server.getBaseUrl() + "streams/np/102.wav");
        playThenCutOff(ctx, 502);

        TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing phone schedules nothing; the call's end does.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Alarms due up to a minute ahead are fired; since none starts the player, ringing
        // scheduled no resume.
        Host.fireAlarmsDueBy(System.currentTimeMillis() + 60000L);
        assertFalse(isPlaying());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        long ended = System.currentTimeMillis();
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.drain();
        // At 500 ms after the end, the 1 s delay has not passed, so no alarm due by then may start
        // playback.
        Host.fireAlarmsDueBy(ended + 500L);
        assertFalse(isPlaying());

        // By 2000 ms the 1000 ms alarm is due; the 500 and 2000 bounds bracket the delay without
        // pinning it exactly.
        Host.fireAlarmsDueBy(ended + 2000L);
        assertPlaying(ctx, 502);
    }

    /** Plays the channel, then ends the player as the system would, its state still "playing". */
    private static void playThenCutOff(Context ctx, long channelId) {
        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(ctx, channelId).start();
        Host.drain();
        assertPlaying(ctx, channelId);
        cutOff();
    }

    private static void cutOff() {
        // stopForeground(true) marks the foreground as stopped, which alone makes isPlaying false;
        // onDestroy is called directly so the service's teardown runs at once.
        RadioChannelPlayerService player = Host.service(RadioChannelPlayerService.class);
        player.stopForeground(true);
        player.stopSelf();
        player.onDestroy();
        assertFalse(isPlaying());
    }

    private static boolean isPlaying() {
        ShadowService player = shadowOf(Host.service(RadioChannelPlayerService.class));
        // Both checks are needed: a service that never went foreground has no notification, and
        // one that left the foreground keeps its last notification but reports it stopped.
        return player.getLastForegroundNotification() != null && !player.isForegroundStopped();
    }

    private static void assertPlaying(Context ctx, long channelId) {
        assertTrue(isPlaying());
        assertEquals(channelId, RadioChannelPlayerService.getPlayingChannelId(ctx));
    }
}
