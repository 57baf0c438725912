// Stand-in for the Meta Audience Network SDK, which no registry serves here: ads never fill.
package com.facebook.ads;

/** Why a load failed; the stand-in always reports "No Fill". */
public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
