/*
 * Handles a content native ad loaded for the banner slot. It stores the ad and fills a freshly
 * inflated view, drops the app-install view and destroys any earlier app-install ad, so only one
 * kind remains, then calls showBannerAd(true).
 */
package app.activities;

import app.R;
import app.ads.AdMob;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

class NativeContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    final BaseAdsActivity activity;

    NativeContentAdListener(BaseAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        activity.nativeContentAd = ad;
        activity.nativeContentAdView = (NativeContentAdView)
                activity.getLayoutInflater()
                        .inflate(R.layout.google__ad_mob__native_ad_advanced__content, null);
        AdMob.populateNativeAdAdvancedContentAdView(ad, activity.nativeContentAdView);

        activity.nativeAppInstallAdView = null;
        if (activity.nativeAppInstallAd != null) activity.nativeAppInstallAd.destroy();
        activity.showBannerAd(true);
    }
}
