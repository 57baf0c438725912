// Stand-in for the Google Mobile Ads SDK, which no registry serves here: banners (AdView) fill with a plain placeholder, native and search ads never fill.
package com.google.android.gms.ads;

/** Callbacks of a banner or native load: a banner ends in onAdLoaded, a native load in onAdFailedToLoad. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
