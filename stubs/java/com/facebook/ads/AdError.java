// Stand-in for the Facebook Audience Network SDK's AdError: an error code with its message.
package com.facebook.ads;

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
