// Stand-in for the StartApp SDK's StartAppSDK: init() keeps the app id; the ads of this stand-in
// load only after an init with a non-empty app id. It shows no return ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    private static volatile String appId;

    public static void init(Context context, String appId, boolean enableReturnAds) {
        StartAppSDK.appId = appId;
        Log.d("StartAppSDK", "init app id=" + appId + " return ads=" + enableReturnAds + " package=" + context.getPackageName());
    }

    /**
     * Stand-in only: the app id of the last {@link #init(Context, String, boolean)}, {@code null} before it.
     */
    public static String getAppId() {
        return appId;
    }

    private StartAppSDK() {
    }

}
