// Stand-in for the StartApp SDK's Ad: the base of the loadable ads. A load answers on the main
// looper: it fails while StartAppSDK has no app id, otherwise the ad fills itself from that id.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public abstract class Ad {

    protected final Context context;
    private boolean ready;

    protected Ad(Context context) {
        this.context = context;
    }

    /**
     * Loads this ad, then reports to {@code listener}.
     */
    protected void load(final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String appId = StartAppSDK.getAppId();
                ready = !TextUtils.isEmpty(appId);
                if (ready) onLoaded(appId);
                if (listener == null) return;
                if (ready) listener.onReceiveAd(Ad.this);
                else listener.onFailedToReceiveAd(Ad.this);
            }
        });
    }

    /**
     * Fills the loaded ad's content from the app id.
     */
    protected abstract void onLoaded(String appId);

    public boolean isReady() {
        return ready;
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

}
