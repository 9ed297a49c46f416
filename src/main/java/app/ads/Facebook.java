package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import bratania.android.fad7.utils.Views;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook ads helper class.
 */
public final class Facebook {

    /**
     * Prefix added to placement IDs on test devices.
     */
    private static final String TEST_AD_PREFIX = "IMG_16_9_LINK#";

    static {
        // The test device is registered when the class loads, before any Facebook ad request made
        // through this class.
        AdSettings.addTestDevice("6f1382d04961c0afc718f22a6ec312ff");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether Facebook ads are enabled, via boolean resource {@code ads__facebook__enabled}.
     *
     * @param context
     *            the context.
     * @return {@code true} if enabled, {@code false} otherwise.
     */
    public static boolean isEnabled(@NonNull final Context context) {
        // Facebook ads also respect the global no-ads reward: the resource flag is read only while
        // ads are supported.
        return Ads.isSupported(context) ? context.getResources().getBoolean(R.bool.ads__facebook__enabled) : false;
    }

    /**
     * Gets the banner's ID for Facebook.
     *
     * @param context
     *            the context.
     * @return banner ID, or {@code null} if not found.
     */
    @Nullable
    public static String getBannerId(@NonNull final Context context) {
        for (final int id : new int[] {R.string.ads__facebook__banner_id,
                R.string.ads__facebook__default__banner_id}) {
            final String _id = context.getString(id);
            // Empty strings fall through to the default resource. On test devices the prefix makes
            // the placement ID a test placement.
            if (!TextUtils.isEmpty(_id))
                return AdMob.isTestDevice(context) ? TEST_AD_PREFIX + _id : _id;
        }

        return null;
    }

    /**
     * Gets the interstitial's ID for Facebook.
     *
     * @param context
     *            the context.
     * @return interstitial ID, or {@code null} if not found.
     */
    @Nullable
    public static String getInterstitialId(@NonNull final Context context) {
        for (final int id : new int[] {R.string.ads__facebook__interstitial_id,
                R.string.ads__facebook__default__interstitial_id}) {
            final String _id = context.getString(id);
            if (!TextUtils.isEmpty(_id))
                return AdMob.isTestDevice(context) ? TEST_AD_PREFIX + _id : _id;
        }

        return null;
    }

    /**
     * Gets the native's ID for Facebook.
     *
     * @param context
     *            the context.
     * @return native ID, or {@code null} if not found.
     */
    @Nullable
    public static String getNativeId(@NonNull final Context context) {
        for (final int id : new int[] {R.string.ads__facebook__native_id,
                R.string.ads__facebook__default__native_id}) {
            final String _id = context.getString(id);
            if (!TextUtils.isEmpty(_id))
                return AdMob.isTestDevice(context) ? TEST_AD_PREFIX + _id : _id;
        }

        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets a view filled with the native ad box given view.
     *
     * @param context
     *            the context; an Activity's context is recommended.
     * @param adViewContainer
     *            the container for the whole ad box. Could be {@code null}, then the inflated ad view is not attached
     *            to any container. If this is a {@link LinearLayout}, a {@link LinearLayout.LayoutParams} is used.
     * @param ad
     *            came from Facebook's SDK.
     * @return the whole ad box ({@link R.layout#ads__facebook__native_banner}).
     */
    @NonNull
    public static ViewGroup fillNativeAdView(@NonNull final Context context,
            @Nullable final ViewGroup adViewContainer, @NonNull final NativeAd ad) {
        /*
         * Unbind first.
         */
        ad.unregisterView();

        // The container is passed only so its layout params are used. The view is not attached
        // here; it is added below after the container is cleared.
        final ViewGroup _adView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.ads__facebook__native_banner, adViewContainer, false);

        final TextView
                _textTitle = (TextView) Views.findById(_adView, R.id.ads__facebook__native_banner__title),
                _textSocialContext = (TextView) Views.findById(_adView,
                        R.id.ads__facebook__native_banner__social_context),
                _textBody = (TextView) Views.findById(_adView, R.id.ads__facebook__native_banner__body);

        final Button _buttonCallToAction = (Button) Views.findById(_adView,
                R.id.ads__facebook__native_banner__call_to_action);

        final ImageView _imageIcon = (ImageView) Views.findById(_adView, R.id.ads__facebook__native_banner__icon);

        final MediaView _mediaView = (MediaView) Views.findById(_adView, R.id.ads__facebook__native_banner__media);

        /*-
         * Setup
         */

        _textTitle.setText(ad.getAdTitle());
        _textSocialContext.setText(ad.getAdSocialContext());
        _textBody.setText(ad.getAdBody());
        _buttonCallToAction.setText(ad.getAdCallToAction());

        NativeAd.Image adIcon = ad.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, _imageIcon);

        _mediaView.setNativeAd(ad);

        LinearLayout _adChoicesContainer = (LinearLayout) Views.findById(_adView,
                R.id.ads__facebook__native_banner__ad_choices_container);
        // An AdChoices view is added to every ad box built by this method.
        AdChoicesView _adChoicesView = new AdChoicesView(context, ad, true);
        _adChoicesContainer.addView(_adChoicesView);

        /*-
         * Add the Ad view into the ad container.
         */
        List<View> _clickableViews = new ArrayList<>();
        _clickableViews.add(_textTitle);
        _clickableViews.add(_buttonCallToAction);
        // Only the title and the call-to-action button are clickable. The ad is registered on the
        // container when there is one, and on the inflated box otherwise.
        ad.registerViewForInteraction(adViewContainer == null ? _adView : adViewContainer, _clickableViews);

        if (adViewContainer != null) {
            // The container is cleared first, so it holds only this ad box, with no earlier ad
            // boxes or other children.
            adViewContainer.removeAllViews();

            if (adViewContainer instanceof LinearLayout) {
                // In a LinearLayout the box wraps its content and is centered horizontally. Other
                // containers use the inflated layout params.
                final LinearLayout.LayoutParams _layoutParams_adView = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                _layoutParams_adView.gravity = Gravity.CENTER_HORIZONTAL;
                adViewContainer.addView(_adView, _layoutParams_adView);
            } else
                adViewContainer.addView(_adView);
        }

        return _adView;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private Facebook() {
    }

}
