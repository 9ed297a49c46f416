// Stand-in for the Google Mobile Ads SDK's AdListener: the load and open/close reports of banners,
// interstitials and native ad loaders.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

}
