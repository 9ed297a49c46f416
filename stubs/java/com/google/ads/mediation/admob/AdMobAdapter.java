// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter: only the class that keys the
// AdMob network extras of an AdRequest (e.g. "npa" = "1" for non-personalized ads).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }

}
