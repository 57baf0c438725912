/*
 * Builds native ad views for two ad SDKs, the Facebook ads SDK (com.facebook.ads) and Google
 * Mobile Ads native ads, on top of the app's own layouts. It also keeps a short rolling log of
 * shown ads in the default SharedPreferences, estimates text lines and heights, and picks which
 * provider to request from comma-separated configuration held in SharedClass. Each generate method
 * reads the ad's headline, body, call-to-action and advertiser, fills a layout through one of the
 * setUp helpers, then hands the filled views to the SDK so clicks and impressions are attributed:
 * registerViewForInteraction for Facebook, the NativeAdView setters followed by setNativeAd for
 * Google. The generate and setUp methods catch their own exceptions and return null, so callers
 * must null-check the result. Provider choice and ad unit id lookup read static SharedClass
 * fields, which must be filled before those methods are called.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NativeAdsController{

    /**
     * Preference key shared by recordNativeAd, which writes the pipe-joined log, and
     * getNativeAdRecordList, which reads it back.
     */
    public static final String RECORD_TAG = "nativeRecord";
    /**
     * Cap on the number of pipe-separated tokens kept in the log; each entry is stored as one
     * Base64 token, so this keeps at most 100 entries, newest first.
     */
    public static final int total_record_limit = 100;




    /**
     * Eight-digit year, month and day code written into each log entry, formatted in the device's
     * default time zone; a new formatter is built per call because SimpleDateFormat instances are
     * not thread-safe.
     */
    private static String getTodayCode() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(new Date());
    }

    /**
     * Prepends one entry to the stored log. The entry is the URL-encoded ad text, the day code and
     * isReady joined by "|", then Base64-encoded so the pipes inside it cannot be confused with
     * the pipes that separate entries. Any exception, from encoding or from the preference write,
     * is swallowed, leaving the previous log unchanged.
     */
    public static void recordNativeAd(Context context, String ad, String search_word, int isReady){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String log = sp.getString(RECORD_TAG, "");
        try {

            // URL encoding turns any "|" in the ad text into "%7C", so once a token is
            // Base64-decoded its three fields split cleanly on "|".
            String my_log = URLEncoder.encode(ad, "utf-8") + "|" + getTodayCode() + "|" + isReady;
            // Base64.DEFAULT wraps its output with line breaks every 76 characters and adds one at
            // the end; the next line strips them so each stored token is a single line.
            String input = Base64.encodeToString(my_log.getBytes("utf-8"), Base64.DEFAULT);
            input = input.replace("\r\n", "").replace("\n", "");

            String new_record = "";
            if (log.length() > 0) {

                // The new token is placed first and the old log is split back into tokens behind
                // it; copying only the first total_record_limit tokens drops the oldest. Example:
                // with 100 tokens already stored, the combined array has 101 and the last one is
                // discarded.
                String[] log_array = (input + "|" + log).split("\\|");
                // Math.min keeps the loop inside the array when the log holds fewer tokens than
                // the cap, for example 5 old tokens plus the new one gives 6 iterations.
                for (int i = 0; i< Math.min(total_record_limit, log_array.length); i++){
                    if (new_record.length() > 0){
                        new_record += "|";
                    }
                    new_record += log_array[i];
                }
            }else{
                // With no previous log the new token is the whole value, so no separator is
                // written before it.
                new_record = input;
            }

            SharedPreferences.Editor editor;
            editor = sp.edit();
            editor.putString(RECORD_TAG, new_record);
            // commit writes the preference file synchronously on the calling thread and returns
            // only after the write attempt.
            editor.commit();

        }catch (Exception e){

        }
    }



    /**
     * Returns the stored tokens in newest-first order, each still Base64-encoded in the form
     * written by recordNativeAd. When nothing is stored, or only whitespace, it returns null
     * rather than an empty array, so callers must check for null.
     */
    public static String[] getNativeAdRecordList(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String log = sp.getString(RECORD_TAG, "");

        if (log.trim().length() >0){
            return log.split("\\|");
        }else{
            return null;
        }
    }

    /**
     * Overlays a close button on an ad card once the card has been laid out. ads_layout must
     * contain a ViewGroup with id card_ads, which receives the button. The button sits at the
     * card's right edge, and its top margin matches whichever of ads_content or ads_content2 is
     * visible, so it lines up with the ad's content block; closeButton is run when the padded area
     * around the icon is tapped.
     */
    public static void addCloseButton(final Context mContext, final ViewGroup ads_layout, final View.OnClickListener closeButton){
        ads_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // These checks run inside the callback; any exception while building the button is
                // swallowed further down, leaving the card without a close button.
                if (ads_layout == null){ return;}
                if (mContext == null){ return;}
                // The listener removes itself on its first callback so the button is added exactly
                // once; otherwise every later layout pass would stack another button.
                // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older devices use
                // the deprecated removeGlobalOnLayoutListener, and both catches retry with that
                // older call.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ads_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }catch (NoSuchMethodError me){
                    ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }catch (Exception e){
                    try{
                        ads_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }catch (Exception e1){}
                }
                try {
                    // The icon is a plain ImageView with the title_bg colour as background; its
                    // glyph is set through SharedClass.setTint from the abc_ic_clear_material
                    // drawable.
                    ImageView button_close = new ImageView(mContext);
                    button_close.setBackgroundResource(R.color.title_bg);
                    SharedClass.setTint(mContext, button_close, R.drawable.abc_ic_clear_material, R.color.word_color5, R.color.word_color5, R.color.word_color5, false);

                    // A RelativeLayout wrapper is used so the ALIGN_PARENT_RIGHT rule below can
                    // push the button to the card's right edge.
                    RelativeLayout rl = new RelativeLayout(mContext);
                    ((ViewGroup) ads_layout.findViewById(R.id.card_ads)).addView(rl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    FrameLayout main_wrapper_close = new FrameLayout(mContext);
                    // Padding only on the left and bottom grows the tappable area toward the ad
                    // content while the icon itself stays in the top-right corner.
                    main_wrapper_close.setPadding((int) (mContext.getResources().getDimension(R.dimen.content_margin_half)), 0, 0, (int) (mContext.getResources().getDimension(R.dimen.content_margin_half)));
                    // The listener is set on the padded wrapper, not on the icon, so a tap
                    // anywhere in the padding also closes.
                    main_wrapper_close.setOnClickListener(closeButton);

                    RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // getTop values are meaningful here because this runs after layout has
                    // completed. If either id is missing, or neither view is visible, topMargin
                    // stays 0 and the button sits at the very top.
                    if (ads_layout.findViewById(R.id.ads_content) != null && ads_layout.findViewById(R.id.ads_content2) != null){
                        if (ads_layout.findViewById(R.id.ads_content).getVisibility() == View.VISIBLE){
                            rl_params.topMargin = ads_layout.findViewById(R.id.ads_content).getTop();
                        }else if (ads_layout.findViewById(R.id.ads_content2).getVisibility() == View.VISIBLE){
                            rl_params.topMargin = ads_layout.findViewById(R.id.ads_content2).getTop();
                        }
                    }
                    rl.addView(main_wrapper_close, rl_params);

                    // The icon is a square of native_ads_icon_size_small2 on each side, converted
                    // from the dimension resource to whole pixels.
                    main_wrapper_close.addView(button_close, new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size_small2), (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size_small2)));

                }catch (Exception e){

                }

            }
        });
    }





    /**
     * Builds a Facebook native banner card from item_native_ad_layout filled by setUpNativeAd1:
     * the advertiser goes into the ads_title row, the headline into a title row and the body lines
     * into bullet rows. Every visible text row, the icon and the call_to_action button are
     * registered as clickable. Returns a NativeAdLayout wrapping the card, or null when the setup
     * step or any later step fails.
     */
    public static View generateFBNative(final Activity mContext, final NativeBannerAd nativeAd) {
        // Create a list of clickable views
        String headline = nativeAd.getAdHeadline();
        String calltoaction = nativeAd.getAdCallToAction();
        String desc = nativeAd.getAdBodyText();
        String sponsor_title = nativeAd.getAdvertiserName();

        // Releases any views registered for this ad by an earlier call, so the same ad object can
        // be registered again with the fresh views built below.
        nativeAd.unregisterView();

        ViewGroup view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<View> clickableViews = new ArrayList<>();
            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_native_ad_layout, null);
            // The icon views are looked up on adView before setup; setUpNativeAd1 returns the same
            // container it was given, so these references point into the tree that is returned.
            final ImageView native_icon = (ImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            final NetworkImageView native_icon_network = (NetworkImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            view = setUpNativeAd1(mContext, adView, headline, desc, calltoaction, sponsor_title);
            if (view != null) {


                // The local ImageView is shown and the Volley view hidden because the ImageView is
                // the icon view passed to registerViewForInteraction below, where the SDK draws
                // the ad's icon.
                native_icon.setVisibility(View.VISIBLE);
                native_icon_network.setVisibility(View.GONE);

                // Including the Icon view ensures that it's now clickable too.
                // The user can click on the icon to see the content behind it too.
                clickableViews.add(native_icon);
                // Only the advertiser's raw call-to-action text is reported to the tracker; the
                // button label itself was already mapped to a display string by setUpNativeAd1.
                if (calltoaction.length() > 0){
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", calltoaction);
                }


                // NativeAdLayout is the SDK's container for native ad views; the AdOptionsView is
                // built against it and placed in the provider_icon slot, and the card is added to
                // the same wrapper before it is returned.
                NativeAdLayout wrapperView = new NativeAdLayout(mContext);
                AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, wrapperView);
                ((ViewGroup) view.findViewById(R.id.provider_icon)).addView(adOptionsView);

                // The call_to_action button is registered even when setUpNativeAd1 hid it because
                // the ad had no call-to-action text.
                clickableViews.add(view.findViewById(R.id.call_to_action));

                // The title row exists only when setUpNativeAd1 inflated one into the text
                // section. Its width is set to WRAP_CONTENT so that only the text itself, not the
                // empty space to its right, reacts to taps.
                if (view.findViewById(R.id.text).findViewById(R.id.title) != null){
                    clickableViews.add(view.findViewById(R.id.text).findViewById(R.id.title));
                    ViewGroup.LayoutParams lp =  view.findViewById(R.id.text).findViewById(R.id.title).getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.findViewById(R.id.text).findViewById(R.id.title).setLayoutParams(lp);
                }
                // text holds the title row and the first body line or lines; wrapper holds the
                // remaining body lines, as split by setUpNativeAd1.
                ViewGroup word_list = (ViewGroup) view.findViewById(R.id.text);
                ViewGroup word_list_wrapper = (ViewGroup) view.findViewById(R.id.wrapper);

                // Every child of the text section that contains a word view is narrowed to its
                // content and registered; children without one, such as the title row, are skipped
                // here.
                for (int i = 0; i < word_list.getChildCount(); i++) {
                    View v = word_list.getChildAt(i);
                    if (v.findViewById(R.id.word) != null) {
                        //  show wrap content
                        ViewGroup.LayoutParams lp = v.findViewById(R.id.word).getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        v.findViewById(R.id.word).setLayoutParams(lp);

                        clickableViews.add(v);
                    }
                }

                // Same narrowing and registration for the body rows that setUpNativeAd1 placed in
                // the wrapper section.
                for (int i = 0; i < word_list_wrapper.getChildCount(); i++) {
                    View v = word_list_wrapper.getChildAt(i);
                    if (v.findViewById(R.id.word) != null) {
                        //  show wrap content
                        ViewGroup.LayoutParams lp = v.findViewById(R.id.word).getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        v.findViewById(R.id.word).setLayoutParams(lp);

                        clickableViews.add(v);
                    }
                }

                // Register the clickable views to listen for clicks.
                nativeAd.registerViewForInteraction(
                            view,
                        native_icon,
                        clickableViews);


                // The card fills the wrapper's width and takes its own height.
                wrapperView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                return wrapperView;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }


    /**
     * Facebook native banner card like generateFBNative, but filled by setUpNativeAd2, where the
     * call_to_action button is hidden and the mapped call-to-action text sits in btn_more. Whole
     * text and wrapper sections are registered as clickable instead of individual rows, and no row
     * widths are changed. Returns a NativeAdLayout wrapper or null.
     */
    public static ViewGroup generateFBNative2(final Activity mContext, final NativeBannerAd nativeAd) {
        // Create a list of clickable views
        String headline = nativeAd.getAdHeadline();
        String calltoaction = nativeAd.getAdCallToAction();
        String desc = nativeAd.getAdBodyText();
        String sponsor_title = nativeAd.getAdvertiserName();

        // Clears any earlier registration of this ad so it can be bound to the new views.
        nativeAd.unregisterView();

        ViewGroup view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<View> clickableViews = new ArrayList<>();
            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_native_ad_layout, null);
            final ImageView native_icon = (ImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            final NetworkImageView native_icon_network = (NetworkImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            // setUpNativeAd2 returns adView itself on success or null on failure, so the icon
            // views found above belong to the returned tree.
            view = setUpNativeAd2(mContext, adView, headline, desc, calltoaction, sponsor_title);
            if (view != null) {


                // The local ImageView is shown because it is passed as the icon view to
                // registerViewForInteraction below.
                native_icon.setVisibility(View.VISIBLE);
                native_icon_network.setVisibility(View.GONE);

                // Reports the advertiser's raw call-to-action text, not the mapped label shown in
                // btn_more.
                if (calltoaction.length() > 0){
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", calltoaction);
                }


                // The AdOptionsView is built against the NativeAdLayout that will wrap the card
                // and is placed in the provider_icon slot.
                NativeAdLayout wrapperView = new NativeAdLayout(mContext);
                AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, wrapperView);
                ((ViewGroup) view.findViewById(R.id.provider_icon)).addView(adOptionsView);

                // ads_title holds the advertiser name (or the ads label) written by
                // setUpNativeAd2.
                clickableViews.add(view.findViewById(R.id.ads_title).findViewById(R.id.title));
                clickableViews.add(view.findViewById(R.id.call_to_action));
                // The text section holds the title row and first body line, the wrapper section
                // the remaining body lines; registering the sections makes any row inside them
                // clickable.
                clickableViews.add(view.findViewById(R.id.text));
                clickableViews.add(view.findViewById(R.id.wrapper));

                // Including the Icon view ensures that it's now clickable too.
                clickableViews.add(native_icon);

                // Register the clickable views to listen for clicks.
                nativeAd.registerViewForInteraction(
                        view,
                        native_icon,
                        clickableViews);


                // The card fills the wrapper's width and takes its own height before the wrapper
                // is returned.
                wrapperView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                return wrapperView;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds a large Facebook native card: native_ad_layout2 is filled by setUpNativeAd3 in its
     * full_image variant and placed inside card_ads of item_native_ad_layout2b. When picture is
     * given it is shown in the icon ImageView; otherwise a MediaView of height ads_width / 1.8 is
     * added to img_area, for example 720 px wide gives a 400 px tall media area. Returns the outer
     * card, or null on failure.
     */
    public static ViewGroup generateFBNative3(final Activity mContext, final NativeAd nativeAd, final Bitmap picture, float ads_width) {
        // Create a list of clickable views
        String headline = nativeAd.getAdHeadline();
        String calltoaction = nativeAd.getAdCallToAction();
        String desc = nativeAd.getAdBodyText();
        String sponsor_title = nativeAd.getAdvertiserName();

        // Clears any earlier registration so the ad can be bound to the views built here.
        nativeAd.unregisterView();

        ViewGroup container = null;
        ViewGroup wrapper_card_ads = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            List<View> clickableViews = new ArrayList<>();

                // The outer card is inflated first; the filled container is added into its
                // card_ads slot at the end.
                wrapper_card_ads = (ViewGroup) inflater.inflate(R.layout.item_native_ad_layout2b, null);

                ViewGroup view = (ViewGroup) inflater.inflate(R.layout.native_ad_layout2, null);
                // full_image true selects the ads_content variant of the layout, with
                // sponsor_title and body_text.
                container = setUpNativeAd3(mContext, view, headline, desc, calltoaction, sponsor_title, true);

            if (container != null) {
                // The MediaView is created in both branches because it is passed as the media
                // argument of registerViewForInteraction below, even when the picture branch never
                // attaches it to the layout.
                MediaView mediaView = new MediaView(mContext);


                final ImageView native_icon = (ImageView) container.findViewById(R.id.icon);
                final NetworkImageView native_icon_network = (NetworkImageView) container.findViewById(R.id.icon_network);

                // Both icon views start hidden so that only the branch taken below can show one of
                // them.
                native_icon.setVisibility(View.GONE);
                native_icon_network.setVisibility(View.GONE);

                // With a picture, the bitmap is shown in the icon ImageView and the MediaView
                // stays detached; without one, the MediaView is sized from ads_width and
                // registered as clickable.
                if (picture != null) {
                    native_icon.setImageBitmap(picture);
                    native_icon.setVisibility(View.VISIBLE);
                    native_icon_network.setVisibility(View.GONE);

                    // Including the Icon view ensures that it's now clickable too.
                    // The user can click on the icon to see the content behind it too.
                    clickableViews.add(native_icon);
                }else{

                    ((ViewGroup) container.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float)ads_width/1.8f)));
                    // The MediaView is made visible right after it is added to img_area.
                    mediaView.setVisibility(View.VISIBLE);
                    clickableViews.add(mediaView);
                }


                // Reports the advertiser's raw call-to-action text to the tracker.
                if (calltoaction.length() > 0){
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", calltoaction);
                }


                {
                    // The title is narrowed to its text so taps beside it do not count as ad
                    // clicks.
                    ViewGroup.LayoutParams lp =  container.findViewById(R.id.ads_title).findViewById(R.id.title).getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.findViewById(R.id.ads_title).findViewById(R.id.title).setLayoutParams(lp);
                }

                // btn_more carries the mapped call-to-action text written by setUpNativeAd3, so it
                // acts as this card's button.
                clickableViews.add(container.findViewById(R.id.ads_title).findViewById(R.id.btn_more));
                clickableViews.add(container.findViewById(R.id.ads_title).findViewById(R.id.title));

                // The AdOptionsView is built against the NativeAdLayout that wraps the container
                // and is placed in the provider_icon slot.
                NativeAdLayout wrapperView = new NativeAdLayout(mContext);
                AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, wrapperView);
                ((ViewGroup) container.findViewById(R.id.provider_icon)).addView(adOptionsView);

                // Registers the body line inside body_text; setUpNativeAd3 hides body_text when
                // the ad has no body, but the view is still added to the list.
                clickableViews.add(container.findViewById(R.id.body_text).findViewById(R.id.word));

        // The sponsor field is registered only when the ad has an advertiser name.
        if (sponsor_title.length() > 0){
            clickableViews.add(container.findViewById(R.id.sponsor_title));
        }

    {
        // show wrap content
        ViewGroup.LayoutParams lp = container.findViewById(R.id.body_text).findViewById(R.id.word).getLayoutParams();
        // The body line is narrowed to its text so the blank area beside it is not clickable.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.findViewById(R.id.body_text).findViewById(R.id.word).setLayoutParams(lp);
    }

                // Register the clickable views to listen for clicks.
                nativeAd.registerViewForInteraction(
                        container,
                        mediaView,
                        clickableViews);


                // The container goes into the NativeAdLayout first, then that wrapper goes into
                // the outer card.
                wrapperView.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                ((ViewGroup) wrapper_card_ads.findViewById(R.id.card_ads)).addView(wrapperView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                // Unlike the other Facebook builders this returns the outer card, not the
                // NativeAdLayout.
                return wrapper_card_ads;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }


    /**
     * Builds a compact Facebook banner through setUpNativeBanner and native_ad_layout_banner3. The
     * advertiser name is passed in the headerTitle slot and the headline in the headerSubTitle
     * slot, and an empty sponsor_title keeps the generic ads label on the badge. Title, content,
     * button and icon are registered as clickable, the AdOptionsView is pinned to the top-right
     * corner, and the result is a NativeAdLayout or null.
     */
    public static View generateFBNativeBanner(final Activity mContext, final NativeBannerAd nativeAd,float ads_width, boolean whiteBackground) {
        // Create a list of clickable views
        String headline = nativeAd.getAdHeadline();
        nativeAd.getAdIcon();
        String calltoaction = nativeAd.getAdCallToAction();
        String desc = nativeAd.getAdBodyText();
        String sponsor_title = nativeAd.getAdvertiserName();



        // Clears any earlier registration so the ad can be bound to the new banner views.
        nativeAd.unregisterView();


        // The call-to-action is reported before the view is built, so it is tracked even when
        // building fails afterwards.
        if (calltoaction.length() > 0){
            SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Facebook", calltoaction);
        }

        ViewGroup view = null;
        try {
            List<View> clickableViews = new ArrayList<>();

            // setUpNativeBanner returns null on failure; the findViewById calls that follow would
            // then throw, and the catch below returns null.
            view = setUpNativeBanner(mContext, sponsor_title, headline, calltoaction, "", whiteBackground, true);
            // The icon ImageView is shown and the Volley view hidden because the ImageView is the
            // icon view handed to registerViewForInteraction.
            final ImageView native_icon = (ImageView) view.findViewById(R.id.icon);
            final NetworkImageView native_icon_network = (NetworkImageView) view.findViewById(R.id.icon_network);

            native_icon.setVisibility(View.VISIBLE);
            native_icon_network.setVisibility(View.GONE);

            // Including the Icon view ensures that it's now clickable too.
            // The user can click on the icon to see the content behind it too.
            clickableViews.add(native_icon);

            {
                // Both text views are narrowed to their content so only the text itself reacts to
                // taps.
                TextView title = ((TextView) view.findViewById(R.id.title));
                TextView preview = ((TextView) view.findViewById(R.id.content));
                //  show wrap content
                {
                    ViewGroup.LayoutParams lp = title.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    title.setLayoutParams(lp);
                }
                {
                    ViewGroup.LayoutParams lp = preview.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    preview.setLayoutParams(lp);
                }
            }
            clickableViews.add(view.findViewById(R.id.title));




            // The call_to_action button and the content view are registered alongside the title.
            clickableViews.add(view.findViewById(R.id.call_to_action));
            clickableViews.add(view.findViewById(R.id.content));
            clickableViews.add(native_icon);


            // The AdOptionsView is built against the NativeAdLayout that will wrap the banner and
            // is placed in provider_icon.
            NativeAdLayout wrapperView = new NativeAdLayout(mContext);
            AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, wrapperView);
            ((ViewGroup) view.findViewById(R.id.provider_icon)).addView(adOptionsView);

            // The cast requires provider_icon to sit directly inside a FrameLayout; any other
            // parent throws ClassCastException and the method returns null. TOP | RIGHT pins the
            // options icon to the corner.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.findViewById(R.id.provider_icon).getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.RIGHT;

            view.findViewById(R.id.provider_icon).setLayoutParams(params);

            // Register the clickable views to listen for clicks.
            nativeAd.registerViewForInteraction(
                            view,
                    native_icon,
                    clickableViews);


            // The banner fills the wrapper's width and takes its own height.
            wrapperView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            return wrapperView;
        }catch (Exception e){
            SharedClass.appendLog(e);
            return null;
        }
    }




    /**
     * Estimates the pixel height of text drawn with paint in a box ads_width wide: the line count
     * from getTextLine times the height of the text's bounds with newlines removed. Example: 3
     * lines with a 20 px bounds height gives 60. The bounds height is the ink extent of these
     * particular glyphs, not the font's line spacing, so it can differ from what a TextView lays
     * out.
     */
    public static float getTextHeight(Paint paint, float ads_width, String text) {

        int line = getTextLine(paint, ads_width, text);

        Rect rect = new Rect();
        // Newlines are removed so the measured height is that of one line of these glyphs rather
        // than depending on how the newline character is measured.
        paint.getTextBounds(text.replace("\n",""), 0, text.replace("\n","").length(), rect);



        return line * rect.height();
    }

    /**
     * Estimates rendered lines as the number of newline characters plus the total text width
     * divided by ads_width, rounded up. Example: one "\n" and a bounds width of 1500 px at
     * ads_width 700 gives 1 + ceil(2.14) = 4. The width is measured over the whole string, so it
     * does not account for word breaks. ads_width must be positive; at zero the division is
     * infinite and the int cast clamps it to Integer.MAX_VALUE.
     */
    public static int getTextLine(Paint paint, float ads_width, String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        Rect rect = new Rect();
        // getTextBounds covers the full string including newline characters, so its width is that
        // of all the text laid out on one line.
        paint.getTextBounds(text, 0, text.length(), rect);
        return count + (int) Math.ceil((double)(rect.width() * 1d) / (double)(ads_width * 1d));
    }

    /**
     * Same estimate as getTextLine but without rounding, giving a fractional line count. Example:
     * one "\n" and a 1500 px width at ads_width 700 gives about 1 + 2.14 = 3.14. The division
     * evaluates left to right, so the trailing "* 1f" multiplies the quotient by one.
     */
    public static float getTextLineRatio(Paint paint, float ads_width, String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return count + (rect.width() * 1f / ads_width * 1f);
    }


    /**
     * Returns the pixel height of the bounds of text drawn with paint.
     */
    public static int getTextLineHeight(Paint paint,  String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text.replace("\n",""), 0, text.replace("\n","").length(), rect);
        // rect is filled again by this call, so the returned height is measured on the text with
        // its newlines kept.
        paint.getTextBounds(text, 0, text.length(), rect);



        return rect.height();
    }




    /**
     * Builds a Google native ad card from item_admob_ad_layout filled by setUpNativeAd1; that
     * layout must contain a NativeAdView with id native_ads. The icon is resolved from the ad's
     * assets, asset views are registered through the NativeAdView setters, and setNativeAd binds
     * the ad. getHeadline, getCallToAction and getBody are converted with toString before the try
     * block, so a missing one of these throws to the caller instead of returning null; the
     * advertiser is optional and defaults to "".
     */
    public static ViewGroup generateAdmobNative(final Activity mContext, com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        String headline = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String advertiser = "";
        if (nativeAd.getAdvertiser() != null){
            advertiser = nativeAd.getAdvertiser().toString();
        }

        ViewGroup view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_admob_ad_layout, null);
            final ImageView native_icon = (ImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            final NetworkImageView native_icon_network = (NetworkImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            // The headline, body, call-to-action and advertiser are passed in setUpNativeAd1's
            // title, body, button and sponsor slots.
            view = setUpNativeAd1(mContext, adView, headline, body, callToAction, advertiser);
            if (view != null) {
                // The NativeAdView inside the inflated layout is the view the SDK tracks; every
                // asset view registered below must be one of its descendants.
                final com.google.android.gms.ads.nativead.NativeAdView ads_view = (com.google.android.gms.ads.nativead.NativeAdView) view.findViewById(R.id.native_ads);

                // Icon source order: the icon drawable when it has a positive intrinsic size, else
                // the icon URI when non-empty, else the first entry of getImages, its drawable
                // first and then its URI. At most one of icon_drawable and icon_uri ends up set.
                Drawable icon_drawable = null;
                Uri icon_uri = null;
                if (nativeAd.getIcon() != null &&
                        nativeAd.getIcon().getDrawable() != null &&
                        nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0 &&
                        nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0){
                    icon_drawable = nativeAd.getIcon().getDrawable();
                }else{
                    if (nativeAd.getIcon() != null &&
                            nativeAd.getIcon().getUri() != null &&
                            nativeAd.getIcon().getUri().toString().length() > 0){
                        icon_uri = nativeAd.getIcon().getUri();
                    }else{

                        if (nativeAd.getImages().size() > 0){
                            if (nativeAd.getImages().get(0).getDrawable() != null){
                                icon_drawable = nativeAd.getImages().get(0).getDrawable();
                            }else if (nativeAd.getImages().get(0).getUri() != null &&
                                    nativeAd.getImages().get(0).getUri().toString().length() > 0){
                                icon_uri = nativeAd.getImages().get(0).getUri();
                            }
                        }
                    }
                }

                if (icon_uri != null){
                    try{
                        // URIs starting with "http" (so also "https") are loaded through Volley's
                        // NetworkImageView with the shared image loader from MySingleton; any
                        // other URI, such as a content or file URI, goes to ImageView.setImageURI,
                        // which decodes it on the calling thread.
                        if (icon_uri.toString().startsWith("http")) {

                            // The cast requires the icon's parent to be a LinearLayout; the icon
                            // is resized to a native_ads_icon_size square before the image is set.
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) native_icon_network.getLayoutParams();
                            lp.width = (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
                            native_icon_network.setLayoutParams(lp);

                            ImageLoader imageLoader = MySingleton.getInstance(mContext).getImageLoader();
                            native_icon_network.setImageUrl(icon_uri.toString(), imageLoader);

                            native_icon.setVisibility(View.GONE);
                            native_icon_network.setVisibility(View.VISIBLE);
                            // setIconView tells the SDK which view shows the icon asset; only the
                            // view actually made visible is registered.
                            ads_view.setIconView(native_icon_network);
                        } else {

                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) native_icon.getLayoutParams();
                            lp.width = (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
                            native_icon.setLayoutParams(lp);

                            native_icon.setImageURI(icon_uri);
                            native_icon.setVisibility(View.VISIBLE);
                            native_icon_network.setVisibility(View.GONE);
                            ads_view.setIconView(native_icon);
                        }
                    }catch (Exception e){
                        // If loading the icon throws, both icon views are hidden and no icon view
                        // is registered, but the rest of the ad is still bound.
                        SharedClass.appendLog(e);
                        native_icon.setVisibility(View.GONE);
                        native_icon_network.setVisibility(View.GONE);
                    }
                }else if (icon_drawable != null && icon_drawable.getIntrinsicWidth() > 0 && icon_drawable.getIntrinsicHeight() > 0){
                    // The size check is repeated here because a drawable taken from getImages was
                    // accepted without checking its intrinsic width and height.
                    native_icon.setImageDrawable(icon_drawable);
                    native_icon.setVisibility(View.VISIBLE);
                    native_icon_network.setVisibility(View.GONE);
                    ads_view.setIconView(native_icon);

                    // The icon is resized to native_ads_icon_size on each side, then the drawable
                    // and visibility are set once more after the layout change.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) native_icon.getLayoutParams();
                    lp.width = (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
                    lp.height = (int) mContext.getResources().getDimension(R.dimen.native_ads_icon_size);
                    native_icon.setLayoutParams(lp);
                    native_icon.setImageDrawable(icon_drawable);
                    native_icon.setVisibility(View.VISIBLE);
                    native_icon_network.setVisibility(View.GONE);
                } else {
                    native_icon.setVisibility(View.GONE);
                    native_icon_network.setVisibility(View.GONE);
                }

                // The advertiser's raw call-to-action text is reported under the Admob label.
                if (callToAction.length() > 0){
                    SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob", callToAction);
                }
                // ads_title holds the advertiser name or the ads label written by setUpNativeAd1.
                ads_view.setAdvertiserView(view.findViewById(R.id.ads_title).findViewById(R.id.title));
                // The headline view is registered only when setUpNativeAd1 added a title row to
                // the text section.
                if (view.findViewById(R.id.text).findViewById(R.id.title) != null){
                    ads_view.setHeadlineView(view.findViewById(R.id.text).findViewById(R.id.title));
                }
                // The body view is the wrapper section when it holds at least one body row,
                // otherwise the text section. setUpNativeAd1 puts the first body line (or first
                // two at small font sizes) in text and the rest in wrapper, so a one-line body
                // leaves wrapper empty.
                if (view.findViewById(R.id.wrapper).findViewById(R.id.word) != null){
                    ads_view.setBodyView(view.findViewById(R.id.wrapper));
                }else if (view.findViewById(R.id.text).findViewById(R.id.word) != null){
                    ads_view.setBodyView(view.findViewById(R.id.text));
                }
                ads_view.setCallToActionView(view.findViewById(R.id.call_to_action));
                // setNativeAd is called after every asset view is assigned so the SDK binds the ad
                // against the complete set of views.
                ads_view.setNativeAd(nativeAd);

                return view;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds a Google native ad card with item_admob_ad_layout filled by setUpNativeAd2. No icon
     * is shown or registered; the whole text section is the headline view and the whole wrapper
     * section the body view, with the call_to_action button, which setUpNativeAd2 hides,
     * registered as the call-to-action view. Returns the card or null on failure.
     */
    public static ViewGroup generateAdmobNative2(final Activity mContext, com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        String headline = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String advertiser = "";
        if (nativeAd.getAdvertiser() != null){
            advertiser = nativeAd.getAdvertiser().toString();
        }



        // The call-to-action is reported before the view is built, so it is tracked even if
        // building fails.
        if (callToAction.length() > 0){
            SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob", callToAction);
        }

        ViewGroup view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup adView = (ViewGroup)inflater.inflate(R.layout.item_admob_ad_layout, null);
            final ImageView native_icon = (ImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon);
            final NetworkImageView native_icon_network = (NetworkImageView) adView.findViewById(R.id.first_area).findViewById(R.id.icon_network);
            // setUpNativeAd2 returns the same adView on success, so the icon views found above are
            // inside the returned card.
            view = setUpNativeAd2(mContext, adView, headline, body, callToAction, advertiser);
            if (view != null) {
                // The NativeAdView with id native_ads must be an ancestor of every asset view set
                // below.
                final com.google.android.gms.ads.nativead.NativeAdView ads_view = (com.google.android.gms.ads.nativead.NativeAdView) view.findViewById(R.id.native_ads);

                // Both icon views are hidden because this layout variant shows no icon.
                native_icon.setVisibility(View.GONE);
                native_icon_network.setVisibility(View.GONE);

                // ads_title holds the advertiser name or the ads label written by setUpNativeAd2.
                ads_view.setAdvertiserView(view.findViewById(R.id.ads_title).findViewById(R.id.title));
                ads_view.setCallToActionView(view.findViewById(R.id.call_to_action));
                // The text section contains the headline row and the first body line as built by
                // setUpNativeAd2.
                ads_view.setHeadlineView(view.findViewById(R.id.text));
                ads_view.setBodyView(view.findViewById(R.id.wrapper));
                // Binding happens after every asset view has been assigned.
                ads_view.setNativeAd(nativeAd);


                return view;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds a large Google native ad card from item_admob_ad_layout2 filled by setUpNativeAd3 in
     * its full_image variant. A supplied picture is shown in the icon ImageView and registered as
     * the image view; without one, a Google MediaView of height ads_width / 1.8 is added to
     * img_area and given the ad's media content. Returns the card or null on failure.
     */
    public static ViewGroup generateAdmobNative3(final Activity mContext, com.google.android.gms.ads.nativead.NativeAd nativeAd, final Bitmap picture, float ads_width) {
        String headline = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String body = nativeAd.getBody().toString();
        String advertiser = "";
        if (nativeAd.getAdvertiser() != null){
            advertiser = nativeAd.getAdvertiser().toString();
        }

        ViewGroup view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The call-to-action is reported before the view is inflated.
            if (callToAction.length() > 0){
                SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob", callToAction);
            }

            SharedClass.appendLog("full_image " + true);

            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.item_admob_ad_layout2, null);
            // full_image true selects the ads_content variant with sponsor_title and body_text.
            view = setUpNativeAd3(mContext, adView, headline, body, callToAction, advertiser, true);
            if (view != null) {
                // The NativeAdView with id native_ads must contain every asset view registered
                // below.
                final com.google.android.gms.ads.nativead.NativeAdView ads_view = (com.google.android.gms.ads.nativead.NativeAdView) view.findViewById(R.id.native_ads);

                // The icon view of this layout serves as the full image when a picture is
                // supplied.
                final ImageView full_image = (ImageView) view.findViewById(R.id.icon);
                NetworkImageView native_icon_network = (NetworkImageView) view.findViewById(R.id.icon_network);

                // Both image views start hidden so only the branch taken below can show one of
                // them.
                full_image.setVisibility(View.GONE);
                native_icon_network.setVisibility(View.GONE);

                if (picture != null) {


                    // The supplied bitmap is shown and registered as the ad's image asset.
                    full_image.setImageBitmap(picture);
                    full_image.setVisibility(View.VISIBLE);
                    native_icon_network.setVisibility(View.GONE);
                    ads_view.setImageView(full_image);
                } else {
                    // Show the ad's media content in a MediaView
                    com.google.android.gms.ads.nativead.MediaView mediaView = new com.google.android.gms.ads.nativead.MediaView(mContext);
                    // The MediaView is made visible before being attached and registered.
                    mediaView.setVisibility(View.VISIBLE);
                    ((ViewGroup) view.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float)ads_width/1.8f)));
                    ads_view.setMediaView(mediaView);

                    // Media content is set after the MediaView is attached and registered with the
                    // NativeAdView; FIT_CENTER keeps the whole image visible inside the ads_width
                    // by ads_width / 1.8 box, for example 720 by 400 px.
                    mediaView.setMediaContent(nativeAd.getMediaContent());
                    mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);


                }
                // btn_more inside ads_title carries the mapped call-to-action text from
                // setUpNativeAd3, so it is registered as the call-to-action view instead of
                // call_to_action.
                ads_view.setCallToActionView(view.findViewById(R.id.ads_title).findViewById(R.id.btn_more));
                ads_view.setHeadlineView(view.findViewById(R.id.ads_title).findViewById(R.id.title));
                // The body view is the single-line body text inside body_text; setUpNativeAd3
                // hides body_text when there is no body.
                ads_view.setBodyView(view.findViewById(R.id.body_text).findViewById(R.id.word));
                ads_view.setAdvertiserView(view.findViewById(R.id.sponsor_title));
                // Binding happens after all asset views are assigned.
                ads_view.setNativeAd(nativeAd);



                return view;
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return null;
    }

    /**
     * Builds a compact Google native banner from native_ad_layout_banner3 via setUpNativeBanner
     * and places it inside a NativeAdView supplied by the caller. Here the headline is the title,
     * the body the content line and the advertiser the sponsor badge. Returns the inner banner
     * view, not ads_view, or null on failure.
     */
    public static View generateAdmobAdBanner(final Activity mContext, com.google.android.gms.ads.nativead.NativeAd nativeAd, com.google.android.gms.ads.nativead.NativeAdView ads_view,float ads_width, boolean white_background) {
        String headline = nativeAd.getHeadline().toString();
        String callToAction = nativeAd.getCallToAction().toString();
        String desc = nativeAd.getBody().toString();
        String advertiser = "";
        if (nativeAd.getAdvertiser() != null){
            advertiser = nativeAd.getAdvertiser().toString();
        }

        // The call-to-action is read again from the ad for the tracker event and reported before
        // the view is built.
        if (callToAction.length() > 0){
            SharedClass.sendTrackerEvent(mContext, "Native Ad behavior", "CTA Text by Admob Ad", nativeAd.getCallToAction().toString());
        }

        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // recordStat true means an advertiser name judged too long by setUpNativeBanner is
            // replaced by the ads label instead of being moved to the second sponsor slot.
            ViewGroup view = setUpNativeBanner(mContext, headline, desc, callToAction, advertiser, white_background, true);
            Drawable icon_drawable = null;
            Uri icon_uri = null;
            // Same icon source order as in generateAdmobNative: icon drawable with a positive
            // size, else icon URI, else the first image's drawable, else its URI.
            if (nativeAd.getIcon() != null &&
                    nativeAd.getIcon().getDrawable() != null &&
                    nativeAd.getIcon().getDrawable().getIntrinsicWidth() > 0 &&
                    nativeAd.getIcon().getDrawable().getIntrinsicHeight() > 0){
                icon_drawable = nativeAd.getIcon().getDrawable();
            }else{
                if (nativeAd.getIcon() != null &&
                        nativeAd.getIcon().getUri() != null &&
                        nativeAd.getIcon().getUri().toString().length() > 0){
                    icon_uri = nativeAd.getIcon().getUri();
                }else{

                    if (nativeAd.getImages().size() > 0){
                        if (nativeAd.getImages().get(0).getDrawable() != null){
                            icon_drawable = nativeAd.getImages().get(0).getDrawable();
                        }else if (nativeAd.getImages().get(0).getUri() != null &&
                                nativeAd.getImages().get(0).getUri().toString().length() > 0){
                            icon_uri = nativeAd.getImages().get(0).getUri();
                        }
                    }
                }
            }
            // The view lookups throw when setUpNativeBanner returned null, which the catch turns
            // into a null result.
            final ImageView icon = (ImageView) view.findViewById(R.id.icon);
            final NetworkImageView native_icon_network = (NetworkImageView) view.findViewById(R.id.icon_network);

            // Unlike generateAdmobNative, the icon is not resized here and no failure handling
            // surrounds the URI load apart from the outer catch.
            if (icon_uri != null){

                // Web URIs go through the Volley NetworkImageView and the shared image loader;
                // other URIs are set directly on the ImageView.
                if (icon_uri.toString().startsWith("http")){
                    ImageLoader imageLoader = MySingleton.getInstance(mContext).getImageLoader();
                    native_icon_network.setImageUrl(icon_uri.toString(), imageLoader);
                    native_icon_network.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    ads_view.setIconView(native_icon_network);
                }else{
                    icon.setImageURI(icon_uri);
                    icon.setVisibility(View.VISIBLE);
                    native_icon_network.setVisibility(View.GONE);
                    ads_view.setIconView(icon);
                }

            }else if (icon_drawable != null && icon_drawable.getIntrinsicWidth() > 0 && icon_drawable.getIntrinsicHeight() > 0){
                // The icon drawable is shown directly and registered as the icon view.
                icon.setImageDrawable(icon_drawable);
                icon.setVisibility(View.VISIBLE);
                native_icon_network.setVisibility(View.GONE);
                ads_view.setIconView(icon);
            } else {
                icon.setVisibility(View.GONE);
                native_icon_network.setVisibility(View.GONE);
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView content = (TextView) view.findViewById(R.id.content);

            // The call_to_action button, title and content views are assigned before setNativeAd
            // binds the ad.
            ads_view.setCallToActionView(view.findViewById(R.id.call_to_action));
            ads_view.setHeadlineView((TextView) view.findViewById(R.id.title));
            ads_view.setBodyView((TextView) view.findViewById(R.id.content));
            ads_view.setNativeAd(nativeAd);

            // The banner is attached to ads_view after binding and fills it in both directions.
            ads_view.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            return view;
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return null;
        }
    }


    /**
     * Inflates native_ad_layout_banner3 and fills it through the overload below.
     */
    private static ViewGroup setUpNativeBanner(final Activity mContext, String headerTitle, String headerSubTitle, String headerTitle2, String sponsor_title, boolean whiteBackground, boolean recordStat) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return setUpNativeBanner(mContext, (ViewGroup) inflater.inflate(R.layout.native_ad_layout_banner3, null), headerTitle, headerSubTitle, headerTitle2, sponsor_title, whiteBackground, recordStat);
    }
    /**
     * Fills a compact banner: headerTitle and headerSubTitle go to the title and content lines,
     * headerTitle2 is the call-to-action label and sponsor_title the badge text. whiteBackground
     * switches colours and backgrounds; recordStat decides how an advertiser name judged too long
     * is handled. Returns the container, or null after printing the stack trace if any lookup or
     * cast fails.
     */
    private static ViewGroup setUpNativeBanner(final Activity mContext, ViewGroup container, String headerTitle, String headerSubTitle, String headerTitle2, String sponsor_title, boolean whiteBackground, boolean recordStat) {
        try{
            boolean line1 = false;
            boolean line2 = false;


            // A line counts as present only when it still has text after newlines are removed and
            // it is trimmed; null counts as absent.
            if ((headerTitle != null &&  headerTitle.replace("\n", "").trim().length() > 0)){
                line1 = true;
            }

            if ((headerSubTitle != null && headerSubTitle.replace("\n", "").trim().length() > 0)){
                line2 = true;
            }
            {
                ((TextView) container.findViewById(R.id.call_to_action_tv)).setText(mContext.getString(R.string.learn_more).replaceFirst(" ", "\n").toUpperCase());
                // The default label is the learn_more string with its first space turned into a
                // line break and upper-cased, so a two-word label stacks on two lines.
                container.findViewById(R.id.call_to_action).setVisibility(View.VISIBLE);

                // A non-blank call-to-action replaces the default label. If it exactly matches an
                // entry of cta_list it is swapped for the entry at the same index of cta_str_list;
                // unmatched text is used as is. A cta_str_list shorter than the match index
                // throws, which makes the method return null.
                if (headerTitle2 != null &&  headerTitle2.trim().length() > 0){

                    String[] btn = mContext.getResources().getStringArray(R.array.cta_list);
                    String[] btn_str = mContext.getResources().getStringArray(R.array.cta_str_list);

                    for (int i = 0; i < btn.length; i++){
                        if (btn[i].equals(headerTitle2)){
                            headerTitle2 = btn_str[i];
                            break;
                        }
                    }

                    SharedClass.appendLog("btn mopub "+headerTitle2.split("\n").length);


                    // A mapped label that already has more than two newline-separated parts is
                    // used as is unless the screen is large; otherwise its first space becomes a
                    // line break, for example "INSTALL NOW" shows as "INSTALL" above "NOW".
                    if(headerTitle2.split("\n").length > 2 && !SharedClass.isLargeScreen(mContext)) {
                        ((TextView) container.findViewById(R.id.call_to_action_tv)).setText(headerTitle2.toUpperCase());
                    }else{

                        SharedClass.appendLog("btn mopub "+ headerTitle2.split("\n").length + " " + headerTitle2);

                        ((TextView) container.findViewById(R.id.call_to_action_tv)).setText(headerTitle2.replaceFirst(" ", "\n").toUpperCase());
                    }
                }

                // ColorStateList picks the first state set that matches and the empty set acts as
                // the default: pressed, focused and selected use theme_color4, every other state
                // word_color3.
                ColorStateList color = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}					// default
                },
                new int[]{
                        mContext.getResources().getColor(R.color.theme_color4), //Pressed color
                        mContext.getResources().getColor(R.color.theme_color4), //Focused color
                        mContext.getResources().getColor(R.color.theme_color4), //Selected color
                        mContext.getResources().getColor(R.color.word_color3)//Normal color
                }
        );

                ((TextView)container.findViewById(R.id.call_to_action_tv)).setTextColor(color);


                // On a white background the button gets bg_round3 and the colours are swapped:
                // theme_color normally and word_color3 while pressed, focused or selected.
                if (whiteBackground){
                    container.findViewById(R.id.call_to_action).setBackgroundResource(R.drawable.bg_round3);

                    ColorStateList color2 = new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_focused},
                                    new int[]{android.R.attr.state_selected},
                                    new int[]{}					// default
                            },
                            new int[]{
                                    mContext.getResources().getColor(R.color.word_color3), //Pressed color
                                    mContext.getResources().getColor(R.color.word_color3), //Focused color
                                    mContext.getResources().getColor(R.color.word_color3), //Selected color
                                    mContext.getResources().getColor(R.color.theme_color)//Normal color
                            }
                    );

                    ((TextView)container.findViewById(R.id.call_to_action_tv)).setTextColor(color2);
                }


                // With both lines present, the title and content are shown and shrunk from their
                // current pixel size; getTextSize returns pixels, so COMPLEX_UNIT_PX keeps the
                // unit consistent.
                if (line1 && line2) {

                    ((TextView) container.findViewById(R.id.title)).setText(headerTitle);
                    ((TextView) container.findViewById(R.id.content)).setText(headerSubTitle);
                    {
                        // Example: a 40 px title becomes 36 px; the content below uses 0.85, so 40
                        // px becomes 34 px.
                        float ratio = 0.9f;
                        ((TextView) container.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) container.findViewById(R.id.title)).getTextSize() * ratio);
                    }
                    {
                        float ratio = 0.85f;
                        ((TextView) container.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) container.findViewById(R.id.content)).getTextSize() * ratio);
                    }

                } else{

                    {
                        // With at most one line present, the right column gets a content_margin
                        // top padding, keeping its other paddings, and the content line is hidden.
                        container.findViewById(R.id.right).setPadding(container.findViewById(R.id.right).getPaddingLeft(), (int) mContext.getResources().getDimension(R.dimen.content_margin), container.findViewById(R.id.right).getPaddingRight(), container.findViewById(R.id.right).getPaddingBottom());
                    }

                    // The content view stays hidden, so a lone subtitle is shown in the title view
                    // instead.
                    container.findViewById(R.id.content).setVisibility(View.GONE);
                    if (headerTitle != null &&  headerTitle.replace("\n", "").trim().length() > 0){

                        ((TextView) container.findViewById(R.id.title)).setText(headerTitle);
                    }
                    // When only the subtitle is present it is written into the title view; when
                    // neither line is present the title keeps the text from the layout.
                    if (headerSubTitle != null && headerSubTitle.replace("\n", "").trim().length() > 0){
                        ((TextView) container.findViewById(R.id.title)).setText(headerSubTitle);
                    }

                }


                // The content line defaults to #cccccc; on a white background the title becomes
                // word_color and the content word_color5.
                TextView title_word = ((TextView) container.findViewById(R.id.content));
                TextView title_phonetic = ((TextView) container.findViewById(R.id.title));


                title_word.setTextColor(Color.parseColor("#cccccc"));
                if (whiteBackground){
                    title_phonetic.setTextColor(mContext.getResources().getColor(R.color.word_color));
                    title_word.setTextColor(mContext.getResources().getColor(R.color.word_color5));
                }
            }



            {
                // The sponsor badge is always shown, starting with the ads label.
                TextView sponsor_title_layout = (TextView) container.findViewById(R.id.sponsor);
                View sponsor_title_wrapper_layout = container.findViewById(R.id.sponsor_wrapper);
                {
                    sponsor_title_wrapper_layout.setVisibility(View.VISIBLE);
                }
                sponsor_title_layout.setVisibility(View.VISIBLE);


                sponsor_title_layout.setText(R.string.ads);
                // An empty sponsor_title keeps the ads label on the badge.
                if (sponsor_title.length() > 0){
                    boolean discard = false;
                    String sponsor = sponsor_title;
                    // A name is rejected when it is longer than 9 characters or contains a space,
                    // or when SharedClass.isEnglish is false for it and it is longer than 7
                    // characters. Example: "Shopper" is kept, "Big Shop" is rejected for its
                    // space.
                    if (sponsor.length() > 9 || sponsor.contains(" ")){
                        discard = true;
                    }else if (!SharedClass.isEnglish(sponsor) && sponsor.length() > 7){
                        discard = true;
                    }

                    // With recordStat false, a rejected name hides the first badge and the
                    // call_to_action button and is shown in the sponsor2 slot instead; with
                    // recordStat true, which both callers pass, it is replaced by the ads label.
                    if (discard){
                        if (!recordStat){
                            sponsor_title_layout.setVisibility(View.GONE);
                            sponsor_title_wrapper_layout.setVisibility(View.GONE);
                            container.findViewById(R.id.call_to_action).setVisibility(View.GONE);

                            // Show the sponsor in the second slot instead
                            sponsor_title_layout = (TextView) container.findViewById(R.id.sponsor2);
                            sponsor_title_wrapper_layout = container.findViewById(R.id.sponsor_wrapper2);
                            sponsor_title_wrapper_layout.setVisibility(View.VISIBLE);
                            sponsor_title_layout.setVisibility(View.VISIBLE);
                        }else{
                            sponsor = mContext.getString(R.string.ads);
                        }
                    }

                    // sponsor_title_layout is the sponsor2 view here when the name was moved to
                    // the second slot.
                    sponsor_title_layout.setText(sponsor);

                }
                // Badge text is #999999; on a white background it is white on a bg_round4
                // background, applied to whichever badge slot is in use.
                sponsor_title_layout.setTextColor(Color.parseColor("#999999"));
                if (whiteBackground){
                    sponsor_title_layout.setTextColor(Color.parseColor("#ffffff"));
                    sponsor_title_wrapper_layout.setBackgroundResource(R.drawable.bg_round4);
                }

            }

            return container;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Inflates item_native_ad_layout and fills it through the overload below.
     */
    private static ViewGroup setUpNativeAd1(final Activity mContext, String headerTitle, String headerSubTitle, String headerTitle2, String sponsor_title) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.item_native_ad_layout, null);

        return setUpNativeAd1(mContext, adView, headerTitle, headerSubTitle, headerTitle2, sponsor_title);
    }
    /**
     * Fills item_native_ad_layout: the advertiser (or the ads label) goes into ads_title, the
     * mapped call-to-action into the call_to_action button, the headline into a title row at the
     * top of the text section, and each non-blank body line into its own bullet row. Body rows are
     * capped at SharedClass.native_line_limit; the first one or two rows go under the title in
     * text and the rest into wrapper. Returns the container it was given, or null when an
     * exception is caught.
     */
    private static ViewGroup setUpNativeAd1(final Activity mContext, ViewGroup container, String word, String phonetic, String btn1, String sponsor_title) {
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            {
                ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);
                // The ads label is the default and a non-empty advertiser name replaces it.
                if (sponsor_title.length() > 0){
                    ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(sponsor_title);
                }

                SharedClass.resizePadding(container.findViewById(R.id.ads_title).findViewById(R.id.title), mContext);
                SharedClass.resizeTextView(((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);
            }
            // btn_more is hidden because this layout variant uses the call_to_action button.
            container.findViewById(R.id.btn_more).setVisibility(View.GONE);


            Button btn = container.findViewById(R.id.call_to_action);
            // With call-to-action text the button shows its mapped label from cta_str_list, or the
            // raw text when it matches no cta_list entry; without it the button is hidden and the
            // wrapper gets a content_margin_half bottom padding.
            if (btn1.length() > 0){
                if (btn1.length() > 0) {
                    String[] btn_list = mContext.getResources().getStringArray(R.array.cta_list);
                    String[] btn_str_list = mContext.getResources().getStringArray(R.array.cta_str_list);
                    btn.setText(btn1);
                    for (int i = 0; i < btn_list.length; i++){
                        if (btn_list[i].equals(btn1)){
                            btn.setText(btn_str_list[i]);
                            break;
                        }
                    }

                }

                btn.setVisibility(View.VISIBLE);

                SharedClass.resizeTextView(btn, mContext);
                SharedClass.resizePadding(btn, mContext);

            }else{
                Button btn2 = container.findViewById(R.id.call_to_action);
                btn2.setVisibility(View.GONE);

                container.findViewById(R.id.wrapper).setPadding(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half));

                SharedClass.resizePadding(container.findViewById(R.id.wrapper), mContext);
            }



            // text holds the title row and the first body rows; wrapper holds the rest, and the
            // generate methods rely on this split when registering views.
            ViewGroup word_list = (ViewGroup) container.findViewById(R.id.text);
            ViewGroup word_list_wrapper = (ViewGroup) container.findViewById(R.id.wrapper);

            {

                // Create word section2_title layout
                View title_layout = inflater.inflate(R.layout.word_list_title2, null);

                // The title row is added to the text section even when the headline is blank, in
                // which case it keeps the layout's text.
                TextView title = ((TextView) title_layout.findViewById(R.id.title));

                SharedClass.resizeTextView(title, mContext);
                SharedClass.resizePadding(title_layout, mContext);

                word_list.addView(title_layout);
                // Newlines are removed from the headline and it is trimmed, but the title may
                // still wrap over several lines.
                word = word.replace("\n","").trim();
                if (word.length() > 0){
                    title.setText(word);
                    title.setSingleLine(false);
                }
                // Blank body lines are skipped and not counted, and the loop stops once
                // native_line_limit rows are placed. Example: with a limit of 3, the body
                // "a\n\nb\nc\nd" gives rows a, b and c, and d is dropped.
                if (phonetic != null && phonetic.replace("\n","").trim().length() > 0) {

                    String[] phonetic_line = phonetic.split("\n");
                    int line_count = 0;
                    for (int i = 0; i < phonetic_line.length; i++) {
                        if (phonetic_line[i].trim().length() == 0){
                            continue;
                        }
                        if (line_count >= SharedClass.native_line_limit){
                            break;
                        }
                        // Each body row is ellipsized at the end and limited to native_line_limit
                        // lines, and gets content_margin padding on both sides.
                        View word_item_layout = inflater.inflate(R.layout.word_list_item2, null);


                        ((TextView) word_item_layout.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
                        ((TextView) word_item_layout.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);

                        word_item_layout.setPadding((int) mContext.getResources().getDimension(R.dimen.content_margin), 0, (int) mContext.getResources().getDimension(R.dimen.content_margin), 0);

                        SharedClass.resizeTextView(((TextView) word_item_layout.findViewById(R.id.word)), mContext);
                        SharedClass.resizePadding(((TextView) word_item_layout.findViewById(R.id.word)), mContext);
                        SharedClass.resizeTextView(((TextView) word_item_layout.findViewById(R.id.bullet)), mContext);
                        SharedClass.resizePadding(((TextView) word_item_layout.findViewById(R.id.bullet)), mContext);

                        // The sound button in the row layout is always hidden for ads.
                        word_item_layout.findViewById(R.id.btn_sound).setVisibility(View.GONE);
                        // Row 0 always goes into the text section; row 1 goes into text when
                        // SharedClass.font_size_index is below 2 and into wrapper otherwise; later
                        // rows always go into wrapper. Example: at font index 1 the first two
                        // lines sit under the title, at index 2 only the first does.
                        if (line_count != 0 && (line_count != 1 || SharedClass.font_size_index >= 2)){
                            word_list_wrapper.addView(word_item_layout);
                        }else{
                            if (line_count == 0 && phonetic.length() == 0){
                                title.setText(phonetic_line[i]);
                                title.setSingleLine(false);
                                continue;
                            }
                            word_list.addView(word_item_layout);
                        }
                        ((TextView) word_item_layout.findViewById(R.id.word)).setText(phonetic_line[i]);
                        ((TextView) word_item_layout.findViewById(R.id.word)).setVisibility(View.VISIBLE);
                        line_count++;

                    }
                    // At the smaller font sizes the text section and first_area are centered.
                    if (SharedClass.font_size_index < 2) {
                        ((LinearLayout) container.findViewById(R.id.text)).setGravity(Gravity.CENTER);
                        ((LinearLayout) container.findViewById(R.id.first_area)).setGravity(Gravity.CENTER);
                    }
                    // This early return ends the body path; when the body is blank the else branch
                    // centers both areas and the method falls through to the final return.
                    return container;
                } else {
                    ((LinearLayout) container.findViewById(R.id.text)).setGravity(Gravity.CENTER);
                    ((LinearLayout) container.findViewById(R.id.first_area)).setGravity(Gravity.CENTER);
                }
            }
        }catch (Exception e){
            SharedClass.appendLog(e);
            return null;
        }
        return container;
    }




    /**
     * Inflates item_native_ad_layout and fills it through the overload below.
     */
    public static ViewGroup setUpNativeAd2(final Activity mContext, String headerTitle, String headerSubTitle, String headerTitle2, String sponsor_title) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_native_ad_layout, null);
        return setUpNativeAd2(mContext, view, headerTitle, headerSubTitle, headerTitle2, sponsor_title);
    }

    /**
     * Fills item_native_ad_layout with the call_to_action button always hidden; the mapped
     * call-to-action goes into btn_more inside ads_title and the advertiser (or the ads label)
     * into the ads_title row. With both headline and body, the headline gets a title row and the
     * body lines bullet rows; with only a headline, it becomes one plain row without a bullet.
     * Body rows are capped at SharedClass.native_line_limit2; the first goes into text and the
     * rest into wrapper. Returns the container or null.
     */
    public static ViewGroup setUpNativeAd2(final Activity mContext, ViewGroup container, String headerTitle, String headerSubTitle, String headerTitle2, String sponsor_title) {

        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            {
                ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);

                // The ads label is the default and a non-empty advertiser name replaces it.
                if (sponsor_title.length() > 0){
                    ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(sponsor_title);
                }

                SharedClass.resizePadding(container.findViewById(R.id.ads_title).findViewById(R.id.title), mContext);
                SharedClass.resizeTextView(((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);
            }
            {
                Button btn = container.findViewById(R.id.call_to_action);
                btn.setVisibility(View.GONE);
            }


            // The wrapper always gets a content_margin_half bottom padding because the button
            // below it is hidden.
            container.findViewById(R.id.wrapper).setPadding(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half));

            SharedClass.resizePadding(container.findViewById(R.id.wrapper), mContext);
            {

                // A call-to-action that matches a cta_list entry shows the cta_str_list entry at
                // the same index; other text is shown as is. A null headerTitle2 throws here and
                // the method returns null.
                if (headerTitle2.length() > 0){

                    String[] btn = mContext.getResources().getStringArray(R.array.cta_list);
                    String[] btn_str = mContext.getResources().getStringArray(R.array.cta_str_list);

                    ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(headerTitle2);

                    for (int i = 0; i < btn.length; i++){
                        if (btn[i].equals(headerTitle2)){
                            ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(btn_str[i]);
                            break;
                        }
                    }
                }

                SharedClass.resizeTextView(((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), mContext);
                SharedClass.resizePadding(((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), mContext);
            }
            ViewGroup word_list = (ViewGroup) container.findViewById(R.id.text);
            ViewGroup word_list_wrapper = (ViewGroup) container.findViewById(R.id.wrapper);

            // headerTitle must not be null because replace is called on it directly; the cleaned
            // headline has no newlines and no surrounding spaces.
            String title_text = headerTitle.replace("\n", "").trim();
            boolean line1 = false;
            boolean line2 = false;


            if (title_text.length() > 0){
                line1 = true;
            }

            if ((headerSubTitle != null && headerSubTitle.replace("\n", "").trim().length() > 0)){
                line2 = true;
            }
            {
                // The title row with the headline is used only when there is also a body to list
                // under it.
                if (line1 && line2) {

                    // Create word section2_title layout
                    View title_layout = inflater.inflate(R.layout.word_list_title2, null);

                    TextView title = ((TextView) title_layout.findViewById(R.id.title));

                    SharedClass.resizeTextView(title, mContext);
                    SharedClass.resizePadding(title_layout, mContext);

                    word_list.addView(title_layout);
                    title.setText(title_text);
                    title.setSingleLine(false);
                } else if (line1) {
                    // Title only: show it as a plain line without bullet
                    View word_item_layout = inflater.inflate(R.layout.word_list_item2, null);

                    // A headline with no body is shown as a single row with content_margin side
                    // padding and no bullet.
                    word_item_layout.setPadding((int) mContext.getResources().getDimension(R.dimen.content_margin), 0, (int) mContext.getResources().getDimension(R.dimen.content_margin), 0);
                    word_item_layout.findViewById(R.id.bullet).setVisibility(View.GONE);
                    SharedClass.resizeTextView(((TextView) word_item_layout.findViewById(R.id.word)), mContext);
                    SharedClass.resizePadding(((TextView) word_item_layout.findViewById(R.id.word)), mContext);
                    word_item_layout.findViewById(R.id.btn_sound).setVisibility(View.GONE);
                    word_list.addView(word_item_layout);
                    ((TextView) word_item_layout.findViewById(R.id.word)).setText(title_text);
                }



                // Blank body lines are skipped and not counted. Example: with native_line_limit2
                // of 2, the body "x\ny\nz" puts x into text, y into wrapper and drops z.
                int line_count = 0;
                if (headerSubTitle != null && headerSubTitle.replace("\n", "").trim().length() > 0) {

                    String[] phonetic_line = headerSubTitle.split("\n");
                    for (int i = 0; i < phonetic_line.length; i++) {
                        if (phonetic_line[i].trim().length() == 0){
                            continue;
                        }
                        if (line_count >= SharedClass.native_line_limit2){
                            break;
                        }
                        View word_item_layout = inflater.inflate(R.layout.word_list_item2, null);

                        word_item_layout.setPadding((int) mContext.getResources().getDimension(R.dimen.content_margin), 0, (int) mContext.getResources().getDimension(R.dimen.content_margin), 0);
                        // Bullets and per-row ellipsizing to native_line_limit lines apply only
                        // when a headline is also present; a body-only ad is listed without
                        // bullets.
                        if (line1 && line2) {
                            ((TextView) word_item_layout.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
                            SharedClass.resizeTextView(((TextView) word_item_layout.findViewById(R.id.bullet)), mContext);
                            SharedClass.resizePadding(((TextView) word_item_layout.findViewById(R.id.bullet)), mContext);
                            ((TextView) word_item_layout.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
                        }else{
                            word_item_layout.findViewById(R.id.bullet).setVisibility(View.GONE);
                        }
                        SharedClass.resizeTextView(((TextView) word_item_layout.findViewById(R.id.word)), mContext);
                        SharedClass.resizePadding(((TextView) word_item_layout.findViewById(R.id.word)), mContext);
                        word_item_layout.findViewById(R.id.btn_sound).setVisibility(View.GONE);

                        // Only the first body row goes into the text section; the rest go into
                        // wrapper.
                        if (line_count == 0){
                            word_list.addView(word_item_layout);
                        }else{
                            word_list_wrapper.addView(word_item_layout);
                        }
                        ((TextView) word_item_layout.findViewById(R.id.word)).setText(phonetic_line[i]);
                        ((TextView) word_item_layout.findViewById(R.id.word)).setVisibility(View.VISIBLE);
                        line_count++;

                    }
                }


                // Only one of title and body is present
                if (line1 != line2) {
                    // When exactly one of headline and body is present, the text section gets a
                    // content_margin_half top padding; when both are absent nothing is added and
                    // no padding is set.
                    word_list.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half), 0, 0);
                    SharedClass.resizePadding(container.findViewById(R.id.wrapper), mContext);
                }

                // The container is returned from inside the block; failures anywhere above end in
                // the catch, which returns null.
                return container;
            }
        }catch (Exception e){
            SharedClass.appendLog(e);
            return null;
        }
    }
    /**
     * Inflates item_native_ad_layout2 and fills it through the overload below.
     */
    public static ViewGroup setUpNativeAd3(final Activity mContext, String headerTitle, String headerSubTitle, String headerTitle2, String sponsor_title, boolean full_image) {

        ViewGroup view = (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_native_ad_layout2, null);
        return setUpNativeAd3(mContext, view, headerTitle, headerSubTitle, headerTitle2, sponsor_title, full_image);
    }

    /**
     * Fills a layout that holds two variants, chosen by full_image: ads_content with sponsor_title
     * and body_text, or ads_content2 with sponsor_title2 and body_text2; only the chosen one is
     * left visible. The headline goes into ads_title's title and the mapped call-to-action into
     * btn_more. The body is flattened to one string, limited to SharedClass.native_line_limit2
     * lines and enlarged by 20 percent. Returns the container or null.
     */
    public static ViewGroup setUpNativeAd3(final Activity mContext, ViewGroup container, String headerTitle, String headerSubTitle, String headerTitle2, String sponsor_title, boolean full_image) {

        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            {
                // A call-to-action matching a cta_list entry shows the cta_str_list entry at the
                // same index; other text is shown as is.
                if (headerTitle2.length() > 0){

                    String[] btn_arr = mContext.getResources().getStringArray(R.array.cta_list);
                    String[] btn_str = mContext.getResources().getStringArray(R.array.cta_str_list);
                    ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(headerTitle2);
                    for (int i = 0; i < btn_arr.length; i++){
                        if (btn_arr[i].equals(headerTitle2)){
                            ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(btn_str[i]);
                            break;
                        }
                    }
                }

                SharedClass.resizeTextView(((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), mContext);
                SharedClass.resizePadding(((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), mContext);
            }


            // With a headline, the title shows it and the advertiser (or the ads label) goes into
            // the sponsor field of the active variant. Without one, the title shows the advertiser
            // or ads label and that sponsor field is hidden.
            String title_text = headerTitle.replace("\n", "").trim();
            if (title_text.length() > 0) {
                ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(title_text);
                if (full_image){
                    ((TextView) container.findViewById(R.id.sponsor_title)).setText(R.string.ads);

                    if (sponsor_title.length() > 0){
                        ((TextView) container.findViewById(R.id.sponsor_title)).setText(sponsor_title);
                    }
                    SharedClass.resizeTextView(((TextView) container.findViewById(R.id.sponsor_title)), mContext);
                }else {
                    ((TextView) container.findViewById(R.id.sponsor_title2)).setText(R.string.ads);

                    if (sponsor_title.length() > 0) {
                        ((TextView) container.findViewById(R.id.sponsor_title2)).setText(sponsor_title);
                    }
                    SharedClass.resizeTextView(((TextView) container.findViewById(R.id.sponsor_title2)), mContext);
                }
            }else{
                ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);
                if (sponsor_title.length() > 0){
                    ((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(sponsor_title);
                }

                if (full_image){
                    container.findViewById(R.id.sponsor_title).setVisibility(View.GONE);
                }else {
                    container.findViewById(R.id.sponsor_title2).setVisibility(View.GONE);
                }
            }

            // Padding and text size of the title are adjusted after its text is chosen, in both
            // branches.
            SharedClass.resizePadding(container.findViewById(R.id.ads_title).findViewById(R.id.title), mContext);
            SharedClass.resizeTextView(((TextView) container.findViewById(R.id.ads_title).findViewById(R.id.title)), mContext);



            // The body is used only when it still has text after newlines are removed and it is
            // trimmed.
            if (headerSubTitle != null && headerSubTitle.replace("\n", "").trim().length() > 0) {
                {
                    // When the active variant's sponsor field is still visible, its body container
                    // gets a content_margin_half_small bottom padding.
                    if (container.findViewById(R.id.sponsor_title).getVisibility() == View.VISIBLE && full_image) {
                        container.findViewById(R.id.body_text).setPadding(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small));
                    } else if (container.findViewById(R.id.sponsor_title2).getVisibility() == View.VISIBLE && !full_image) {
                        container.findViewById(R.id.body_text2).setPadding(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small));
                    }
                }


                // The body is shown as one line of text with its newlines removed, ellipsized at
                // the end after native_line_limit2 lines.
                if (full_image) {

                    SharedClass.resizeTextView(((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)), mContext);
                    SharedClass.resizePadding(((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)), mContext);

                    ((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit2);
                    ((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);

                    ((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)).setText(headerSubTitle.replace("\n", "").trim());
                    ((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)).setVisibility(View.VISIBLE);
                }else{
                    SharedClass.resizeTextView(((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)), mContext);
                    SharedClass.resizePadding(((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)), mContext);

                    ((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit2);
                    ((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);

                    ((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)).setText(headerSubTitle.replace("\n", "").trim());
                    ((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)).setVisibility(View.VISIBLE);
                }
            }else if (full_image) {
                // Without a body, the body container of the active variant is hidden.
                container.findViewById(R.id.body_text).setVisibility(View.GONE);
            }else {
                container.findViewById(R.id.body_text2).setVisibility(View.GONE);
            }

            // The variant not selected by full_image is hidden so only one layout shows.
            if (full_image) {
                container.findViewById(R.id.ads_content2).setVisibility(View.GONE);
                container.findViewById(R.id.ads_content).setVisibility(View.VISIBLE);

                {
                    // The body font is scaled on top of its current pixel size, for example 30 px
                    // becomes 36 px; this runs even when the body is hidden, and calling the
                    // method twice on the same container enlarges the text again.
                    float resize_font = 1.2f;
                    ((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) container.findViewById(R.id.body_text).findViewById(R.id.word)).getTextSize() * resize_font);
                }
            }else {
                container.findViewById(R.id.ads_content).setVisibility(View.GONE);
                container.findViewById(R.id.ads_content2).setVisibility(View.VISIBLE);
                {
                    float resize_font = 1.2f;
                    ((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) container.findViewById(R.id.body_text2).findViewById(R.id.word)).getTextSize() * resize_font);
                }
            }

        }catch (Exception e){
            SharedClass.appendLog(e);
            return null;
        }
        return container;
    }













    /**
     * Looks up the ad unit id with rectangle set to false, so a Facebook provider gets the banner
     * id.
     */
    public static String getNativeAdsId(String provider, String admob_native_id){
        return getNativeAdsId(provider, admob_native_id,false);
    }

    /**
     * Maps a provider name to the ad unit id configured in SharedClass. Names are compared exactly
     * and case-sensitively; each recognised name returns its configured id when that is non-empty,
     * and every other case returns the admob_native_id argument. For "Facebook", rectangle chooses
     * between the rectangle and banner ids. A null provider throws.
     */
    public static String getNativeAdsId(String provider, String admob_native_id,boolean rectangle){
        if (provider.equals("Admob")){
            if (SharedClass.admob_native_id != null && SharedClass.admob_native_id.length() > 0){
                return SharedClass.admob_native_id;
            }else{
                return admob_native_id;
            }
        }else if (provider.equals("Flurry")){
            if (SharedClass.flurry_native_id != null && SharedClass.flurry_native_id.length() > 0){
                return SharedClass.flurry_native_id;
            }else{
                return admob_native_id;
            }
        }else if (provider.equals("Facebook")){
            // A Facebook lookup with an empty configured id falls through to the admob_native_id
            // argument at the end of this branch.
            if (rectangle){
                if (SharedClass.facebook_native_rectangle_id != null && SharedClass.facebook_native_rectangle_id.length() > 0){
                    return SharedClass.facebook_native_rectangle_id;
                }
            }else{
                if (SharedClass.facebook_native_banner_id != null && SharedClass.facebook_native_banner_id.length() > 0){
                    return SharedClass.facebook_native_banner_id;
                }
            }
            return admob_native_id;
        }else if (provider.equals("MoPub")){
            if (SharedClass.mopub_native_id != null && SharedClass.mopub_native_id.length() > 0){
                return SharedClass.mopub_native_id;
            }else{
                return admob_native_id;
            }
        }
        return admob_native_id;
    }

    /**
     * Returns the provider that follows the given one in the comma-separated
     * SharedClass.native_ad_provider list, or "" when there is none or when either configuration
     * string is empty. Example: with "Admob,Facebook", "Admob" gives "Facebook" and "Facebook"
     * gives "". A repeated name is skipped past: with "A,A,B", "A" gives "B". A non-numeric entry
     * in native_ad_range throws NumberFormatException to the caller.
     */
    public static String getNativeAdsProvider(String provider){
        if (SharedClass.native_ad_range.length()!=0 && SharedClass.native_ad_provider.length() != 0) {
            // split drops trailing empty strings, so a range value made only of commas gives an
            // empty array and the indexing below throws.
            String[] native_ad_range_list = SharedClass.native_ad_range.split(",");
            // Math.min clamps each index to the last element, so a list shorter than 15 entries
            // repeats its last value for the missing positions.
            int provider1_percentage = Integer.parseInt(native_ad_range_list[Math.min(0, native_ad_range_list.length - 1)].trim());
            int provider2_percentage = Integer.parseInt(native_ad_range_list[Math.min(1, native_ad_range_list.length - 1)].trim());
            int provider3_percentage = Integer.parseInt(native_ad_range_list[Math.min(2, native_ad_range_list.length - 1)].trim());
            int provider4_percentage = Integer.parseInt(native_ad_range_list[Math.min(3, native_ad_range_list.length - 1)].trim());
            int provider5_percentage = Integer.parseInt(native_ad_range_list[Math.min(4, native_ad_range_list.length - 1)].trim());
            int provider6_percentage = Integer.parseInt(native_ad_range_list[Math.min(5, native_ad_range_list.length - 1)].trim());
            int provider7_percentage = Integer.parseInt(native_ad_range_list[Math.min(6, native_ad_range_list.length - 1)].trim());
            int provider8_percentage = Integer.parseInt(native_ad_range_list[Math.min(7, native_ad_range_list.length - 1)].trim());
            int provider9_percentage = Integer.parseInt(native_ad_range_list[Math.min(8, native_ad_range_list.length - 1)].trim());
            int provider10_percentage = Integer.parseInt(native_ad_range_list[Math.min(9, native_ad_range_list.length - 1)].trim());
            int provider11_percentage = Integer.parseInt(native_ad_range_list[Math.min(10, native_ad_range_list.length - 1)].trim());
            int provider12_percentage = Integer.parseInt(native_ad_range_list[Math.min(11, native_ad_range_list.length - 1)].trim());
            int provider13_percentage = Integer.parseInt(native_ad_range_list[Math.min(12, native_ad_range_list.length - 1)].trim());
            int provider14_percentage = Integer.parseInt(native_ad_range_list[Math.min(13, native_ad_range_list.length - 1)].trim());
            int provider15_percentage = Integer.parseInt(native_ad_range_list[Math.min(14, native_ad_range_list.length - 1)].trim());

            String[] native_ad_provider_list = SharedClass.native_ad_provider.split(",");
            // The provider names are padded the same way, so the last real provider is repeated up
            // to position 15.
            String provider1 = native_ad_provider_list[Math.min(0, native_ad_provider_list.length - 1)].trim();
            String provider2 = native_ad_provider_list[Math.min(1, native_ad_provider_list.length - 1)].trim();
            String provider3 = native_ad_provider_list[Math.min(2, native_ad_provider_list.length - 1)].trim();
            String provider4 = native_ad_provider_list[Math.min(3, native_ad_provider_list.length - 1)].trim();
            String provider5 = native_ad_provider_list[Math.min(4, native_ad_provider_list.length - 1)].trim();
            String provider6 = native_ad_provider_list[Math.min(5, native_ad_provider_list.length - 1)].trim();
            String provider7 = native_ad_provider_list[Math.min(6, native_ad_provider_list.length - 1)].trim();
            String provider8 = native_ad_provider_list[Math.min(7, native_ad_provider_list.length - 1)].trim();
            String provider9 = native_ad_provider_list[Math.min(8, native_ad_provider_list.length - 1)].trim();
            String provider10 = native_ad_provider_list[Math.min(9, native_ad_provider_list.length - 1)].trim();
            String provider11 = native_ad_provider_list[Math.min(10, native_ad_provider_list.length - 1)].trim();
            String provider12 = native_ad_provider_list[Math.min(11, native_ad_provider_list.length - 1)].trim();
            String provider13 = native_ad_provider_list[Math.min(12, native_ad_provider_list.length - 1)].trim();
            String provider14 = native_ad_provider_list[Math.min(13, native_ad_provider_list.length - 1)].trim();
            String provider15 = native_ad_provider_list[Math.min(14, native_ad_provider_list.length - 1)].trim();
            // The provider that follows the given one in the list
            String next_provider;
            {


                SharedClass.appendLog(provider1_percentage + " " + provider2_percentage + " " + provider3_percentage + " " + provider);
                // The first position whose name equals provider and whose successor differs
                // decides the result; because padding repeats the last name, the last real
                // provider never has a different successor and yields "".
                if (provider.equals(provider1) && !provider2.equals(provider1)){
                    next_provider = provider2;
                }else if (provider.equals(provider2) && !provider3.equals(provider2)){
                    next_provider = provider3;
                }else if (provider.equals(provider3) && !provider4.equals(provider3)){
                    next_provider = provider4;
                }else if (provider.equals(provider4) && !provider5.equals(provider4)){
                    next_provider = provider5;
                }else if (provider.equals(provider5) && !provider6.equals(provider5)){
                    next_provider = provider6;
                }else if (provider.equals(provider6) && !provider7.equals(provider6)){
                    next_provider = provider7;
                }else if (provider.equals(provider7) && !provider8.equals(provider7)){
                    next_provider = provider8;
                }else if (provider.equals(provider8) && !provider9.equals(provider8)){
                    next_provider = provider9;
                }else if (provider.equals(provider9) && !provider10.equals(provider9)){
                    next_provider = provider10;
                }else if (provider.equals(provider10) && !provider11.equals(provider10)){
                    next_provider = provider11;
                }else if (provider.equals(provider11) && !provider12.equals(provider11)){
                    next_provider = provider12;
                }else if (provider.equals(provider12) && !provider13.equals(provider12)){
                    next_provider = provider13;
                }else if (provider.equals(provider13) && !provider14.equals(provider13)){
                    next_provider = provider14;
                }else if (provider.equals(provider14) && !provider15.equals(provider14)){
                    next_provider = provider15;
                }else{
                    next_provider = "";
                }
            }



            SharedClass.appendLog(next_provider + " ????????? " + provider1_percentage + " " + provider2_percentage + " " + provider3_percentage + " " + provider);

            // The result is "" when the given provider is not in the list or has no different
            // successor.
            return next_provider;
        }
        return "";
    }
    /**
     * Picks a provider at random using weights from SharedClass: native_ad_range holds ascending
     * cumulative bounds and native_ad_provider the matching names. A random number in [0, last
     * bound) selects the first provider whose bound is greater than it. Example: "50,80,100" with
     * three providers gives 0 to 49 the first, 50 to 79 the second and 80 to 99 the third. Returns
     * "" when either setting is empty.
     */
    public static String getNativeAdsProvider(){
        if (SharedClass.native_ad_range.length()!=0 && SharedClass.native_ad_provider.length() != 0) {

            // A new generator is seeded from another generator's random int on every call.
            Random randomness = new Random(new Random().nextInt());
            String[] native_ad_range_list = SharedClass.native_ad_range.split(",");
            int provider1_percentage = Integer.parseInt(native_ad_range_list[Math.min(0, native_ad_range_list.length - 1)].trim());
            int provider2_percentage = Integer.parseInt(native_ad_range_list[Math.min(1, native_ad_range_list.length - 1)].trim());
            int provider3_percentage = Integer.parseInt(native_ad_range_list[Math.min(2, native_ad_range_list.length - 1)].trim());
            int provider4_percentage = Integer.parseInt(native_ad_range_list[Math.min(3, native_ad_range_list.length - 1)].trim());
            int provider5_percentage = Integer.parseInt(native_ad_range_list[Math.min(4, native_ad_range_list.length - 1)].trim());
            int provider6_percentage = Integer.parseInt(native_ad_range_list[Math.min(5, native_ad_range_list.length - 1)].trim());
            int provider7_percentage = Integer.parseInt(native_ad_range_list[Math.min(6, native_ad_range_list.length - 1)].trim());
            int provider8_percentage = Integer.parseInt(native_ad_range_list[Math.min(7, native_ad_range_list.length - 1)].trim());
            int provider9_percentage = Integer.parseInt(native_ad_range_list[Math.min(8, native_ad_range_list.length - 1)].trim());
            int provider10_percentage = Integer.parseInt(native_ad_range_list[Math.min(9, native_ad_range_list.length - 1)].trim());
            int provider11_percentage = Integer.parseInt(native_ad_range_list[Math.min(10, native_ad_range_list.length - 1)].trim());
            int provider12_percentage = Integer.parseInt(native_ad_range_list[Math.min(11, native_ad_range_list.length - 1)].trim());
            int provider13_percentage = Integer.parseInt(native_ad_range_list[Math.min(12, native_ad_range_list.length - 1)].trim());
            int provider14_percentage = Integer.parseInt(native_ad_range_list[Math.min(13, native_ad_range_list.length - 1)].trim());
            int provider15_percentage = Integer.parseInt(native_ad_range_list[Math.min(14, native_ad_range_list.length - 1)].trim());
            // The upper bound is the last range entry; it must be a positive number, since nextInt
            // throws IllegalArgumentException for zero or a negative bound.
            int randomNum = randomness.nextInt(Integer.parseInt(native_ad_range_list[native_ad_range_list.length - 1].trim()));

            // Provider names are padded like the ranges: positions past the end repeat the last
            // name.
            String[] native_ad_provider_list = SharedClass.native_ad_provider.split(",");
            String provider1 = native_ad_provider_list[Math.min(0, native_ad_provider_list.length - 1)].trim();
            String provider2 = native_ad_provider_list[Math.min(1, native_ad_provider_list.length - 1)].trim();
            String provider3 = native_ad_provider_list[Math.min(2, native_ad_provider_list.length - 1)].trim();
            String provider4 = native_ad_provider_list[Math.min(3, native_ad_provider_list.length - 1)].trim();
            String provider5 = native_ad_provider_list[Math.min(4, native_ad_provider_list.length - 1)].trim();
            String provider6 = native_ad_provider_list[Math.min(5, native_ad_provider_list.length - 1)].trim();
            String provider7 = native_ad_provider_list[Math.min(6, native_ad_provider_list.length - 1)].trim();
            String provider8 = native_ad_provider_list[Math.min(7, native_ad_provider_list.length - 1)].trim();
            String provider9 = native_ad_provider_list[Math.min(8, native_ad_provider_list.length - 1)].trim();
            String provider10 = native_ad_provider_list[Math.min(9, native_ad_provider_list.length - 1)].trim();
            String provider11 = native_ad_provider_list[Math.min(10, native_ad_provider_list.length - 1)].trim();
            String provider12 = native_ad_provider_list[Math.min(11, native_ad_provider_list.length - 1)].trim();
            String provider13 = native_ad_provider_list[Math.min(12, native_ad_provider_list.length - 1)].trim();
            String provider14 = native_ad_provider_list[Math.min(13, native_ad_provider_list.length - 1)].trim();
            String provider15 = native_ad_provider_list[Math.min(14, native_ad_provider_list.length - 1)].trim();
            String provider = "Admob";
            {


                SharedClass.appendLog("?????????" + " "+ provider1_percentage + " "+ provider2_percentage + " "+ provider3_percentage + " " + randomNum);
                // A position is chosen only when its bound differs from the previous one, so
                // padded repeats of the last bound are never picked and a bound equal to its
                // predecessor gives that provider no share. Example: "60,60,100" never picks the
                // second provider; 60 to 99 goes to the third.
                if (provider1_percentage > randomNum){
                    provider = provider1;
                }else if (provider2_percentage > randomNum && provider1_percentage != provider2_percentage){
                    provider = provider2;
                }else if (provider3_percentage > randomNum && provider3_percentage != provider2_percentage){
                    provider = provider3;
                }else if (provider4_percentage > randomNum && provider4_percentage != provider3_percentage){
                    provider = provider4;
                }else if (provider5_percentage > randomNum && provider5_percentage != provider4_percentage){
                    provider = provider5;
                }else if (provider6_percentage > randomNum && provider6_percentage != provider5_percentage){
                    provider = provider6;
                }else if (provider7_percentage > randomNum && provider7_percentage != provider6_percentage){
                    provider = provider7;
                }else if (provider8_percentage > randomNum && provider8_percentage != provider7_percentage){
                    provider = provider8;
                }else if (provider9_percentage > randomNum && provider9_percentage != provider8_percentage){
                    provider = provider9;
                }else if (provider10_percentage > randomNum && provider10_percentage != provider9_percentage){
                    provider = provider10;
                }else if (provider11_percentage > randomNum && provider11_percentage != provider10_percentage){
                    provider = provider11;
                }else if (provider12_percentage > randomNum && provider12_percentage != provider11_percentage){
                    provider = provider12;
                }else if (provider13_percentage > randomNum && provider13_percentage != provider12_percentage){
                    provider = provider13;
                }else if (provider14_percentage > randomNum && provider14_percentage != provider13_percentage){
                    provider = provider14;
                }else if (provider15_percentage > randomNum && provider15_percentage != provider14_percentage){
                    provider = provider15;
                }else{
                    // "" results only when no bound exceeds the random number, which cannot happen
                    // while the bounds ascend and the last one is the maximum.
                    provider = "";
                }
            }



            SharedClass.appendLog(provider + " ????????? " + provider1_percentage + " " + provider2_percentage + " " + provider3_percentage + " " + randomNum);

            // The chosen name is returned exactly as written in the configuration, trimmed of
            // surrounding spaces.
            return provider;
        }
        return "";
    }
}
