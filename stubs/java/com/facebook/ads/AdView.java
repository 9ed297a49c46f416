// Stand-in for the Facebook Audience Network SDK's AdView: a banner that, once loaded, shows a
// placeholder "Test ad <placement id>" of the requested size.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AdError.checkPlacementId(AdView.this, placementId, adListener)) return;

                final float density = getResources().getDisplayMetrics().density;
                final TextView text = new TextView(getContext());
                text.setText("Test ad " + placementId);
                text.setGravity(Gravity.CENTER);
                // A dark colour from the id, under white text.
                text.setBackgroundColor(0xFF000000 | placementId.hashCode() & 0x5F5F5F);
                text.setTextColor(0xFFFFFFFF);
                removeAllViews();
                addView(text, new LayoutParams(
                        adSize.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density),
                        (int) (adSize.getHeight() * density)));
                // Only onAdLoaded or onError is ever reported here, while the SDK's banner also
                // reports onLoggingImpression and onAdClicked.
                if (adListener != null) adListener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        removeAllViews();
    }

}
