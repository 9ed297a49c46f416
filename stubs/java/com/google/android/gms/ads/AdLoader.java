// Stand-in for the Google Mobile Ads SDK's AdLoader of native ads: a load answers with a placeholder
// ad ("Test ad <ad unit id>", solid-colour images) of a format that the builder asked for (both
// asked: app install and content in turn); a missing or malformed ad unit id fails the load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    /**
     * Loads that could answer with either format so far.
     */
    private static int eitherFormatLoads;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener;
    private final NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        appInstallAdLoadedListener = builder.appInstallAdLoadedListener;
        contentAdLoadedListener = builder.contentAdLoadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(final AdRequest request) {
        handler.post(() -> {
            if (!AdRequest.isAdUnitId(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            final String text = request.describe(adUnitId);
            final int color = 0xFF000000 | adUnitId.hashCode();
            // With both formats asked for, this stub alternates on one count shared by every
            // loader, starting with app install, where the SDK's format depends on the ad served.
            if (contentAdLoadedListener == null
                    || appInstallAdLoadedListener != null && eitherFormatLoads++ % 2 == 0)
                appInstallAdLoadedListener.onAppInstallAdLoaded(new NativeAppInstallAd(text, color));
            else
                contentAdLoadedListener.onContentAdLoaded(new NativeContentAd(text, color));
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener;
        private NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // This stub keeps the options but never applies them, unlike the SDK, which uses them
            // for the ads it loads.
            nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }

    }

}
