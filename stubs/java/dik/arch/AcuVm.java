// Stand-in for the maker's cursor view model: an AndroidViewModel whose LiveData<Cursor> is a
// ContentResolver query run off the main thread. It loads again when its parameters change and,
// while it has active observers, when the rows under its URI change.
package dik.arch;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AcuVm extends AndroidViewModel {

    @NonNull
    public final CursorLiveData cursor;

    public AcuVm(@NonNull Application application) {
        super(application);
        cursor = new CursorLiveData(application);
    }

    @Override
    protected void onCleared() {
        cursor.close();
    }

    /**
     * The cursors it delivers belong to their observers, which close them; it closes those that
     * no observer was given, and its last one when the model is cleared, as its owner is then gone.
     * A query that fails delivers {@code null}.
     */
    public static class CursorLiveData extends LiveData<Cursor> {

        private static final String TAG = "AcuVm";

        private final ContentResolver contentResolver;
        /**
         * One thread, so the last load given is the last value posted; it ends when idle.
         */
        private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ContentObserver contentObserver = new ContentObserver(handler) {

            @Override
            public void onChange(boolean selfChange) {
                load();
            }
        };

        private Uri uri;
        private String[] projection;
        private String selection;
        private String[] selectionArgs;
        private String sortOrder;
        /**
         * Whether an observer was given the current value; set again with each value.
         */
        private boolean delivered;
        private boolean closed;

        public CursorLiveData(@NonNull Context context) {
            contentResolver = context.getContentResolver();
            executor.allowCoreThreadTimeOut(true);
        }

        /**
         * Loads at once when active, otherwise when it becomes active.
         */
        public void setParams(@Nullable Uri uri, @Nullable String[] projection, @Nullable String selection,
                              @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            final boolean active = hasActiveObservers();
            if (active) contentResolver.unregisterContentObserver(contentObserver);

            this.uri = uri;
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;

            if (active) {
                registerContentObserver();
                load();
            }
        }

        /**
         * Keeps the URI.
         */
        public void setParams(@Nullable String[] projection, @Nullable String selection,
                              @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            setParams(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        protected void setValue(Cursor value) {
            final Cursor replaced = getValue();
            final boolean replacedDelivered = delivered;
            delivered = hasActiveObservers();
            super.setValue(value);
            if (replaced != null && replaced != value && !replacedDelivered) replaced.close();
        }

        @Override
        protected void onActive() {
            // The current value goes to the observer that has become active.
            delivered = true;
            // Changes are not followed while inactive, so the rows are loaded again.
            registerContentObserver();
            load();
        }

        @Override
        protected void onInactive() {
            contentResolver.unregisterContentObserver(contentObserver);
        }

        private void registerContentObserver() {
            if (uri != null) contentResolver.registerContentObserver(uri, true, contentObserver);
        }

        private void load() {
            if (uri == null) return;
            final Uri uri = this.uri;
            final String[] projection = this.projection;
            final String selection = this.selection;
            final String[] selectionArgs = this.selectionArgs;
            final String sortOrder = this.sortOrder;
            executor.execute(() -> {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
                    // Fills the cursor's window here rather than on the main thread.
                    if (cursor != null) cursor.getCount();
                } catch (RuntimeException e) {
                    Log.e(TAG, "query " + uri + " failed", e);
                    if (cursor != null) cursor.close();
                    cursor = null;
                }
                if (Da.DEBUG)
                    Log.d(TAG, "loaded " + uri + ": " + (cursor != null ? cursor.getCount() + " rows" : null));
                // Each cursor is set in turn, so none is dropped unclosed.
                final Cursor result = cursor;
                handler.post(() -> {
                    if (!closed) setValue(result);
                    else if (result != null) result.close();
                });
            });
        }

        void close() {
            closed = true;
            if (getValue() != null) getValue().close();
        }
    }
}
