package app.adapters;

import android.util.LruCache;
import android.view.View;

/**
 * Caches ad views.
 */
public class AdViewCache extends LruCache<Long, View> {

    /**
     * The cache size.
     */
    public static final int SIZE = 10;

    public AdViewCache() {
        super(SIZE);
    }
}
