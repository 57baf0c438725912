// Stand-in for the Google Mobile Ads SDK, which no registry serves here: banners (AdView) fill with a plain placeholder, native and search ads never fill.
package com.google.android.gms.ads;

/** Why a load failed; the stand-in always reports "no fill". */
public class LoadAdError {
    private final int code;
    private final String message;

    private LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }

    /** The one answer every load gets. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}
