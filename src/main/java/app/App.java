/*
 * Sets up process-wide services when the application starts. attachBaseContext installs MultiDex
 * before onCreate runs. onCreate then copies the debug flag, starts the Facebook SDK when enabled,
 * starts Fresco, and registers a receiver for channel-play broadcasts. Last, it initializes AdMob
 * and StartApp. newGo builds the loggers that other classes, such as BaseActivity, use.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.multidex.MultiDex;

import app.ads.AdMob;
import app.ads.StartApp;
import app.services.RadioChannelPlayerService;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import dik.arch.Da;

import bratania.android.go.Go;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

public final class App extends Application {

    /**
     * Every logger gets BuildConfig.TAG as its main tag, and subTag may be null.
     */
    @NonNull
    public static Go newGo(@Nullable final String subTag) {
        return new Go(BuildConfig.TAG, subTag);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Note: this callback is called before {@code Application#onCreate()}.
     * </p>
     *
     * @param base base context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs here, ahead of onCreate, so classes outside the main dex can load by the time
        // the SDKs below start.
        MultiDex.install(this);
    }//attachBaseContext()

    @Override
    public void onCreate() {
        super.onCreate();

        // This is set before any SDK setup below, so it becomes false in this release config.
        Da.DEBUG = BuildConfig.DEBUG;

        // Both the resource flag and API level 15 or higher are required, and the app ID must be
        // set before sdkInitialize.
        if (getResources().getBoolean(R.bool.facebook_sdk__enabled) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            FacebookSdk.setApplicationId(getString(R.string.facebook_sdk__app_id));
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }
        Fresco.initialize(getApplicationContext());

        // Plays the channel picked in the external search (RadioRegionsFragment#onActivityResult).
        registerReceiver(new RadioChannelPlayerService.PlayRadioChannelReceiver(),
                new IntentFilter("a9c2069d-fb12-404c-881f-0242d8f5f4df.PLAY_RADIO_CHANNEL"));

        // Each ad network starts only if it reports support and returns a non-null ID; a null ID
        // skips setup without any log.
        if (AdMob.isSupported(this)) {
            final String releaseAppId = AdMob.getAppId(this);
            if (releaseAppId != null) {
                MobileAds.initialize(getApplicationContext(), releaseAppId);
            }
        }//if

        if (StartApp.isSupported(this)) {
            final String releaseDevId = StartApp.getAppId(this);
            if (releaseDevId != null) {
                // Return ads are on in debug builds only, and StartApp's splash ad is turned off
                // right after init.
                StartAppSDK.init(this, releaseDevId, BuildConfig.DEBUG);
                StartAppAd.disableSplash();
            }
        }
    }//onCreate()

}//class App
