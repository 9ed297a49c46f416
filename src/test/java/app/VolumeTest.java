/*
 * Starts the player for one added channel and takes the actions of its foreground notification. It
 * sends them with the music stream at 5, reading the volume back from AudioManager after each
 * Host.drain.
 */
package app;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;

import app.services.RadioChannelPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The volume actions of the player's notification run MediaVolumeUpdaterService, which
 * lowers and raises the music stream's volume.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void notificationActionsLowerAndRaiseTheMusicVolume() throws Exception {
        Context ctx = Host.app();
        PlayerTest.addChannel(ctx, 101, "Kathmandu Valley FM", Host.server.getBaseUrl() + "streams/np/101.wav");
        RadioChannelPlayerService.IntentBuilder.newChannelPlayer(ctx, 101).start();
        Host.drain();
        Notification.Action[] actions = shadowOf(Host.service(RadioChannelPlayerService.class))
                .getLastForegroundNotification().actions;

        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 set the volume without showing any volume UI; starting at 5 leaves room for
        // steps both ways.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // actions[0] lowers the volume one step: 5 becomes 4.
        actions[0].actionIntent.send();
        Host.drain();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // actions[2] is sent twice from 4: 4 to 5, then 5 to 6, so each send moves the volume one
        // step.
        actions[2].actionIntent.send();
        Host.drain();
        actions[2].actionIntent.send();
        Host.drain();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
