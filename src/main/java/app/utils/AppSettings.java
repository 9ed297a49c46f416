/*
 * Reads and writes app settings through static methods on the default SharedPreferences file.
 * Getters return a literal or resource default whenever a key has never been written. Setters
 * commit with apply(), which updates the in-memory values at once and writes them to disk later.
 * The nested Ads class uses the same file, with its keys under an "ads." prefix. The two counters
 * do a synchronized read, increment and write so that concurrent callers in the process do not
 * lose counts.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.R;

import com.google.ads.consent.ConsentStatus;

import bratania.android.underdogs.NonNull;

/**
 * The app's settings, kept in the default {@link SharedPreferences}; defaults come from
 * resources.
 */
public final class AppSettings {

    /**
     * These strings are the names persisted on the device; renaming one makes its stored value
     * unreachable and the getter falls back to its default.
     */
    private static final String KEY_APP_START_COUNT = "app_start_count";
    private static final String KEY_LAST_APP_START_TIME = "last_app_start_time";
    private static final String KEY_WEB_SERVICE_COUNTRY_CODE = "web_service_country_code";
    private static final String KEY_WEB_SERVICE_BASE_URL = "web_service_base_url";
    /**
     * Stored as a long, with -1 returned when nothing has been saved.
     */
    private static final String KEY_USER_LAST_WORKING_RADIO_REGION_ID = "user_last_working_radio_region_id";

    private AppSettings() {
    }

    /**
     * Every key in this class and in Ads goes through this single default preferences file.
     */
    @NonNull
    private static SharedPreferences prefs(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Counts one more app start and records its time.
     *
     * @return the new count, 1 for the first start.
     */
    public static synchronized int incrementAppStartCount(@NonNull Context context) {
        // The read and write happen under the AppSettings.class lock, and apply() makes the new
        // value readable at once; the first start reads 0 and stores 1.
        final int count = prefs(context).getInt(KEY_APP_START_COUNT, 0) + 1;
        // Count and time go through one editor, so they are committed together.
        prefs(context).edit()
                .putInt(KEY_APP_START_COUNT, count)
                .putLong(KEY_LAST_APP_START_TIME, System.currentTimeMillis())
                .apply();
        return count;
    }

    /** @return time (epoch ms) of the last app start, 0 when the app never started. */
    public static long getLastAppStartTime(@NonNull Context context) {
        return prefs(context).getLong(KEY_LAST_APP_START_TIME, 0L);
    }

    @NonNull
    public static String getWebServiceCountryCode(@NonNull Context context) {
        // The resource default applies only while the key has never been written.
        return prefs(context).getString(KEY_WEB_SERVICE_COUNTRY_CODE,
                context.getString(R.string.data__web_service__country_code__default));
    }

    public static void setWebServiceCountryCode(@NonNull Context context, @NonNull String code) {
        // The code is stored as given, with no check. The server path lowercases it, and
        // findCountry compares it ignoring case.
        prefs(context).edit().putString(KEY_WEB_SERVICE_COUNTRY_CODE, code).apply();
    }

    /** @return base address of the radio web service, ending with a slash. */
    @NonNull
    public static String getWebServiceBaseUrl(@NonNull Context context) {
        // Answer paths are resolved against this value with java.net.URL, which replaces the last
        // path segment when there is no trailing slash: a base ending in "/radio" plus "ads.json"
        // loses "radio".
        return prefs(context).getString(KEY_WEB_SERVICE_BASE_URL,
                context.getString(R.string.data__web_service__base_url__default));
    }

    public static void setWebServiceBaseUrl(@NonNull Context context, @NonNull String url) {
        // Nothing here checks that the address ends with a slash.
        prefs(context).edit().putString(KEY_WEB_SERVICE_BASE_URL, url).apply();
    }

    /** @return the region the user last opened, -1 when none. */
    public static long getUserLastWorkingRadioRegionId(@NonNull Context context) {
        return prefs(context).getLong(KEY_USER_LAST_WORKING_RADIO_REGION_ID, -1L);
    }

    public static void setUserLastWorkingRadioRegionId(@NonNull Context context, long regionId) {
        prefs(context).edit().putLong(KEY_USER_LAST_WORKING_RADIO_REGION_ID, regionId).apply();
    }

    /**
     * Ad settings, most of them read from the radio web service.
     */
    public static final class Ads {

        /**
         * The "ads." prefix keeps these keys apart from the top-level keys in the same file.
         */
        private static final String KEY_LAST_SERVER_SYNCED = "ads.last_server_synced";
        private static final String KEY_AD_MOB_CONSENT_STATUS = "ads.ad_mob_consent_status";
        private static final String KEY_NO_ADS_REWARDED_VIDEOS_ENABLED = "ads.no_ads_rewarded_videos_enabled";
        private static final String KEY_NO_ADS_REWARDED_VIDEOS_ENDING = "ads.no_ads_rewarded_videos_ending";
        private static final String KEY_NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD = "ads.no_ads_rewarded_videos_rewarded_period";
        private static final String KEY_POPUP_ENABLED_FOR_BACK_BUTTON_EXIT = "ads.popup_enabled_for_back_button_exit";
        private static final String KEY_POPUP_NATIVE_ENABLED = "ads.popup_native_enabled";
        private static final String KEY_SECOND_PROVIDER_ID = "ads.second_provider_id";
        private static final String KEY_INTERSTITIAL_SHOWN_COUNT = "ads.interstitial_shown_count";
        private static final String KEY_SECOND_INTERSTITIAL_AD_ENABLED_ON_PLAYER_SCREEN = "ads.second_interstitial_ad_enabled_on_player_screen";

        private Ads() {
        }

        /** @return time (epoch ms) the ad settings were last read from the server, 0 when never. */
        public static long getLastServerSynced(@NonNull Context context) {
            return prefs(context).getLong(KEY_LAST_SERVER_SYNCED, 0L);
        }

        public static void setLastServerSynced(@NonNull Context context, long time) {
            prefs(context).edit().putLong(KEY_LAST_SERVER_SYNCED, time).apply();
        }

        @NonNull
        public static ConsentStatus getAdMobConsentStatus(@NonNull Context context) {
            // The status is stored by enum name. An absent key gives UNKNOWN, and a stored string
            // that is not a constant name makes valueOf throw IllegalArgumentException.
            return ConsentStatus.valueOf(prefs(context).getString(KEY_AD_MOB_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
        }

        public static void setAdMobConsentStatus(@NonNull Context context, @NonNull ConsentStatus status) {
            // Storing name() pairs with the valueOf read above.
            prefs(context).edit().putString(KEY_AD_MOB_CONSENT_STATUS, status.name()).apply();
        }

        public static boolean areNoAdsRewardedVideosEnabled(@NonNull Context context) {
            return prefs(context).getBoolean(KEY_NO_ADS_REWARDED_VIDEOS_ENABLED,
                    context.getResources().getBoolean(R.bool.data__ads__no_ads_rewarded_videos_enabled__default));
        }

        public static void setNoAdsRewardedVideosEnabled(@NonNull Context context, boolean enabled) {
            prefs(context).edit().putBoolean(KEY_NO_ADS_REWARDED_VIDEOS_ENABLED, enabled).apply();
        }

        /** @return time (epoch ms) until which no ads are shown, 0 when none. */
        public static long getNoAdsRewardedVideosEnding(@NonNull Context context) {
            // 0 means no ad-free period has been granted.
            return prefs(context).getLong(KEY_NO_ADS_REWARDED_VIDEOS_ENDING, 0L);
        }

        public static void setNoAdsRewardedVideosEnding(@NonNull Context context, long time) {
            prefs(context).edit().putLong(KEY_NO_ADS_REWARDED_VIDEOS_ENDING, time).apply();
        }

        /** @return how long (ms) a watched rewarded video keeps the ads off. */
        public static long getNoAdsRewardedVideosRewardedPeriod(@NonNull Context context) {
            // The resource default is read with getInteger and widened, so it is limited to the
            // int range, at most 2147483647 ms (about 24.8 days). Values written by the setter can
            // be larger.
            return prefs(context).getLong(KEY_NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD,
                    context.getResources().getInteger(R.integer.data__ads__no_ads_rewarded_videos_rewarded_period__default));
        }

        public static void setNoAdsRewardedVideosRewardedPeriod(@NonNull Context context, long period) {
            prefs(context).edit().putLong(KEY_NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD, period).apply();
        }

        public static boolean isPopupEnabledForBackButtonExit(@NonNull Context context) {
            return prefs(context).getBoolean(KEY_POPUP_ENABLED_FOR_BACK_BUTTON_EXIT,
                    context.getResources().getBoolean(R.bool.data__ads__popup_enabled_for_back_button_exit__default));
        }

        public static void setPopupEnabledForBackButtonExit(@NonNull Context context, boolean enabled) {
            prefs(context).edit().putBoolean(KEY_POPUP_ENABLED_FOR_BACK_BUTTON_EXIT, enabled).apply();
        }

        public static boolean isPopupNativeEnabled(@NonNull Context context) {
            return prefs(context).getBoolean(KEY_POPUP_NATIVE_ENABLED,
                    context.getResources().getBoolean(R.bool.data__ads__popup_native_enabled__default));
        }

        public static void setPopupNativeEnabled(@NonNull Context context, boolean enabled) {
            prefs(context).edit().putBoolean(KEY_POPUP_NATIVE_ENABLED, enabled).apply();
        }

        /** @return one of the {@code R.integer.ads__providers__*} values. */
        public static int getSecondProviderId(@NonNull Context context) {
            // Stored as an int so it can be compared directly with the integer resources.
            return prefs(context).getInt(KEY_SECOND_PROVIDER_ID,
                    context.getResources().getInteger(R.integer.data__ads__second_provider_id__default));
        }

        public static void setSecondProviderId(@NonNull Context context, int providerId) {
            prefs(context).edit().putInt(KEY_SECOND_PROVIDER_ID, providerId).apply();
        }

        /** @return the new number of interstitial ads shown, 1 for the first. */
        public static synchronized int incrementInterstitialShownCount(@NonNull Context context) {
            // This is synchronized on Ads.class, a different lock from incrementAppStartCount, so
            // the two counters do not block each other.
            final int count = prefs(context).getInt(KEY_INTERSTITIAL_SHOWN_COUNT, 0) + 1;
            // After five calls this returns 5; the count is never reset in this class.
            prefs(context).edit().putInt(KEY_INTERSTITIAL_SHOWN_COUNT, count).apply();
            return count;
        }

        public static boolean isSecondInterstitialAdEnabledOnPlayerScreen(@NonNull Context context) {
            return prefs(context).getBoolean(KEY_SECOND_INTERSTITIAL_AD_ENABLED_ON_PLAYER_SCREEN,
                    context.getResources().getBoolean(R.bool.data__ads__second_interstitial_ad_enabled_on_player_screen__default));
        }

        public static void setSecondInterstitialAdEnabledOnPlayerScreen(@NonNull Context context, boolean enabled) {
            prefs(context).edit().putBoolean(KEY_SECOND_INTERSTITIAL_AD_ENABLED_ON_PLAYER_SCREEN, enabled).apply();
        }
    }
}
