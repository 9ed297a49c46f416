// Stand-in for the StartApp SDK's Banner: a view that loads itself when created; with a
// StartAppSDK app id it shows a placeholder "Test ad <app id>", otherwise the load fails.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends FrameLayout {

    public Banner(Context context, final BannerListener listener) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String appId = StartAppSDK.getAppId();
                if (TextUtils.isEmpty(appId)) {
                    if (listener != null) listener.onFailedToReceiveAd(Banner.this);
                    return;
                }

                final TextView text = new TextView(getContext());
                text.setText("Test ad " + appId);
                text.setGravity(Gravity.CENTER);
                // A dark colour from the id, under white text.
                text.setBackgroundColor(0xFF000000 | appId.hashCode() & 0x5F5F5F);
                text.setTextColor(0xFFFFFFFF);
                text.setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
                text.setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
                addView(text);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onClick(Banner.this);
                    }
                });
                if (listener != null) listener.onReceiveAd(Banner.this);
            }
        });
    }

}
