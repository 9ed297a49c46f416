// Stand-in for the maker's batch service of the simple provider: applies a batch of
// ContentProviderOperations to one authority on a background thread (ContentResolver.applyBatch),
// then sends the pending intents attached to the batch, and stops itself (as a WakeLockService).
package bratania.android.simpleprovider.services;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.wls.WakeLockService;

import java.util.ArrayList;
import java.util.Collections;

public class CPOExecutor extends WakeLockService {

    private static final String CLASSNAME = CPOExecutor.class.getName();

    private static final String ACTION_APPLY_BATCH = CLASSNAME + ".APPLY_BATCH";

    private static final String EXTRA_TAG = CLASSNAME + ".TAG";
    private static final String EXTRA_AUTHORITY = CLASSNAME + ".AUTHORITY";
    private static final String EXTRA_OPERATIONS = CLASSNAME + ".OPERATIONS";
    private static final String EXTRA_POST_PENDING_INTENTS = CLASSNAME + ".POST_PENDING_INTENTS";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_APPLY_BATCH.equals(intent.getAction()))
            return super.onStartCommand(intent, flags, startId);

        // The tag names the batch in the log.
        final String tag = intent.hasExtra(EXTRA_TAG) ? intent.getStringExtra(EXTRA_TAG) : "CPOExecutor";
        final String authority = intent.getStringExtra(EXTRA_AUTHORITY);
        final ArrayList<ContentProviderOperation> operations = intent.getParcelableArrayListExtra(EXTRA_OPERATIONS);
        final ArrayList<PendingIntent> postPendingIntents = intent.getParcelableArrayListExtra(EXTRA_POST_PENDING_INTENTS);

        executeCommand(() -> {
            try {
                getContentResolver().applyBatch(authority, operations);
            } catch (RemoteException | OperationApplicationException e) {
                Log.e(tag, "applyBatch(" + authority + ") failed", e);
                return;
            }
            // Sent from the main thread, before the service stops itself.
            mainHandler.post(() -> {
                for (PendingIntent pendingIntent : postPendingIntents) {
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.e(tag, String.valueOf(e), e);
                    }
                }
            });
        });
        return START_NOT_STICKY;
    }

    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        private final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        private final ArrayList<PendingIntent> postPendingIntents = new ArrayList<>();

        @NonNull
        public static IntentBuilder newBatchOperations(@NonNull Context context,
                                                       @Nullable String tag,
                                                       @NonNull String authority) {
            return new IntentBuilder(context, tag, authority);
        }

        protected IntentBuilder(@NonNull Context context, @Nullable String tag, @NonNull String authority) {
            super(context, CPOExecutor.class, ACTION_APPLY_BATCH, null);
            getIntent().putExtra(EXTRA_AUTHORITY, authority);
            if (tag != null) getIntent().putExtra(EXTRA_TAG, tag);
        }

        @NonNull
        public IntentBuilder addOperations(@NonNull ContentProviderOperation... operations) {
            Collections.addAll(this.operations, operations);
            return this;
        }

        @NonNull
        public IntentBuilder addPostPendingIntents(@NonNull PendingIntent... pendingIntents) {
            Collections.addAll(postPendingIntents, pendingIntents);
            return this;
        }

        @NonNull
        @Override
        public Intent build() {
            return getIntent()
                    .putParcelableArrayListExtra(EXTRA_OPERATIONS, new ArrayList<>(operations))
                    .putParcelableArrayListExtra(EXTRA_POST_PENDING_INTENTS, new ArrayList<>(postPendingIntents));
        }

        /**
         * The same as {@link #start()}.
         */
        public void startService() {
            start();
        }
    }
}
