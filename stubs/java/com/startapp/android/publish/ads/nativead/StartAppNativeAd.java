// Stand-in for the StartApp SDK's StartAppNativeAd: loads as many placeholder native ads as the
// preferences ask for, built from the StartAppSDK app id ("Test ad <app id> #n", solid bitmaps).
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/**
 * Each load fills the list with as many placeholder ads as the preferences ask for, titled from
 * the StartAppSDK app id, in place of ads served by StartApp.
 */
public class StartAppNativeAd extends Ad {

    private NativeAdPreferences preferences;
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
        super(context);
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        this.preferences = preferences;
        load(listener);
    }

    @Override
    protected void onLoaded(String appId) {
        nativeAds.clear();
        for (int i = 1; i <= preferences.getAdsNumber(); i++)
            nativeAds.add(new Details("Test ad " + appId + " #" + i, preferences.isAutoBitmapDownload()));
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }

    private static final class Details implements NativeAdDetails {

        private final String title;
        private final Bitmap image;

        Details(String title, boolean withBitmap) {
            this.title = title;
            if (withBitmap) {
                image = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                image.eraseColor(0xFF000000 | title.hashCode());
            } else image = null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return title;
        }

        @Override
        public Bitmap getImageBitmap() {
            return image;
        }

        @Override
        public float getRating() {
            // The stub makes up a rating from the title's hash: the remainder mod 21 gives 0 to
            // 20, so ratings run from 3.0 to 5.0 in steps of 0.1.
            return 3 + (title.hashCode() & 0x7fffffff) % 21 / 10f;
        }

        @Override
        public void registerViewForInteraction(View view) {
            // A click here only writes the title to the log.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    Log.d("StartAppNativeAd", "clicked: " + title);
                }
            });
        }

    }

}
