package app.ads;

import android.content.Context;

import app.R;
import app.utils.AppSettings;

import bratania.android.res.Ru;
import bratania.android.underdogs.NonNull;

/**
 * This is a support class for ads. See also the ad provider helpers:
 * <ul>
 * <li>{@link AdMob}</li>
 * <li>{@link Facebook}</li>
 * </ul>
 */
public class Ads {

    /**
     * Checks whether ads are supported or not. The pre-conditions:
     * <ul>
     * <li>{@link AppSettings.Ads#areNoAdsRewardedVideosEnabled(Context)} returns {@code false}, <em>or</em></li>
     * <li>The current time {@code >=} {@link AppSettings.Ads#getNoAdsRewardedVideosEnding(Context) noAdRewardedAdEnding}
     * </li>
     * </ul>
     *
     * @param context
     *            the context.
     * @return {@code true} if no-ad-rewarded-ads is not enabled, <em>or</em> current time {@code >=}
     *         {@link AppSettings.Ads#getNoAdsRewardedVideosEnding(Context) noAdRewardedAdEnding}
     */
    public static final boolean isSupported(@NonNull final Context context) {
        // Ads are allowed when the no-ads reward is off, or when its end time (epoch milliseconds)
        // has been reached. An end time equal to the current time already allows ads again.
        return !AppSettings.Ads.areNoAdsRewardedVideosEnabled(context)
                || AppSettings.Ads.getNoAdsRewardedVideosEnding(context) <= System.currentTimeMillis();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks if the banner type is {@code R.integer.ads__banner__normal}.
     *
     * @param context
     *            the context.
     * @return {@code true} or {@code false}.
     */
    public static boolean isUsingNormalBanner(@NonNull final Context context) {
        // The default banner type resource is compared with the normal type constant, so it is
        // decided by resources and not by a runtime setting.
        return Ru.sameInt(context, R.integer.ads__banner__default, R.integer.ads__banner__normal);
    }

    /**
     * Checks if the banner type is {@code R.integer.ads__banner__native}.
     *
     * @param context
     *            the context.
     * @return {@code true} or {@code false}.
     */
    public static boolean isUsingNativeBanner(@NonNull final Context context) {
        return Ru.sameInt(context, R.integer.ads__banner__default, R.integer.ads__banner__native);
    }

    /**
     * Checks if the banner type in lists is {@code R.integer.ads__banner__normal}.
     *
     * @param context
     *            the context.
     * @return {@code true} or {@code false}.
     */
    public static boolean isUsingNormalBannerInLists(@NonNull final Context context) {
        // Lists have their own banner type resource, so they can use a different kind of banner
        // than other screens.
        return Ru.sameInt(context, R.integer.ads__list_banner__default, R.integer.ads__banner__normal);
    }

    /**
     * Checks if the banner type in lists is {@code R.integer.ads__banner__native}.
     *
     * @param context
     *            the context.
     * @return {@code true} or {@code false}.
     */
    public static boolean isUsingNativeBannerInLists(@NonNull final Context context) {
        return Ru.sameInt(context, R.integer.ads__list_banner__default, R.integer.ads__banner__native);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    protected Ads() {
    }

}
