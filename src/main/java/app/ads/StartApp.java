package app.ads;

import android.content.Context;

import app.R;

import com.startapp.android.publish.ads.nativead.NativeAdPreferences;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * StartApp ads helper class.
 */
public final class StartApp {

    /**
     * Checks whether StartApp ads are supported, via boolean resource {@code ads__start_app__enabled}.
     *
     * @param context
     *            the context.
     * @return {@code true} if ads are supported and the resource enables StartApp, {@code false} otherwise.
     */
    public static boolean isSupported(@NonNull final Context context) {
        // StartApp also respects the global no-ads reward: the resource flag is read only while ads
        // are supported.
        return Ads.isSupported(context) ? context.getResources().getBoolean(R.bool.ads__start_app__enabled) : false;
    }

    /**
     * Gets the app's ID for StartApp.
     *
     * @param context
     *            the context.
     * @return the app ID (digits only), or {@code null} if not inserted or not valid.
     */
    @Nullable
    public static String getAppId(@NonNull final Context context) {
        final String _id = context.getString(R.string.ads__start_app__app_id);
        return _id != null && _id.matches("^[0-9]+$") ? _id : null;
    }

    /**
     * Creates the preferences for loading one native ad, with its image downloaded.
     *
     * @return new instance of {@link NativeAdPreferences}.
     */
    @NonNull
    public static NativeAdPreferences newNativeAdPreferences() {
        return new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true);
    }

    private StartApp() {
    }

}
