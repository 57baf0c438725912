// Stand-in for the Google Mobile Ads SDK, which no registry serves here: banners (AdView) fill with a plain placeholder, native and search ads never fill.
package com.google.android.gms.ads.initialization;

/** The state of one mediation adapter; the stand-in has none. */
public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
