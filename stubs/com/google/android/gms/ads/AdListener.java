// Stand-in for the Google Mobile Ads SDK, which no registry serves here: ads never fill.
package com.google.android.gms.ads;

/** Callbacks of a banner or native load; only onAdFailedToLoad is ever called. */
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
