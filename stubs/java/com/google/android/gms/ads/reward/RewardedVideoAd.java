// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: a load with a well-formed ad unit id
// reports loaded (else fails with ERROR_CODE_INVALID_REQUEST); show() then reports opened, started,
// rewarded (1 of the ad unit's reward, typed by its id) and closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    /**
     * The ad unit of the loaded video, {@code null} while none is loaded.
     */
    private String loadedAdUnitId;

    /**
     * Made by {@link com.google.android.gms.ads.MobileAds#getRewardedVideoAdInstance(Context)}.
     */
    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(() -> {
            loadedAdUnitId = adUnitId != null && adUnitId.matches("^ca-app-pub-[0-9]+/[0-9]+$") ? adUnitId : null;
            if (listener == null) return;
            if (loadedAdUnitId != null) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loadedAdUnitId != null;
    }

    public void show() {
        if (loadedAdUnitId == null) return;

        final String type = loadedAdUnitId;
        loadedAdUnitId = null;
        handler.post(() -> {
            final RewardedVideoAdListener l = listener;
            if (l == null) return;
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return type;
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            l.onRewardedVideoAdClosed();
        });
    }

    /**
     * Nothing to pause: no video plays outside show()'s reports.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loadedAdUnitId = null;
    }

}
