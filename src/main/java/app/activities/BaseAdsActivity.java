/*
 * Loads, shows and releases ads for the activities that extend it, using AdMob first and StartApp
 * or Facebook as the second provider chosen by a settings id. onCreate finds the ad container and
 * then sets up several ads: the banner, an AdMob interstitial whose load failure falls back to the
 * second provider, an optional second interstitial for the player screen, the native ads for the
 * leaving pop-up, an AdsFragment and, in MainActivity only, a rewarded video. That video grants a
 * timed no-ads period and restarts the activity. The lifecycle callbacks keep a visible flag that
 * both interstitial show methods check, and they forward pause, resume and destroy to the SDK
 * objects. The nested NativeAdFragment reads the native ad views held in this activity's fields,
 * and the listener classes in this package write the banner-slot native ad fields and call
 * showBannerAd.
 */
package app.activities;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.App;
import app.R;
import app.ads.AdMob;
import app.ads.Ads;
import app.ads.Facebook;
import app.ads.StartApp;
import app.fragments.AdsFragment;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;
import app.utils.DateTime;
import app.utils.GoogleAnalytics;
import app.widgets.StartAppNativeBanner;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import bratania.android.fad7.ActivityWithFragments;
import bratania.android.fad7.Fad7;
import bratania.android.fad7.Fad7Handler;
import bratania.android.fad7.MessengerProvider;
import bratania.android.fad7.utils.Views;
import bratania.android.go.Go;
import bratania.android.underdogs.CallSuper;
import bratania.android.underdogs.Internal;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.underdogs.Param;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All activities which has Ad Views must extend this class.
 */
abstract public class BaseAdsActivity extends BaseActivity {

    public static final int FIRST_TASK_ID = 198;

    /**
     * Task id given to the no-ads confirmation Fad7; the handler in fad7Messenger matches replies
     * against it.
     */
    private static final int TASK__NO_ADS_REWARDED_VIDEO = 99;
    private static final String CLASSNAME = BaseAdsActivity.class.getName();

    /**
     * Static, so it is shared by every instance of this activity and its subclasses. Successive
     * native pop-up loads therefore alternate between content and app-install requests, even
     * across activities (see checkToSetupNativeAdFragment).
     */
    private static final AtomicInteger AD_LOADER_COUNTER = new AtomicInteger();

    final Go go = App.newGo("BaseAdsActivity");

    /**
     * Found in onCreate from R.id.ad_view_container. It stays null when the layout lacks that id,
     * and then setupBannerAdMob, showBannerAd and showBannerAdContainer return without doing
     * anything.
     */
    private ViewGroup adViewContainer;

    /**
     * Set true in onStart and onResume and false in onPause and onStop. Both interstitial show
     * methods do nothing while it is false.
     */
    private boolean visible = false;

    private AdView adView;
    /**
     * Changed only by showBannerAd() and hideBannerAd(). While it is false, showBannerAd(boolean)
     * leaves the container empty, even when a banner has just loaded.
     */
    private boolean shouldShowBannerAd = true;
    /**
     * Banner-slot native ads and their views, written from NativeAppInstallAdListener and
     * NativeContentAdListener in the same package. Each listener nulls the other kind's view, so
     * showBannerAd sees at most one of the two views after a load.
     */
    NativeAppInstallAd nativeAppInstallAd;
    NativeAppInstallAdView nativeAppInstallAdView;
    NativeContentAd nativeContentAd;
    NativeContentAdView nativeContentAdView;
    private InterstitialAd adMobInterstitialAd;
    private StartAppAd startAppAd;
    /**
     * Only used if {@link AppSettings.Ads#isSecondInterstitialAdEnabledOnPlayerScreen} is {@code true}.
     */
    private StartAppAd startAppAdOnPlayerScreen;
    /**
     * One flag shared by every interstitial, the player-screen ones included. Show calls and open
     * or display callbacks set it; close, hide and dismiss callbacks clear it.
     */
    private boolean interstitialAdBeingShown = false;
    /**
     * Interstitial ad of the second provider, loaded when AdMob interstitial ad is not available.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Only used if {@link AppSettings.Ads#isSecondInterstitialAdEnabledOnPlayerScreen} is {@code true}.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAdOnPlayerScreen;

    /**
     * Sources for the leaving pop-up. NativeAdFragment uses facebookNativeAdView first, then
     * startAppNativeAdDetails, then the AdMob app-install view, then the AdMob content view.
     */
    private StartAppNativeAd startAppNativeAd;
    private NativeAdDetails startAppNativeAdDetails;
    private NativeAd facebookNativeAd;
    private ViewGroup facebookNativeAdView;
    private NativeAppInstallAdView nativeAppInstallAdViewForNativeAdFragment;
    private NativeContentAdView nativeContentAdViewForNativeAdFragment;
    private NativeAppInstallAd nativeAppInstallAdForNativeAdFragment;
    private NativeContentAd nativeContentAdForNativeAdFragment;
    /**
     * Set only by checkToLoadRewardedVideoAd, which stops unless this is MainActivity. The
     * lifecycle callbacks forward pause, resume and destroy to it when it is non-null.
     */
    private RewardedVideoAd adMobRewardedVideoAd;
    /**
     * Receives replies from Fad7 dialogs that name this activity as their MessengerProvider,
     * through getMessenger. For the no-ads task, a message whose what is -3 shows the rewarded
     * video, but only if it has finished loading. All other replies get only the base handling.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            super.handleMessage(fad7, taskId, msg);
            switch (taskId) {
                case TASK__NO_ADS_REWARDED_VIDEO:
                    switch (msg.what) {
                        case -3:
                            if (isRewardedVideoAdLoaded()) showRewardedVideoAd();
                            break;
                    }
                    break;
            }
        }
    });

    /**
     * Make sure to call this method if you are overriding it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adViewContainer = (ViewGroup) Views.findById(this, R.id.ad_view_container);
        // setContentView ran inside super.onCreate, before the container was found, so the banner
        // is set up again now that it is known.
        setupBannerAdMob();

        // Setup interstitial ad
        String interstitialAdUnitId = AdMob.getInterstitialAdUnitId(this);
        // The AdMob interstitial is built only when AdMob is supported and a unit id exists.
        // Otherwise the second provider's interstitial is set up at once in its place.
        if (AdMob.isSupported(getContext()) && interstitialAdUnitId != null) {
            adMobInterstitialAd = new InterstitialAd(this);
            adMobInterstitialAd.setAdUnitId(interstitialAdUnitId);
            // A load failure hands over to the second provider. Open and close keep the shared
            // flag in step, and close ends with a call to onInterstitialAdClosed for subclasses.
            adMobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    go.d("AdMob interstitial ad >> onAdFailedToLoad() >> " + errorCode);
                    setupSecondInterstitialAds();
                }

                @Override
                public void onAdLoaded() {
                    go.d("AdMob interstitial ad >> onAdLoaded()");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    interstitialAdBeingShown = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAdBeingShown = false;
                    // A fresh AdMob interstitial is requested after each close so the next show
                    // has one ready; none is requested once the activity is finishing.
                    if (!isFinishing()) adMobInterstitialAd.loadAd(AdMob.newAdRequest(BaseAdsActivity.this));
                    onInterstitialAdClosed();
                }
            });
            adMobInterstitialAd.loadAd(AdMob.newAdRequest(this));
        } else setupSecondInterstitialAds();

        // The player-screen interstitial and the leaving pop-up ads are set up whichever
        // interstitial path was taken; each method checks its own settings.
        setupSecondInterstitialAdsOnPlayerScreen();
        checkToSetupNativeAdFragment();

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // AdsFragment, so adding another would stack a second copy.
        if (savedInstanceState == null && findViewById(R.id.fragment__ads__container) != null) {
            go.d("#onCreate() >> Building AdsFragment for R.layout#fragment__ads__container...");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment__ads__container, new AdsFragment())
                    .commit();
        }

        // Returns at once unless this is MainActivity with ads and AdMob both supported.
        checkToLoadRewardedVideoAd();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload sets up the banner, because the AdView needs the new
        // content; setupBannerAdMob builds the AdView only once (a native banner loads again).
        super.setContentView(layoutResID);
        setupBannerAdMob();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupBannerAdMob();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupBannerAdMob();
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onResume() {
        // The rewarded video is resumed before super.onResume and, in onPause, paused before
        // super.onPause, next to the banner AdView.
        if (adMobRewardedVideoAd != null) adMobRewardedVideoAd.resume(this);

        super.onResume();
        visible = true;
        if (adView != null) adView.resume();

        //noinspection ConstantConditions
        for (StartAppAd ad : new StartAppAd[]{startAppAd, startAppAdOnPlayerScreen})
            if (ad != null)
                ad.onResume();

        // Expiry check for the rewarded no-ads period, in MainActivity only. Example: ending 1000
        // and now 1500 give 1000 <= 1500, so the ending is reset and the activity restarts. Ending
        // 0 means no period is set, and nothing happens.
        if (getClass() == MainActivity.class
                && AppSettings.Ads.areNoAdsRewardedVideosEnabled(this)) {
            long noAdsEndingTime = AppSettings.Ads.getNoAdsRewardedVideosEnding(this);
            if (noAdsEndingTime > 0 && noAdsEndingTime <= System.currentTimeMillis()) {
                // Reset before restarting; otherwise the new instance's onResume would see the
                // same expired time and restart again, over and over.
                AppSettings.Ads.setNoAdsRewardedVideosEnding(this, 0L);
                // Use ActivityWithFragments to restart app.
                new ActivityWithFragments.IntentBuilder(this, getClass())
                        .makeRestartTask()
                        .start();
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        if (adMobRewardedVideoAd != null) adMobRewardedVideoAd.pause(this);
        super.onPause();
        visible = false;

        //noinspection ConstantConditions
        for (StartAppAd ad : new StartAppAd[]{startAppAd, startAppAdOnPlayerScreen})
            if (ad != null)
                ad.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    protected void onDestroy() {
        // A last try to show a loaded interstitial; showInterstitialAd shows nothing unless
        // visible is still true.
        showInterstitialAd();
        // Dropping the reference makes isInterstitialAdLoaded and isInterstitialAdBeingShown
        // ignore AdMob from here on.
        adMobInterstitialAd = null;

        //noinspection deprecation
        if (adView != null) adView.destroy();

        //noinspection deprecation
        if (nativeAppInstallAd != null) nativeAppInstallAd.destroy();

        //noinspection deprecation
        if (nativeContentAd != null) nativeContentAd.destroy();

        //noinspection ConstantConditions
        if (facebookInterstitialAd != null) facebookInterstitialAd.destroy();

        //noinspection ConstantConditions
        if (facebookInterstitialAdOnPlayerScreen != null) facebookInterstitialAdOnPlayerScreen.destroy();

        // Frees the leaving pop-up's AdMob native ads and clears their four fields.
        destroyNativeAdsForNativeAdFragment();
        if (adMobRewardedVideoAd != null) adMobRewardedVideoAd.destroy(this);

        super.onDestroy();
    }

    /**
     * Destroys the pop-up's AdMob ads and nulls both ads and both views, so
     * showNativeAdFragmentForLeaving stops offering them until a new load fills them. Runs before
     * each new AdMob pop-up load and from onDestroy.
     */
    private void destroyNativeAdsForNativeAdFragment() {
        //noinspection deprecation
        if (nativeAppInstallAdForNativeAdFragment != null) nativeAppInstallAdForNativeAdFragment.destroy();

        //noinspection deprecation
        if (nativeContentAdForNativeAdFragment != null) nativeContentAdForNativeAdFragment.destroy();

        nativeAppInstallAdForNativeAdFragment = null;
        nativeAppInstallAdViewForNativeAdFragment = null;
        nativeContentAdForNativeAdFragment = null;
        nativeContentAdViewForNativeAdFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Three handlers are tried in order, and the first to accept ends the chain; the empty
        // statements mean "handled". Sub-fragments go first. Then, in MainActivity with the
        // back-exit setting on, the leaving pop-up is tried, which accepts only when an ad view is
        // ready. Otherwise the normal back behavior runs.
        if (checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager())) ;
        else if (getClass() == MainActivity.class
                && AppSettings.Ads.isPopupEnabledForBackButtonExit(this)
                && showNativeAdFragmentForLeaving(false)) ;
        else super.onBackPressed();
    }

    @Override
    @CallSuper
    protected void setupCommonOptionMenu(@NonNull Menu menu) {
        super.setupCommonOptionMenu(menu);
        // The no-ads item is handled only in MainActivity; other activities keep whatever the base
        // class set.
        if (getClass() == MainActivity.class) {
            MenuItem miNoAdsRewardedVideo = menu.findItem(R.id.action__no_ads_rewarded_video);
            if (miNoAdsRewardedVideo != null) {
                boolean noAdsRewardedVideosEnabled = AppSettings.Ads.areNoAdsRewardedVideosEnabled(this);
                go.d("AppSettings.Ads.areNoAdsRewardedVideosEnabled() -> " + noAdsRewardedVideosEnabled);

                // Visible only when ads are supported, the feature is on and no period is running.
                // An ending of 0, or an ending of 2000 with now 2500, both pass ending <= now; an
                // ending of 3000 with now 2500 hides the item.
                miNoAdsRewardedVideo.setVisible(Ads.isSupported(this)
                        && noAdsRewardedVideosEnabled
                        && (AppSettings.Ads.getNoAdsRewardedVideosEnding(this)
                        <= System.currentTimeMillis()));
                // Enabled only once a rewarded video has loaded. checkToLoadRewardedVideoAd
                // invalidates the menu before and after loading, so this check runs again at both
                // points.
                miNoAdsRewardedVideo.setEnabled(miNoAdsRewardedVideo.isVisible() && isRewardedVideoAdLoaded());
            }
        }
    }

    @Override
    @CallSuper
    protected boolean handleCommonMenuItemClicks(int id) {
        // Only MainActivity handles the no-ads item; every other id, and every other activity,
        // falls through to super.
        if (getClass() == MainActivity.class)
            switch (id) {
                case R.id.action__no_ads_rewarded_video: {
                    // Asks for confirmation, showing the reward period formatted as hours, minutes
                    // and seconds. The reply reaches fad7Messenger under
                    // TASK__NO_ADS_REWARDED_VIDEO, which then shows the video.
                    new Fad7(TASK__NO_ADS_REWARDED_VIDEO, new MessengerProvider[]{this})
                            .setMessage(getString(R.string.pmsg__no_ads_rewarded_video_confirmation,
                                    DateTime.formatXHoursYMinutesZSeconds(this,
                                            AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(this))))
                            .setPositiveButton(android.R.string.ok)
                            .setNegativeButton(android.R.string.cancel)
                            .show(getSupportFragmentManager());
                    return true;
                }
            }
        return super.handleCommonMenuItemClicks(id);
    }

    @Override
    public Messenger getMessenger(Fad7 instance) {
        // Every Fad7 gets the same messenger; the handler tells tasks apart by their task id.
        return fad7Messenger;
    }

    /**
     * @return {@code true} if {@link NativeAdFragment} is shown. Otherwise return {@code false}.
     */
    protected final boolean showNativeAdFragmentForLeaving(boolean showExitingApp) {
        // Shows the pop-up only when at least one of the four native ad sources is ready, so
        // NativeAdFragment has a view to place in its body.
        if (nativeAppInstallAdViewForNativeAdFragment != null
                || nativeContentAdViewForNativeAdFragment != null
                || startAppNativeAdDetails != null
                || facebookNativeAdView != null) {
            final NativeAdFragment fragment = new NativeAdFragment();
            final Bundle arguments = fragment.getArguments();

            // True gives a two-button exit confirmation: the negative button reads yes and exits,
            // the positive reads no and does nothing. False, as onBackPressed passes, gives three
            // choices with no message: shut down the radio (exit), minimize (ACTION_CLOSE) or
            // stay.
            if (showExitingApp) {
                arguments.putInt(NativeAdFragment.EXTRA_MESSAGE, R.string.s__confirm_exiting_app);
                arguments.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT, android.R.string.yes);
                arguments.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION, NativeAdFragment.ACTION_EXIT);
                arguments.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT, android.R.string.no);
                arguments.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION, NativeAdFragment.ACTION_NOTHING);
            } else {
                arguments.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT, R.string.text__shutdown_radio);
                arguments.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION, NativeAdFragment.ACTION_EXIT);
                arguments.putInt(NativeAdFragment.EXTRA_NEUTRAL_TEXT, R.string.msg__minimize_app);
                arguments.putInt(NativeAdFragment.EXTRA_NEUTRAL_ACTION, NativeAdFragment.ACTION_CLOSE);
                arguments.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT, R.string.msg__stay_in_app);
                arguments.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION, NativeAdFragment.ACTION_NOTHING);
            }

            fragment.show(getSupportFragmentManager());
            return true;
        }
        return false;
    }

    /**
     * <p>
     * This method checks whether Google interstitial ad was loaded... Or other interstitial ad was
     * loaded.
     * </p>
     *
     * @return {@code true} if any interstitial ad is loaded.
     */
    protected boolean isInterstitialAdLoaded() {
        // && binds tighter than ||, so this is true when any one of the three ads both exists and
        // is ready.
        return adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()
                || facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()
                || (startAppAd != null && startAppAd.isReady());
    }

    protected boolean isInterstitialAdBeingShown() {
        // The shared flag counts only while at least one of the three interstitial objects exists;
        // with none of them, the result is false even if the flag is still set.
        return (adMobInterstitialAd != null
                || facebookInterstitialAd != null
                || startAppAd != null)
                && interstitialAdBeingShown;
    }

    protected boolean showInterstitialAd() {
        boolean result = false;
        go.d("#showInterstitialAd()");
        // AdMob is tried first. The second provider, chosen by its settings id, is tried only when
        // AdMob has no loaded ad. A missing or unready second-provider ad returns false at once,
        // which skips the count below.
        if (visible) {
            if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
                adMobInterstitialAd.show();
                interstitialAdBeingShown = true;
            } else {
                // Show from StartApp, or Facebook?
                int int2ndProvider = AppSettings.Ads.getSecondProviderId(getContext());
                //<editor-fold desc="Show StartApp ad">
                if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__start_app)) {
                    if (startAppAd == null || !startAppAd.isReady()) return false;
                    // The flag takes showAd's return value; adHidden clears it and calls
                    // onInterstitialAdClosed.
                    interstitialAdBeingShown = startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ignored) {
                            go.d("StartApp#adHidden()");
                            interstitialAdBeingShown = false;
                            onInterstitialAdClosed();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }
                //</editor-fold>
                //<editor-fold desc="Show Facebook ad">
                else if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__facebook)) {
                    if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) return false;
                    // The flag takes show()'s result; the listener built in
                    // newFacebookInterstitialAd clears it on dismissal.
                    interstitialAdBeingShown = facebookInterstitialAd.show();
                }
                //</editor-fold>
            }
            if (interstitialAdBeingShown) {
                // Each show that sets the flag increments the stored count. The analytics event
                // fires only when the count returned is exactly 5, so the shows before and after
                // it send nothing.
                int interstitialAdShownCount = AppSettings.Ads.incrementInterstitialShownCount(this);
                //<editor-fold desc="Google Analytics">
                if (interstitialAdShownCount == 5)
                    GoogleAnalytics.Action.USER_WATCHES_5TH_INTERSTITIAL_AD.sendEvent(this);
                //</editor-fold>
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses only the second provider's player-screen ad, never AdMob, and leaves the shown count
     * alone. Returns true only when that provider's show call reports success.
     */
    protected boolean showSecondInterstitialAdsOnPlayerScreen(@Nullable final Runnable onAdClosedListener) {
        boolean result = false;
        go.d("#showSecondInterstitialAdsOnPlayerScreen()");
        if (visible) {
            // Show from StartApp, or Facebook?
            int int2ndProvider = AppSettings.Ads.getSecondProviderId(getContext());
            //<editor-fold desc="Show StartApp ad">
            if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__start_app)) {
                // The empty statement skips showing when no player-screen StartApp ad is ready,
                // leaving result false.
                if (startAppAdOnPlayerScreen == null || !startAppAdOnPlayerScreen.isReady()) ;
                else {
                    result = interstitialAdBeingShown = startAppAdOnPlayerScreen.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ignored) {
                            go.d("StartApp#adHidden() -> on Player screen");
                            interstitialAdBeingShown = false;
                            // The runnable is run only here, when a StartApp ad is hidden. The
                            // Facebook player-screen ad's dismissal goes to onInterstitialAdClosed
                            // through the listener from newFacebookInterstitialAd.
                            if (onAdClosedListener != null) onAdClosedListener.run();
                            // Replaces the used StartApp ad with a newly created and loaded one
                            // for the next show.
                            setupSecondInterstitialAdsOnPlayerScreen();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }
            }
            //</editor-fold>
            //<editor-fold desc="Show Facebook ad">
            else if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__facebook)) {
                if (facebookInterstitialAdOnPlayerScreen == null
                        || !facebookInterstitialAdOnPlayerScreen.isAdLoaded()) ;
                else result = interstitialAdBeingShown = facebookInterstitialAdOnPlayerScreen.show();
            }
            //</editor-fold>
        }
        return result;
    }

    /**
     * Override this method to do some stuffs, like: show continue dialog, etc.
     */
    protected void onInterstitialAdClosed() {
    }

    /**
     * Hook for subclasses; the base class answers false.
     */
    public boolean shouldUseMediumBannerAd() {
        return false;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @SuppressLint("InlinedApi")
    protected void setupBannerAdMob() {
        // Runs on every setContentView and once more from onCreate. Until onCreate has found the
        // container, each call returns here without loading anything.
        if (!AdMob.isSupported(getContext()) || adViewContainer == null) return;

        AdRequest adRequest = AdMob.newAdRequest(this);
        // The native banner comes through an AdLoader for the native unit; its listeners fill the
        // app-install or content view and show it in the container.
        if (!Ads.isUsingNormalBanner(this)) {
            // Each call starts a new native load; on arrival NativeAppInstallAdListener or
            // NativeContentAdListener replaces the earlier ad and view.
            new AdLoader.Builder(this, AdMob.getNativeAdAdvancedAdUnitId(this))
                    .forAppInstallAd(new NativeAppInstallAdListener(this))
                    .forContentAd(new NativeContentAdListener(this))
                    .withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions())
                    .withAdListener(new NativeAdvancedAdListener(this))
                    .build().loadAd(adRequest);
        }
        else if (adView == null) {
            // adMobAdListener adds this AdView to the container when it loads and empties the
            // container when loading fails.
            adView = new AdView(this);
            adView.setAdSize(AdMob.BANNER_AD_SIZE);
            adView.setAdUnitId(AdMob.getBannerAdUnitId(this));
            adView.setAdListener(adMobAdListener);
            adView.loadAd(adRequest);
        }
    }

    protected void showBannerAd(boolean visible) {
        // Without a container there is nowhere to show an ad.
        if (adViewContainer == null) return;

        // The container holds at most one ad: the first non-null view in the order banner,
        // app-install, content. Nothing is shown while hideBannerAd() holds the banner hidden.
        adViewContainer.removeAllViews();
        if (visible && shouldShowBannerAd)
            for (View v : new View[]{adView, nativeAppInstallAdView, nativeContentAdView})
                if (v != null) {
                    // The params are LinearLayout ones, so the centering gravity takes effect when
                    // the container is a LinearLayout.
                    ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                    adViewContainer.addView(v, lp);
                    break;
                }
    }

    public void showBannerAd() {
        // The flag is stored so that a later banner load shows the banner, and a later failure
        // collapses the container, only while the banner is wanted.
        showBannerAd(shouldShowBannerAd = true);
    }

    /**
     * Records that the banner is not wanted and empties the container; later loads add nothing
     * until showBannerAd() is called.
     */
    public void hideBannerAd() {
        showBannerAd(shouldShowBannerAd = false);
    }

    public void showBannerAdContainer(boolean visible) {
        // Only switches the container between VISIBLE and GONE; any ad view already added stays
        // inside.
        if (adViewContainer != null) adViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void checkToSetupNativeAdFragment() {
        // Loads an ad for the leaving pop-up; runs from onCreate and again after each pop-up
        // closes with no action. Nothing loads when the setting is off or no provider is
        // available. With AdMob supported but no native unit id, nothing loads either, and the
        // second provider is not tried.
        if (!AppSettings.Ads.isPopupNativeEnabled(getContext())) return;

        if (!AdMob.isSupported(getContext())
                && !StartApp.isSupported(getContext())
                && !Facebook.isEnabled(this)) return;

        if (AdMob.isSupported(getContext())) {
            final AdRequest adRequest = AdMob.newAdRequest(this);

            String adUnitId = AdMob.getNativeAdAdvancedAdUnitId(getContext());
            if (adUnitId != null) {
                // Old AdMob pop-up ads are destroyed first, so the pop-up is not offered with them
                // while the new request is pending.
                destroyNativeAdsForNativeAdFragment();
                final AdLoader.Builder builder = new AdLoader.Builder(getContext(), adUnitId);

                // The inflater is cloned onto a context themed with AlertDialogTheme, so the ad
                // views take the style of the dialog that will hold them.
                final ContextWrapper contextWrapper = new ContextWrapper(getContext());
                contextWrapper.getTheme().applyStyle(R.style.AlertDialogTheme, true);
                final LayoutInflater layoutInflater = getLayoutInflater().cloneInContext(contextWrapper);
                // Alternates ad kinds by the shared counter. The first call makes it 1, which is
                // odd, so a content ad is requested; the second makes it 2, which is even, so an
                // app-install ad is requested; and so on.
                if (AD_LOADER_COUNTER.incrementAndGet() % 2 == 0) {
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            BaseAdsActivity.this.nativeAppInstallAdForNativeAdFragment = ad;
                            BaseAdsActivity.this.nativeAppInstallAdViewForNativeAdFragment
                                    = (NativeAppInstallAdView) layoutInflater
                                    .inflate(R.layout.google__ad_mob__native_ad_advanced__app_install, null);
                            AdMob.populateNativeAdAdvancedAppInstallAdView(ad,
                                    nativeAppInstallAdViewForNativeAdFragment);
                            // Only one AdMob kind is kept for the pop-up: the content view is
                            // dropped and its ad destroyed.
                            nativeContentAdViewForNativeAdFragment = null;
                            //noinspection deprecation
                            if (nativeContentAdForNativeAdFragment != null)
                                nativeContentAdForNativeAdFragment.destroy();
                        }
                    });
                } else builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        BaseAdsActivity.this.nativeContentAdForNativeAdFragment = ad;
                        BaseAdsActivity.this.nativeContentAdViewForNativeAdFragment
                                = (NativeContentAdView) layoutInflater
                                .inflate(R.layout.google__ad_mob__native_ad_advanced__content, null);
                        AdMob.populateNativeAdAdvancedContentAdView(ad,
                                nativeContentAdViewForNativeAdFragment);
                        // The same rule in reverse: the app-install view is dropped and its ad
                        // destroyed.
                        nativeAppInstallAdViewForNativeAdFragment = null;
                        //noinspection deprecation
                        if (nativeAppInstallAdForNativeAdFragment != null)
                            nativeAppInstallAdForNativeAdFragment.destroy();
                    }
                });

                builder.withNativeAdOptions(AdMob.buildNativeAdAdvancedOptions());
                AdLoader loader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        go.d("ForNativeAdFragment: AdMob native ad advanced >> onAdFailedToLoad() >> "
                                + errorCode);
                        // On AdMob failure the second provider is tried; its results go to
                        // startAppNativeAdDetails or facebookNativeAdView.
                        setupSecondNativeAdForNativeAdFragment();
                    }

                    @Override
                    public void onAdLoaded() {
                        go.d("ForNativeAdFragment: AdMob native ad advanced >> onAdLoaded()");
                    }
                }).build();

                loader.loadAd(adRequest);
            }
        } else if (StartApp.isSupported(getContext()) || Facebook.isEnabled(this))
            setupSecondNativeAdForNativeAdFragment();
    }

    /**
     * Loads the native ad of the second provider. Called when AdMob is not supported, or when
     * AdMob native ad fails to load.
     */
    private void setupSecondNativeAdForNativeAdFragment() {
        go.d("#setupSecondNativeAdForNativeAdFragment()");
        // The StartApp native ad is created and loaded once per activity; later calls, such as
        // after a pop-up closes, keep the details already received.
        int int2ndProvider = AppSettings.Ads.getSecondProviderId(getContext());

        // The empty else pairs with the inner if, so the Facebook branch below belongs to the
        // outer if and runs only when the provider is Facebook.
        if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__start_app))
            if (startAppNativeAd == null) {
                startAppNativeAd = new StartAppNativeAd(getContext());
                startAppNativeAd.loadAd(StartApp.newNativeAdPreferences(), new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        go.d("StartApp -> native -> onReceiveAd()");
                        ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                        // Only the first returned ad is kept; a null or empty list leaves the
                        // pop-up without a StartApp source.
                        startAppNativeAdDetails = (ads == null || ads.isEmpty() ? null : ads.get(0));
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        go.d("StartApp -> native -> onFailedToReceiveAd()");
                    }
                });
            } else ;
        else if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__facebook)
                && facebookNativeAd == null) {
            // The Facebook native ad is also loaded only once; when no native id is configured,
            // nothing loads.
            final String id = Facebook.getNativeId(getContext());
            if (id != null) {
                // Free resources
                if (facebookNativeAd != null) facebookNativeAd.unregisterView();

                facebookNativeAd = new NativeAd(getContext(), id);
                facebookNativeAd.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        go.d("Facebook -> native banner -> onError() >> " + adError);
                        // A failed load clears the view, so the pop-up is not offered with
                        // Facebook content.
                        facebookNativeAdView = null;
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        go.d("Facebook -> native banner -> onAdLoaded()");
                        // The view is built only while the activity is not finishing.
                        if (!isFinishing())
                            facebookNativeAdView
                                    = Facebook.fillNativeAdView(BaseAdsActivity.this.getContext(), null, facebookNativeAd);
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
                facebookNativeAd.loadAd();
            }
        }
    }

    private void setupSecondInterstitialAds() {
        // Called from onCreate when AdMob can't be used and from every AdMob interstitial load
        // failure. The StartApp ad is created only once and needs StartApp support and an app id.
        // Provider ids other than the two below load nothing.
        int int2ndProvider = AppSettings.Ads.getSecondProviderId(getContext());
        if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__start_app)) {
            if (StartApp.isSupported(getContext())
                    && startAppAd == null
                    && StartApp.getAppId(this) != null) {
                go.d("#setupSecondInterstitialAds()");
                startAppAd = new StartAppAd(this);
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ignored) {
                        go.d("StartApp#onReceiveAd()");
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ignored) {
                        go.d("StartApp#onFailedToReceiveAd()");
                    }
                });
            }
        } else if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__facebook)) {
            // A later AdMob failure replaces the Facebook interstitial, so the old one is freed.
            if (facebookInterstitialAd != null) facebookInterstitialAd.destroy();
            facebookInterstitialAd = newFacebookInterstitialAd("Facebook interstitial ad");
        }
    }

    /**
     * Loads the second provider's interstitial ad that will be used on Player screen.
     */
    private void setupSecondInterstitialAdsOnPlayerScreen() {
        // Runs from onCreate and, for StartApp, after each player-screen ad is hidden, and it
        // creates a new StartApp ad on every run. In the shown code the Facebook branch runs only
        // from onCreate, because StartApp's adHidden is the only other caller.
        if (!AppSettings.Ads.isSecondInterstitialAdEnabledOnPlayerScreen(this)) return;

        int int2ndProvider = AppSettings.Ads.getSecondProviderId(getContext());
        if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__start_app)) {
            if (StartApp.isSupported(getContext())
                    && StartApp.getAppId(this) != null) {
                go.d("#setupSecondInterstitialAdsOnPlayerScreen()");
                startAppAdOnPlayerScreen = new StartAppAd(this);
                startAppAdOnPlayerScreen.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ignored) {
                        go.d("StartApp#onReceiveAd() -> on Player screen");
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ignored) {
                        go.d("StartApp#onFailedToReceiveAd() -> on Player screen");
                    }
                });
            }
        } else if (int2ndProvider == getResources().getInteger(R.integer.ads__providers__facebook))
            facebookInterstitialAdOnPlayerScreen = newFacebookInterstitialAd("Facebook interstitial ad on Player screen");
    }

    @Nullable
    private com.facebook.ads.InterstitialAd newFacebookInterstitialAd(@Nullable final String logName) {
        com.facebook.ads.InterstitialAd result = null;
        if (Facebook.isEnabled(this)) {
            String id = Facebook.getInterstitialId(getContext());
            if (id != null) {
                result = new com.facebook.ads.InterstitialAd(getContext(), id);
                result.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ignored) {
                        go.d(String.format("%s -> onInterstitialDisplayed()", logName));
                        interstitialAdBeingShown = true;
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ignored) {
                        go.d(String.format("%s -> onInterstitialDismissed()", logName));
                        interstitialAdBeingShown = false;
                        onInterstitialAdClosed();
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ignored, AdError error) {
                        go.e(String.format("%s -> onError() >> ", logName) + error);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ignored) {
                        go.i(String.format("%s -> onAdLoaded()", logName));
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
                result.loadAd();
            }
        }
        return result;
    }

    private void checkToLoadRewardedVideoAd() {
        // Runs from onCreate and again each time a rewarded video closes, so a new video is
        // requested after every viewing while MainActivity lives.
        if (isFinishing()) return;

        if (getClass() != MainActivity.class
                || !Ads.isSupported(this)
                || !AdMob.isSupported(this)) return;

        String adUnitId = AdMob.getRewardedVideoAdUnitId(this);
        if (adUnitId != null) {
            // The previous object's listener is cleared before the field is replaced, so it no
            // longer calls back into this activity.
            if (adMobRewardedVideoAd != null)
                adMobRewardedVideoAd.setRewardedVideoAdListener(null);
            adMobRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            adMobRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    go.d("#onRewardedVideoAdLoaded()");
                    // Rebuilding the menu reruns setupCommonOptionMenu, which enables the no-ads
                    // item now that isRewardedVideoAdLoaded returns true.
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    checkToLoadRewardedVideoAd();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The ending becomes now plus the period: for example, now 1000 and period
                    // 3600000 give 3601000. Until then, the menu check ending <= now hides the
                    // item and onResume does not restart. This instance then finishes and a
                    // restart task is started.
                    AppSettings.Ads.setNoAdsRewardedVideosEnding(BaseAdsActivity.this.getContext(),
                            System.currentTimeMillis()
                                    + AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(BaseAdsActivity.this.getContext()));
                    new ActivityWithFragments.IntentBuilder(BaseAdsActivity.this.getContext(), BaseAdsActivity.this.getClass())
                            .makeRestartTask()
                            .start();
                    finish();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    go.d("#onRewardedVideoAdFailedToLoad() >> " + errorCode);
                }
            });
            // The menu is rebuilt before loading, so the item's enabled state is checked again
            // against the new object.
            supportInvalidateOptionsMenu();
            adMobRewardedVideoAd.loadAd(adUnitId, AdMob.newAdRequest(this));
        }
    }

    protected boolean isRewardedVideoAdLoaded() {
        // False when no rewarded object exists, which is the case outside MainActivity or when no
        // unit id is set.
        return adMobRewardedVideoAd != null ? adMobRewardedVideoAd.isLoaded() : false;
    }

    protected void showRewardedVideoAd() {
        // Shows nothing unless loaded, so a dialog reply that comes early does not show an
        // unloaded video.
        if (adMobRewardedVideoAd != null && adMobRewardedVideoAd.isLoaded())
            adMobRewardedVideoAd.show();
    }

    /**
     * Non-cancellable dialog that places one of the activity's ready native ad views in its body.
     * It also shows up to three labeled buttons from its arguments, each mapped to an action.
     */
    @Internal
    public static final class NativeAdFragment extends Fad7 {

        /**
         * Values for the EXTRA_*_ACTION arguments; a missing action is read as ACTION_NOTHING.
         */
        public static final int ACTION_NOTHING = 0;
        public static final int ACTION_EXIT = 1;
        public static final int ACTION_CLOSE = 2;

        private static final String CLASSNAME = NativeAdFragment.class.getName();

        /**
         * Text extras accept a string resource id or a CharSequence. When an extra is absent, its
         * message view or button is hidden.
         */
        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_MESSAGE = CLASSNAME + ".MESSAGE";

        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_NEGATIVE_TEXT = CLASSNAME + ".NEGATIVE_TEXT";
        @Param(dataTypes = int.class, type = Param.Type.INPUT)
        public static final String EXTRA_NEGATIVE_ACTION = CLASSNAME + ".NEGATIVE_ACTION";

        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_NEUTRAL_TEXT = CLASSNAME + ".NEUTRAL_TEXT";
        @Param(dataTypes = int.class, type = Param.Type.INPUT)
        public static final String EXTRA_NEUTRAL_ACTION = CLASSNAME + ".NEUTRAL_ACTION";

        @Param(dataTypes = {int.class, CharSequence.class}, type = Param.Type.INPUT)
        public static final String EXTRA_POSITIVE_TEXT = CLASSNAME + ".POSITIVE_TEXT";
        @Param(dataTypes = int.class, type = Param.Type.INPUT)
        public static final String EXTRA_POSITIVE_ACTION = CLASSNAME + ".POSITIVE_ACTION";

        private ViewGroup bodyView;
        private TextView textMessage;
        private TextView textNegative;
        private TextView textNeutral;
        private TextView textPositive;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setCancellable(false);
            setIcon(R.mipmap.ic_launcher);
            setStyle(STYLE_NO_TITLE, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ViewGroup result = null;

            // A view is inflated only when the fragment is not shown as a dialog, or when
            // isUsedForAlertDialog accepts the inflater. When null is returned, the framework does
            // not call onViewCreated.
            if (!getShowsDialog() || isUsedForAlertDialog(inflater)) {
                result = (ViewGroup) inflater.inflate(R.layout.activity__main__fragment__native_ad,
                        container, false);

                bodyView = (ViewGroup) Views.findById(result, R.id.body);

                textMessage = (TextView) Views.findById(result, R.id.text__message);
                textNegative = (TextView) Views.findById(result, R.id.text__negative);
                textNeutral = (TextView) Views.findById(result, R.id.text__neutral);
                textPositive = (TextView) Views.findById(result, R.id.text__positive);
            }

            return result;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            View nativeAdView;

            // Reads the ad sources straight from the host, so the fragment must be attached to a
            // BaseAdsActivity.
            BaseAdsActivity activity = (BaseAdsActivity) getActivity();
            // Facebook wins over StartApp, and AdMob is used only when neither is ready; a
            // StartApp ad gets a new StartAppNativeBanner each time.
            if (activity.startAppNativeAdDetails == null && activity.facebookNativeAdView == null) {
                if (activity.nativeAppInstallAdViewForNativeAdFragment != null) {
                    nativeAdView = activity.nativeAppInstallAdViewForNativeAdFragment;
                } else
                    nativeAdView = activity.nativeContentAdViewForNativeAdFragment;
            } else if (activity.facebookNativeAdView != null) {
                nativeAdView = activity.facebookNativeAdView;
            } else {
                nativeAdView = new StartAppNativeBanner(getContext())
                        .update(activity.startAppNativeAdDetails);
            }

            // The activity keeps the same ad view object and reuses it across pop-ups, so it is
            // detached from any earlier parent before being added here. removeAllViews empties
            // that whole parent.
            ViewParent parent = nativeAdView.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeAllViews();
            bodyView.addView(nativeAdView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (getArguments().containsKey(EXTRA_MESSAGE)) {
                Object message = getArguments().get(EXTRA_MESSAGE);
                if (message instanceof Integer) message = getString((Integer) message);
                textMessage.setText((CharSequence) message);
                textMessage.setVisibility(View.VISIBLE);
            } else textMessage.setVisibility(View.GONE);

            View cmdNegative = view.findViewById(R.id.cmd__negative),
                    cmdNeutral = view.findViewById(R.id.cmd__neutral),
                    cmdPositive = view.findViewById(R.id.cmd__positive);

            if (getArguments().containsKey(EXTRA_NEGATIVE_TEXT)) {
                Object text = getArguments().get(EXTRA_NEGATIVE_TEXT);
                if (text instanceof Integer) text = getString((Integer) text);
                textNegative.setText((CharSequence) text);
                cmdNegative.setVisibility(View.VISIBLE);
            } else cmdNegative.setVisibility(View.GONE);

            if (getArguments().containsKey(EXTRA_NEUTRAL_TEXT)) {
                Object text = getArguments().get(EXTRA_NEUTRAL_TEXT);
                if (text instanceof Integer) text = getString((Integer) text);
                textNeutral.setText((CharSequence) text);
                cmdNeutral.setVisibility(View.VISIBLE);
            } else cmdNeutral.setVisibility(View.GONE);

            if (getArguments().containsKey(EXTRA_POSITIVE_TEXT)) {
                Object message = getArguments().get(EXTRA_POSITIVE_TEXT);
                if (message instanceof Integer) message = getString((Integer) message);
                textPositive.setText((CharSequence) message);
                cmdPositive.setVisibility(View.VISIBLE);
            } else cmdPositive.setVisibility(View.GONE);

            // All three buttons share one listener, which tells them apart by view id.
            for (View v : new View[]{cmdNegative, cmdNeutral, cmdPositive})
                v.setOnClickListener(commandViewsOnClickListener);
        }

        @Override
        public void onDestroy() {
            // Emptying the body lets a later pop-up attach the activity's ad view again.
            if (bodyView != null) bodyView.removeAllViews();
            super.onDestroy();
        }

        //<editor-fold desc="onClick callback" defaultstate="collapsed">
        private final View.OnClickListener commandViewsOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int action;
                switch (v.getId()) {
                    case R.id.cmd__negative:
                        action = getArguments()
                                .getInt(EXTRA_NEGATIVE_ACTION, ACTION_NOTHING);
                        break;
                    case R.id.cmd__neutral:
                        action = getArguments()
                                .getInt(EXTRA_NEUTRAL_ACTION, ACTION_NOTHING);
                        break;
                    case R.id.cmd__positive:
                        action = getArguments()
                                .getInt(EXTRA_POSITIVE_ACTION, ACTION_NOTHING);
                        break;
                    default:
                        action = ACTION_NOTHING;
                        break;
                }

                // The ad view is detached before any action runs, so the next pop-up can add it.
                bodyView.removeAllViews();

                // The default case is written first, but its position does not change which case
                // matches. ACTION_NOTHING and unknown values dismiss the dialog and queue a new
                // pop-up ad load on the UI thread. ACTION_EXIT calls finishActivity and starts the
                // RadioChannelPlayerService pauser intent. ACTION_CLOSE only calls finishActivity.
                switch (action) {
                    default:
                        dismiss();
                        getActivity()
                                .runOnUiThread(
                                        () -> ((BaseAdsActivity) getActivity())
                                                .checkToSetupNativeAdFragment());
                        break;
                    case ACTION_EXIT:
                        finishActivity();
                        RadioChannelPlayerService.IntentBuilder.newPauser(getContext())
                                .start();
                        break;
                    case ACTION_CLOSE:
                        finishActivity();
                        break;
                }
            }
        };
        //</editor-fold>
    }

    //<editor-fold desc="AdMob Banner Ad callback" defaultstate="collapsed">
    private final AdListener adMobAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            go.d("AdMob banner ad >> onAdFailedToLoad() >> " + errorCode);
            // Empties the container only while the banner is wanted; when it is hidden,
            // hideBannerAd has already emptied it.
            if (shouldShowBannerAd) showBannerAd(false);
        }

        @Override
        public void onAdLoaded() {
            go.d("AdMob banner ad >> onAdLoaded()");
            // A loaded banner is shown unless hideBannerAd() was called before.
            showBannerAd(true);
        }
    };
    //</editor-fold>
}
