/*
 * Hosts a single banner ad inside the R.id.ad_view_container view, trying AdMob first and falling
 * back to one second provider (StartApp or Facebook) when AdMob reports a load failure.
 * onViewCreated starts the AdMob setup, and each provider's load listener then calls showBannerAd.
 * showBannerAd picks the first non-null ad view in a fixed priority order and makes it the
 * container's only child. Ad objects are kept in fields so that lifecycle callbacks can pause,
 * resume and destroy them, and the setup methods check those fields before creating banner views.
 * Listener callbacks return early once the fragment is no longer attached or is being removed, so
 * results that arrive late leave the views untouched.
 */
package app.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.App;
import app.R;
import app.ads.AdMob;
import app.ads.Ads;
import app.ads.Facebook;
import app.ads.StartApp;
import app.utils.AppSettings;
import app.widgets.StartAppNativeBanner;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import bratania.android.fad7.utils.Views;
import bratania.android.go.Go;
import bratania.android.underdogs.Param;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base fragment for displaying ads on the root container {@code R.id.ad_view_container}. There is only
 * one ad will be displayed.
 *
 */
public class AdsFragment extends BaseFragment {

    /**
     * Read from the fragment arguments only by setupAdMobBannerAd, with a default of true, so
     * AdMob ads stay off only when the argument is explicitly false.
     */
    @Param(type = Param.Type.INPUT, dataTypes = boolean.class)
    public static final String EXTRA_SHOULD_SHOW_ADS = ".SHOULD_SHOW_ADS";

    private static final String CLASSNAME = AdsFragment.class.getName();

    /**
     * The tag passed to App.newGo is the simple class name: "app.fragments.AdsFragment" is cut
     * after its last dot, giving "AdsFragment".
     */
    private final Go go = App.newGo(CLASSNAME.substring(CLASSNAME.lastIndexOf('.') + 1));
    /**
     * The container view for ads.
     */
    private ViewGroup adViewContainer;
    /**
     * This ad view displays AdMob banner normal ad.
     */
    private com.google.android.gms.ads.AdView adView;
    /**
     * This ad view displays Facebook banner normal ad.
     */
    private com.facebook.ads.AdView facebookAdView;
    /**
     * The native ad which will be used with the ad view {@link #facebookNativeAdView}.
     */
    private com.facebook.ads.NativeAd facebookNativeAd;
    /**
     * The ad view for Facebook original native ad.
     */
    private ViewGroup facebookNativeAdView;
    /**
     * This ad view displays StartApp banner normal ad.
     */
    private Banner startAppBanner;
    /**
     * The native ad which will be used with the ad view {@link #startAppNativeBanner}.
     */
    private StartAppNativeAd startAppNativeAd;
    /**
     * This ad view displays StartApp banner native ad.
     */
    private StartAppNativeBanner startAppNativeBanner;
    /**
     * Static, so the count is shared by every instance of this fragment. Each native AdMob request
     * increments it, and the parity picks the format: the first request gets 1 (app install), the
     * second gets 2 (content), the third gets 3 (app install), and so on.
     */
    private static final AtomicInteger AD_LOADER_COUNTER = new AtomicInteger();
    /**
     * The advanced ad view for Google native banner AdMob app install ad.
     */
    private NativeAppInstallAdView nativeAppInstallAdView;
    /**
     * Held so that onDestroy and the content-ad listener can release it; a new app install load
     * replaces it.
     */
    private NativeAppInstallAd nativeAppInstallAd;
    /**
     * The advanced ad view for Google native banner AdMob content ad.
     */
    private NativeContentAdView nativeContentAdView;
    /**
     * Held so that onDestroy and the app-install listener can release it.
     */
    private NativeContentAd nativeContentAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment__ads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be found before any setup call, since every setup method and showBannerAd skip
        // their work while this field is null.
        adViewContainer = Views.findById(view, R.id.ad_view_container);

        // Within this class only AdMob is started directly; StartApp and Facebook are reached
        // through setupSecondProviderBannerAd after an AdMob failure.
        if (AdMob.isSupported(getContext()))
            setupAdMobBannerAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the AdMob normal banner gets pause and resume forwarding here; it resumes after the
        // superclass and pauses before it.
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the AdMob banner, both AdMob native ads and the Facebook banner before the
        // superclass tears the fragment down.
        if (adView != null)
            adView.destroy();
        if (nativeAppInstallAd != null)
            nativeAppInstallAd.destroy();
        if (nativeContentAd != null)
            nativeContentAd.destroy();
        if (facebookAdView != null)
            facebookAdView.destroy();
        super.onDestroy();
    }

    /**
     * Checks if we're using AdMob/StartApp/Facebook normal banner ad.
     *
     * @return {@code true} if we're using AdMob/StartApp/Facebook normal banner ad.
     */
    protected boolean isUsingNormalBannerAd() {
        // Setup methods test the normal banner before the native one, so when both checks return
        // true the normal banner is used.
        return Ads.isUsingNormalBanner(getContext());
    }

    /**
     * Checks if we're using AdMob/StartApp/Facebook native banner ad.
     *
     * @return {@code true} if we're using AdMob/StartApp/Facebook native banner ad.
     */
    protected boolean isUsingNativeBannerAd() {
        return Ads.isUsingNativeBanner(getContext());
    }

    /**
     * Used on error, to setup secondary provider ads.
     */
    private void setupSecondProviderBannerAd() {
        // The stored second-provider id is compared with integer resources. If it matches neither,
        // or the matching provider is unsupported or disabled, nothing more is loaded and the
        // container stays empty.
        int providerId = AppSettings.Ads.getSecondProviderId(getContext());

        if (StartApp.isSupported(getContext())
                && providerId == getResources().getInteger(R.integer.ads__providers__start_app))
            setupStartAppBannerAd();
        else if (Facebook.isEnabled(getContext())
                && providerId == getResources().getInteger(R.integer.ads__providers__facebook))
            setupFacebookBannerAd();
    }

    /**
     * Setup AdMob banner or native banner ad.
     */
    protected void setupAdMobBannerAd() {
        go.d("#setupAdMobBannerAd()");

        // Needs AdMob support, the show-ads argument and a container. getArguments() is
        // dereferenced directly, so the fragment must have been given arguments.
        if (AdMob.isSupported(getContext())
                && getArguments().getBoolean(EXTRA_SHOULD_SHOW_ADS, true)
                && adViewContainer != null) {

            // A single request object serves whichever branch runs below.
            AdRequest adRequest = AdMob.newAdRequest(getContext());

            if (isUsingNormalBannerAd()) {
                // A banner created by an earlier call is kept and not reloaded (one that failed
                // was dropped), so calling again does nothing for a standing normal banner.
                if (adView == null) {
                    AdListener adMobAdListener = new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Returns when the fragment is neither added nor resumed, or when it
                            // is detached or being removed.
                            if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                                return;// only update the ad view when it's attached to an Activity.

                            go.d("AdMob banner ad >> onAdFailedToLoad() >> " + errorCode);
                            // Empties the container before asking for the second provider, so the
                            // failed AdMob view is not left in place, and drops that view, so
                            // showBannerAd does not pick it again over the second provider's.
                            showBannerAd(false);
                            adView.destroy();
                            adView = null;
                            setupSecondProviderBannerAd();
                        }

                        @Override
                        public void onAdLoaded() {
                            if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                                return;// only update the ad view when it's attached to an Activity.

                            go.d("AdMob banner ad >> onAdLoaded()");
                            showBannerAd(true);
                        }
                    };

                    // The unit id, size and listener are all set before loadAd, so the listener
                    // receives this request's result.
                    adView = new com.google.android.gms.ads.AdView(getContext());
                    adView.setAdUnitId(AdMob.getBannerAdUnitId(getContext()));
                    adView.setAdSize(AdMob.BANNER_AD_SIZE);
                    adView.setAdListener(adMobAdListener);
                    adView.loadAd(adRequest);
                }
            } else if (isUsingNativeBannerAd()) {
                AdLoader.Builder builder = new AdLoader.Builder(getContext(), AdMob.getNativeAdAdvancedAdUnitId(getContext()));

                // Each request registers a handler for only one native format, chosen by the
                // counter's parity.
                if (AD_LOADER_COUNTER.incrementAndGet() % 2 == 1)
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                                return;

                            nativeAppInstallAd = ad;
                            // When a video in the app install ad ends, setupAdMobBannerAd runs
                            // again. The counter has already advanced, so that next request asks
                            // for a content ad.
                            nativeAppInstallAd.getVideoController()
                                    .setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                        @Override
                                        public void onVideoEnd() {
                                            super.onVideoEnd();
                                            setupAdMobBannerAd();
                                        }
                                    });
                            // Inflated with a null parent because showBannerAd adds it to the
                            // container with its own layout params.
                            nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(getContext())
                                    .inflate(R.layout.google__ad_mob__native_ad_advanced__app_install__for__lists, null);
                            AdMob.populateNativeAdAdvancedAppInstallAdView(ad, nativeAppInstallAdView);

                            /*
                             * Let's use ONLY ONE, near latest, ad.
                             * That means, release never used ad.
                             */
                            nativeContentAdView = null;
                            // The content ad is destroyed because only the newest native ad is
                            // kept for display.
                            if (nativeContentAd != null)
                                nativeContentAd.destroy();
                            showBannerAd(true);
                        }
                    });
                else
                    builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                                return;

                            nativeContentAd = ad;
                            nativeContentAdView = (NativeContentAdView) LayoutInflater.from(getContext())
                                    .inflate(R.layout.google__ad_mob__native_ad_advanced__content__for__lists, null);
                            AdMob.populateNativeAdAdvancedContentAdView(ad, nativeContentAdView);

                            /*
                             * Let's use ONLY ONE, near latest, ad.
                             * That means, release never used ad.
                             */
                            nativeAppInstallAdView = null;
                            // nativeAppInstallAdView comes before nativeContentAdView in
                            // showBannerAd's order, so it must be nulled or the newly loaded
                            // content ad would never be chosen.
                            if (nativeAppInstallAd != null)
                                nativeAppInstallAd.destroy();
                            showBannerAd(true);
                        }
                    });

                // This listener handles load results; display happens in the format listeners
                // above. On failure the container is not cleared, so a previously shown native ad
                // stays visible while the second provider loads.
                builder.withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions()).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                            return;

                        go.d("AdMob native ad advanced >> onAdFailedToLoad() >> " + errorCode);
                        setupSecondProviderBannerAd();
                    }

                    @Override
                    public void onAdLoaded() {
                        if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                            return;

                        go.d("AdMob native ad advanced >> onAdLoaded()");
                    }
                });

                /*
                 * For advanced native ad, we should only use the ad loader, the ad view will be populated
                 *  by the loaded listeners above.
                 */
                AdLoader adLoader = builder.build();
                adLoader.loadAd(adRequest);
            }
        }
    }

    /**
     * Setup StartApp banner or native banner ad.
     */
    protected void setupStartAppBannerAd() {
        go.d("#setupStartAppBannerAd()");

        // Stops when either StartApp view already exists, so it creates its views at most once per
        // fragment. It also needs a container and a non-null app id.
        if (StartApp.isSupported(getContext())
                && adViewContainer != null && startAppBanner == null && startAppNativeBanner == null
                && StartApp.getAppId(getContext()) != null) {

            if (isUsingNormalBannerAd()) {
                // The container is refreshed when an ad is received; a failure is only logged and
                // leaves the container as it is.
                startAppBanner = new Banner(getContext(), new BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {
                        go.d("StartApp -> banner -> onReceiveAd()");
                        showBannerAd(true);
                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        go.e("StartApp -> banner -> onFailedToReceiveAd()");
                    }

                    @Override
                    public void onClick(View view) {

                    }
                });
            } else if (isUsingNativeBannerAd()) {
                // The native banner view is created at once and filled in later by update() from
                // the load callbacks below.
                startAppNativeBanner = new StartAppNativeBanner(getContext(), R.layout.start_app__native_banner__small);

                startAppNativeAd = new StartAppNativeAd(getContext());
                startAppNativeAd.loadAd(StartApp.newNativeAdPreferences(), new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                            return;// only update the ad view when it's attached to an Activity.

                        ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                        go.d("StartApp -> native -> onReceiveAd() >> " + (ads != null ? ads.size() : -1) + " ad(s)");

                        // Only the first native ad is used; a null or empty list passes null to
                        // update.
                        startAppNativeBanner.update(ads != null && !ads.isEmpty() ? ads.get(0) : null);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                            return;// only update the ad view when it's attached to an Activity.

                        go.d("StartApp -> native -> onFailedToReceiveAd()");

                        startAppNativeBanner.update(null);
                    }
                });
            }

            // Runs right away, before any ad arrives, so the new StartApp view is placed at once.
            // StartApp views lead showBannerAd's order, so they take the slot from any AdMob view.
            showBannerAd(true);
        }
    }

    /**
     * Setup Facebook banner ad.
     */
    protected void setupFacebookBannerAd() {
        go.d("#setupFacebookBannerAd()");

        // Skips when a Facebook banner or native ad already exists. A null banner id below also
        // skips the load.
        if (Facebook.isEnabled(getContext())
                && adViewContainer != null && facebookAdView == null && facebookNativeAd == null) {

            String adId = Facebook.getBannerId(getContext());

            if (adId != null) {
                // Uses a fixed banner size with a height of 50.
                facebookAdView = new com.facebook.ads.AdView(getContext(), adId, AdSize.BANNER_HEIGHT_50);
                facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                            return;// only update the ad view when it's attached to an Activity.

                        go.d("Facebook -> banner -> onError() >> " + adError);
                        // On error the container is emptied; no further provider is tried from
                        // here.
                        showBannerAd(false);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        if (!(isAdded() || isResumed()) || isDetached() || isRemoving())
                            return;// only update the ad view when it's attached to an Activity.

                        go.d("Facebook -> banner -> onAdLoaded()");
                        showBannerAd(true);
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                });
                facebookAdView.loadAd();
            }
        }
    }

    /**
     * Shows/Hides banner ad view.
     *
     * @param shown {@code true} to show, {@code false} otherwise.
     */
    protected void showBannerAd(boolean shown) {
        // With shown true, the container ends up holding one view: the first non-null entry of
        // banners. When the current single child is the StartApp banner, the StartApp native
        // banner or the Facebook native view, it is left in place and nothing changes.
        if (adViewContainer != null) {
            if (shown) {
                View bannerAd = null;
                // Only a container with exactly one child counts as already showing an ad; zero or
                // several children cause a rebuild.
                if (adViewContainer.getChildCount() == 1) {
                    bannerAd = adViewContainer.getChildAt(0);
                }
                if (bannerAd == null
                        || (startAppBanner != bannerAd && startAppNativeBanner != bannerAd && facebookNativeAdView != bannerAd)) {
                    adViewContainer.removeAllViews();

                    // The array order sets priority: StartApp banner and native, then the AdMob
                    // banner, app install and content views, then the Facebook banner and native
                    // views.
                    View[] banners = new View[]{
                            /*
                             * StartApp ads.
                             */
                            startAppBanner,
                            startAppNativeBanner,
                            /*
                             * AdMob ads.
                             */
                            adView,
                            nativeAppInstallAdView, nativeContentAdView,
                            /*
                             * Facebook ads.
                             */
                            facebookAdView,
                            facebookNativeAdView,
                    };
                    for (View b : banners)
                        if (b != null) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            adViewContainer.addView(b, params);

                            // Stops at the first match, so only one ad view is ever added.
                            break;
                        }
                }
            } else
                adViewContainer.removeAllViews();
        }
    }

    /**
     * Since a banner (or native banner) might be reloaded later and reused, this method just handles showing or hiding
     *  ad view container.
     *
     * @param show {@code true} to display, {@code false} otherwise.
     */
    protected final void showBannerAdContainer(boolean show) {
        // Changes only visibility; the container's children and the ad fields are left as they
        // are.
        if (adViewContainer != null)
            adViewContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks if a medium banner ad should be used instead. The default is false.
     *
     * @return {@code true} if a medium banner ad should be used instead.
     */
    public boolean shouldUseMediumBannerAd() {
        return false;
    }
}
