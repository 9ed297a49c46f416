// Stand-in for the Google consent SDK's ConsentForm: load() reports loaded on the main looper;
// show() opens an AlertDialog with the choices that the builder asked for (personalized /
// non-personalized ads) and the privacy policy address; a choice closes it, is kept by
// ConsentInformation and is reported to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption, nonPersonalizedAdsOption;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        personalizedAdsOption = builder.personalizedAdsOption;
        nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
    }

    public void load() {
        // This stub fetches nothing and never calls onConsentFormError, unlike the consent SDK,
        // which loads its form into a WebView and can fail.
        handler.post(() -> {
            if (listener != null) listener.onConsentFormLoaded();
        });
    }

    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("This app shows ads. Privacy policy: " + privacyUrl)
                .setCancelable(false);
        if (personalizedAdsOption)
            builder.setPositiveButton("Personalized ads", (dialog, which) -> close(ConsentStatus.PERSONALIZED));
        if (nonPersonalizedAdsOption)
            builder.setNegativeButton("Non-personalized ads", (dialog, which) -> close(ConsentStatus.NON_PERSONALIZED));
        builder.show();
        if (listener != null) listener.onConsentFormOpened();
    }

    private void close(ConsentStatus consentStatus) {
        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
        // userPrefersAdFree is always false, since this stub has no ad-free option as the SDK's
        // builder does.
        if (listener != null) listener.onConsentFormClosed(consentStatus, false);
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption, nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }

    }

}
