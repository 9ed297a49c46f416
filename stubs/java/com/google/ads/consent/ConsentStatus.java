// Stand-in for the Google consent SDK's ConsentStatus: the user's ad consent.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED, UNAVAILABLE
}
