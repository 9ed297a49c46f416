// Stand-in for the Google Mobile Ads SDK's NativeAd: the base of the native ad formats, holding the
// placeholder text ("Test ad <ad unit id>"), colour and video controller that the stand-in's
// AdLoader gives an ad; its images are solid colours of a fixed pixel size.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    public static class Image {

        private final Drawable drawable;

        Image(int color, final int width, final int height) {
            drawable = new ColorDrawable(color) {
                @Override
                public int getIntrinsicWidth() {
                    return width;
                }

                @Override
                public int getIntrinsicHeight() {
                    return height;
                }
            };
        }

        public Drawable getDrawable() {
            return drawable;
        }

    }

    final String text;
    final int color;
    private final List<Image> images;
    private final VideoController videoController = new VideoController();

    NativeAd(String text, int color) {
        this.text = text;
        this.color = color;
        images = Collections.singletonList(new Image(~color | 0xFF000000, 1200, 628));
    }

    public CharSequence getHeadline() {
        return text;
    }

    public CharSequence getBody() {
        return text;
    }

    public List<Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Releases the video callbacks that the app set.
     */
    public void destroy() {
        videoController.setVideoLifecycleCallbacks(null);
    }

}
