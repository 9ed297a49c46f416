// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdView: a FrameLayout that keeps the
// asset views that the app registers and the app install ad shown in them.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the registered asset views and the ad but never uses them; the SDK's native ad view uses
 * them to track the ad's impressions and clicks, which this stub does not do.
 */
public class NativeAppInstallAdView extends FrameLayout {

    private final Map<String, View> assetViews = new HashMap<>();
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public void setCallToActionView(View view) {
        assetViews.put("call_to_action", view);
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }

    public void setPriceView(View view) {
        assetViews.put("price", view);
    }

    public void setStarRatingView(View view) {
        assetViews.put("star_rating", view);
    }

    public void setStoreView(View view) {
        assetViews.put("store", view);
    }

    public void setMediaView(MediaView view) {
        assetViews.put("media", view);
    }

    public void setImageView(View view) {
        assetViews.put("image", view);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }

}
