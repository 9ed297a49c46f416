// Stand-in for the maker's wake-lock service base: a Service that runs its commands one after
// another on its own background thread, under a partial wake lock, reports its state to bound
// listeners (-2 while commands run, -1 when idle) and stops itself when the last command has ended.
package bratania.android.wls;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WakeLockService extends Service {

    private static final int STATE_RUNNING = -2;
    private static final int STATE_IDLE = -1;

    /**
     * One thread, so commands run in the order they were given; it ends when idle.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IWakeLockServiceEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Commands given and not yet ended. Touched on the main thread only.
     */
    private int commandCount;
    private int state = STATE_IDLE;

    private final IWakeLockService.Stub binder = new IWakeLockService.Stub() {

        @Override
        public void registerEventListener(IWakeLockServiceEventListener listener) throws RemoteException {
            listeners.add(listener);
            listener.onStateChanged(state);
        }

        @Override
        public void unregisterEventListener(IWakeLockServiceEventListener listener) throws RemoteException {
            listeners.remove(listener);
        }
    };

    public WakeLockService() {
        executor.allowCoreThreadTimeOut(true);
    }

    protected boolean shouldUseWakeLock() {
        return true;
    }

    /**
     * Must be called on the main thread. The service stops itself when its last command ends.
     */
    protected void executeCommand(@NonNull final Runnable command) {
        final PowerManager.WakeLock wakeLock = shouldUseWakeLock()
                ? ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName())
                : null;
        if (wakeLock != null) wakeLock.acquire();

        if (commandCount++ == 0) setState(STATE_RUNNING);

        executor.execute(() -> {
            try {
                command.run();
            } finally {
                mainHandler.post(() -> {
                    if (wakeLock != null) wakeLock.release();
                    if (--commandCount == 0) {
                        setState(STATE_IDLE);
                        stopSelf();
                    }
                });
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        for (IWakeLockServiceEventListener listener : listeners) {
            try {
                listener.onStateChanged(newState);
            } catch (RemoteException e) {
                Log.e(getClass().getSimpleName(), String.valueOf(e), e);
                listeners.remove(listener);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing to do for this intent: stop unless earlier commands still run (they stop the
        // service when they end).
        if (commandCount == 0) stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Holds the CPU for {@code timeoutMs} at most; the lock releases itself.
     */
    public static void acquirePartialWakeLock(@NonNull Context context, @NonNull String tag, long timeoutMs) {
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag)
                .acquire(timeoutMs);
    }

    public static class IntentBuilder {

        private final Context context;
        private final Intent intent;

        protected IntentBuilder(@NonNull Context context,
                                @NonNull Class<? extends Service> serviceClass,
                                @NonNull String action,
                                @Nullable Uri data) {
            this.context = context;
            intent = new Intent(context, serviceClass).setAction(action).setData(data);
        }

        @NonNull
        protected Intent getIntent() {
            return intent;
        }

        @NonNull
        public Intent build() {
            return intent;
        }

        @Nullable
        public ComponentName start() {
            return context.startService(build());
        }

        @NonNull
        public PendingIntent buildPendingIntent(int requestCode, int flags) {
            return PendingIntent.getService(context, requestCode, build(), flags);
        }
    }
}
