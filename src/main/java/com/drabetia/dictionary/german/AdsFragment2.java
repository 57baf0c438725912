/*
 * Manages the ad slots of a fragment: a banner slot held in adView_wrapper, a rectangle or native
 * slot held in adView_wrapper2, and an optional search ad. A native request starts in
 * getNativeAds(), which picks a provider string, arms a timeout and hands off to the Admob or
 * Facebook loader; the "Banner" or empty provider builds banner views through generateAds() or
 * prepareRectAds() instead. The shared flag get_native_ads and the field current_provider decide
 * which callback wins: whichever of load, failure or timeout comes first sets the flag, and later
 * callbacks return without acting. Failures and timeouts call getNativeAds(String) with the
 * failing provider, and destroyAds() ends every chain by setting the flag and dropping both
 * wrappers. Lifecycle overrides pause, resume and destroy the ad views along with the fragment.
 */
package com.drabetia.dictionary.german;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.search.SearchAdView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base fragment for screens that show ads. Subclasses supply the wrapper views, the isBanner and
 * isLarge settings and the optional callback handlers, then start a request with getNativeAds(),
 * generateAds() or prepareRectAds().
 */
public class AdsFragment2 extends FragmentClass {

    /**
     * Chooses the banner-shaped native layouts and the banner ad unit ids. When it is false on a
     * phone (not isLarge), the rectangle slot with a close button is used instead.
     */
    protected boolean isBanner = false;
    /**
     * Decides between the image layout and the text layout for a native ad on phones. Each native
     * request resets it to false, and the load callbacks set it again, either at random or from
     * native_image_handler.
     */
    protected boolean isImage = false;
    /**
     * Pixel width for ad views. It stays 0 until a subclass or one of the large-screen branches
     * sets it. Banner views are sized with min(ads_width, screen_w), and checkImgRunnable scales
     * wide bitmaps down to it.
     */
    protected float ads_width = 0;

    /**
     * One-shot timer for the current native request. Each new request cancels and replaces it, and
     * any callback that settles the request cancels it and sets it to null, so at most one timeout
     * is pending at a time.
     */
    protected Timer native_timer;
    /**
     * False while a native request is outstanding. The first of success, failure or timeout sets
     * it to true, and every other callback checks it and returns. Banner listeners use it the same
     * way when the provider is "Banner", so only the first banner result acts.
     */
    protected boolean get_native_ads = false;

    /**
     * Declared as a ViewGroup, but each pause, resume and destroy call casts it to AdView.
     */
    protected ViewGroup adView;
    /**
     * adView_wrapper holds the banner or the native banner; adView_wrapper2 holds the rectangle
     * layout or the native views. When a wrapper is null, most generate and show methods return
     * early, and destroyAds() sets both to null.
     */
    protected ViewGroup adView_wrapper, adView_wrapper2;
    protected SearchAdView adView_search;
    protected String ads_id;
    /**
     * When non-null, it receives a message with what set to 1 after the banner is shown and -1
     * after the banner fails. rect_callback does the same for the rectangle slot.
     */
    protected android.os.Handler banner_callback;
    /**
     * Gates generateSearchAds(). In the search view's onAdLoaded it also decides whether the view
     * is attached or removed.
     */
    protected boolean has_search_ads;
    /**
     * Wall-clock milliseconds at the start of the native request, used for the tracker's duration
     * events. For example, a start of 10000 and a callback at 13500 send the label "3" and the
     * value 3500.
     */
    protected long time_start;
    /**
     * Copy of the "ads_count" preference, read with a default of 1. The stored value goes up by
     * one only when a provider is actually chosen.
     */
    protected int ads_count;
    protected boolean isLight = false;
    /**
     * Static, so one value is shared by every instance. Each generate method overwrites it with
     * the current screen_w.
     */
    protected static float m_screen_w;
    /**
     * Provider chosen for the current native request. The empty string means no native provider,
     * and the banner path is used. Callbacks compare against it to drop results that belong to an
     * earlier request.
     */
    protected String current_provider = "";

    protected AdView adView1, adView2;
    /**
     * prepareRectAds() sets both to true. generateRectAds() returns while show_rect is false, and
     * the phone banner's onAdLoaded ignores loads while show_banner is false.
     */
    protected boolean show_banner, show_rect;
    protected android.os.Handler rect_callback;

    /**
     * Holds a NativeAd for phone non-banner requests and a NativeBannerAd otherwise. The show
     * methods cast it to the type matching that choice. It is unregistered and destroyed before
     * each new request.
     */
    protected NativeAdBase fbNativeAd;
    protected NativeAd admobAd;
    /**
     * Built on the first Admob request and reused afterwards. Only destroyAds() sets it back to
     * null, so the ad unit id and options of the first build apply to later loads too.
     */
    protected com.google.android.gms.ads.AdLoader adLoader;

    protected int start_time;

    protected boolean pausing;

    /**
     * Banner created by generateAds2(), cast to AdView wherever it is used.
     */
    protected ViewGroup adView_admob;
    /**
     * adView1_admob is the rectangle banner placed inside the ads_wrapper1 child of
     * adView_wrapper2.
     */
    protected AdView adView1_admob,adView2_admob;
    protected android.os.Handler native_callback;

    /**
     * When set, it is the close action for the rectangle and phone native layouts. When null,
     * those close buttons call hideAdAnimate(). onDestroy() clears it.
     */
    View.OnClickListener closeAdsListener;
    /**
     * Set to true by the phone banner's onAdLoaded before any other check, so it records a load
     * even when that result is then ignored.
     */
    protected boolean get_ads;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read after super so getActivity() is available. checkScreenWidth() runs only on large
        // screens.
        ads_id = SharedClass.getAdsId(getActivity());
        if(isLarge) {
            checkScreenWidth();
        }
    }

    @Override
    public void onPause() {

        // The casts and SDK calls share one try block. An exception skips the remaining pauses,
        // but the pause flags below are still set.
        try {
            if(adView != null)((AdView) adView).pause();
            if(adView_search != null)adView_search.pause();
            if(adView1 != null)adView1.pause();
            if(adView2 != null)adView2.pause();
            if(adView_admob != null)((AdView) adView_admob).pause();
            if(adView1_admob != null)adView1_admob.pause();
            if(adView2_admob != null)adView2_admob.pause();
        }catch(Exception e){
        }
        // onResume() checks this flag after the views are resumed.
        pause = true;
        pausing = true;
        super.onPause();
    }

    @Override
    public void onStart() {
        // Hook that runs before super.onStart(). The base setHandler() does nothing, so subclasses
        // override it.
        setHandler();
        super.onStart();
    }
    protected void setHandler() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so an id that changed while the fragment was paused is used by
        // the next generate call.
        ads_id = SharedClass.getAdsId(getActivity());
        try {
            if(adView != null)((AdView) adView).resume();
            if(adView_search != null)adView_search.resume();
            if(adView1 != null)adView1.resume();
            if(adView2 != null)adView2.resume();
            if(adView_admob != null)((AdView) adView_admob).resume();
            if(adView1_admob != null)adView1_admob.resume();
            if(adView2_admob != null)adView2_admob.resume();
        }catch(Exception e){
        }
        if(pause) {
            if(!isLarge && SharedClass.pro){
            }
        }
        // Users with SharedClass.pro get every slot hidden on resume, even when ads were created
        // earlier.
        if(SharedClass.pro)hideAds();
    }

    @Override
    public void onDestroy() {
        closeAdsListener = null;
        // Runs before super.onDestroy(), so the ad views are destroyed while the fragment is still
        // attached to its activity.
        destroyAds();
        super.onDestroy();
    }
    /**
     * Entry point for the banner slot. It returns without change when there is no wrapper, no live
     * activity, a pro user or no ads_id. Otherwise it empties the wrapper, destroys the old adView
     * and lets generateAds2() build the new banner.
     */
    protected void generateAds() {
        if(adView_wrapper == null)return;
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (SharedClass.pro) {
            return;
        }
        if(ads_id == null)return;
        // The wrapper is emptied first, so it never holds an old banner next to the new one.
        adView_wrapper.removeAllViews();
        try {
            if(adView != null)((AdView) adView).destroy();
        }catch(Exception e){
        }
        adView = null;
        m_screen_w = screen_w;
        SharedClass.appendLog("generateAds "+ads_id);
        generateAds2();
    }
    /**
     * Builds a fresh Admob banner: it destroys the previous adView_admob, creates a new one
     * through AdsController.generateAds3 in adView_wrapper, and attaches a listener that differs
     * between large screens and phones. Both listeners show the view only after a load and report
     * through banner_callback.
     */
    protected void generateAds2() {
        if (adView_wrapper == null) return;
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (SharedClass.pro) {
            return;
        }
        if(ads_id == null)return;
        try {
            if(adView_admob != null)((AdView) adView_admob).destroy();
        }catch(Exception e){
        }
        adView_admob = null;
        m_screen_w = screen_w;
        SharedClass.appendLog("generateAds "+ads_id);
        if(adView_admob != null) {
            if(!show_banner)return;
            SharedClass.appendLog("generateAds adView");

            if(!isLarge) {
                ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(1));
            }else {
                ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(0));
            }
        }else{
            // The wrapper stays hidden while the banner loads, so an empty slot takes no space.
            // onAdLoaded makes both the wrapper and the view visible.
            if(adView_wrapper != null)adView_wrapper.setVisibility(View.GONE);
            SharedClass.appendLog("generateAds adView create");
            if(isLarge) {
                // Both overloads get the width min(ads_width, screen_w). For example, ads_width
                // 936 and screen_w 1080 give 936.
                adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, "", false, Math.min(ads_width,screen_w), 90.0F,-1);
            }else {
                adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, "", false, Math.min(ads_width,screen_w));
            }
            // If creation returns null, the wrapper stays hidden and no listener is attached.
            if (adView_admob != null) {
                if (isLarge) {
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                            SharedClass.appendLog("admob Receive Ads");
                            if (adView_admob == null) return;
                            // Provider rule shared by the banner listeners. Under "Banner", the
                            // first result settles the request and cancels the native timeout.
                            // Under any other non-empty provider, a native request owns the slot
                            // and this banner result is ignored. With no provider, a result is
                            // ignored once the request is already settled.
                            if (current_provider.equals("Banner")) {
                                if (get_native_ads) {
                                    return;
                                }
                                get_native_ads = true;
                                if(native_timer != null)native_timer.cancel();
                                native_timer = null;
                            }else if(current_provider.length() >0 ){
                                return;
                            }else  if(get_native_ads){
                                return;
                            }
                            // The view is re-added only when it is not already a child of this
                            // wrapper. An exception from getParent() counts as needing the add.
                            // The height comes from AdsController.getAdsHeight() for the same
                            // capped width used at creation.
                            boolean has_to_add = false;
                            if (adView_wrapper != null) {
                                try {
                                    if (adView_admob.getParent() == null || adView_admob.getParent() != adView_wrapper) {
                                        has_to_add = true;
                                    }
                                } catch (Exception e) {
                                    has_to_add = true;
                                }
                                if (has_to_add) {
                                    adView_wrapper.removeAllViews();
                                    adView_wrapper.addView(adView_admob,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), Math.min(ads_width,screen_w))));
                                }
                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }
                            // Sent only after the view and wrapper are visible, so the receiver
                            // can measure or animate the shown banner.
                            if (banner_callback != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                banner_callback.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            SharedClass.appendLog("admob FAil Ads " + errorCode + " ");

                            // Under "Banner", the first failure settles the request, cancels the
                            // timeout and asks getNativeAds() again with the same provider. The
                            // activity check covers a failure that arrives after the fragment has
                            // been detached.
                            if (current_provider.equals("Banner")) {
                                if (get_native_ads) {
                                    return;
                                }
                                get_native_ads = true;
                                if(native_timer != null)native_timer.cancel();
                                native_timer = null;
                                if (getActivity() != null) {
                                    getNativeAds(current_provider);
                                }
                                return;
                            }else if(current_provider.length() >0 ){
                                return;
                            }else  if(get_native_ads){
                                return;
                            }
                            // Reached only when there is no provider and the request is unsettled.
                            // The slot is hidden and -1 is reported.
                            if (adView_wrapper != null) adView_wrapper.setVisibility(View.GONE);
                            if (banner_callback != null) {
                                Message msg = new Message();
                                msg.what = -1;
                                banner_callback.sendMessage(msg);
                            }
                        }
                    });
                }else {
                    // The phone listener differs from the large-screen one: it logs open and
                    // close, records get_ads, and ignores loads while show_banner is false.
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            SharedClass.appendLog("onAdClosed() ");

                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {

                            if (current_provider.equals("Banner")) {
                                if (get_native_ads) {
                                    return;
                                }
                                get_native_ads = true;
                                if(native_timer != null)native_timer.cancel();
                                native_timer = null;
                                if (getActivity() != null) {
                                    getNativeAds(current_provider);
                                }
                                return;
                            }else if(current_provider.length() >0 ){
                                return;
                            }else  if(get_native_ads){
                                return;
                            }
                            SharedClass.appendLog("admob fail Ads " + errorCode);
                            if (adView_admob != null) adView_admob.setVisibility(View.GONE);
                            if (adView_wrapper != null) adView_wrapper.setVisibility(View.GONE);
                            if (banner_callback != null) {
                                Message msg = new Message();
                                msg.what = -1;
                                banner_callback.sendMessage(msg);
                            }
                        }
                        @Override
                        public void onAdOpened() {
                            SharedClass.appendLog("onAdOpened ");
                        }
                        @Override
                        public void onAdLoaded() {
                            get_ads = true;
                            SharedClass.appendLog("admob Receive Ads"+show_banner);
                            if (adView_admob == null)return;
                            // Loads that arrive before prepareRectAds() has set show_banner are
                            // dropped without settling the request.
                            if (!show_banner)return;
                            if (current_provider.equals("Banner")) {
                                if (get_native_ads) {
                                    return;
                                }
                                get_native_ads = true;
                                if(native_timer != null)native_timer.cancel();
                                native_timer = null;
                            }else if(current_provider.length() >0 ){
                                return;
                            }else  if(get_native_ads){
                                return;
                            }
                            boolean has_to_add = false;
                            // show_banner is checked again here, so the view is attached and shown
                            // only while it is still true.
                            if (adView_wrapper != null && show_banner) {
                                try {
                                    if (adView_admob.getParent() == null || adView_admob.getParent() != adView_wrapper) {
                                        has_to_add = true;
                                    }
                                } catch (Exception e) {
                                    has_to_add = true;
                                }
                                if (has_to_add) {
                                    adView_wrapper.removeAllViews();
                                    adView_wrapper.addView(adView_admob,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), Math.min(ads_width,screen_w))));
                                }
                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }
                            if (banner_callback != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                banner_callback.sendMessage(msg);
                            }
                        }
                    });
                }
                start_time = 15;
            }
        }
    }

    /**
     * Prepares the rectangle slot. It inflates R.layout.rectangle_ads into adView_wrapper2 with
     * content_margin_half horizontal and content_margin_half_small vertical margins, adds a close
     * button on phones, and then requests the rectangle banner. The wrapper stays hidden until a
     * load shows it.
     */
    protected void prepareRectAds() {
        if(adView_wrapper2 == null)return;
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // Both flags are set before the pro check, so the banner listeners and generateRectAds()
        // accept results for this slot.
        show_banner = true;
        show_rect = true;
        adView_wrapper2.setVisibility(View.GONE);
        final ViewGroup rect_ads = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin_half_small));
        adView_wrapper2.addView(rect_ads, params);

        // Close buttons are added only on phones. closeAdsListener takes priority, and
        // hideAdAnimate() is the fallback.
        if(!isLarge){
            if(closeAdsListener != null){
                NativeAdsController.addCloseButton(getActivity(),rect_ads,closeAdsListener);
            }else {
                NativeAdsController.addCloseButton(getActivity(), rect_ads, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAdAnimate();
                    }
                });
            }
        }
        // A pro user still gets the inflated layout, but no ad is requested for it.
        if(SharedClass.pro)return;
        generateRectAds();
    }

    /**
     * Stops in landscape as well as for pro users, a missing ads_id or while show_rect is false.
     * Otherwise it destroys the adView1 and adView2 views and lets generateRectAds2() create the
     * Admob rectangle.
     */
    protected void generateRectAds() {
        if(adView_wrapper2 == null)return;
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (SharedClass.pro) {
            return;
        }
        if(ads_id == null)return;
        if(!show_rect)return;
        if(isLandscape()){
            return;
        }
        m_screen_w = screen_w;
        try {
            if(adView1 != null)adView1.destroy();
        }catch(Exception e){
        }
        adView1 = null;
        try {
            if(adView2 != null)adView2.destroy();
        }catch(Exception e){
        }
        adView2 = null;
        SharedClass.appendLog("Ads "+ads_id);
        generateRectAds2();
    }
    /**
     * Creates adView1_admob inside the ads_wrapper1 child of adView_wrapper2. This needs the
     * rectangle_ads layout that prepareRectAds() adds beforehand, because the child is looked up
     * with findViewById. Results go to rect_callback with 1 for shown and -1 for failed.
     */
    protected void generateRectAds2() {
        if(adView_wrapper2 == null)return;
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (SharedClass.pro) {
            return;
        }
        if(ads_id == null)return;
        if(!show_rect)return;
        if(isLandscape()){
            return;
        }
        m_screen_w = screen_w;

        try {
            if(adView1_admob != null)adView1_admob.destroy();
        }catch(Exception e){
        }
        adView1_admob = null;
        try {
            if(adView2_admob != null)adView2_admob.destroy();
        }catch(Exception e){
        }
        adView2_admob = null;

        if(adView1_admob != null) {
            SharedClass.appendLog("generateAds adView");

            adView1_admob.loadAd(AdsController.generateAdRequest3(0));

        }else{
            // The outer wrapper is hidden until onAdLoaded shows it along with the inner
            // ads_wrapper1.
            if(adView_wrapper2 != null)adView_wrapper2.setVisibility(View.GONE);
            SharedClass.appendLog("generateAds adView create");

            adView1_admob = AdsController.generateAds4(getActivity(),(ViewGroup) adView_wrapper2.findViewById(R.id.ads_wrapper1),"");
            if (adView1_admob != null) {
                adView1_admob.setVisibility(View.GONE);
                adView1_admob.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {

                        if(isLarge){
                        }else{
                        }
                    }
                    @Override
                    public void onAdLoaded() {
                        // Same provider rule as the banner listeners: "Banner" settles on the
                        // first result, and any other non-empty provider makes this result
                        // ignored.
                        if (current_provider.equals("Banner")) {
                            if (get_native_ads) {
                                return;
                            }
                            get_native_ads = true;
                            if(native_timer != null)native_timer.cancel();
                            native_timer = null;
                        }else if(current_provider.length() >0 ){
                            return;
                        }
                        // The view, the inner ads_wrapper1 and the outer wrapper are all shown,
                        // because each may have been hidden by an earlier failure.
                        if (adView1_admob != null)adView1_admob.setVisibility(View.VISIBLE);
                        if(adView_wrapper2 != null){
                            if(adView_wrapper2 != null && adView_wrapper2.findViewById(R.id.ads_wrapper1) != null)adView_wrapper2.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
                            adView_wrapper2.setVisibility(View.VISIBLE);
                        } else  if(get_native_ads){
                            return;
                        }
                        if (rect_callback != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            rect_callback.sendMessage(msg);
                        }
                        SharedClass.appendLog("admob Receive Ads");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        SharedClass.appendLog("admob FAil Ads " + errorCode + " ");
                        if (current_provider.equals("Banner")) {
                            if (get_native_ads) {
                                return;
                            }
                            get_native_ads = true;
                            if(native_timer != null)native_timer.cancel();
                            native_timer = null;
                            if (getActivity() != null) {
                                getNativeAds(current_provider);
                            }
                            return;
                        }else if(current_provider.length() >0 ){
                            return;
                        }else  if(get_native_ads){
                            return;
                        }

                        // Read before anything is hidden. The outer wrapper is hidden only when
                        // the second rectangle view is not showing, so one failed unit does not
                        // remove a visible one.
                        boolean still_visible = adView2_admob != null && adView2_admob.getVisibility() == View.VISIBLE;
                        if (adView1_admob != null)adView1_admob.setVisibility(View.GONE);
                        if(adView_wrapper2 != null && adView_wrapper2.findViewById(R.id.ads_wrapper1) != null)adView_wrapper2.findViewById(R.id.ads_wrapper1).setVisibility(View.GONE);
                        if(adView_wrapper2 != null){
                            if(!still_visible)adView_wrapper2.setVisibility(View.GONE);
                        }

                        // The -1 reaches rect_callback even when the outer wrapper stays visible
                        // for the other view.
                        if (rect_callback != null) {
                            Message msg = new Message();
                            msg.what = -1;
                            rect_callback.sendMessage(msg);
                        }
                    }
                });
            }
        }
        if(isLandscape()){
            if(adView2_admob != null) {
                SharedClass.appendLog("generateAds adView");

                adView2_admob.loadAd(AdsController.generateAdRequest3(0));

            }else{
                if(adView_wrapper2 != null)adView_wrapper2.setVisibility(View.GONE);
                SharedClass.appendLog("generateAds adView create");
            }
        }
    }
    /**
     * Shows a search ad for query in adView_wrapper when has_search_ads is true and query is
     * non-null. Later calls reuse the existing search view, and only the first call creates it and
     * attaches its listener.
     */
    protected void generateSearchAds(final Activity activity,String query) {
        if(adView_wrapper == null)return;
        if(has_search_ads && query != null){
            if(adView_search != null){
                adView_search.pause();
                // Counts as online when any network reported by the ConnectivityManager is
                // connected.
                boolean connected = false;
                ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                for (NetworkInfo anInfo : info)
                    if (anInfo.isConnected()) {
                        connected = true;
                        break;
                    }
                if(connected) {
                    adView_search.loadAd(AdsController.getSearchAdRequest(activity,query));
                }else {
                    // With no connection, the search view is taken out of the wrapper instead of
                    // being loaded.
                    if(adView_search.getParent() != null)adView_wrapper.removeView(adView_search);
                }
            }else {
                // The wrapper is shown right away. onAdLoaded attaches the view at the end of the
                // wrapper's children if it is not attached yet.
                adView_search = AdsController.generateSearchAds(getActivity(),adView_wrapper,screen_w,query);
                adView_wrapper.setVisibility(View.VISIBLE);
                adView_search.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // When has_search_ads became false during the load, the loaded view is
                        // removed instead of attached.
                        if(has_search_ads){
                            if(adView_search.getParent() == null) {
                                if (adView_wrapper != null)
                                    adView_wrapper.addView(adView_search, adView_wrapper.getChildCount());
                            }
                        }else{
                            if (adView_wrapper != null)
                                adView_wrapper.removeView(adView_search);
                        }
                        SharedClass.appendLog("Receive Ads search ");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        // After a failed search ad, generateAds() clears the wrapper and builds a
                        // normal banner in its place.
                        if (adView_wrapper != null)
                            adView_wrapper.removeView(adView_search);
                        generateAds();
                        SharedClass.appendLog("onAdFailedToLoad search "+errorCode);
                    }
                });
            }
        }
    }

    /**
     * Hides both slots and the provider icon, and pauses the views listed below. parent_view must
     * be set, because the icon is looked up on it without a null check.
     */
    protected void hideAds() {
        // On large screens in landscape, the floating button space is reset to 0 through
        // BravoDict.updateFABSpace().
        if ( isLarge2 && isLandscape()) {
            BravoDict.updateFABSpace(0);
        }
        if(adView_wrapper != null)adView_wrapper.setVisibility(View.GONE);

        if(adView_wrapper2 != null) {
            adView_wrapper2.setVisibility(View.GONE);
        }
        View icon = parent_view.findViewById(R.id.provider_icon);
        icon.setVisibility(View.GONE);
        try {
            if(adView != null)((AdView) adView).pause();
            if(adView_search != null)adView_search.pause();
            if(adView1 != null)adView1.pause();
            if(adView2 != null)adView2.pause();
        }catch(Exception e){
        }
    }

    /**
     * Re-shows a wrapper only when its ad view is already VISIBLE, so views hidden after a failed
     * load stay hidden. adView_wrapper must be non-null whenever adView is.
     */
    protected void showAds() {
        if(adView != null){
            if(adView.getVisibility() == View.VISIBLE){
                adView_wrapper.setVisibility(View.VISIBLE);
            }
        }
        if(adView_wrapper2 != null){
            if(adView1 != null && adView1.getVisibility() == View.VISIBLE){
                adView_wrapper2.setVisibility(View.VISIBLE);
            }
            if(adView2 != null && adView2.getVisibility() == View.VISIBLE){
                adView_wrapper2.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Releases every ad view and native ad and drops both wrappers, so later generate and show
     * calls return at their null checks. The outer try makes teardown continue silently past a
     * failing SDK call.
     */
    protected void destroyAds() {
        SharedClass.appendLog("destroyAds");
        try {

            // Set first, so any native callback or timeout that arrives during or after teardown
            // sees the request as settled and returns.
            get_native_ads = true;
            if (adView != null) ((AdView) adView).destroy();
            adView = null;
            if (adView_admob != null) ((AdView) adView_admob).destroy();
            adView_admob = null;
            if (adView_search != null) adView_search.destroy();
            adView_search = null;
            if (adView1 != null) adView1.destroy();
            if (adView2 != null) adView2.destroy();
            adView1 = null;
            adView2 = null;

            if (adView1_admob != null) adView1_admob.destroy();
            if (adView2_admob != null) adView2_admob.destroy();
            adView1_admob = null;
            adView2_admob = null;

            // Cancelling the timer stops a pending timeout from starting a new request after
            // destruction.
            if(native_timer != null)native_timer.cancel();
            native_timer = null;
            // The next getAdmobNativeAds() call builds a new loader with the then-current id and
            // options.
            adLoader = null;

            if (admobAd != null) admobAd.destroy();

            admobAd = null;

            // A separate try, so a failure while releasing the Facebook ad cannot skip setting the
            // wrappers to null.
            try {
                if (fbNativeAd != null) {
                    fbNativeAd.unregisterView();
                    fbNativeAd.destroy();
                }
                fbNativeAd = null;
            }catch (Exception e){}

            adView_wrapper = null;
            adView_wrapper2 = null;
        }catch (Exception e){}
    }
    protected void stopAds() {
        if(isLarge){
        }
    }
    /**
     * Starts a native ad request. It needs parent_view, an attached fragment with a live activity,
     * at least one wrapper, and non-null SharedClass.native_ad_range and native_ad_provider. It
     * clears both slots, picks a provider from NativeAdsController, arms the timeout and
     * dispatches to the matching loader.
     */
    protected void getNativeAds() {

        if(parent_view == null)return;
        if (getActivity() == null) {
            return;
        }
        if(!isAdded())return;
        if (getActivity().isFinishing()) {
            return;
        }
        if(adView_wrapper2 == null && adView_wrapper == null)return;
        if(SharedClass.native_ad_range == null)return;
        if(SharedClass.native_ad_provider == null)return;
        // Reset before anything else, so the callbacks of this request are accepted.
        get_native_ads = false;

        if(adView_wrapper != null) {
            adView_wrapper.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper);
        }
        if(adView_wrapper2 != null) {
            adView_wrapper2.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper2);
        }
        isImage = false;
        View icon = parent_view.findViewById(R.id.provider_icon);
        icon.setVisibility(View.GONE);

        // Banners are paused while a native ad is being requested, and generateAds() or the
        // lifecycle resumes them later.
        try {
            if (adView != null) ((AdView) adView).pause();
            if (adView_search != null) adView_search.pause();
            if (adView1 != null) adView1.pause();
            if (adView2 != null) adView2.pause();
            if (adView_admob != null) ((AdView) adView_admob).pause();
            if (adView1_admob != null) adView1_admob.pause();
            if (adView2_admob != null) adView2_admob.pause();
        }catch(Exception e){
        }
        // The previous native ads are released, so a late callback from them finds nothing to
        // show.
        try {
            if (fbNativeAd != null) {
                fbNativeAd.unregisterView();
                fbNativeAd.destroy();
            }
            fbNativeAd = null;
        }catch(Exception e){
        }
        try {
            if (admobAd != null) admobAd.destroy();
            admobAd = null;
        }catch(Exception e){
        }
        // For example, a stored count of 4 sends "4" to the tracker and stores 5. commit() writes
        // synchronously before the request continues.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        ads_count = sharedPreferences.getInt("ads_count",1);
        time_start = System.currentTimeMillis();
        current_provider = NativeAdsController.getNativeAdsProvider();
        if(current_provider.length() > 0) {
            if(SharedClass.isFullTracker)sendTrackerEvent("Native Ad behavior", "Native ad request counter","" + ads_count,0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("ads_count", ads_count + 1);
            editor.commit();
        }

        // The Timer runs its task on a background thread. Posting to native_timeouthandler moves
        // the check onto that handler's thread. If the request is still unsettled when the delay
        // of SharedClass.native_timeout milliseconds ends, the task marks it settled, logs it,
        // releases the Facebook ad and sends the message that starts the follow-up request.
        try {
            if(current_provider.length() >0) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (native_timeouthandler != null) native_timeouthandler.post(new Runnable() {
                        @Override
                        public void run() {
                        if (!get_native_ads) {
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long time_end = System.currentTimeMillis();
                                long time_duration = time_end - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + (time_duration / 1000), (time_end - time_start));
                            }
                            if (current_provider.equals("Flurry")) {
                            } else if (current_provider.equals("Facebook")) {
                                if (fbNativeAd != null) {
                                    fbNativeAd.unregisterView();
                                    fbNativeAd.destroy();
                                }
                                fbNativeAd = null;
                            } else if (current_provider.equals("Admob")) {
                            }
                            // The fallback request is handed to native_timeouthandler rather
                            // than made here.
                            if (native_timeouthandler != null) native_timeouthandler.sendMessage(new Message());
                        }
                        }
                        });
                    }
                };
                if(native_timer != null)native_timer.cancel();
                native_timer = new Timer();
                native_timer.schedule(timerTask,SharedClass.native_timeout);
            }
        }catch(Exception e){
        }

        // "Facebook" and "Admob" go to their loaders. "Banner" or an empty provider uses ordinary
        // banners. Any other value cancels the timeout and asks again with that provider.
        if(current_provider.equals("Facebook")) {
            getFBNativeAds();
        }else if(current_provider.equals("Admob")){
            getAdmobNativeAds();
        }else if(current_provider.equals("Banner")|| current_provider.length() == 0) {
            // Phones without isBanner use the rectangle slot. Large screens without a banner
            // wrapper get a rectangle_ads layout inflated into adView_wrapper2, and its
            // ads_wrapper1 child becomes adView_wrapper.
            if(!isBanner && !isLarge) {
                prepareRectAds();
            }else {
                if(isLarge) {
                    if(adView_wrapper == null) {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View v = layoutInflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        adView_wrapper2.addView(v, params);
                        adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                        // Screen width minus six half margins. For example, screen_w 1080 with a
                        // content_margin_half of 24 px gives 1080 - 144 = 936.
                        ads_width = screen_w - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half);
                        adView_wrapper.setVisibility(View.GONE);
                    }
                }
                generateAds();
            }
        }else {
            // any other provider is handled by the provider-specific request
            if(native_timer != null)native_timer.cancel();
            getNativeAds(current_provider);
        }
    }
    /**
     * Repeats the request sequence of getNativeAds(), but the provider comes from
     * NativeAdsController.getNativeAdsProvider(provider). The callbacks pass the provider that
     * just failed or timed out. The guards and cleanup are the same, including the reset of
     * get_native_ads that lets the new request's callbacks act.
     */
    protected void getNativeAds(String provider) {
        if(parent_view == null)return;
        if (getActivity() == null) {
            return;
        }
        if(!isAdded())return;
        if (getActivity().isFinishing()) {
            return;
        }
        if(adView_wrapper2 == null && adView_wrapper == null)return;
        if(SharedClass.native_ad_range == null)return;
        if(SharedClass.native_ad_provider == null)return;
        get_native_ads = false;
        if(adView_wrapper != null){
            adView_wrapper.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper);
        }
        if(adView_wrapper2 != null) {
            adView_wrapper2.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper2);
        }
        try {
            if (fbNativeAd != null) {
                fbNativeAd.unregisterView();
                fbNativeAd.destroy();
            }
            fbNativeAd = null;
        }catch(Exception e){
        }

        try {
            if (adView != null) ((AdView) adView).pause();
            if (adView_search != null) adView_search.pause();
            if (adView1 != null) adView1.pause();
            if (adView2 != null) adView2.pause();
            if (adView_admob != null) ((AdView) adView_admob).pause();
            if (adView1_admob != null) adView1_admob.pause();
            if (adView2_admob != null) adView2_admob.pause();
        }catch(Exception e){
        }
        try {
            if (admobAd != null) admobAd.destroy();
            admobAd = null;
        }catch(Exception e){
        }
        View icon = parent_view.findViewById(R.id.provider_icon);
        icon.setVisibility(View.GONE);
        // isImage is reset after the cleanup, so the next load decides the layout again.
        isImage = false;

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        ads_count = sharedPreferences.getInt("ads_count",1);
        time_start = System.currentTimeMillis();
        current_provider = NativeAdsController.getNativeAdsProvider(provider);

        if(current_provider.length() > 0) {
            if(SharedClass.isFullTracker)sendTrackerEvent("Native Ad behavior", "Native ad request counter","" + ads_count,0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("ads_count", ads_count + 1);
            editor.commit();
        }
        // Same timeout as in getNativeAds(): one Timer per request, and the previous one is
        // cancelled before scheduling.
        try {
            if(current_provider.length() >0) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (native_timeouthandler != null) native_timeouthandler.post(new Runnable() {
                        @Override
                        public void run() {
                        if (!get_native_ads) {
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long time_end = System.currentTimeMillis();
                                long time_duration = time_end - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + (time_duration / 1000), (time_end - time_start));
                            }
                            if (current_provider.equals("Flurry")) {
                            } else if (current_provider.equals("Facebook")) {
                                if (fbNativeAd != null) {
                                    fbNativeAd.unregisterView();
                                    fbNativeAd.destroy();
                                }
                                fbNativeAd = null;
                            } else if (current_provider.equals("Admob")) {
                            }
                            // Same hand-off as in getNativeAds(): the fallback request is posted
                            // to the handler instead of being made directly.
                            if (native_timeouthandler != null) {
                                native_timeouthandler.sendMessage(new Message());
                            }
                        }
                        }
                        });
                    }
                };
                if(native_timer != null)native_timer.cancel();
                native_timer = new Timer();
                native_timer.schedule(timerTask,SharedClass.native_timeout);
            }
        }catch(Exception e){
        }

        // Same dispatch as getNativeAds(). An unrecognised provider again cancels the timer and
        // passes its own name back in.
        if(current_provider.equals("Facebook")) {
            getFBNativeAds();
        }else if(current_provider.equals("Admob")){
            getAdmobNativeAds();
        }else if(current_provider.equals("Banner")|| current_provider.length() == 0) {
            if(!isBanner && !isLarge) {
                prepareRectAds();
            }else {
                if(isLarge) {
                    if(adView_wrapper == null) {
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View v = layoutInflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        adView_wrapper2.addView(v, params);
                        adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                        ads_width = screen_w - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half);
                        adView_wrapper.setVisibility(View.GONE);
                    }
                }
                generateAds();
            }
        }else {
            // any other provider is handled by the provider-specific request
            if(native_timer != null)native_timer.cancel();
            getNativeAds(current_provider);
        }
    }

    /**
     * Requests an Admob native ad. It returns for a missing activity, a pro user or no internet
     * connection, and otherwise builds the loader once and loads on a new thread. Results are
     * accepted only while current_provider is "Admob" and the request is unsettled. A load goes to
     * showAdmobAds() and a failure goes to getNativeAds("Admob").
     */
    protected void getAdmobNativeAds() {
        if (getActivity() == null) {
            return;
        }
        if (SharedClass.pro) {
            return;
        }
        if(!checkInternetConnection()){
            return;
        }
        // Default options: muted video, landscape media and AdChoices at the bottom right. Only
        // phone requests on Wi-Fi keep them.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build()).setMediaAspectRatio(com.google.android.gms.ads.nativead.NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                .setAdChoicesPlacement(com.google.android.gms.ads.nativead.NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                .build();
        // The word ad unit id is the default. isBanner switches to the banner ad unit id.
        String admob_id = NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_word));
        if(isBanner) {
            admob_id = NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_banner));
        }
        // network_ok is true only when a Wi-Fi network is connected, and any other connection
        // leaves it false.
        boolean network_ok = false;
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connManager.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")){
                if(ni.isConnected()) {
                    network_ok = true;
                    break;
                }
            }
        }

        // Banner and large-screen requests ask for image URLs and a single image with AdChoices at
        // the top right. Phone requests without Wi-Fi use the same image settings with AdChoices
        // at the bottom right.
        if(isBanner || isLarge){
            adOptions = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .setRequestMultipleImages(false).setMediaAspectRatio(com.google.android.gms.ads.nativead.NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                    .setAdChoicesPlacement(com.google.android.gms.ads.nativead.NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();
        }else {
            if (!network_ok) {
                adOptions = new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(true)
                        .setRequestMultipleImages(false).setMediaAspectRatio(com.google.android.gms.ads.nativead.NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setAdChoicesPlacement(com.google.android.gms.ads.nativead.NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                        .build();
            }
        }
        // Built only when adLoader is null. The listeners read the fragment's fields when they
        // fire, so they follow whichever request is current.
        if(adLoader == null) {
            adLoader = new com.google.android.gms.ads.AdLoader.Builder(getActivity(), admob_id)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            // A result for a provider that is no longer current, or for a request
                            // already settled, is dropped.
                            if (!current_provider.equals("Admob")) return;
                            if (get_native_ads) {
                                return;
                            }
                            // Cancelling the timer first stops the timeout from starting a second
                            // request after this success.
                            if(native_timer != null)native_timer.cancel();
                            native_timer = null;
                            admobAd = unifiedNativeAd;

                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Receive Admob Ad Title", admobAd.getHeadline().toString(), 1);
                                long time_end = System.currentTimeMillis();
                                long time_duration = time_end - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (Admob)", "" + (time_duration / 1000), (time_end - time_start));
                            }
                            if (getActivity() != null) {
                                if (isBanner) {
                                    showAdmobAds();
                                } else if(isLarge){
                                    showAdmobAds();
                                }else{
                                    // f is in 0..99. With native_text_ratio 30, values 30..99 (70
                                    // of 100) pick the image layout, and 0..29 pick the text
                                    // layout.
                                    int f = new Random(new Random().nextInt()).nextInt(100);
                                    if (f >= SharedClass.native_text_ratio) {
                                        isImage = true;
                                    } else {
                                        isImage = false;
                                    }
                                    showAdmobAds();
                                }
                            }
                        }
                    })
                    .withAdListener(new AdListener() {

                        @Override
                        public void onAdOpened() {

                            if(isLarge){
                            }else{
                            }
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {

                            // Same filters as the load callback, so a late failure cannot undo a
                            // success or a timeout.
                            if (!current_provider.equals("Admob")) return;
                            if (get_native_ads) {
                                return;
                            }
                            if(native_timer != null)native_timer.cancel();
                            native_timer = null;

                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), 1);
                                long time_end = System.currentTimeMillis();
                                long time_duration = time_end - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (Admob)", "" + (time_duration / 1000), (time_end - time_start));
                            }
                            if (getActivity() != null) {
                                // Asks getNativeAds() again with "Admob" as the failing provider.
                                getNativeAds("Admob");
                            }
                        }
                    })
                    .withNativeAdOptions(adOptions)
                    .build();
        }

        // The load runs on its own thread. Exceptions are logged, and a NoClassDefFoundError is
        // caught and dropped, so a missing SDK class does not crash the app.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    adLoader.loadAd(new AdRequest.Builder().build());
                }catch(Exception e){
                    SharedClass.appendLog(e);
                }catch(NoClassDefFoundError e){
                }
            }
        }.start();
    }
    /**
     * Checks the same guards as the bitmap overload, then builds the layout without a preloaded
     * bitmap. The caller's isImage is kept and still picks the layout.
     */
    protected void showAdmobAds() {
        if(SharedClass.pro) return;
        if(getActivity() == null)return;
        if(!isAdded())return;
        if(parent_view == null)return;
        if (getActivity().isFinishing()) {
            return;
        }
        if(isImage && !isBanner){
            isImage = true;
            showAdmobAds(null);
        }else {
            showAdmobAds(null);
        }
    }
    /**
     * Builds the view for admobAd and places it. The image layout goes to adView_wrapper2 on
     * phones. The banner layout goes to adView_wrapper, with a banner fallback when no view is
     * built. Large screens get generateAdmobNative and phones generateAdmobNative2, both in
     * adView_wrapper2. Any exception is logged and leaves the slots as they are.
     */
    protected void showAdmobAds(Bitmap bitmap) {
        if(SharedClass.pro) return;
        if(getActivity() == null)return;
        if(!isAdded())return;
        if(parent_view == null)return;
        if (getActivity().isFinishing()) {
            return;
        }

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            if (isImage && !isLarge) {
                ViewGroup view = (ViewGroup) NativeAdsController.generateAdmobNative3(getActivity(), admobAd, bitmap,ads_width);
                if (view != null) {
                    // Badge text placed in the layout's badge container: 15 dp text on large
                    // screens and 13 dp on phones. Padding is screenDensity times dp, so at
                    // density 3.0 the 8 dp sides become 24 px and the 3 dp top and bottom become 9
                    // px.
                    final TextView ad_text = new TextView(getActivity());
                    ad_text.setText(R.string.ad);
                    ad_text.setBackgroundResource(R.drawable.bg_round);
                    if (isLarge) {
                        ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    }
                    ad_text.setTextColor(getResources().getColor(R.color.word_color3));
                    ad_text.setIncludeFontPadding(false);
                    if (isLarge) {
                        ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 3), (int) (screenDensity * 8), (int) (screenDensity * 3));
                        // The top padding of the layout's wrapper view becomes content_margin on
                        // large screens or content_margin_half on phones, and its other sides stay
                        // as they are.
                        view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
                    } else {
                        ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 0), (int) (screenDensity * 8), (int) (screenDensity * 0));
                        view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ((ViewGroup) view.findViewById(R.id.badge)).addView(ad_text, params);
                    view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                    adView_wrapper2.addView(view);
                    if(closeAdsListener != null){
                        NativeAdsController.addCloseButton(getActivity(),view,closeAdsListener);
                    }else {
                        NativeAdsController.addCloseButton(getActivity(), view, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideAdAnimate();
                            }
                        });
                    }
                }
            } else if(isBanner){
                // The NativeAdView built here is filled by generateAdmobAdBanner and is itself
                // added to the slot; the returned view only carries the badge and background.
                NativeAdView nativeAdView = new NativeAdView(getActivity());
                View view = NativeAdsController.generateAdmobAdBanner(getActivity(), admobAd,nativeAdView,ads_width,isLight);
                if (view != null) {
                    final TextView ad_text = new TextView(getActivity());
                    ad_text.setText(R.string.ad);
                    if (isLight) {
                        ad_text.setBackgroundResource(R.drawable.bg_round);
                    } else {
                        ad_text.setBackgroundResource(R.drawable.bg_round_b);
                    }
                    if (isLarge) {
                        ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    }
                    if (!isLight) {
                        ad_text.setTextColor(getResources().getColor(R.color.theme_color));
                    } else {
                        ad_text.setTextColor(getResources().getColor(R.color.word_color3));
                    }
                    ad_text.setIncludeFontPadding(false);
                    if (isLarge) {
                        ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 3), (int) (screenDensity * 8), (int) (screenDensity * 3));
                    } else {
                        ad_text.setPadding((int) (screenDensity * 3), (int) (screenDensity * 0), (int) (screenDensity * 3), (int) (screenDensity * 0));
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ((ViewGroup) view.findViewById(R.id.badge)).addView(ad_text, params);
                    view.findViewById(R.id.badge).setVisibility(View.VISIBLE);

                }
                if(view != null) {
                    if (isLight) {
                        view.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                    }
                    // The native banner is given the height native_banner_size and left INVISIBLE,
                    // so it takes its space but is not yet seen. native_callback then gets 1 to
                    // decide when to reveal it.
                    adView_wrapper.addView(nativeAdView,
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                    adView_wrapper.setVisibility(View.INVISIBLE);

                    if (native_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        native_callback.sendMessage(msg);
                    }
                }else {
                    // No banner view could be built. Clearing the provider and the flag makes the
                    // banner listeners treat later results as a banner-only slot, and the slot
                    // falls back to a rectangle on phones or to a banner on large screens.
                    current_provider = "";
                    get_native_ads = false;
                    if(!isBanner && !isLarge){
                        prepareRectAds();
                    }else{
                        if (isLarge) {
                            View v = layoutInflater.inflate(R.layout.rectangle_ads, null);
                            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            params2.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                            adView_wrapper2.addView(v, params2);
                            adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                            ads_width = screen_w - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half);
                            adView_wrapper.setVisibility(View.GONE);
                        }
                        generateAds();
                    }
                }
            }else {
                if (isLarge) {
                    // Large screens use generateAdmobNative without a close button.
                    ViewGroup view = (ViewGroup) NativeAdsController.generateAdmobNative(getActivity(), admobAd);
                    if (view != null) {
                        final TextView ad_text = new TextView(getActivity());
                        ad_text.setText(R.string.ad);
                        ad_text.setBackgroundResource(R.drawable.bg_round);
                        if (isLarge) {
                            ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        } else {
                            ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        }
                        ad_text.setTextColor(getResources().getColor(R.color.word_color3));
                        ad_text.setIncludeFontPadding(false);
                        if (isLarge) {
                            ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 3), (int) (screenDensity * 8), (int) (screenDensity * 3));
                            view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
                        } else {
                            ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 0), (int) (screenDensity * 8), (int) (screenDensity * 0));
                            view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) view.findViewById(R.id.badge)).addView(ad_text, params);
                        view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                        adView_wrapper2.addView(view);

                    }
                }else{
                    // Phones with the text layout use generateAdmobNative2 and get a close button
                    // like the image layout.
                    ViewGroup view = (ViewGroup) NativeAdsController.generateAdmobNative2(getActivity(), admobAd);
                    if (view != null) {
                        final TextView ad_text = new TextView(getActivity());
                        ad_text.setText(R.string.ad);
                        ad_text.setBackgroundResource(R.drawable.bg_round);
                        if (isLarge) {
                            ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        } else {
                            ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        }
                        ad_text.setTextColor(getResources().getColor(R.color.word_color3));
                        ad_text.setIncludeFontPadding(false);
                        if (isLarge) {
                            ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 3), (int) (screenDensity * 8), (int) (screenDensity * 3));
                            view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
                        } else {
                            ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 0), (int) (screenDensity * 8), (int) (screenDensity * 0));
                            view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) view.findViewById(R.id.badge)).addView(ad_text, params);
                        view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                        adView_wrapper2.addView(view);

                        if(closeAdsListener != null){
                            NativeAdsController.addCloseButton(getActivity(),view,closeAdsListener);
                        }else {
                            NativeAdsController.addCloseButton(getActivity(), view, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideAdAnimate();
                                }
                            });
                        }
                    }
                }
            }
            // adView_wrapper2 is made visible after every branch whenever it exists, including the
            // banner branch, which places its view in adView_wrapper.
            if(adView_wrapper2 != null)adView_wrapper2.setVisibility(View.VISIBLE);

        }catch(Exception e){
            SharedClass.appendLog(e);
        }
    }
    /**
     * Requests a Facebook native ad. A banner-shaped NativeBannerAd is used for banner and
     * large-screen requests, and a full NativeAd is used for phones. Results are accepted only for
     * the current ad object while the provider is "Facebook" and the request is unsettled. A load
     * is routed to the matching show method, and an error asks getNativeAds() again with
     * "Facebook".
     */
    protected void getFBNativeAds() {
        if (getActivity() == null) {
            return;
        }
        if (SharedClass.pro) {
            return;
        }
        if(!checkInternetConnection()){
            return;
        }
        // When SharedClass.from_google is false, no request is made and the chain moves on with
        // the current provider.
        if(!SharedClass.from_google){
            SharedClass.appendLog("not google play, jump");
            getNativeAds(current_provider);
            return;
        }
        // The word placement id is the default, and isBanner swaps in the banner placement id.
        String fb_id = NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_word),true);
        if(isBanner)fb_id = NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_banner));
        SharedClass.appendLog("getFBNativeAds() "+fb_id);
        // The type chosen here must match the casts in the show methods: showFBNative2 casts to
        // NativeAd, and showFBNative and showFBNativeBanner cast to NativeBannerAd.
        if(!isBanner && !isLarge) {
            fbNativeAd = new com.facebook.ads.NativeAd(getActivity(), fb_id);
        }else{
            fbNativeAd = new NativeBannerAd(getActivity(), fb_id);
        }
        new Thread(){
            @Override
            public void run() {
                super.run();

                // Snapshot of the field at thread start. A request replaced before this thread
                // runs finds null and stops.
                final NativeAdBase loadingAd = fbNativeAd;
                if(loadingAd == null)return;

                NativeAdBase.NativeLoadAdConfig adConfig = loadingAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {

                    @Override
                    public void onError(Ad ad, AdError error) {
                        if (!current_provider.equals("Facebook")) return;
                        // Compared by identity, so callbacks from an ad object already replaced by
                        // a newer request are ignored.
                        if (fbNativeAd != ad) return;
                        if (get_native_ads) {
                            return;
                        }
                        get_native_ads = true;
                        if(native_timer != null)native_timer.cancel();
                        native_timer = null;
                        if (SharedClass.isFullTracker) {
                            sendTrackerEvent("Native Ad behavior", "Fail to receive Facebook native Ad", error.getErrorMessage(), 1);
                            long time_end = System.currentTimeMillis();
                            long time_duration = time_end - time_start;
                            sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", "" + (time_duration / 1000), (time_end - time_start));
                        }
                        SharedClass.appendLog("error: " + error.getErrorMessage());
                        if (getActivity() != null) {
                            getNativeAds("Facebook");
                        }
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (!current_provider.equals("Facebook")) return;
                        if (fbNativeAd != ad) return;
                        if (get_native_ads) {
                            return;
                        }
                        // An invalidated ad is dropped without settling the request, so the
                        // timeout still starts the next request.
                        if (ad.isAdInvalidated()) {
                            return;
                        }
                        get_native_ads = true;
                        if(native_timer != null)native_timer.cancel();
                        native_timer = null;
                        if (SharedClass.isFullTracker) {
                            sendTrackerEvent("Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd.getAdHeadline(), 1);
                            long time_end = System.currentTimeMillis();
                            long time_duration = time_end - time_start;
                            sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", "" + (time_duration / 1000), (time_end - time_start));
                        }
                        // Banner requests show the native banner, and large screens show the
                        // banner-shaped native. Phones pick the layout at random against
                        // native_text_ratio, in the same way as the Admob path.
                        if (getActivity() != null) {
                            if (isBanner) {
                                showFBNativeBanner();
                            } else if(isLarge){
                                showFBNative();
                            }else{
                                int f2 = new Random(new Random().nextInt()).nextInt(100);

                                if (f2 >= SharedClass.native_text_ratio) {
                                    isImage = true;
                                } else {
                                    isImage = false;
                                }
                                showFBNative2();
                            }
                        }
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }
                }).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();

                try {
                    SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+loadingAd.isAdLoaded());
                    loadingAd.loadAd(adConfig);

                }catch(Exception e){
                    SharedClass.appendLog(e);
                }catch(NoClassDefFoundError e){
                }
            }

        }.start();

    }
    /**
     * Shows the large-screen Facebook native ad in adView_wrapper2 with the same badge styling,
     * and adds no close button. If generateFBNative returns null, nothing is shown and the request
     * stays settled.
     */
    protected void showFBNative(){
        if(SharedClass.pro) return;
        if(getActivity() == null)return;
        if(!isAdded())return;
        if(parent_view == null)return;
        if (getActivity().isFinishing()) {
            return;
        }

        NativeBannerAd fbAd = (NativeBannerAd) fbNativeAd;
        View view = NativeAdsController.generateFBNative(getActivity(), fbAd);
        if(view != null) {
            final TextView ad_text = new TextView(getActivity());
            ad_text.setText(R.string.ad);
            ad_text.setBackgroundResource(R.drawable.bg_round);
            if(isLarge) {
                ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }else{
                ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            ad_text.setTextColor(getResources().getColor(R.color.word_color3));
            ad_text.setIncludeFontPadding(false);
            if(isLarge) {
                ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 3), (int) (screenDensity * 8), (int) (screenDensity * 3));
                view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
            }else{
                ad_text.setPadding((int) (screenDensity * 3), (int) (screenDensity * 0), (int) (screenDensity * 3), (int) (screenDensity * 0));
                view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup)view.findViewById(R.id.badge)).addView(ad_text,params);
            view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            adView_wrapper2.addView(view);
            adView_wrapper2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both branches build the layout without a preloaded bitmap. isImage, already set by the
     * caller, decides between the image layout and moving on to another provider.
     */
    protected void showFBNative2(){
        if(SharedClass.pro) return;
        if(getActivity() == null)return;
        if(!isAdded())return;
        if(parent_view == null)return;
        if (getActivity().isFinishing()) {
            return;
        }

        if(isImage ){
            showFBNative2(null);
        }else {
            showFBNative2(null);
        }
    }

    /**
     * Builds the phone layout for a Facebook NativeAd using the given bitmap, which may be null,
     * and ads_width.
     */
    protected void showFBNative2(Bitmap bitmap){
        if(SharedClass.pro) return;
        if(getActivity() == null)return;
        if(!isAdded())return;
        if(parent_view == null)return;

        if (getActivity().isFinishing()) {
            return;
        }
        ViewGroup view = null;
        // A view is built only for the image layout. Otherwise the next provider is asked.
        if (isImage) {
            view = (ViewGroup) NativeAdsController.generateFBNative3(getActivity(), (com.facebook.ads.NativeAd) fbNativeAd,bitmap,ads_width);
        }
        if(view != null) {
            final TextView ad_text = new TextView(getActivity());
            ad_text.setText(R.string.ad);
            ad_text.setBackgroundResource(R.drawable.bg_round);
            if(isLarge) {
                ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }else{
                ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            ad_text.setTextColor(getResources().getColor(R.color.word_color3));
            ad_text.setIncludeFontPadding(false);
            if(isLarge) {
                ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 3), (int) (screenDensity * 8), (int) (screenDensity * 3));
                view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
            }else{
                ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 0), (int) (screenDensity * 8), (int) (screenDensity * 0));
                view.findViewById(R.id.wrapper).setPadding(view.findViewById(R.id.wrapper).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), view.findViewById(R.id.wrapper).getPaddingRight(), view.findViewById(R.id.wrapper).getPaddingBottom());
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup)view.findViewById(R.id.badge)).addView(ad_text,params);
            view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            // The view goes into adView_wrapper2, which is then shown. The close button is added
            // afterwards, so it sits inside the placed view.
            adView_wrapper2.addView(view);
            adView_wrapper2.setVisibility(View.VISIBLE);

            if(closeAdsListener != null){
                NativeAdsController.addCloseButton(getActivity(),view,closeAdsListener);
            }else {
                NativeAdsController.addCloseButton(getActivity(), view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAdAnimate();
                    }
                });
            }
        }else{
            // No view for this layout: the next provider is asked, as after a Facebook error.
            getNativeAds("Facebook");
        }
    }
    /**
     * Shows a Facebook native banner in adView_wrapper at native_banner_size height, INVISIBLE
     * until native_callback handles its 1. Without a view it falls back like the Admob banner
     * path, except that on large screens the new rectangle layout goes into parent_view's
     * ads_block. Exceptions are logged.
     */
    protected void showFBNativeBanner(){
        if(SharedClass.pro) return;
        if(getActivity() == null)return;
        if(!isAdded())return;
        if(parent_view == null)return;
        if (getActivity().isFinishing()) {
            return;
        }
        try {
            View view = NativeAdsController.generateFBNativeBanner(getActivity(), (NativeBannerAd) fbNativeAd,ads_width,isLight);
            if (view != null) {
                final TextView ad_text = new TextView(getActivity());
                ad_text.setText(R.string.ad);
                if (isLight) {
                    ad_text.setBackgroundResource(R.drawable.bg_round);
                } else {
                    ad_text.setBackgroundResource(R.drawable.bg_round_b);
                }
                if (isLarge) {
                    ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    ad_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                if (!isLight) {
                    ad_text.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    ad_text.setTextColor(getResources().getColor(R.color.word_color3));
                }
                ad_text.setIncludeFontPadding(false);
                if (isLarge) {
                    ad_text.setPadding((int) (screenDensity * 8), (int) (screenDensity * 3), (int) (screenDensity * 8), (int) (screenDensity * 3));
                } else {
                    ad_text.setPadding((int) (screenDensity * 3), (int) (screenDensity * 0), (int) (screenDensity * 3), (int) (screenDensity * 0));
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) view.findViewById(R.id.badge)).addView(ad_text, params);
                view.findViewById(R.id.badge).setVisibility(View.VISIBLE);


            }
            if(view != null){
                if(isLight) {
                    view.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                }
                adView_wrapper.addView(view,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                adView_wrapper.setVisibility(View.INVISIBLE);
                if (native_callback != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    native_callback.sendMessage(msg);
                }
            }else {
                current_provider = "";
                get_native_ads = false;
                if(!isBanner && !isLarge){
                    prepareRectAds();
                }else{
                    if (isLarge) {
                        // Unlike the Admob fallback, the inflated layout is attached to the
                        // ads_block view of parent_view. Its ads_wrapper1 child becomes
                        // adView_wrapper, sized with the same six-half-margin width.
                        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View v = layoutInflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        ((ViewGroup) parent_view.findViewById(R.id.ads_block)).addView(v, params);
                        adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                        ads_width = screen_w - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half) - 2 * getResources().getDimension(R.dimen.content_margin_half);
                        adView_wrapper.setVisibility(View.GONE);
                    }
                    generateAds();
                }
            }
        }catch(Exception e){
            SharedClass.appendLog(e);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Each message starts the follow-up request for current_provider.
     * Messages that arrive after detach or while the activity is finishing are dropped.
     */
    protected Handler native_timeouthandler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(!isAdded())return;
            if(parent_view == null)return;
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            // Set to true and then reset by getNativeAds(String), which starts a fresh request
            // whose own callbacks are accepted.
            get_native_ads = true;
            getNativeAds(current_provider);
            super.handleMessage(msg);
        }
    };

    /**
     * Turns an image check result into a layout choice. what 1 shows the text layout, and what 2
     * with a bitmap shows the image layout with that bitmap. Any other message makes Admob use the
     * image layout when its icon has a drawable of positive size or a non-empty URI, and otherwise
     * the text layout. For Facebook it always means the image layout without a bitmap.
     */
    protected Handler native_image_handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(!isAdded())return;
            if(parent_view == null)return;
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            if(current_provider.equals("Admob")) {
                // A message that arrives after the ad was released is ignored.
                if(admobAd == null)return;
                if (msg.what == 1) {
                    isImage = false;
                    showAdmobAds(null);
                }else if(msg.what == 2 && msg.obj != null){
                    isImage = true;
                    showAdmobAds((Bitmap)msg.obj);
                }else {
                    // For example, an icon whose drawable is 0 wide but whose URI is non-empty
                    // still picks the image layout.
                    if(admobAd.getIcon() != null) {
                        if (admobAd.getIcon().getDrawable() != null && admobAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && admobAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                            isImage = true;
                            showAdmobAds((Bitmap)null);
                            return;
                        }else {
                            if(admobAd.getIcon() != null && admobAd.getIcon().getUri() != null && admobAd.getIcon().getUri().toString().length() > 0){
                                isImage = true;
                                showAdmobAds((Bitmap)null);
                                return;
                            }
                        }
                    }
                    isImage = false;
                    showAdmobAds((Bitmap)null);
                }
            }else if(current_provider.equals("Facebook")) {
                // Facebook messages are ignored once fbNativeAd has been released.
                if(fbNativeAd == null)return;
                if (msg.what == 1) {
                    isImage = false;
                    showFBNative2(null);
                }else if(msg.what == 2 && msg.obj != null){
                    isImage = true;
                    showFBNative2((Bitmap) msg.obj);
                }else {
                    isImage = true;
                    showFBNative2((Bitmap)null);
                }
            }else if(current_provider.equals("Flurry")) {
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Collapses the native or rectangle slot. It fades adView_wrapper2 from alpha 1 to 0 and
     * shrinks its height to 0 over 200 ms, then sets it to GONE. Older platforms hide it at once.
     */
    protected void hideAdAnimate() {
        if(adView_wrapper2 == null)return;
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The animator is created against the fragment and then pointed at adView_wrapper2
            // with setTarget, so the wrapper's alpha is what changes.
            ObjectAnimator animator = ObjectAnimator.ofFloat(AdsFragment2.this, "alpha",1f, 0f);
            animator.setDuration(200);
            animator.setTarget(adView_wrapper2);
            animator.start();


            ObjectAnimator animator_h = ObjectAnimator.ofInt(AdsFragment2.this, "height", adView_wrapper2.getHeight(), 0);
            animator_h.setDuration(200);
            animator_h.setTarget(adView_wrapper2);
            animator_h.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (adView_wrapper2 == null) return;
                    ViewGroup.LayoutParams params = adView_wrapper2.getLayoutParams();
                    // Each frame writes the animated height into the wrapper's layout params, so
                    // the content below moves up as the slot shrinks.
                    params.height = (Integer) valueAnimator.getAnimatedValue("height");
                    adView_wrapper2.setLayoutParams(params);
                }
            });
            animator_h.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // GONE at the end removes the slot from layout entirely. The null check covers
                    // destroyAds() running during the animation.
                    if (adView_wrapper2 != null) {
                        adView_wrapper2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator_h.start();
        }else {
            if (adView_wrapper2 != null) {
                adView_wrapper2.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Loads a native ad's image and reports its shape to native_image_handler. It opens an http
     * source with HttpURLConnection and any other source as a content URI. It must run off the
     * main thread because it does network I/O. pv records the provider the check was made for.
     */
    private class checkImgRunnable implements Runnable{
        Context context;
        String pv;
        String img_source;
        public checkImgRunnable(Context c,String s, String glide_img_source){
            context = c;
            pv = s;
            img_source = glide_img_source;
        }
        @Override
        public void run() {
            if(!isAdded())return;
            if(parent_view == null)return;
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            Message msg = new Message();
            // An empty source sends 1, which selects the text layout.
            if(img_source.length() > 0) {
                try {
                    InputStream input;
                    Bitmap bitmap;
                    if (img_source.startsWith("http")) {
                        URL url = new URL(img_source);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        input = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(input);
                    } else {
                        Uri uri = Uri.parse(img_source);
                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() " + bitmap.getWidth() * 1.0f / bitmap.getHeight());
                    // Width over height must be at least 1.8. For example, 1200x628 gives about
                    // 1.91 and sends 2. With ads_width 936 that bitmap is scaled to 936x520, since
                    // 936 / 1.8 = 520. A 600x600 image gives 1.0 and sends 3.
                    if (bitmap.getWidth() * 1.0f / bitmap.getHeight() >= 1.8f) {
                        msg.what = 2;
                        if (bitmap.getWidth() > ads_width) {
                            msg.obj = Bitmap.createScaledBitmap(bitmap, (int) ads_width, (int) (ads_width / 1.8f), false);
                        } else {
                            msg.obj = bitmap;
                        }
                    } else {
                        msg.what = 3;
                    }
                } catch (Exception e) {
                    // Failures send 1. This includes a stream that does not decode, because the
                    // null bitmap throws when its width is read inside the try.
                    msg.what = 1;
                    SharedClass.appendLog(e);
                }
            }else{
                msg.what = 1;
            }
            // The result is dropped when the provider has changed since the check started, so a
            // stale image cannot be shown for a newer request.
            if(pv.equals(current_provider)) {
                if(native_image_handler != null)native_image_handler.sendMessage(msg);
            }
        }
    }
}
