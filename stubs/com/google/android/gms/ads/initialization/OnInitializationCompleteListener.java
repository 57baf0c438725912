// Stand-in for the Google Mobile Ads SDK, which no registry serves here: ads never fill.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
