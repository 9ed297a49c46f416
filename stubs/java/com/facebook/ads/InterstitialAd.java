// Stand-in for the Facebook Audience Network SDK's InterstitialAd: once loaded, show() opens a
// full-screen placeholder dialog "Test ad <placement id>"; closing the dialog dismisses the ad.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean adLoaded;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adLoaded = AdError.checkPlacementId(InterstitialAd.this, placementId, adListener);
                if (adLoaded && adListener != null) adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean show() {
        if (!adLoaded) return false;
        adLoaded = false;

        final TextView text = new TextView(context);
        text.setText("Test ad " + placementId);
        text.setGravity(Gravity.CENTER);
        // A dark colour from the id, under white text.
        text.setBackgroundColor(0xFF000000 | placementId.hashCode() & 0x5F5F5F);
        text.setTextColor(0xFFFFFFFF);
        // In this stub the ad is a Dialog on the given context, not the SDK's own full-screen
        // activity, and it never reports onLoggingImpression or onAdClicked.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface ignored) {
                dialog = null;
                if (adListener != null) adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        dialog.show();
        if (adListener != null) adListener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        adLoaded = false;
        if (dialog != null) dialog.dismiss();
    }

}
