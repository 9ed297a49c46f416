// Stand-in for the StartApp SDK's NativeAdDetails: the assets of one loaded native ad.
package com.startapp.android.publish.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeAdDetails {

    String getTitle();

    String getDescription();

    /**
     * @return the image, or {@code null} when the preferences did not ask for bitmaps.
     */
    Bitmap getImageBitmap();

    float getRating();

    void registerViewForInteraction(View view);

}
