// Stand-in for the Google Mobile Ads SDK, which no registry serves here: banners (AdView) fill with a plain placeholder, native and search ads never fill.
package com.google.android.gms.ads;

/** Video options of a native request; kept only for the request builder. */
public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
