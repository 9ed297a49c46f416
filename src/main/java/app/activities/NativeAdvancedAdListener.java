/*
 * Receives the outcome of the banner-slot native ad load started by setupBannerAdMob. Both
 * callbacks only pass a status string to activity.go, and a failure starts no fallback.
 */
package app.activities;

import com.google.android.gms.ads.AdListener;

class NativeAdvancedAdListener extends AdListener {

    final BaseAdsActivity activity;

    NativeAdvancedAdListener(BaseAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.go.d("AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        activity.go.d("AdMob native ad advanced >> onAdLoaded()");
    }
}
