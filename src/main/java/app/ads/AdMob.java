package app.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.R;
import app.utils.AppSettings;
import app.utils.Assets;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.text.Normalizer;
import java.util.List;

/**
 * Admob helper class.
 */
public final class AdMob extends bratania.android.ads.AdMob {

    /**
     * The supported banner ad size.
     */
    @NonNull
    public static final AdSize BANNER_AD_SIZE = AdSize.SMART_BANNER;

    /**
     * Regex for {@link #getPublisherId(Context)}: {@value}.
     */
    private static final String REGEX_PUBLISHER_IDS = "^pub-[0-9]+$";

    /**
     * Minimum length growth after normalization for a text to be considered mangled.
     */
    private static final byte NATIVE_AD_TEST_MAGIC_NUMBER = 3;

    /**
     * Test details.
     */
    private static final String NATIVE_AD_TEST_HEADLINE = "Test ad",
    NATIVE_AD_TEST_BODY = "The quick brown fox jumps over the lazy dog.",
    NATIVE_AD_TEST_ADVERTISER = "Apple",
    NATIVE_AD_TEST_ACTION = "Install",
    NATIVE_AD_TEST_PRICE = "$0.99",
    NATIVE_AD_TEST_STORE = "Apps";

    static {
        /*
         * Add test devices.
         */

        TEST_DEVICE_IDS.add("95E7286917CD858C5D3778863D979051");
        TEST_DEVICE_IDS.add("98A8C1005A11F8F045DB2F56A87CA3C9");

        TEST_DEVICE_IDS.add("67BC7BA87FA1D3476090619980E3F39E");

        TEST_DEVICE_IDS.add("8E957A708F5B06ABC48B5FB279C55725");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether this API is supported by the current device or not.
     *
     * @param context
     *            the context.
     * @return {@code true} if it is supported, {@code false} otherwise.
     */
    public static final boolean isSupported(@NonNull final Context context) {
        // Ads are shown only when the global rule in Ads allows them and the base AdMob support
        // check also passes. Ads.isSupported is checked first, so the base check is skipped while
        // ads are switched off.
        return Ads.isSupported(context) ? AdMob.isSupported() : false;
    }

    /**
     * Determines whether we should show test details for native ad. If the current device is in test mode (see:
     * {@link #isTestDevice(Context)}), and the given text is a "mangled text" (see: {@link Normalizer}), then return
     * true; false otherwise.
     *
     * @param context
     *            the context.
     * @param text
     *            given text.
     * @return {@code true} if the current device is in test mode, and the given text is a "mangled text", {@code false}
     *         otherwise.
     */
    private static boolean shouldUseTestDetails(@NonNull final Context context, @NonNull final CharSequence text) {
        // The test device check comes first, so on normal devices the ad text is never inspected.
        // The null and blank checks come before normalizing, so null, empty and whitespace-only
        // texts keep their original value.
        return isTestDevice(context)
                &&
                // (1). Skip empty texts
                text != null && text.length() != 0 && TextUtils.getTrimmedLength(text) != 0
                // (2). Probably a mangled text
                && Normalizer.normalize(text, Normalizer.Form.NFKD).length() - text.length() >= NATIVE_AD_TEST_MAGIC_NUMBER;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new ad request.
     * <p>
     * If the AdMob consent status is non-personalized, the request asks for non-personalized ads.
     * </p>
     *
     * @param context
     *            the context.
     * @return new instance of {@link AdRequest}.
     */
    @NonNull
    public static AdRequest newAdRequest(@NonNull final Context context) {
        AdRequest result;
        // Only the non-personalized status builds a custom request. Every other status, including
        // unknown ones, falls back to the base class request.
        switch (AppSettings.Ads.getAdMobConsentStatus(context)) {
            case NON_PERSONALIZED: {
                // This builder registers the same test devices as the base list plus one extra.
                // The extra device is added only on this branch.
                final AdRequest.Builder _builder = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                for (final String testDeviceId : TEST_DEVICE_IDS)
                    _builder.addTestDevice(testDeviceId);
                Bundle bundle = new Bundle();
                // The "npa" extra set to "1" is the AdMob network flag for non-personalized ads.
                // It must be attached through AdMobAdapter to reach the adapter.
                bundle.putString("npa", "1");
                _builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                result = _builder.build();
            }
                break;
            default:
                result = AdMob.newAdRequest();
                break;
        }
        return result;
    }

    /**
     * Gets the publisher's ID for AdMob.
     *
     * @param context
     *            the context.
     * @return {@link String} that follows this RegEx: {@value #REGEX_PUBLISHER_IDS}, or {@code null} if not inserted or
     *         not valid.
     */
    @Nullable
    public static String getPublisherId(@NonNull final Context context) {
        // The app-specific resource is checked before the default one. The first value that
        // matches the pattern wins, and a malformed override falls through to the default.
        for (final int id : new int[] {R.string.google__ad_mob__publisher_id,
                R.string.google__ad_mob__default__publisher_id}) {
            final String _id = context.getString(id);
            if (_id != null && _id.matches(REGEX_PUBLISHER_IDS))
                return _id;
        }

        return null;
    }

    /**
     * Gets the app's ID for AdMob.
     *
     * @param context
     *            the context.
     * @return app's ID, or {@code null} if not inserted or not valid.
     */
    @Nullable
    public static String getAppId(@NonNull final Context context) {
        // On test devices the configured IDs are ignored and a fixed test app ID is returned, so
        // the result is never null there.
        final boolean _testMode = isTestDevice(context);
        if (!_testMode) {
            for (final int id : new int[] {R.string.google__ad_mob__app_id, R.string.google__ad_mob__default__app_id}) {
                final String _id = context.getString(id);
                // The pattern requires the "~" separator, which marks an app ID. Ad unit IDs use
                // "/" and are rejected here.
                if (_id != null && _id.matches("^ca-app-pub-[0-9]+~[0-9]+$"))
                    return _id;
            }
            return null;
        }
        /*
         * Use test ID.
         */
        return "ca-app-pub-3940256099942544~3347511713";
    }

    /**
     * Gets the banner ad unit's ID for AdMob.
     *
     * @param context
     *            the context.
     * @return banner ad unit's ID (in the form of {@code "ca-app-pub-[0-9]+/[0-9]+"}), or {@code null} if not inserted
     *         or not valid.
     */
    @Nullable
    public static String getBannerAdUnitId(@NonNull final Context context) {
        // Unlike the app, native and rewarded IDs, this lookup has no test device override and
        // always reads from resources.
        for (final int id : new int[] {R.string.google__ad_mob__banner_ad_unit_id,
                R.string.google__ad_mob__default__banner_ad_unit_id}) {
            final String _id = context.getString(id);
            if (_id != null && _id.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                return _id;
        }

        return null;
    }

    /**
     * Gets the native ad advanced ad unit's ID for AdMob.
     *
     * @param context
     *            the context.
     * @return native ad unit's ID (in the form of {@code "ca-app-pub-[0-9]+/[0-9]+"}), or {@code null} if not inserted
     *         or not valid.
     */
    @Nullable
    public static String getNativeAdAdvancedAdUnitId(@NonNull final Context context) {
        // Test devices get a fixed native test unit, so configured units are never requested from
        // them.
        final boolean _testMode = isTestDevice(context);
        if (!_testMode) {
            for (final int id : new int[] {R.string.google__ad_mob__native_ad_advanced_ad_unit_id,
                    R.string.google__ad_mob__default__native_ad_advanced_ad_unit_id}) {
                final String _id = context.getString(id);
                if (_id != null && _id.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                    return _id;
            }
            return null;
        }
        /*
         * Use test ID.
         */
        return "ca-app-pub-3940256099942544/2247696110";
    }

    /**
     * Gets the interstitial ad unit's ID for AdMob.
     *
     * @param context
     *            the context.
     * @return interstitial ad unit's ID (in the form of {@code "ca-app-pub-[0-9]+/[0-9]+"}), or {@code null} if not
     *         inserted or not valid.
     */
    @Nullable
    public static String getInterstitialAdUnitId(@NonNull final Context context) {
        // There is no test device override here either, so test devices use the configured
        // interstitial unit.
        for (final int id : new int[] {R.string.google__ad_mob__interstitial_ad_unit_id,
                R.string.google__ad_mob__default__interstitial_ad_unit_id}) {
            final String _id = context.getString(id);
            if (_id != null && _id.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                return _id;
        }

        return null;
    }

    /**
     * Gets the rewarded video ad unit's ID for AdMob.
     *
     * @param context
     *            the context.
     * @return rewarded video ad unit's ID (in the form of {@code "ca-app-pub-[0-9]+/[0-9]+"}), or {@code null} if not
     *         inserted or not valid.
     */
    @Nullable
    public static String getRewardedVideoAdUnitId(@NonNull final Context context) {
        // Test devices get a fixed rewarded video test unit, and the configured values are
        // skipped.
        final boolean _testMode = isTestDevice(context);
        if (!_testMode) {
            for (final int id : new int[] {R.string.google__ad_mob__rewarded_video_ad_unit_id,
                    R.string.google__ad_mob__default__rewarded_video_ad_unit_id}) {
                final String _id = context.getString(id);
                if (_id != null && _id.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
                    return _id;
            }
            return null;
        }
        /*
         * Use test ID.
         */
        return "ca-app-pub-3940256099942544/5224354917";
    }

    @NonNull
    public static NativeAdOptions buildNativeAdAdvancedOptions() {
        // Videos in native ads start muted. Other video options keep the SDK defaults.
        VideoOptions _videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();
        return new NativeAdOptions.Builder().setVideoOptions(_videoOptions).build();
    }

    /**
     * Fills the given app install ad view with the assets of the given ad.
     *
     * @param nativeAppInstallAd
     *            The Native App Install Ad to show
     * @param adView
     *            This is the layout container that will host all the assets of the Ad
     */
    public static void populateNativeAdAdvancedAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
            NativeAppInstallAdView adView) {
        // Any callbacks that were already set are kept and called first, so replacing them here
        // does not cut off earlier listeners.
        VideoController _vc = nativeAppInstallAd.getVideoController();

        // Wrap existing video callbacks so they still get notified.
        {
            final VideoController.VideoLifecycleCallbacks _oldVideoLifecycleCallbacks = _vc
                    .getVideoLifecycleCallbacks();
            _vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoStart() {
                    if (_oldVideoLifecycleCallbacks != null)
                        _oldVideoLifecycleCallbacks.onVideoStart();
                    super.onVideoStart();
                }

                @Override
                public void onVideoPlay() {
                    if (_oldVideoLifecycleCallbacks != null)
                        _oldVideoLifecycleCallbacks.onVideoPlay();
                    super.onVideoPlay();
                }

                @Override
                public void onVideoPause() {
                    if (_oldVideoLifecycleCallbacks != null)
                        _oldVideoLifecycleCallbacks.onVideoPause();
                    super.onVideoPause();
                }

                @Override
                public void onVideoMute(boolean isMuted) {
                    if (_oldVideoLifecycleCallbacks != null)
                        _oldVideoLifecycleCallbacks.onVideoMute(isMuted);
                    super.onVideoMute(isMuted);
                }

                @Override
                public void onVideoEnd() {
                    if (_oldVideoLifecycleCallbacks != null)
                        _oldVideoLifecycleCallbacks.onVideoEnd();
                    super.onVideoEnd();
                }
            });
        }

        // Assign views to the ad view so that the SDK can track impressions and clicks for them.

        final TextView _textHeadline = (TextView) adView.findViewById(R.id.text__headline);
        // The headline and call-to-action views are registered without null checks. The text is
        // set on them below, so the layout must contain both.
        adView.setHeadlineView(_textHeadline);

        final Button _callToAction = (Button) adView.findViewById(R.id.button__call_to_action);
        adView.setCallToActionView(_callToAction);

        TextView _textBody = (TextView) adView.findViewById(R.id.text__body);
        if (_textBody != null)
            adView.setBodyView(_textBody);

        final ImageView _imageIcon = (ImageView) adView.findViewById(R.id.image__app_icon);
        if (_imageIcon != null)
            adView.setIconView(_imageIcon);

        TextView _textPrice = (TextView) adView.findViewById(R.id.text__price);
        if (_textPrice != null)
            adView.setPriceView(_textPrice);

        RatingBar _ratingStars = (RatingBar) adView.findViewById(R.id.rating_bar__stars);
        if (_ratingStars != null) {
            adView.setStarRatingView(_ratingStars);
        }

        TextView _textStore = (TextView) adView.findViewById(R.id.text__store);
        if (_textStore != null) {
            adView.setStoreView(_textStore);
        }

        /*-
         * Change typefaces of text views.
         */

        final String _assetFont = adView.getContext().getString(
                R.string.ads__native_banner__text_views__asset_font);
        // An empty font resource disables the typeface change. If the asset cannot be loaded, the
        // text views keep their fonts.
        final Typeface _typeface = TextUtils.isEmpty(_assetFont) ? null : Assets.getTypeface(
                adView.getContext(), _assetFont);
        if (_typeface != null)
            for (final TextView _tv : new TextView[] {_textHeadline, _callToAction,
                    _textBody, _textPrice, _textStore}) {
                if (_tv != null) {
                    final Typeface _old = _tv.getTypeface();
                    // The existing style (bold, italic) is kept when the font family is swapped.
                    // Views without a typeface fall back to NORMAL.
                    _tv.setTypeface(Typeface.create(_typeface, //
                            _old != null ? _old.getStyle() : Typeface.NORMAL));
                }
            }

        /*
         * Replace mangled texts with test details on test devices.
         */

        CharSequence _normal = nativeAppInstallAd.getHeadline();
        // On test devices, mangled ad text is replaced field by field with fixed English test
        // strings, so the layout can be checked with readable content.
        if (shouldUseTestDetails(adView.getContext(), _normal))
            _normal = NATIVE_AD_TEST_HEADLINE;
        _textHeadline.setText(_normal);

        _normal = nativeAppInstallAd.getCallToAction();
        if (shouldUseTestDetails(adView.getContext(), _normal))
            _normal = NATIVE_AD_TEST_ACTION;
        _callToAction.setText(_normal);

        if (_textBody != null) {
            _normal = nativeAppInstallAd.getBody();
            if (shouldUseTestDetails(adView.getContext(), _normal))
                _normal = NATIVE_AD_TEST_BODY;
            _textBody.setText(_normal);
        }

        // The icon is set only when the layout has an icon view.
        if (_imageIcon != null)
            _imageIcon.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        final MediaView _mediaView = (MediaView) adView.findViewById(R.id.media);
        final ImageView _imageLegacyMainImage = (ImageView) adView.findViewById(R.id.image);

        // Use the media view for video content, the image view otherwise.
        if (_vc.hasVideoContent()) {

            if (_mediaView != null)
                adView.setMediaView(_mediaView);
            if (_imageLegacyMainImage != null)
                _imageLegacyMainImage.setVisibility(View.GONE);
        } else {
            // Hide the media view
            if (_mediaView != null)
                _mediaView.setVisibility(View.GONE);

            // Use ImageView instead of MediaView
            if (_imageLegacyMainImage != null) {
                adView.setImageView(_imageLegacyMainImage);
                final List<NativeAd.Image> _images = nativeAppInstallAd.getImages();
                // The first image is used as the main image.
                _imageLegacyMainImage.setImageDrawable(_images.get(0).getDrawable());
            }
        }

        if (_textPrice != null) {
            final CharSequence _price = nativeAppInstallAd.getPrice();
            // A null or blank price hides the view. VISIBLE is set again below because ad views
            // may be reused after an earlier ad hid them.
            if (_price == null || TextUtils.getTrimmedLength(_price) == 0)
                _textPrice.setVisibility(View.GONE);
            else {
                _textPrice.setVisibility(View.VISIBLE);
                _normal = _price;
                if (shouldUseTestDetails(adView.getContext(), _price))
                    _normal = NATIVE_AD_TEST_PRICE;
                _textPrice.setText(_normal);
            }
        }

        if (_textStore != null) {
            final CharSequence _store = nativeAppInstallAd.getStore();
            // The store view uses the same blank-hides rule as the price view.
            if (_store == null || TextUtils.getTrimmedLength(_store) == 0)
                _textStore.setVisibility(View.GONE);
            else {
                _textStore.setVisibility(View.VISIBLE);
                _normal = _store;
                if (shouldUseTestDetails(adView.getContext(), _store))
                    _normal = NATIVE_AD_TEST_STORE;
                _textStore.setText(_normal);
            }
        }

        if (_ratingStars != null) {
            // A missing rating hides the stars instead of showing zero.
            if (nativeAppInstallAd.getStarRating() == null)
                _ratingStars.setVisibility(View.GONE);
            else {
                _ratingStars.setRating(nativeAppInstallAd.getStarRating().floatValue());
                _ratingStars.setVisibility(View.VISIBLE);
            }
        }

        // Register the ad with the ad view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Fills the given content ad view with the assets of the given ad.
     *
     * @param nativeContentAd
     *            The Native Content Ad to show
     * @param adView
     *            This is the layout container that will host all the assets of the Ad
     */
    public static void populateNativeAdAdvancedContentAdView(@NonNull final NativeContentAd nativeContentAd,
            @NonNull NativeContentAdView adView) {

        // In content ads, only the headline and call-to-action views are registered without a null
        // check. All other views are optional in the layout.
        final ImageView _imageMainImage = (ImageView) adView.findViewById(R.id.image);
        final ImageView _imageLogo = (ImageView) adView.findViewById(R.id.image__logo);

        final TextView _textHeadline = (TextView) adView.findViewById(R.id.text__headline);
        adView.setHeadlineView(_textHeadline);

        final TextView _textCallToAction = (TextView) adView.findViewById(R.id.text__call_to_action);
        adView.setCallToActionView(_textCallToAction);

        if (_imageMainImage != null)
            adView.setImageView(_imageMainImage);

        final TextView _textBody = (TextView) adView.findViewById(R.id.text__body);
        if (_textBody != null)
            adView.setBodyView(_textBody);

        if (_imageLogo != null)
            adView.setLogoView(_imageLogo);

        final TextView _textAdvertiser = (TextView) adView.findViewById(R.id.text__advertiser);
        if (_textAdvertiser != null)
            adView.setAdvertiserView(_textAdvertiser);

        /*-
         * Change typefaces of text views.
         */

        final String _assetFont = adView.getContext().getString(
                R.string.ads__native_banner__text_views__asset_font);
        final Typeface _typeface = TextUtils.isEmpty(_assetFont) ? null : Assets.getTypeface(
                adView.getContext(), _assetFont);
        if (_typeface != null)
            for (final TextView _tv : new TextView[] {_textHeadline, _textCallToAction, _textBody,
                    _textAdvertiser}) {
                if (_tv != null) {
                    final Typeface _old = _tv.getTypeface();
                    _tv.setTypeface(Typeface.create(_typeface, //
                            _old != null ? _old.getStyle() : Typeface.NORMAL));
                }
            }

        /*
         * Replace mangled texts with test details on test devices.
         */

        CharSequence _normal = nativeContentAd.getHeadline();
        if (shouldUseTestDetails(adView.getContext(), _normal))
            _normal = NATIVE_AD_TEST_HEADLINE;
        _textHeadline.setText(_normal);

        _normal = nativeContentAd.getCallToAction();
        if (shouldUseTestDetails(adView.getContext(), _normal))
            _normal = NATIVE_AD_TEST_ACTION;
        _textCallToAction.setText(_normal);

        if (_textBody != null) {
            _normal = nativeContentAd.getBody();
            if (shouldUseTestDetails(adView.getContext(), _normal))
                _normal = NATIVE_AD_TEST_BODY;
            _textBody.setText(_normal);
        }

        if (_textAdvertiser != null) {
            _normal = nativeContentAd.getAdvertiser();
            if (shouldUseTestDetails(adView.getContext(), _normal))
                _normal = NATIVE_AD_TEST_ADVERTISER;
            _textAdvertiser.setText(_normal);
        }

        final List<NativeAd.Image> _images = nativeContentAd.getImages();
        // An empty image list leaves the main image null, and the main image view is then hidden.
        Drawable _imageMainImageDrawable = _images.isEmpty() ? null : _images.get(0).getDrawable();
        if (_imageMainImage != null)
            if (_imageMainImageDrawable != null) {
                _imageMainImage.setImageDrawable(_imageMainImageDrawable);
                _imageMainImage.setVisibility(View.VISIBLE);
            } else
                _imageMainImage.setVisibility(View.GONE);

        if (_imageLogo != null) {
            final NativeAd.Image _logo = nativeContentAd.getLogo();
            if (_logo != null) {
                _imageLogo.setImageDrawable(_logo.getDrawable());
                _imageLogo.setVisibility(View.VISIBLE);
            } else if (_imageMainImage == null && _imageMainImageDrawable != null) {
                _imageLogo.setImageDrawable(_imageMainImageDrawable);
                _imageLogo.setVisibility(View.VISIBLE);
            } else
                _imageLogo.setVisibility(View.GONE);
        }

        // Register the ad with the ad view.
        adView.setNativeAd(nativeContentAd);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private AdMob() {
    }

}
