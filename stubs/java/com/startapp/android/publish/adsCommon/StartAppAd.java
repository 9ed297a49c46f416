// Stand-in for the StartApp SDK's StartAppAd (interstitial): once loaded, showAd() opens a
// full-screen placeholder dialog "Test ad <app id>"; closing the dialog hides the ad.
package com.startapp.android.publish.adsCommon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    /**
     * This stand-in shows no splash ad, so there is nothing to turn off.
     */
    public static void disableSplash() {
    }

    private String appId;

    public StartAppAd(Context context) {
        super(context);
    }

    public void loadAd(AdEventListener listener) {
        load(listener);
    }

    @Override
    protected void onLoaded(String appId) {
        this.appId = appId;
    }

    /**
     * @return {@code true} if the ad is shown, {@code false} if it is not loaded.
     */
    public boolean showAd(final AdDisplayListener listener) {
        if (!isReady()) {
            if (listener != null) listener.adNotDisplayed(this);
            return false;
        }
        setReady(false);

        final TextView text = new TextView(context);
        text.setText("Test ad " + appId);
        text.setGravity(Gravity.CENTER);
        // A dark colour from the id, under white text.
        text.setBackgroundColor(0xFF000000 | appId.hashCode() & 0x5F5F5F);
        text.setTextColor(0xFFFFFFFF);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface ignored) {
                if (listener != null) listener.adHidden(StartAppAd.this);
            }
        });
        dialog.show();
        if (listener != null) listener.adDisplayed(this);
        return true;
    }

    /**
     * The placeholder dialog needs no handling when the activity resumes.
     */
    public void onResume() {
    }

    /**
     * The placeholder dialog needs no handling when the activity pauses.
     */
    public void onPause() {
    }

}
