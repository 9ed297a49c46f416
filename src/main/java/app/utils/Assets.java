package app.utils;

import android.content.Context;
import android.graphics.Typeface;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * Helpers for the app's assets.
 */
public final class Assets {

    /**
     * Loads a typeface from the app's assets.
     *
     * @param context   the context.
     * @param assetPath the font's path inside the assets, for example {@code "fonts/x.ttf"}.
     * @return the typeface, or {@code null} when the asset can't be loaded.
     */
    @Nullable
    public static Typeface getTypeface(@NonNull final Context context, @NonNull final String assetPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Throwable e) {
            return null;
        }
    }

    private Assets() {
    }

}
