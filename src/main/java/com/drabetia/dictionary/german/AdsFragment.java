/*
 * Shows ads inside adView_wrapper: a Google Mobile Ads banner, or a native banner from Facebook
 * Audience Network or Google native ads, with the provider chosen by NativeAdsController.
 * getNativeAds picks a provider, counts the request in shared preferences, arms a Timer that gives
 * up after SharedClass.native_timeout, and starts that provider's load. On success the ad is
 * rendered into the wrapper and a handler is told; a failure or the timeout asks for another
 * provider through getNativeAds(provider). The get_native_ads flag, taken through the synchronized
 * claimNativeRequest, lets only one of the load callbacks or the timeout act on each request.
 * Lifecycle methods pause, resume, hide and destroy the ad views, and every load path stops at its
 * guards once destroyAds has nulled the wrapper.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.search.SearchAdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdsFragment extends FragmentClass {
    /**
     * Banner kept as a ViewGroup and cast to AdView at each use; generateAds destroys and clears
     * it before building a new banner.
     */
    protected ViewGroup adView;
    /**
     * Banner built by generateAds2 through AdsController.generateAds3; every use casts it to
     * AdView, inside a try where a bad cast is swallowed.
     */
    protected ViewGroup adView_admob;
    /**
     * Search ad view made lazily by generateSearchAds on its first call and reused for later
     * queries.
     */
    protected SearchAdView adView_search;
    /**
     * Native ad currently held for display; each new native request destroys it, and destroyAds
     * does too.
     */
    protected NativeAd admobAd;

    /**
     * Timeout timer for the open native request. Whichever callback wins cancels it, and each
     * getNativeAds call replaces it, so at most one timeout is pending.
     */
    protected Timer native_timer;
    /**
     * Wall-clock millis when the current native request began; tracker events report the callback
     * latency from it in whole seconds and in millis.
     */
    protected long time_start;


    /**
     * Set to true by the small-screen banner listener when its banner loads or fails.
     */
    protected boolean get_ads;

    /**
     * Chooses variant 2 instead of 1 in the AdsController request and banner calls, and for small
     * screens a fixed 50 height instead of the default size call.
     */
    protected boolean special = false;
    /**
     * Static, so the last screen_w recorded by any instance's banner generation is shared by all
     * instances.
     */
    protected static float m_screen_w;
    /**
     * Native request counter read from the "ads_count" preference, which defaults to 1.
     */
    protected int ads_count;

    /**
     * Upper bound on ad width: banners size themselves with Math.min(screen_w, ads_width), and
     * native banners get this value directly.
     */
    protected float ads_width = 0;
    protected String ads_id;
    /**
     * Gates generateSearchAds, and decides in the search ad's onAdLoaded whether the loaded view
     * is attached or removed.
     */
    protected boolean has_search_ads;

    /**
     * Told what=1 when a banner is shown and what=-1 when a banner fails or hideAds runs.
     */
    protected Handler banner_callback;
    /**
     * Told what=1 when a native banner is added to the wrapper and what=-1 by hideAds.
     */
    protected Handler native_callback;
    /**
     * False while a native request is open and true once it is settled, either by a callback, by
     * the timeout or by destroyAds. claimNativeRequest is what flips it to true.
     */
    protected boolean get_native_ads = false;
    protected AdLoader adLoader;
    protected boolean pausing;
    /**
     * Selects the light badge background, text colour and native banner background.
     */
    protected boolean isLight = false;
    /**
     * Container that every ad view is put into; it is only ever cleared here, never created, and
     * each load path returns while it is null.
     */
    protected ViewGroup adView_wrapper;
    /**
     * Provider of the current request: "Facebook" and "Admob" load native ads, while "Banner" or
     * "" route to the banner. With "Banner" the banner listeners race the timeout, and with "" the
     * banner is the only ad.
     */
    protected String current_provider = "";
    /**
     * Facebook native banner for the current request; a new one is made in getFBNativeAds only
     * when this is null.
     */
    protected NativeBannerAd fbNativeAd;
    protected int start_time;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before any ad is built; generateAds does nothing while ads_id is null.
        ads_id = SharedClass.getAdsId(getActivity());

    }

    @Override
    public void onPause() {
        try {
            if (adView != null)
                ((AdView) adView).pause();
            if (adView_admob != null)
                ((AdView) adView_admob).pause();
            if (adView_search != null)
                adView_search.pause();
        } catch (Exception ignored) {

        }
        // Sets both the inherited pause flag and this class's pausing flag.
        pause = pausing = true;
        super.onPause();

    }

    @Override
    public void onStart() {
        setHandler();


        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so a changed id is picked up before showAds or later loads.
        ads_id = SharedClass.getAdsId(getActivity());
        try {
            if (adView != null)
                ((AdView) adView).resume();
            if (adView_admob != null)
                ((AdView) adView_admob).resume();
            if (adView_search != null)
                adView_search.resume();
        } catch (Exception ignored) {

        }
        if (pause && SharedClass.pro != SharedClass.pro) {

        }
        // Pro users get every ad hidden and paused; everyone else goes through showAds.
        if (SharedClass.pro)
            hideAds();
        else
            showAds();

    }

    @Override
    public void onDestroy() {
        destroyAds();

        super.onDestroy();
    }

    /**
     * Entry point for the banner: after the guards, it clears the wrapper, destroys the old adView
     * and records the screen width, then hands off to generateAds2.
     */
    protected void generateAds() {

        if (adView_wrapper == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro)
            return;
        if (ads_id == null)
            return;

        // Clears out any native or search view as well, so the banner will be the only child.
        adView_wrapper.removeAllViews();
        try {
            if (adView != null)
                ((AdView) adView).destroy();
        } catch (Exception ignored) {

        }
        adView = null;

        m_screen_w = screen_w;
        SharedClass.appendLog("generateAds " + ads_id);
        generateAds2();
    }

    /**
     * Destroys the previous Google banner and builds a new one, then attaches the listener that
     * shows it or reports failure. The listener has two forms: one for large screens and one for
     * small ones, which also records get_ads.
     */
    protected void generateAds2() {
        if (adView_wrapper == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro)
            return;
        try {
            if (adView_admob != null)
                ((AdView) adView_admob).destroy();
        } catch (Exception ignored) {

        }
        adView_admob = null;

        m_screen_w = screen_w;
        SharedClass.appendLog("generateAds2 " + ads_id);
        if (adView_admob != null) {

            SharedClass.appendLog(getClass().getSimpleName() + " generateAds2 adView");
            if (!isLarge) {
                if (special)
                    ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(2));
                else
                    ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(1));

            } else {
                if (special)
                    ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(2));
                else
                    ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(1));

            }
        } else {
            // The wrapper stays hidden until a listener's onAdLoaded makes it visible.
            if (adView_wrapper != null)
                adView_wrapper.setVisibility(View.GONE);
            SharedClass.appendLog(getClass().getSimpleName() + " generateAds2 adView create");
            // Large screens ask for height 90, and small ones ask for 50 (special) or
            // AdsController's default. For example, with screen_w 400 and ads_width 320, the
            // banner is built 320 wide.
            if (isLarge) {
                if (special)

                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, "", false, Math.min(screen_w, ads_width), 90, 2);
                else
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, "", false, Math.min(screen_w, ads_width), 90, 1);

            } else {
                if (special)
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, "", false, Math.min(screen_w, ads_width), 50, 2);
                else
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, "", false, Math.min(screen_w, ads_width));
            }
            // A listener is attached only when AdsController returned a view.
            if (adView_admob != null) {
                if (isLarge) {

                    // Kept hidden until onAdLoaded puts it in the wrapper and shows it.
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (adView_admob == null) return;
                            // A load that is still in progress is ignored; only a finished load is
                            // displayed.
                            if (((AdView) adView_admob).isLoading()) return;
                            // Under "Banner", the banner must win the claim against the native
                            // timeout. Under any other named provider a native request owns the
                            // slot, so the banner is ignored. With "" the banner shows unless the
                            // request is already settled, for example after destroyAds.
                            if (current_provider.equals("Banner")) {
                                if (!claimNativeRequest()) return;
                                if (native_timer != null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;
                            } else if (current_provider.length() > 0) {
                                return;
                            } else {
                                if (get_native_ads)
                                    return;
                            }


                            if (adView_wrapper != null) {
                                boolean add_view = true;
                                // The banner is re-added only when it is not already in the
                                // wrapper. removeAllViews drops any native view that was there
                                // first.
                                if (adView_admob.getParent() != null) {
                                    if (adView_admob.getParent() == adView_wrapper)
                                        add_view = false;
                                }
                                if (add_view) {
                                    adView_wrapper.removeAllViews();
                                    // The height comes from AdsController.getAdsHeight for the
                                    // same capped width the banner was built with.
                                    adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), Math.min(screen_w, ads_width))));
                                }
                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }

                            if (banner_callback != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                banner_callback.sendMessage(msg);
                            }
                            SharedClass.appendLog("admob Receive Ads " + ((AdView) adView_admob).isLoading());
                        }


                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {

                            // Under "Banner" a failed banner, once claimed, moves on to the next
                            // provider through getNativeAds(current_provider).
                            if (current_provider.equals("Banner")) {
                                if (!claimNativeRequest()) return;
                                if (native_timer != null) {
                                    native_timer.cancel();
                                }

                                native_timer = null;
                                if (getActivity() == null) return;
                                getNativeAds(current_provider);

                            } else if (current_provider.length() > 0) {
                                return;
                            } else {
                                // With no provider the banner was the only ad, so failure hides
                                // the wrapper and reports -1.
                                if (get_native_ads)
                                    return;

                                SharedClass.appendLog("admob FAil Ads " + errorCode + " ");
                                if (adView_wrapper != null) {

                                    adView_wrapper.setVisibility(View.GONE);
                                }

                                if (banner_callback != null) {
                                    Message msg = new Message();
                                    msg.what = -1;
                                    banner_callback.sendMessage(msg);
                                }

                            }

                        }
                    });
                } else {
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            SharedClass.appendLog("onAdClosed() ");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {

                            // Same routing as the large-screen failure handler; the no-provider
                            // case also hides the banner view and sets get_ads.
                            if (current_provider.equals("Banner")) {
                                if (!claimNativeRequest()) return;
                                if (native_timer != null) {
                                    native_timer.cancel();
                                }

                                native_timer = null;
                                if (getActivity() == null) return;
                                getNativeAds(current_provider);

                            } else if (current_provider.length() > 0) {
                                return;
                            } else {

                                if (get_native_ads)
                                    return;
                                if (adView_admob != null) {
                                    adView_admob.setVisibility(View.GONE);
                                }
                                get_ads = true;
                                SharedClass.appendLog("admob fail Ads " + errorCode);
                                if (adView_wrapper != null) {
                                    adView_wrapper.setVisibility(View.GONE);
                                }

                                if (banner_callback != null) {
                                    Message msg = new Message();
                                    msg.what = -1;
                                    banner_callback.sendMessage(msg);
                                }
                            }

                        }

                        @Override
                        public void onAdOpened() {
                            SharedClass.appendLog("onAdOpened ");
                        }

                        @Override
                        public void onAdLoaded() {
                            // Set before the guards, so it records any load callback, even one
                            // that is then ignored.
                            get_ads = true;
                            if (adView_admob == null) return;
                            if (((AdView) adView_admob).isLoading())
                                return;


                            // Same provider routing as the large-screen onAdLoaded.
                            if (current_provider.equals("Banner")) {
                                if (!claimNativeRequest()) return;
                                if (native_timer != null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;
                            } else if (current_provider.length() > 0) {
                                return;
                            } else {
                                if (get_native_ads)
                                    return;
                            }
                            SharedClass.appendLog("admob Receive Ads " + ((AdView) adView_admob).isLoading());
                            if (adView_wrapper != null) {

                                boolean add_view = true;
                                if (adView_admob.getParent() != null) {
                                    if (adView_admob.getParent() == adView_wrapper)
                                        add_view = false;
                                }

                                if (add_view) {
                                    adView_wrapper.removeAllViews();
                                    adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), Math.min(screen_w, ads_width))));
                                }

                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }

                            if (banner_callback != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                banner_callback.sendMessage(msg);
                            }
                            SharedClass.appendLog("admob Receive Ads");
                        }
                    });
                }
                start_time = 15;
            }
        }
    }

    /**
     * Builds a search ad on first use and reloads it for each new query after that. It returns
     * early without a wrapper, without search ads enabled, or with a null query.
     */
    protected void generateSearchAds(final Activity activity, final String query) {
        if (adView_wrapper == null)
            return;
        if (!has_search_ads)
            return;
        if (query == null)
            return;
        if (adView_search != null) {
            adView_search.pause();
            // Connectivity is checked through the fragment's activity, while the request itself is
            // built from the activity parameter.
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            boolean hasConnection = false;
            // One connected network of any type is enough to reload; with none, the search view is
            // taken out of the wrapper rather than left showing an old ad.
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.isConnected()) {
                    hasConnection = true;
                    break;
                }
            }
            if (hasConnection)
                adView_search.loadAd(AdsController.getSearchAdRequest(activity, query));
            else {
                if (adView_search.getParent() != null)
                    adView_wrapper.removeView(adView_search);
            }
        } else {


            // The first search view is created directly against the wrapper, which is made visible
            // right away.
            adView_search = AdsController.generateSearchAds(getActivity(), adView_wrapper, screen_w, query);

            adView_wrapper.setVisibility(View.VISIBLE);
            adView_search.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {

                    // A failed search ad is removed, and the standard banner is generated in its
                    // place.
                    if (adView_wrapper != null) {
                        adView_wrapper.removeView(adView_search);
                    }
                    generateAds();
                    SharedClass.appendLog("onAdFailedToLoad search " + errorCode);

                }


                @Override
                public void onAdLoaded() {
                    if (has_search_ads) {
                        // Added at index getChildCount(), which puts it after any view already in
                        // the wrapper. It is skipped when it already has a parent.
                        if (adView_search.getParent() == null && adView_wrapper != null)
                            adView_wrapper.addView(adView_search, adView_wrapper.getChildCount());
                    } else {
                        // Search ads were switched off while this load was in flight, so the
                        // result is dropped.
                        if (adView_wrapper != null)
                            adView_wrapper.removeView(adView_search);
                    }
                    SharedClass.appendLog("Receive Ads search ");
                }
            });
        }

    }


    /**
     * Both handlers get -1 before the wrapper check, so listeners hear about the hide even when no
     * wrapper exists.
     */
    protected void hideAds() {
        if (banner_callback != null) {
            Message msg = new Message();
            msg.what = -1;
            banner_callback.sendMessage(msg);
        }
        if (native_callback != null) {
            Message msg = new Message();
            msg.what = -1;
            native_callback.sendMessage(msg);
        }

        if (adView_wrapper == null) return;
        adView_wrapper.setVisibility(View.GONE);
        // parent_view must contain R.id.provider_icon, otherwise findViewById returns null here.
        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
        try {
            if (adView != null)
                ((AdView) adView).pause();
            if (adView_admob != null)
                ((AdView) adView_admob).pause();
            if (adView_search != null)
                adView_search.pause();
        } catch (Exception ignored) {

        }
    }

    protected void showAds() {
        // Does nothing beyond the null check; onResume calls it for non-pro users.
        if (adView_wrapper == null) return;
    }

    /**
     * Tears down every ad object and the timer, then nulls the wrapper so every later load path
     * returns at its guard.
     */
    protected void destroyAds() {
        SharedClass.appendLog(getClass().getSimpleName() + " destroyAds");

        try {

            // Marked settled first, so a pending timeout task or a late load callback fails its
            // claim and does nothing.
            get_native_ads = true;
            if (adView != null)
                ((AdView) adView).destroy();
            adView = null;
            if (adView_admob != null)
                ((AdView) adView_admob).destroy();
            adView_admob = null;
            if (adView_search != null)
                adView_search.destroy();
            adView_search = null;
            if (native_timer != null)
                native_timer.cancel();
            native_timer = null;
            adLoader = null;
            if (admobAd != null)
                admobAd.destroy();
            admobAd = null;
            // The Facebook teardown has its own try, so a failure there does not skip clearing the
            // wrapper.
            try {
                if (fbNativeAd != null) {
                    fbNativeAd.unregisterView();
                    fbNativeAd.destroy();
                }
                fbNativeAd = null;
            } catch (Exception ignored) {

            }
            adView_wrapper = null;

        } catch (Exception ignored) {

        }
    }

    /**
     * The timer task runs on the Timer's own thread while the SDK callbacks arrive elsewhere, so
     * the check and the set are done together under the lock. It returns true once per open
     * request. For example, if the timeout fires first it gets true, and a later onAdLoaded gets
     * false and drops its ad.
     */
    private synchronized boolean claimNativeRequest() {
        if (get_native_ads)
            return false;
        get_native_ads = true;
        return true;
    }

    protected void stopAds() {
        if (isLarge) {

        } else {

        }
    }


    /**
     * Starts a native request from the provider NativeAdsController chooses with no argument. It
     * returns early if the fragment is detached or finishing, the wrapper is missing, or the range
     * or provider config is null.
     */
    protected void getNativeAds() {
        if (parent_view == null) return;
        if (getActivity() == null) return;
        if (!isAdded()) return;
        if (getActivity().isFinishing()) return;
        if (adView_wrapper == null) return;

        if (SharedClass.native_ad_range == null) return;
        if (SharedClass.native_ad_provider == null) return;

        // Reopens the claim for this new request.
        get_native_ads = false;

        adView_wrapper.setVisibility(View.GONE);

        // The old wrapper content is unbound and the previous native ads are destroyed before
        // anything new is loaded.
        SharedClass.unbindDrawables(adView_wrapper);


        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
        try {
            if (adView != null) {
                ((AdView) adView).pause();
            }
            if (adView_search != null) {
                adView_search.pause();
            }
            if (adView_admob != null) {
                ((AdView) adView_admob).pause();
            }
        } catch (Exception ignored) {

        }
        try {
            if (fbNativeAd != null) {
                fbNativeAd.unregisterView();

                fbNativeAd.destroy();
            }
            fbNativeAd = null;
        } catch (Exception ignored) {

        }
        try {
            if (admobAd != null)
                admobAd.destroy();
            admobAd = null;
        } catch (Exception ignored) {

        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ads_count = settings.getInt("ads_count", 1);
        time_start = System.currentTimeMillis();
        // An empty result means no native provider, and leads to the plain banner further down.
        current_provider = NativeAdsController.getNativeAdsProvider();
        // A SearchFragment does not load Facebook here; it re-resolves the provider through
        // getNativeAds("Facebook") instead.
        if (this instanceof SearchFragment && current_provider.equals("Facebook")) {
            getNativeAds("Facebook");
            return;
        }
        // The counter is only bumped when a provider was chosen. For example, a stored value of 4
        // is reported as 4 and saved as 5; commit writes it synchronously.
        if (current_provider.length() > 0) {

            if (SharedClass.isFullTracker)
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", ads_count + "", 0);
            SharedPreferences.Editor edit = settings.edit();
            edit.putInt("ads_count", ads_count + 1);
            edit.commit();
        }

        try {
            if (current_provider.length() > 0) {
                // Gives up on the provider if it has not answered in time
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if (claimNativeRequest()) {
                            if (SharedClass.isFullTracker) {
                                long now = System.currentTimeMillis();
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", ((now - time_start) / 1000 + ""), now - time_start);
                            }
                            try {
                                if (!current_provider.equals("Flurry")) {
                                    if (current_provider.equals("Facebook")) {
                                        if (fbNativeAd != null) {
                                            fbNativeAd.unregisterView();
                                            fbNativeAd.destroy();
                                        }
                                        fbNativeAd = null;

                                    } else if (current_provider.equals("Admob")) {


                                    }
                                }
                            } catch (Exception ignored) {

                            }
                            if (native_timeouthandler != null) {
                                Message msg = new Message();
                                native_timeouthandler.sendMessage(msg);
                            }
                        }

                    }
                };

                // The previous timeout is cancelled, so a stale task cannot claim this request.
                if (native_timer != null) {
                    native_timer.cancel();

                }
                native_timer = new Timer();
                native_timer.schedule(tt, SharedClass.native_timeout);
            }
        } catch (Exception ignored) {

        }
        // "Facebook" and "Admob" load natives, while "Banner" or "" build the banner. With
        // "Banner" the banner listeners still race the timer. Any other name cancels the timer and
        // moves on at once.
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("Admob")) {
            getAdmobNativeAds();

        } else if (current_provider.equals("Banner") || current_provider.length() == 0) {
            generateAds();
        } else {
            if (native_timer != null)
                native_timer.cancel();
            getNativeAds(current_provider);
        }

    }

    /**
     * Same flow as getNativeAds(), but the provider is resolved from the one given. Failure
     * callbacks and the timeout use it to move on. The chain ends only when NativeAdsController
     * returns "Facebook", "Admob", "Banner" or "".
     */
    protected void getNativeAds(String provider) {
        if (parent_view == null) return;
        if (getActivity() == null) return;
        if (!isAdded()) return;
        if (getActivity().isFinishing()) return;
        if (adView_wrapper == null) return;
        if (SharedClass.native_ad_range == null) return;
        if (SharedClass.native_ad_provider == null) return;


        adView_wrapper.setVisibility(View.GONE);

        SharedClass.unbindDrawables(adView_wrapper);


        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
        // Reopened after the view teardown rather than before it, but still before any load
        // starts.
        get_native_ads = false;
        try {
            if (adView != null) {

                ((AdView) adView).pause();
            }
            if (adView_search != null) {
                adView_search.pause();
            }
            if (adView_admob != null) {
                ((AdView) adView_admob).pause();
            }
        } catch (Exception ignored) {

        }
        try {
            if (fbNativeAd != null) {
                fbNativeAd.unregisterView();

                fbNativeAd.destroy();
            }
            fbNativeAd = null;
        } catch (Exception ignored) {

        }
        try {
            if (admobAd != null)
                admobAd.destroy();
            admobAd = null;
        } catch (Exception ignored) {

        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ads_count = settings.getInt("ads_count", 1);
        time_start = System.currentTimeMillis();
        // Passes the given provider to NativeAdsController, which picks the provider to try now.
        current_provider = NativeAdsController.getNativeAdsProvider(provider);
        SharedClass.appendLog(provider + " 22 " + current_provider);
        // Same SearchFragment redirect as in getNativeAds().
        if (this instanceof SearchFragment && current_provider.equals("Facebook")) {
            getNativeAds("Facebook");
            return;
        }
        if (current_provider.length() > 0) {

            if (SharedClass.isFullTracker)
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", ads_count + "", 0);
            SharedPreferences.Editor edit = settings.edit();
            edit.putInt("ads_count", ads_count + 1);
            edit.commit();
        }

        try {
            if (current_provider.length() > 0) {
                // Gives up on the provider if it has not answered in time
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        if (claimNativeRequest()) {
                            if (SharedClass.isFullTracker) {
                                long now = System.currentTimeMillis();
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", ((now - time_start) / 1000 + ""), now - time_start);
                            }
                            try {
                                if (!current_provider.equals("Flurry")) {
                                    if (current_provider.equals("Facebook")) {
                                        if (fbNativeAd != null) {
                                            fbNativeAd.unregisterView();
                                            fbNativeAd.destroy();
                                        }
                                        fbNativeAd = null;

                                    } else if (current_provider.equals("Admob")) {


                                    }
                                }
                            } catch (Exception ignored) {

                            }
                            if (native_timeouthandler != null) {
                                Message msg = new Message();
                                native_timeouthandler.sendMessage(msg);
                            }
                        }

                    }
                };

                if (native_timer != null) {
                    native_timer.cancel();

                }
                native_timer = new Timer();
                native_timer.schedule(tt, SharedClass.native_timeout);
            }
        } catch (Exception ignored) {

        }
        // Same routing as getNativeAds(); an unknown provider name leads straight into another
        // getNativeAds(String) call.
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("Admob")) {
            getAdmobNativeAds();

        } else if (current_provider.equals("Banner") || current_provider.length() == 0) {
            generateAds();
        } else {
            if (native_timer != null)
                native_timer.cancel();
            getNativeAds(current_provider);
        }

    }

    /**
     * Loads one Google native ad. If the user is pro or there is no connection it returns with no
     * callback, so the pending timeout moves the chain on.
     */
    protected void getAdmobNativeAds() {
        if (getActivity() == null) return;

        if (SharedClass.pro)
            return;
        if (!checkInternetConnection())
            return;

        // Image assets come back as URLs rather than being downloaded, and the AdChoices icon sits
        // in the top-right corner.
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(true)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        // The ad unit id comes from NativeAdsController, given "Admob" and the native_ads_id_main
        // resource.
        adLoader = new AdLoader.Builder(getActivity(), NativeAdsController.getNativeAdsId("Admob", getString(R.string.native_ads_id_main)))

                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // Ignored if the provider has changed or the request is already settled.
                        // The timer is cancelled before the claim, and the ad is kept only when
                        // the claim succeeds.
                        if (!current_provider.equals("Admob")) return;
                        if (get_native_ads) return;
                        if (native_timer != null) {
                            native_timer.cancel();
                        }

                        native_timer = null;

                        if (!claimNativeRequest()) return;

                        admobAd = unifiedNativeAd;


                        if (SharedClass.isFullTracker) {
                            // getHeadline() is turned into a string here, so a null headline would
                            // throw in tracker mode.
                            sendTrackerEvent("Native Ad behavior", "Receive Admob App Install Ad Title", admobAd.getHeadline().toString(), 1);
                            long now = System.currentTimeMillis();
                            sendTrackerEvent("Native Ad behavior", "Callback (Admob)", ((now - time_start) / 1000 + ""), now - time_start);
                        }
                        if (getActivity() == null) return;


                        showAdmobAds();

                    }
                })
        .withAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // A failed load, once claimed, moves to the next provider after "Admob".
                if (!current_provider.equals("Admob")) return;
                if (get_native_ads) return;
                if (native_timer != null) {
                    native_timer.cancel();
                }
                native_timer = null;
                if (!claimNativeRequest()) return;
                if (SharedClass.isFullTracker) {
                    sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), 1);
                    long now = System.currentTimeMillis();
                    sendTrackerEvent("Native Ad behavior", "Callback (Admob)", ((now - time_start) / 1000 + ""), now - time_start);
                }
                if (getActivity() == null) return;
                getNativeAds("Admob");
            }
        })
        .withNativeAdOptions(options)
        .build();
        // The load is started from a new thread, and any exception it throws is logged.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    adLoader.loadAd(new AdRequest.Builder().build());
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
        }.start();
    }

    /**
     * Renders admobAd into a new NativeAdView and adds an "Ad" badge. The wrapper is left
     * INVISIBLE, so it takes up layout space, and native_callback is told what=1.
     */
    protected void showAdmobAds() {
        if (SharedClass.pro) return;
        if (getActivity() == null) return;
        if (!isAdded()) return;
        if (parent_view == null) return;
        if (getActivity().isFinishing()) return;
        try {
            NativeAdView nativeAdView = new NativeAdView(getActivity());

            View nativeBanner = NativeAdsController.generateAdmobAdBanner(getActivity(), admobAd, nativeAdView, ads_width, isLight);
            if (nativeBanner != null) {
                TextView ad;
                ad = new TextView(getActivity());
                ad.setText(R.string.ad);
                if (isLight)
                    ad.setBackgroundResource(R.drawable.bg_round);
                else
                    ad.setBackgroundResource(R.drawable.bg_round_b);
                if (isLarge)
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                else
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                if (!isLight)
                    ad.setTextColor(getResources().getColor(R.color.theme_color));
                else
                    ad.setTextColor(getResources().getColor(R.color.word_color3));
                ad.setIncludeFontPadding(false);

                // The padding is in dp scaled by screenDensity. For example, at density 2 a large
                // screen gets 12, 6, 12, 6 px, and a small one gets 6, 0, 6, 0 px.
                if (isLarge)
                    ad.setPadding((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
                else
                    ad.setPadding((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) nativeBanner.findViewById(R.id.badge)).addView(ad, params);
                nativeBanner.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                if (isLight)
                    nativeBanner.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                // The NativeAdView container given to generateAdmobAdBanner is what gets added,
                // with the height from native_banner_size.
                adView_wrapper.addView(nativeAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                adView_wrapper.setVisibility(View.INVISIBLE);

                if (native_callback != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    native_callback.sendMessage(msg);
                }
            } else {
                // With no banner view, the provider is cleared and the claim reopened, so the
                // fallback banner's listeners take the "" route and can show it.
                current_provider = "";
                get_native_ads = false;
                generateAds();
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

    }

    /**
     * Loads one Facebook native banner, reusing fbNativeAd if one exists. If the user is pro or
     * there is no connection it returns and leaves the move-on to the timeout.
     */
    protected void getFBNativeAds() {
        if (getActivity() == null) return;
        if (SharedClass.pro)
            return;
        if (!checkInternetConnection())
            return;
        // When SharedClass.from_google is false, Facebook is skipped and the next provider is
        // requested at once.
        if (!SharedClass.from_google) {
            SharedClass.appendLog("not google play, jump");
            getNativeAds(current_provider);
            return;
        }
        if (fbNativeAd == null)
            fbNativeAd = new NativeBannerAd(getActivity(), NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_main)));

        new Thread() {
            @Override
            public void run() {
                super.run();
                // The field is copied to a local, because destroyAds or a timeout may null it
                // while this thread runs.
                final NativeBannerAd bannerAd = fbNativeAd;
                if (bannerAd == null) return;
                NativeAdBase.NativeLoadAdConfig config = bannerAd.buildLoadAdConfig().
                        withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                                // Native ad finished downloading all assets
                            }

                            @Override
                            public void onError(Ad ad, AdError error) {
                                // Callbacks are ignored when the provider has changed, the ad has
                                // been replaced or destroyed, or the request is already settled.
                                if (!current_provider.equals("Facebook")) return;
                                if (fbNativeAd != ad) return;
                                if (get_native_ads) return;
                                if (native_timer != null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;
                                if (!claimNativeRequest()) return;
                                if (SharedClass.isFullTracker) {
                                    long now = System.currentTimeMillis();
                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", ((now - time_start) / 1000 + ""), now - time_start);
                                }
                                if (getActivity() == null) return;
                                getNativeAds("Facebook");
                                // Native ad failed to load
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                if (!current_provider.equals("Facebook")) return;
                                if (fbNativeAd != ad) return;
                                if (get_native_ads) return;
                                // An invalidated ad is dropped without claiming, so the timeout
                                // still moves the chain on.
                                if (ad.isAdInvalidated()) return;
                                if (native_timer != null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;
                                if (!claimNativeRequest()) return;
                                if (SharedClass.isFullTracker) {
                                    long now = System.currentTimeMillis();
                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", ((now - time_start) / 1000 + ""), now - time_start);
                                }
                                // Native ad is loaded and ready to be displayed
                                if (getActivity() == null) return;
                                showFBNativeBanner();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Native ad clicked
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Native ad impression
                            }
                        }).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();
                try {
                    SharedClass.appendLog(getClass().getSimpleName() + " fbNativeAd.loadAd() " + bannerAd.isAdLoaded());

                    // The load runs on this worker thread. NoClassDefFoundError is caught as well,
                    // so missing SDK classes do not crash the app.
                    bannerAd.loadAd(config);
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                } catch (NoClassDefFoundError ignored) {
                }
            }
        }.start();
    }


    /**
     * Same badge, styling and callback as showAdmobAds, but the Facebook banner view is added
     * directly with MATCH_PARENT width.
     */
    protected void showFBNativeBanner() {
        if (SharedClass.pro) return;
        if (getActivity() == null) return;
        if (!isAdded()) return;
        if (parent_view == null) return;
        if (getActivity().isFinishing()) return;
        try {
            View nativeBanner = NativeAdsController.generateFBNativeBanner(getActivity(), fbNativeAd, ads_width, isLight);
            if (nativeBanner != null) {
                TextView ad;
                ad = new TextView(getActivity());
                ad.setText(R.string.ad);
                if (isLight)
                    ad.setBackgroundResource(R.drawable.bg_round);
                else
                    ad.setBackgroundResource(R.drawable.bg_round_b);
                if (isLarge)
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                else
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                if (!isLight)
                    ad.setTextColor(getResources().getColor(R.color.theme_color));
                else
                    ad.setTextColor(getResources().getColor(R.color.word_color3));
                ad.setIncludeFontPadding(false);
                if (isLarge)
                    ad.setPadding((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
                else
                    ad.setPadding((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) nativeBanner.findViewById(R.id.badge)).addView(ad, params);
                nativeBanner.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                if (isLight)
                    nativeBanner.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                adView_wrapper.addView(nativeBanner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                adView_wrapper.setVisibility(View.INVISIBLE);

                if (native_callback != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    native_callback.sendMessage(msg);
                }
            } else {
                // With no banner view, the same banner fallback is used as in showAdmobAds.
                current_provider = "";
                get_native_ads = false;
                generateAds();
            }

        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Hook called from onStart; empty here.
     */
    protected void setHandler() {

    }

    /**
     * Made with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that created the fragment, not on the Timer thread. It gives up on the timed-out
     * provider only while the fragment is attached and its activity alive.
     */
    protected Handler native_timeouthandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) return;
            if (parent_view == null) return;
            if (getActivity() == null) return;
            if (getActivity().isFinishing()) return;
            // Marks the request settled, so any callback arriving before the next request starts
            // is ignored; getNativeAds(String) then reopens the claim.
            get_native_ads = true;
            getNativeAds(current_provider);
            super.handleMessage(msg);
        }

    };
}
