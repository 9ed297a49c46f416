// Stand-in for the Google Mobile Ads SDK's MobileAds: the SDK start (logged) and the rewarded
// video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "MobileAds initialized for " + applicationCode);
    }

    /**
     * A new rewarded video ad on each call, so destroying one activity's ad leaves the next
     * activity's ad alone.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

}
