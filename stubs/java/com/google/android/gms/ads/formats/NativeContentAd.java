// Stand-in for the Google Mobile Ads SDK's NativeContentAd: a placeholder content ad (see NativeAd)
// with an "Open" call to action, its text as advertiser and a solid-colour logo.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final Image logo;

    /**
     * Made by the stand-in's AdLoader.
     */
    public NativeContentAd(String text, int color) {
        super(text, color);
        logo = new Image(color, 128, 128);
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public CharSequence getAdvertiser() {
        return text;
    }

    public Image getLogo() {
        return logo;
    }

}
