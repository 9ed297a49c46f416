// Stand-in for the Google Mobile Ads SDK's MediaView: the (empty) frame where a native ad's video
// would play; the stand-in's placeholder ads have no video.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
