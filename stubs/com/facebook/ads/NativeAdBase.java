// Stand-in for the Meta Audience Network SDK, which no registry serves here: ads never fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A native ad that never loads: loadAd ends in the listener's onError with "No Fill". */
public abstract class NativeAdBase implements Ad {
    private boolean destroyed;

    NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /** May be called from any thread; the error arrives on the main looper. */
    public void loadAd(NativeLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) config.listener.onError(this, new AdError("No Fill"));
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so there is no valid ad. */
    @Override
    public boolean isAdInvalidated() {
        return true;
    }

    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
    }

    // No ad is ever loaded, so its texts and icon are empty.

    public String getAdHeadline() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdvertiserName() {
        return "";
    }

    public Image getAdIcon() {
        return null;
    }

    public static class Image {
        private Image() {
        }
    }

    public enum MediaCacheFlag {
        ALL
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
