package app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.services.RadioChannelsUpdaterService;
import app.utils.AppSettings;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import webservice.RadioWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, for the start and the tests: it runs the radio web service
 * stand-in, points the app at it, gives MediaPlayer the streams' media info, lets bindService reach
 * the updater service in-process, gives it a Wi-Fi network, and runs the services that the app starts (Robolectric only
 * records them) until the app is quiet.
 */
public final class Host {

    public static RadioWebServer server;

    private static final Map<Class<?>, Service> services = new LinkedHashMap<>();
    private static final Map<Service, Boolean> started = new LinkedHashMap<>();
    private static int startId;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setUp() throws IOException {
        // Each test is a new process for the app: the consent SDK's status starts unknown again.
        ReflectionHelpers.setField(ConsentInformation.getInstance(app()), "consentStatus", ConsentStatus.UNKNOWN);
        services.clear();
        started.clear();
        server = RadioWebServer.start(new File("stubs/webservice"));
        AppSettings.setWebServiceBaseUrl(app(), server.getBaseUrl());
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));

        Intent bind = new Intent(app(), RadioChannelsUpdaterService.class);
        Service updater = service(RadioChannelsUpdaterService.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), RadioChannelsUpdaterService.class), updater.onBind(bind));
    }

    public static void tearDown() {
        if (server != null) server.stop();
        server = null;
    }

    /** The running instance of a service class, created on first use. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        Service s = services.get(cls);
        if (s == null) {
            s = Robolectric.buildService(cls).create().get();
            services.put(cls, s);
        }
        return (T) s;
    }

    /** Runs the started services and the main looper until every started service has stopped itself or plays in the foreground. */
    public static void drain() {
        long deadline = System.currentTimeMillis() + 30000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent != null) {
                deliver(intent);
            } else if (quiet() && settled()) {
                return;
            } else if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app's services did not finish: " + started.keySet());
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Sends the pending intents of the alarms due by the given time, then drains. */
    public static void fireAlarmsDueBy(long timeMillis) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= timeMillis) alarms.fireAlarm(alarm);
        }
        drain();
    }

    private static void deliver(Intent intent) {
        Class<? extends Service> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Service service = service(cls);
        ShadowService shadow = shadowOf(service);
        if (shadow.isStoppedBySelf()) ReflectionHelpers.setField(shadow, "selfStopped", false);
        started.put(service, true);
        service.onStartCommand(intent, 0, ++startId);
    }

    /** Gives the app's background loads a moment to post their results, then runs them. */
    private static boolean settled() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).peekNextStartedService() == null && quiet();
    }

    private static boolean quiet() {
        for (Service service : started.keySet()) {
            ShadowService shadow = shadowOf(service);
            boolean foreground = shadow.getLastForegroundNotification() != null && !shadow.isForegroundStopped();
            if (!shadow.isStoppedBySelf() && !foreground) return false;
        }
        return true;
    }
}
