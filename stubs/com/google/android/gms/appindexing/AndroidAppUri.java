// Stand-in for the Google App Indexing SDK, which no registry serves here: it only reads an
// android-app:// referrer URI.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * An android-app URI: android-app://{package}[/{scheme}/{host}[/{path}]]. The part after the
 * package, if any, is the deep link.
 */
public class AndroidAppUri {
    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (uri == null || !"android-app".equals(uri.getScheme()) || uri.getHost() == null) {
            throw new IllegalArgumentException("Not an android-app URI: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }

    /** The deep link, or null when the URI names only the package. */
    public Uri getDeepLinkUri() {
        java.util.List<String> segments = uri.getPathSegments();
        if (segments.size() < 1) return null;
        Uri.Builder builder = new Uri.Builder().scheme(segments.get(0));
        if (segments.size() > 1) builder.authority(segments.get(1));
        for (int i = 2; i < segments.size(); i++) builder.appendPath(segments.get(i));
        builder.encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment());
        return builder.build();
    }
}
