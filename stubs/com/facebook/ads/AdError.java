// Stand-in for the Meta Audience Network SDK, which no registry serves here: ads never fill.
package com.facebook.ads;

/** Why a load failed; the stand-in always reports "No Fill". */
public class AdError {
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
}
