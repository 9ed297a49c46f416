/*
 * Handles an app-install native ad loaded for the banner slot. It stores the ad on the activity
 * and fills a freshly inflated view, drops the content view and destroys any earlier content ad,
 * then calls showBannerAd(true). A VideoLifecycleListener makes the end of the ad's video request
 * a new banner-slot ad.
 */
package app.activities;

import app.R;
import app.ads.AdMob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

class NativeAppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    final BaseAdsActivity activity;

    NativeAppInstallAdListener(BaseAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        activity.nativeAppInstallAd = ad;

        // Through this callback, the end of the ad's video calls setupBannerAdMob again.
        activity.nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoLifecycleListener(this));

        activity.nativeAppInstallAdView
                = (NativeAppInstallAdView)
                activity.getLayoutInflater()
                        .inflate(R.layout.google__ad_mob__native_ad_advanced__app_install, null);
        AdMob.populateNativeAdAdvancedAppInstallAdView(ad, activity.nativeAppInstallAdView);
        activity.nativeContentAdView = null;
        if (activity.nativeContentAd != null) activity.nativeContentAd.destroy();
        activity.showBannerAd(true);
    }
}
