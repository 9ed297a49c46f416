// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: AdListener plus the
// displayed / dismissed reports of an interstitial.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

}
