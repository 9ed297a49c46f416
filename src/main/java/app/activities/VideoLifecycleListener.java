/*
 * When a native app-install ad's video ends, reaches the activity through the listener and calls
 * setupBannerAdMob, which starts a new banner-slot load.
 */
package app.activities;

import com.google.android.gms.ads.VideoController;

class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {

    final NativeAppInstallAdListener listener;

    VideoLifecycleListener(NativeAppInstallAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
        listener.activity.setupBannerAdMob();
    }
}
