// Stand-in for the Google Mobile Ads SDK's AdView: a banner that, once loaded, shows a placeholder
// "Test ad <ad unit id>" of its ad size; a missing or malformed ad unit id fails the load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request) {
        handler.post(() -> {
            if (!AdRequest.isAdUnitId(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }

            final TextView text = new TextView(getContext());
            text.setText(request.describe(adUnitId));
            text.setGravity(Gravity.CENTER);
            // A dark colour from the id, under white text.
            text.setBackgroundColor(0xFF000000 | adUnitId.hashCode() & 0x5F5F5F);
            text.setTextColor(0xFFFFFFFF);
            removeAllViews();
            addView(text, new LayoutParams(adSize.getWidthInPixels(getContext()),
                    adSize.getHeightInPixels(getContext())));
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /**
     * Nothing to pause: the placeholder neither refreshes nor plays.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        removeAllViews();
    }

}
