// Stand-in for the Google Mobile Ads SDK's InterstitialAd: once loaded, show() opens a full-screen
// placeholder dialog "Test ad <ad unit id>" (opened); dismissing the dialog closes the ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    /**
     * The placeholder text of the loaded ad, {@code null} while none is loaded.
     */
    private String loadedText;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request) {
        handler.post(() -> {
            loadedText = AdRequest.isAdUnitId(adUnitId) ? request.describe(adUnitId) : null;
            if (adListener == null) return;
            if (loadedText != null) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loadedText != null;
    }

    public void show() {
        if (loadedText == null) return;

        final TextView text = new TextView(context);
        text.setText(loadedText);
        text.setGravity(Gravity.CENTER);
        // A dark colour from the id, under white text.
        text.setBackgroundColor(0xFF000000 | adUnitId.hashCode() & 0x5F5F5F);
        text.setTextColor(0xFFFFFFFF);
        loadedText = null;

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.setOnDismissListener(ignored -> {
            if (adListener != null) adListener.onAdClosed();
        });
        dialog.show();
        if (adListener != null) adListener.onAdOpened();
    }

}
