// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: a placeholder app install ad (see
// NativeAd) with an "Install" call to action and a solid-colour icon; it has no price, store or
// star rating.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final Image icon;

    /**
     * Made by the stand-in's AdLoader.
     */
    public NativeAppInstallAd(String text, int color) {
        super(text, color);
        icon = new Image(color, 128, 128);
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return icon;
    }

    public CharSequence getPrice() {
        return null;
    }

    public CharSequence getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

}
