/*
 * Sends fixed user-milestone events to analytics through one shared tracker, created from the
 * tracking-id resource on first use. Each Action sends an event with category "User" and its own
 * text as the event action.
 */
package app.utils;

import android.content.Context;

import app.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import bratania.android.underdogs.NonNull;

/**
 * Sends the app's analytics events through the analytics SDK.
 */
public final class GoogleAnalytics {

    private static final String CATEGORY_USER = "User";

    /**
     * Shared by all actions and set once, on the first getTracker call.
     */
    private static Tracker tracker;

    private GoogleAnalytics() {
    }

    @NonNull
    private static synchronized Tracker getTracker(@NonNull Context context) {
        // The method is synchronized so that concurrent first calls build only one tracker. The
        // application context keeps the tracker from holding on to an activity.
        if (tracker == null) {
            tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context.getApplicationContext())
                    .newTracker(context.getString(R.string.data__google_analytics__tracking_id));
        }
        return tracker;
    }

    public enum Action {

        /**
         * This text is the action name sent with the event, so changing it changes the names that
         * show up in reports.
         */
        USER_KEPT_APP_FOR_3PLUS_DAYS("Kept app for 3+ days"),
        USER_OPENS_APP_AT_3RD_TIME("Opens app at 3rd time"),
        USER_WATCHES_5TH_INTERSTITIAL_AD("Watches 5th interstitial ad");

        @NonNull
        private final String text;

        Action(@NonNull String text) {
            this.text = text;
        }

        public void sendEvent(@NonNull Context context) {
            getTracker(context).send(new HitBuilders.EventBuilder()
                    .setCategory(CATEGORY_USER)
                    .setAction(text)
                    .build());
        }
    }
}
