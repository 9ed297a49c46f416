package app.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;

import app.App;
import app.BuildConfig;
import app.R;
import app.services.JobService;
import app.services.RadioChannelPlayerService;
import app.services.RadioWebService;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import bratania.android.ads.AdMob;
import bratania.android.fad7.ActivityWithFragments;
import bratania.android.fad7.Fad7;
import bratania.android.go.Go;
import bratania.android.underdogs.CallSuper;
import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;
import bratania.android.wls.CommandReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class BaseActivity extends ActivityWithFragments {

    private final Go go = App.newGo("BaseActivity");

    @SuppressWarnings("StatementWithEmptyBody")
    @CallSuper
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // An explicit toolbar choice in the launching intent is kept. Otherwise the
        // toolbar-as-action-bar default must be written into the intent before super.onCreate()
        // reads it.
        if (!getIntent().hasExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR)) {
            assignIntentBuilder().setUseToolbarAsActionBar();
        }
        super.onCreate(savedInstanceState);

        /* SET ORIENTATION TO PORTRAIT */

        if (!getResources().getBoolean(R.bool.large_screen)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /* GOOGLE ANALYTICS */

        if (this.getClass() == MainActivity.class) {
            // Only MainActivity counts app starts, so other screens never skew the start-count
            // events below.
            final int appStartCount = AppSettings.incrementAppStartCount(BaseActivity.this);
            switch (appStartCount) {
                // On the first start, a one-off command is scheduled 3 days later, with a 30 s
                // window. FLAG_CANCEL_CURRENT replaces any pending intent of the same identity.
                case 1:
                    // Schedules the analytics event to be sent in 3 days.
                    CommandReceiver.scheduleCommand(this, JobService.IntentBuilder.newAnalyticsEventSender
                                    (this, GoogleAnalytics.Action.USER_KEPT_APP_FOR_3PLUS_DAYS)
                                    .buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT)
                            , UUID.randomUUID(), System.currentTimeMillis() + 3 * DateUtils.DAY_IN_MILLIS, 30 * DateUtils.SECOND_IN_MILLIS);
                    break;
                case 3:
                    GoogleAnalytics.Action.USER_OPENS_APP_AT_3RD_TIME.sendEvent(this);
                    break;
            }
            // From the second start on, the same event is also sent directly once 3 days have
            // passed since first install. Any failure, such as a missing package, is only
            // logged.
            if (appStartCount > 1) {
                try {
                    final PackageInfo pkgInf = getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
                    if (System.currentTimeMillis() - pkgInf.firstInstallTime > 3 * DateUtils.DAY_IN_MILLIS)
                        JobService.IntentBuilder.newAnalyticsEventSender(this
                                , GoogleAnalytics.Action.USER_KEPT_APP_FOR_3PLUS_DAYS)
                                .start();
                } catch (Throwable e) {
                    go.e(e);
                }
            }//if

            /* RADIO PLAYER */

            RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(this).start();

            /* PERMISSION HANDLING */

            setPermissionsHandler(new PermissionsHandler() {

                // Asks for READ_PHONE_STATE and PROCESS_OUTGOING_CALLS. No message texts are
                // given, nothing runs on approval, and denial does not close the screen.
                public String[] getPermissions() {
                    return new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.PROCESS_OUTGOING_CALLS
                    };
                }

                public CharSequence getPermissionsDetailsMessage() {return null;}

                public CharSequence getUserDenialExplainingMessage() {return null;}

                public boolean shouldFinishWhenRequestingPermissionsNotApproved() {return false;}

                public void onPermissionsApproved() {}

            });

            /* UPDATE AD SETTINGS */

            if (System.currentTimeMillis() - AppSettings.Ads.getLastServerSynced(this) >= 30 * DateUtils.MINUTE_IN_MILLIS) {
                JobService.IntentBuilder.newAdSettingsUpdater(this).start();
            }
        }//if

        /* AD CONSENT */

        updateAdConsentStatuses();
    }//onCreate()

    @Override
    public void onBackPressed() {
        // The activity handles back itself only when no Fad7 fragment at any depth consumed the
        // press.
        if (!checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }//onBackPressed()

    /**
     * Subclasses can override this function to provide extra option menu.
     */
    @CallSuper
    protected void setupCommonOptionMenu(@NonNull final Menu menu) {
    }//setupCommonOptionMenu()

    /**
     * Returns false for every id. Subclasses handle their own ids and fall back to this.
     */
    @CallSuper
    protected boolean handleCommonMenuItemClicks(final int itemId) {
        switch (itemId) {
            default:
                return false;
        }//switch
    }//handleCommonMenuItemClicks()

    /**
     *
     * @param fm the fragment manager.
     * @return {@code true} if the back-press event is handled by some sub fragments, {@code false}
     *         otherwise.
     */
    protected boolean checkIfSubFragmentsHandledBackPressEvent(@Nullable final FragmentManager fm) {
        boolean result = false;
        final List<Fragment> frags = fm != null ? fm.getFragments() : null;
        // Every fragment is visited, and each child manager is searched recursively, even after
        // one has handled the event. The results are OR-ed together.
        if (frags != null) for (final Fragment f : frags) { // How about their children?
            if (f instanceof Fad7 && ((Fad7) f).onBackPressed()) {
                result = true;
            }
            FragmentManager cfm = null;
            // Child managers can throw for some fragment states. Such a fragment's children are
            // skipped with a null manager, and the recursion returns false for them.
            try {
                cfm = f.getChildFragmentManager();
            } catch (Throwable e) {
                go.e(e);
            }
            // The non-short-circuit OR runs the recursion even when result is already true.
            result |= checkIfSubFragmentsHandledBackPressEvent(cfm);
        }//for
        return result;
    }//checkIfSubFragmentsHandledBackPressEvent()

    /**
     * Requests the user's ad consent status and stores it, or asks the user for consent if it is
     * unknown.
     */
    private void updateAdConsentStatuses() {
        /*
         * Only main screen will perform this task.
         */
        if (getClass() == MainActivity.class) {
            final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            // Registers the AdMob test device ids so consent lookups on those devices behave as
            // for test devices.
            for (String id : AdMob.TEST_DEVICE_IDS) consentInformation.addTestDevice(id);

            final String publisherId = app.ads.AdMob.getPublisherId(this);
            final String[] publisherIds = {publisherId};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
                    Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentInfoUpdated() -> " + consentStatus);
                    // Only a known choice is stored. UNKNOWN shows the consent form, while
                    // UNAVAILABLE and failures leave the stored status unchanged.
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
                            break;

                        case UNKNOWN:
                            collectUserAdConsent();
                            break;

                        case UNAVAILABLE:
                        default:
                            break;
                    }//switch
                }//onConsentInfoUpdated()

                @Override
                public void onFailedToUpdateConsentInfo(final String errorDescription) {
                    Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onFailedToUpdateConsentInfo() -> " + errorDescription);
                }//onFailedToUpdateConsentInfo()
            });
        }//if
    }//updateAdConsentStatuses()

    /**
     * This function builds an ads consent form and displays it to the user. This form shall
     * collect the user's consent for the app to display personalized ads to him/her.
     */
    protected final void collectUserAdConsent() {
        final URL privacyUrl;
        try {
            // The privacy policy address is converted into a java.net.URL for the consent form
            // builder. A malformed address skips the form entirely.
            privacyUrl = new URL(RadioWebService.ServerFactory.getServer(this).getUrlOfPrivacyPolicies(this).toString());
        } catch (MalformedURLException e) {
            Log.e(BuildConfig.TAG, e.getMessage(), e);
            return;
        }

        // The holder lets the listener reach the form, which does not yet exist while the builder
        // chain is being written.
        final AtomicReference<ConsentForm> form = new AtomicReference<>();
        form.set(new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormLoaded()");
                // The form is shown only if the activity is not finishing, since it may load after
                // the user has left.
                if (!isFinishing()) form.get().show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(final ConsentStatus consentStatus, final Boolean userPrefersAdFree) {
                // Whatever status the user chooses on closing is stored. The ad-free preference is
                // ignored.
                AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
            }

            @Override
            public void onConsentFormError(final String errorDescription) {
                Log.e(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormError() -> " + errorDescription);
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build());
        form.get().load();
    }//collectUserAdConsent()

}//class BaseActivity
