// Stand-in for the Facebook Audience Network SDK's MediaView: shows a native ad's cover image.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub shows only a solid-colour cover, while the SDK's view can also play video.
     */
    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        final ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), image);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
