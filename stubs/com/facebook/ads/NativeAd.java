// Stand-in for the Meta Audience Network SDK, which no registry serves here: ads never fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A full native ad (with media); it never loads. */
public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }
}
