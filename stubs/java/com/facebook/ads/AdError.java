// Stand-in for the Facebook Audience Network SDK's AdError: an error code with its message.
package com.facebook.ads;

public class AdError {

    /**
     * This stand-in's code for a load request without a well-formed placement id.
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
     * missing or not of the form {@code <digits>_<digits>}, with or without a test-ad type such as
     * {@code IMG_16_9_LINK#} before it; the shared load check of its ads.
     *
     * @return whether the placement id is well-formed.
     */
    static boolean checkPlacementId(Ad ad, String placementId, AdListener listener) {
        if (placementId != null && placementId.matches("^([A-Z0-9_]+#)?[0-9]+_[0-9]+$")) return true;
        if (listener != null) listener.onError(ad, new AdError(INVALID_REQUEST_ERROR_CODE, "Not a placement id: " + placementId));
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
