// Stand-in for the Facebook Audience Network SDK's NativeAd: once loaded, its assets are a
// placeholder built from the placement id (texts "Test ad <id>", solid-colour icon and cover).
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    /**
     * An image asset: its size in pixels and, in this stand-in, its solid colour.
     */
    public static class Image {

        private final int width;
        private final int height;
        private final int color;

        Image(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

    }

    /**
     * This stub fills a GradientDrawable with the image's colour and size, where the SDK downloads
     * the image from its URL.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null) {
            imageView.setImageDrawable(null);
            return;
        }
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(image.color);
        drawable.setSize(image.width, image.height);
        imageView.setImageDrawable(drawable);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener adListener;
    private boolean adLoaded;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adLoaded = AdError.checkPlacementId(NativeAd.this, placementId, adListener);
                if (adLoaded && adListener != null) adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return adLoaded ? "Test ad " + placementId : null;
    }

    public String getAdBody() {
        return adLoaded ? "Test ad " + placementId : null;
    }

    public String getAdSocialContext() {
        return adLoaded ? placementId : null;
    }

    public String getAdCallToAction() {
        return adLoaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return adLoaded ? new Image(128, 128, 0xFF000000 | placementId.hashCode()) : null;
    }

    public Image getAdCoverImage() {
        return adLoaded ? new Image(1200, 628, 0xFF000000 | ~placementId.hashCode()) : null;
    }

    /**
     * Clicks on the given views report {@link AdListener#onAdClicked(Ad)}.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (adListener != null) adListener.onAdClicked(NativeAd.this);
                }
            });
            registeredViews.add(v);
        }
        // This stub reports the impression at once on registering and ignores the view argument,
        // while the SDK logs it only once the ad is seen on screen.
        if (adListener != null) adListener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View v : registeredViews) v.setOnClickListener(null);
        registeredViews.clear();
    }

}
