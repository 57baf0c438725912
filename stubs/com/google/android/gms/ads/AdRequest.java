// Stand-in for the Google Mobile Ads SDK, which no registry serves here: banners (AdView) fill with a plain placeholder, native and search ads never fill.
package com.google.android.gms.ads;

/** An ad request; it carries nothing, since no ad is ever served. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
