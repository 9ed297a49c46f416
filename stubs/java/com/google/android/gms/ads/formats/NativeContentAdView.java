// Stand-in for the Google Mobile Ads SDK's NativeContentAdView: a FrameLayout that keeps the asset
// views that the app registers and the content ad shown in them.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class NativeContentAdView extends FrameLayout {

    private final Map<String, View> assetViews = new HashMap<>();
    private NativeAd nativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public void setCallToActionView(View view) {
        assetViews.put("call_to_action", view);
    }

    public void setImageView(View view) {
        assetViews.put("image", view);
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public void setLogoView(View view) {
        assetViews.put("logo", view);
    }

    public void setAdvertiserView(View view) {
        assetViews.put("advertiser", view);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }

}
