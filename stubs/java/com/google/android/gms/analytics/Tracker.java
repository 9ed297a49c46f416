// Stand-in for the Google Analytics SDK's Tracker: each hit is written to the log (tag "Analytics",
// "hit tid=<tracking id> ec=<category> ea=<action> el=<label>").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i("Analytics", "hit tid=" + trackingId + " ec=" + params.get("&ec") + " ea=" + params.get("&ea")
                + " el=" + params.get("&el"));
    }

}
