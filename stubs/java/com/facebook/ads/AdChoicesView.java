// Stand-in for the Facebook Audience Network SDK's AdChoicesView: the small "AdChoices" mark of a
// native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        final TextView text = new TextView(context);
        text.setText("AdChoices");
        addView(text);
    }

}
