// Stand-in for the Facebook Audience Network SDK's AdError: an error code with its message.
package com.facebook.ads;

import android.text.TextUtils;

public class AdError {

    /**
     * This stand-in's code for a load request that has no placement id.
     */
    public static final int INVALID_REQUEST_ERROR_CODE = 1011;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Reports this stand-in's invalid-request error to the listener when the placement id is
     * missing; the shared load check of its ads.
     *
     * @return whether the placement id is there.
     */
    static boolean checkPlacementId(Ad ad, String placementId, AdListener listener) {
        if (!TextUtils.isEmpty(placementId)) return true;
        if (listener != null) listener.onError(ad, new AdError(INVALID_REQUEST_ERROR_CODE, "No placement id"));
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }

}
