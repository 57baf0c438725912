// Stand-in for the Google Mobile Ads SDK, which no registry serves here: banners (AdView) fill with a plain placeholder, native and search ads never fill.
package com.google.android.gms.ads.search;

/** A search ad request. The app never builds one (it passes null). */
public class SearchAdRequest {

    private SearchAdRequest() {
    }
}
