/*
 * Fills a Google native content ad view with the ad's headline, body, call-to-action label and
 * logo or image, using one of three layouts. create must run first: it stores the root view, the
 * NativeContentAdView inside it and a holder of child views in static fields, which every populate
 * method reads and changes. Each populate method maps the ad's call-to-action text through two
 * parallel string arrays and sends a tracker event for a non-empty label. It then registers each
 * asset view on the ad view, calls setNativeAd last and returns the same stored root view. Because
 * the state is static, the fields describe one ad view at a time, and a later create call replaces
 * whatever an earlier one stored.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class ContentAdViewHolder {
    /**
     * Set only by create; every populate method writes its text and image views through this
     * shared instance.
     */
    public static ContentAdViewHolder holder;
    /**
     * Root view passed to create and returned unchanged by every populate method; all findViewById
     * lookups in the populate methods start from it.
     */
    public static ViewGroup view;
    public static NativeContentAdView adView;
    /**
     * headline and body are not set by create; each populate method assigns them to the rows it
     * inflates or finds before writing text into them.
     */
    public TextView headline;
    public TextView callToAction;
  	/**
  	 * logo shows a drawable, bitmap or non-http URI, and logo2 loads an http or https URL over the
  	 * network; the code keeps at most one of them visible.
  	 */
  	public ImageView logo;
    public NetworkImageView logo2;
    public TextView body;
    public ImageView image;


    /**
     * Layout with the call-to-action in its own view: appends a headline row and an optional body
     * row to the R.id.text container and shows one square icon taken from the ad's logo or first
     * image.
     */
    public static View populateListItem(NativeContentAd nativeContentAd, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Starts from the ad's raw label, then swaps in a replacement when it matches; with no
        // match the raw label stays.
        if(nativeContentAd.getCallToAction().length() > 0) {
            // Replace known call-to-action labels with their localized text
            String[] cta_list = context.getResources().getStringArray(R.array.cta_list);
            String[] cta_str_list = context.getResources().getStringArray(R.array.cta_str_list);
            holder.callToAction.setText(nativeContentAd.getCallToAction());

            // cta_list and cta_str_list are read as parallel arrays: if cta_list[2] equals the
            // ad's label, cta_str_list[2] is shown, and the first match wins.
            for(int j = 0; j < cta_list.length; j++) {
                if(cta_list[j].equals(nativeContentAd.getCallToAction())) {
                    holder.callToAction.setText(cta_str_list[j]);
                    break;
                }
            }
        }
        // The tracker event carries the raw label, not the replaced text, and is sent only when
        // the label is non-empty.
        if(nativeContentAd.getCallToAction().length() > 0)
            SharedClass.sendTrackerEvent((Activity) context, "Native Ad behavior", "CTA Text by Content Ad",
                    nativeContentAd.getCallToAction().toString());
        SharedClass.resizeTextView(holder.callToAction, context);
        SharedClass.resizePadding(holder.callToAction, context);
        // Registering the view lets clicks on it count as call-to-action clicks for the ad.
        adView.setCallToActionView(holder.callToAction);

        ViewGroup fl = (ViewGroup) view.findViewById(R.id.text);
        View ll_item;
        // Inflated with a null parent, so the row's root layout attributes are ignored and the row
        // takes the container's default layout params when it is added.
        ll_item = inflater.inflate(R.layout.word_list_title2, null);
        holder.headline = (TextView) ll_item.findViewById(R.id.title);
        SharedClass.resizeTextView((TextView) ll_item.findViewById(R.id.title), context);
        SharedClass.resizePadding(ll_item, context);
        // Rows are appended after whatever children the container already has, so the headline row
        // comes before the body row.
        fl.addView(ll_item);
        // Html.fromHtml renders away markup such as "<b>Hallo</b>", leaving "Hallo"; any newline
        // characters left in the result are then removed.
        holder.headline.setText(Html.fromHtml(nativeContentAd.getHeadline().toString()).toString().replace("\n", ""));
        // The whole row, not only its TextView, is registered as the headline view.
        adView.setHeadlineView(ll_item);
        holder.headline.setSingleLine(false);

        // A body row is added only for a non-null, non-empty body; it is clipped to
        // SharedClass.native_line_limit lines and ends with an ellipsis.
        if((nativeContentAd.getBody() != null) && (nativeContentAd.getBody().length() > 0)) {
            View ll_item3;
            ll_item3 = inflater.inflate(R.layout.word_list_item2, null);
            holder.body = (TextView) ll_item3.findViewById(R.id.word);
            ((TextView) ll_item3.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
            ((TextView) ll_item3.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
            // Horizontal padding of content_margin on both sides and none at the top or bottom,
            // applied before the child views are resized.
            ll_item3.setPadding((int) context.getResources().getDimension(R.dimen.content_margin),
                    0,
                    (int)context.getResources().getDimension(R.dimen.content_margin), 0);
            SharedClass.resizeTextView((TextView) ll_item3.findViewById(R.id.word), context);
            SharedClass.resizePadding((TextView) ll_item3.findViewById(R.id.word), context);
            SharedClass.resizeTextView((TextView) ll_item3.findViewById(R.id.bullet), context);
            SharedClass.resizePadding((TextView) ll_item3.findViewById(R.id.bullet), context);
            // The row layout has a sound button that has no use for an ad, so it is removed from
            // the layout.
            ll_item3.findViewById(R.id.btn_sound).setVisibility(View.GONE);
            fl.addView(ll_item3);
            holder.body.setText(nativeContentAd.getBody());
            holder.body.setVisibility(View.VISIBLE);
            adView.setBodyView(ll_item3);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpi = metrics.density;
        Drawable drawable = null;
        Uri url = null;
        // Picks the image in priority order: a logo drawable with positive width and height, then
        // a non-empty logo URI, then the first image's drawable, then the first image's URI. At
        // most one of drawable and url ends up set.
        if(nativeContentAd.getLogo() != null && nativeContentAd.getLogo().getDrawable() != null && nativeContentAd.getLogo().getDrawable().getIntrinsicWidth() > 0 && nativeContentAd.getLogo().getDrawable().getIntrinsicHeight() > 0) {
            drawable = nativeContentAd.getLogo().getDrawable();
        } else if(nativeContentAd.getLogo() != null && nativeContentAd.getLogo().getUri() != null && nativeContentAd.getLogo().getUri().toString().length() > 0) {
            url = nativeContentAd.getLogo().getUri();
        } else if(nativeContentAd.getImages().size() > 0) {
            if(nativeContentAd.getImages().get(0).getDrawable() != null) {
                drawable = nativeContentAd.getImages().get(0).getDrawable();
            } else if(nativeContentAd.getImages().get(0).getUri() != null && nativeContentAd.getImages().get(0).getUri().toString().length() > 0) {
                url = nativeContentAd.getImages().get(0).getUri();
            }
        }

        // Any exception thrown while showing the icon, for example a ClassCastException when an
        // icon's parent does not give it LinearLayout params, is logged and both icon views are
        // hidden.
        try {
            // The width and height are checked again here because the first image's drawable is
            // taken without a size check.
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.logo.getLayoutParams();
                // Both sides are set to native_ads_icon_size, so the icon is always shown as a
                // square of that size.
                lp.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                lp.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                holder.logo.setLayoutParams(lp);
                holder.logo.setImageDrawable(drawable);
                holder.logo2.setVisibility(View.GONE);
                holder.logo.setVisibility(View.VISIBLE);
                adView.setLogoView(holder.logo);
            } else if(url != null && url.toString().length() > 0) {
                // The "http" prefix also matches "https"; such URLs are loaded by the Volley
                // NetworkImageView through the shared ImageLoader, and any other scheme goes
                // straight to ImageView.setImageURI.
                if(url.toString().startsWith("http")) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.logo2.getLayoutParams();
                    lp.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                    lp.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                    holder.logo2.setLayoutParams(lp);
                    ImageLoader imageLoader;
                    imageLoader = MySingleton.getInstance(context).getImageLoader();
                    holder.logo2.setImageUrl(url.toString(), imageLoader);
                    holder.logo2.setVisibility(View.VISIBLE);
                    holder.logo.setVisibility(View.GONE);
                    // Only the visible icon view is registered as the logo view.
                    adView.setLogoView(holder.logo2);
                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.logo.getLayoutParams();
                    lp.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                    lp.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                    holder.logo.setLayoutParams(lp);
                    holder.logo.setImageURI(url);
                    holder.logo2.setVisibility(View.GONE);
                    holder.logo.setVisibility(View.VISIBLE);
                    adView.setLogoView(holder.logo);
                }
            } else {
                // With no usable image, both icon views are hidden and no logo view is registered.
                holder.logo.setVisibility(View.GONE);
                holder.logo2.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            SharedClass.appendLog(e);
            holder.logo.setVisibility(View.GONE);
            holder.logo2.setVisibility(View.GONE);
        }

        // Called after every asset view is registered so the ad binds to the finished view.
        adView.setNativeAd(nativeContentAd);
        return view;
    }

    /**
     * Text-only layout: the label goes on the btn_more button inside ads_title, the separate
     * call-to-action view is hidden, and no icon is shown.
     */
    public static View populateListItem2(NativeContentAd nativeContentAd, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(nativeContentAd.getCallToAction().length() > 0) {
            String[] cta_list = context.getResources().getStringArray(R.array.cta_list);
            String[] cta_str_list = context.getResources().getStringArray(R.array.cta_str_list);
            ((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(nativeContentAd.getCallToAction());

            for(int j = 0; j < cta_list.length; j++) {
                if(cta_list[j].equals(nativeContentAd.getCallToAction())) {
                    ((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(cta_str_list[j]);
                    break;
                }
            }

            SharedClass.sendTrackerEvent((Activity) context, "Native Ad behavior", "CTA Text by Content Ad",
                    nativeContentAd.getCallToAction().toString());
        }
        // The call-to-action view from create is hidden because ads_title carries the label in
        // this layout.
        holder.callToAction.setVisibility(View.GONE);
        // Sets a bottom padding of content_margin_half on the wrapper before resizePadding runs on
        // it.
        view.findViewById(R.id.wrapper).setPadding(0,0,0,
                (int) context.getResources().getDimension(R.dimen.content_margin_half));
        SharedClass.resizePadding(view.findViewById(R.id.wrapper), context);
        SharedClass.resizeTextView((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more), context);
        SharedClass.resizePadding((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more), context);
        // The whole ads_title area, not just the button, is registered as the call-to-action view.
        adView.setCallToActionView(view.findViewById(R.id.ads_title));

        ViewGroup fl = (ViewGroup) view.findViewById(R.id.text);
        View ll_item;
        // Counts the text parts present, 0 to 2. A headline counts only if it is still non-empty
        // after markup removal, newline removal and trim; for example "<b> </b>" counts as 0 and a
        // lone body gives 1.
        int text_count = 0;
        if (nativeContentAd.getHeadline() != null && Html.fromHtml(nativeContentAd.getHeadline().toString()).toString().replace("\n", "").trim().length() > 0) {
            text_count++;
        }
        if(nativeContentAd.getBody() != null && nativeContentAd.getBody().length() > 0) {
            text_count++;
        }

        // When both parts are present, the headline uses the title row layout and may wrap onto
        // several lines.
        if (text_count > 1) {
            ll_item = inflater.inflate(R.layout.word_list_title2, null);
            holder.headline = (TextView) ll_item.findViewById(R.id.title);
            SharedClass.resizeTextView((TextView) ll_item.findViewById(R.id.title), context);
            SharedClass.resizePadding(ll_item, context);
            fl.addView(ll_item);
            holder.headline.setText(Html.fromHtml(nativeContentAd.getHeadline().toString()).toString().replace("\n", "").trim());
            adView.setHeadlineView(ll_item);
            holder.headline.setSingleLine(false);
        } else if(nativeContentAd.getHeadline() != null && Html.fromHtml(nativeContentAd.getHeadline().toString()).toString().replace("\n", "").trim().length() > 0) {
            ll_item = inflater.inflate(R.layout.word_list_item2, null);
            holder.headline = (TextView) ll_item.findViewById(R.id.word);
            ll_item.setPadding((int) context.getResources().getDimension(R.dimen.content_margin),
                    0,
                    (int)context.getResources().getDimension(R.dimen.content_margin), 0);
            ll_item.findViewById(R.id.bullet).setVisibility(View.GONE);
            SharedClass.resizeTextView((TextView) ll_item.findViewById(R.id.word), context);
            SharedClass.resizePadding((TextView) ll_item.findViewById(R.id.word), context);
            ll_item.findViewById(R.id.btn_sound).setVisibility(View.GONE);
            fl.addView(ll_item);
            holder.headline.setText(Html.fromHtml(nativeContentAd.getHeadline().toString()).toString().replace("\n", "").trim());
            holder.headline.setVisibility(View.VISIBLE);
            adView.setHeadlineView(ll_item);
        }

        if((nativeContentAd.getBody() != null) && (nativeContentAd.getBody().length() > 0)) {
            View ll_item3;
            ll_item3 = inflater.inflate(R.layout.word_list_item2, null);
            holder.body = (TextView) ll_item3.findViewById(R.id.word);
            ll_item3.setPadding((int) context.getResources().getDimension(R.dimen.content_margin),
                    0,
                    (int)context.getResources().getDimension(R.dimen.content_margin), 0);
            SharedClass.resizeTextView((TextView) ll_item3.findViewById(R.id.word), context);
            SharedClass.resizePadding((TextView) ll_item3.findViewById(R.id.word), context);
            // When a headline is shown above it, the body is clipped to native_line_limit lines
            // and keeps its bullet; a lone body shows in full with no bullet.
            if (text_count > 1) {
                ((TextView) ll_item3.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
                SharedClass.resizeTextView((TextView) ll_item3.findViewById(R.id.bullet), context);
                SharedClass.resizePadding((TextView) ll_item3.findViewById(R.id.bullet), context);
                ((TextView) ll_item3.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
            } else {
                ll_item3.findViewById(R.id.bullet).setVisibility(View.GONE);
            }
            ll_item3.findViewById(R.id.btn_sound).setVisibility(View.GONE);
            fl.addView(ll_item3);
            holder.body.setText(nativeContentAd.getBody());
            holder.body.setVisibility(View.VISIBLE);
            adView.setBodyView(ll_item3);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpi = metrics.density;
        // Icons are always hidden in this layout.
        holder.logo.setVisibility(View.GONE);
        holder.logo2.setVisibility(View.GONE);
        // A single text part gets content_margin_half of top padding on the text container;
        // resizePadding then runs on R.id.content, not on that container.
        if (text_count == 1) {
            fl.setPadding(0, (int) context.getResources().getDimension(R.dimen.content_margin_half), 0, 0);
            SharedClass.resizePadding(view.findViewById(R.id.content), context);
        }
        adView.setNativeAd(nativeContentAd);
        return view;
    }


    /**
     * Card layout. A non-null bitmap selects full-image mode, where the bitmap fills holder.logo
     * and is registered as the ad's image; otherwise the ad's logo is shown as a small icon.
     */
    public static View populateListItem3(NativeContentAd nativeContentAd, Context context, Bitmap image) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean full_image =  (image != null);

        if (full_image) {
            holder.logo.setVisibility(View.GONE);
            holder.logo2.setVisibility(View.GONE);
            try {
                if (image != null) {
                    holder.logo.setImageBitmap(image);
                    holder.logo2.setVisibility(View.GONE);
                    holder.logo.setVisibility(View.VISIBLE);
                    adView.setImageView(holder.logo);
                } else {
                    holder.logo.setVisibility(View.GONE);
                    holder.logo2.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
                holder.logo.setVisibility(View.GONE);
                holder.logo2.setVisibility(View.GONE);
            }
        } else {
            // Points the holder's icon fields at icon2 and icon_network2 for good, so later
            // populate calls use these views until create runs again.
            holder.logo = (ImageView) view.findViewById(R.id.icon2);
            holder.logo2 = (NetworkImageView) view.findViewById(R.id.icon_network2);
            holder.logo.setVisibility(View.GONE);
            holder.logo2.setVisibility(View.GONE);
            // Only the ad's logo is tried here: a drawable with positive size first, then a
            // non-empty URI; the ad's images are not used as a fallback.
            if (nativeContentAd.getLogo() != null) {
                try {
                    if (nativeContentAd.getLogo().getDrawable() != null && nativeContentAd.getLogo().getDrawable().getIntrinsicWidth() > 0 && nativeContentAd.getLogo().getDrawable().getIntrinsicHeight() > 0) {
                        // These icons sit in a RelativeLayout, so their params are cast to
                        // RelativeLayout.LayoutParams, unlike the LinearLayout params in
                        // populateListItem.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.logo.getLayoutParams();
                        lp.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                        lp.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                        holder.logo.setLayoutParams(lp);
                        holder.logo.setImageDrawable(nativeContentAd.getLogo().getDrawable());
                        holder.logo.setVisibility(View.VISIBLE);
                        holder.logo2.setVisibility(View.GONE);
                        adView.setLogoView(holder.logo);
                    } else if (nativeContentAd.getLogo().getUri() != null && nativeContentAd.getLogo().getUri().toString().length() > 0) {
                        if (nativeContentAd.getLogo().getUri().toString().startsWith("http")) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.logo2.getLayoutParams();
                            lp.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                            holder.logo2.setLayoutParams(lp);
                            ImageLoader imageLoader;
                            imageLoader = MySingleton.getInstance(context).getImageLoader();
                            holder.logo2.setImageUrl(nativeContentAd.getLogo().getUri().toString(), imageLoader);
                            holder.logo2.setVisibility(View.VISIBLE);
                            holder.logo.setVisibility(View.GONE);
                            adView.setLogoView(holder.logo2);
                        } else {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.logo.getLayoutParams();
                            lp.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                            lp.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                            holder.logo.setLayoutParams(lp);
                            holder.logo.setImageURI(nativeContentAd.getLogo().getUri());
                            holder.logo.setVisibility(View.VISIBLE);
                            holder.logo2.setVisibility(View.GONE);
                            adView.setLogoView(holder.logo);
                        }
                    } else {
                        holder.logo.setVisibility(View.GONE);
                        holder.logo2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    holder.logo.setVisibility(View.GONE);
                    holder.logo2.setVisibility(View.GONE);
                }
            } else {
                holder.logo.setVisibility(View.GONE);
                holder.logo2.setVisibility(View.GONE);
            }

            // The result of the branches above is read back from visibility. With no icon shown,
            // img_area2 is removed from the layout; otherwise its width is set to
            // native_ads_icon_size to match the icon.
            if (holder.logo.getVisibility() != View.VISIBLE && holder.logo2.getVisibility() != View.VISIBLE) {
                view.findViewById(R.id.img_area2).setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.findViewById(R.id.img_area2).getLayoutParams();
                lp.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
                view.findViewById(R.id.img_area2).setLayoutParams(lp);
            }
        }

        // Same label lookup in cta_list and cta_str_list as in the other layouts, written to
        // btn_more inside ads_title.
        if(nativeContentAd.getCallToAction().length() > 0) {
            String[] cta_list = context.getResources().getStringArray(R.array.cta_list);
            String[] cta_str_list = context.getResources().getStringArray(R.array.cta_str_list);
            ((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(nativeContentAd.getCallToAction());

            for(int j = 0; j < cta_list.length; j++) {
                if(cta_list[j].equals(nativeContentAd.getCallToAction())) {
                    ((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(cta_str_list[j]);
                    break;
                }
            }
            SharedClass.sendTrackerEvent((Activity) context, "Native Ad behavior", "CTA Text by Content Ad",
                    nativeContentAd.getCallToAction().toString());
        }
        SharedClass.resizeTextView((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more), context);
        SharedClass.resizePadding((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.btn_more), context);
        // Here only btn_more is registered as the call-to-action view, not the whole ads_title
        // area.
        adView.setCallToActionView(view.findViewById(R.id.ads_title).findViewById(R.id.btn_more));

        // With a usable headline, the title shows it and the sponsor label of the current mode
        // shows R.string.ads. Without one, the title shows R.string.ads and that sponsor label is
        // hidden, so the text appears only once.
        if (nativeContentAd.getHeadline() != null && Html.fromHtml(nativeContentAd.getHeadline().toString()).toString().replace("\n", "").trim().length() > 0) {
            ((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(Html.fromHtml(nativeContentAd.getHeadline().toString()).toString().replace("\n", "").trim());

            if (full_image) {
                ((TextView) view.findViewById(R.id.sponsor_title)).setText(R.string.ads);
                SharedClass.resizeTextView((TextView) view.findViewById(R.id.sponsor_title), context);
            } else {
                ((TextView) view.findViewById(R.id.sponsor_title2)).setText(R.string.ads);
                SharedClass.resizeTextView((TextView) view.findViewById(R.id.sponsor_title2), context);
            }
        } else {
            ((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);
            if (full_image) {
                view.findViewById(R.id.sponsor_title).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.sponsor_title2).setVisibility(View.GONE);
            }
        }
        adView.setHeadlineView(view.findViewById(R.id.ads_title).findViewById(R.id.title));
        SharedClass.resizePadding(view.findViewById(R.id.ads_title).findViewById(R.id.title), context);
        SharedClass.resizeTextView((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.title), context);

        if((nativeContentAd.getBody() != null) && (nativeContentAd.getBody().length() > 0)) {

        }
        // Full-image mode and icon mode each have their own body container; the word TextView
        // inside the right one becomes holder.body.
        if(full_image) {
            holder.body = (TextView) view.findViewById(R.id.body_text).findViewById(R.id.word);
        } else {
            holder.body = (TextView) view.findViewById(R.id.body_text2).findViewById(R.id.word);
        }
        if((nativeContentAd.getBody() != null) && (nativeContentAd.getBody().length() > 0)) {
            // The small bottom padding is added only when that mode's sponsor label is visible,
            // which happens only when a headline was shown.
            if((view.findViewById(R.id.sponsor_title).getVisibility() == View.VISIBLE) && (full_image)) {
                view.findViewById(R.id.body_text).setPadding(0,0,0,
                        (int) context.getResources().getDimension(R.dimen.content_margin_half_small));
            } else if ((view.findViewById(R.id.sponsor_title2).getVisibility() == View.VISIBLE) && (!full_image)) {
                view.findViewById(R.id.body_text2).setPadding(0,0,0,
                        (int) context.getResources().getDimension(R.dimen.content_margin_half_small));
            }
            SharedClass.resizeTextView(holder.body, context);
            SharedClass.resizePadding(holder.body, context);
            // This layout uses native_line_limit2 rather than native_line_limit for its body.
            holder.body.setMaxLines(SharedClass.native_line_limit2);
            holder.body.setEllipsize(TextUtils.TruncateAt.END);
            holder.body.setText(nativeContentAd.getBody());
            holder.body.setVisibility(View.VISIBLE);
        } else {
            holder.body.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpi = metrics.density;
        // The whole content container of the current mode is registered as the body view, and the
        // other mode's container is hidden.
        if(full_image) {
            adView.setBodyView(view.findViewById(R.id.ads_content));
            view.findViewById(R.id.ads_content2).setVisibility(View.GONE);
            view.findViewById(R.id.ads_content).setVisibility(View.VISIBLE);
        } else {
            adView.setBodyView(view.findViewById(R.id.ads_content2));
            view.findViewById(R.id.ads_content).setVisibility(View.GONE);
            view.findViewById(R.id.ads_content2).setVisibility(View.VISIBLE);
        }
        // Enlarges the body text by 1.2 after resizeTextView has run, for example from 30 px to 36
        // px; this runs even when the body is hidden.
        holder.body.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.body.getTextSize() * 1.2f);
        SharedClass.appendLog("full_image " + full_image);
        adView.setNativeAd(nativeContentAd);
        return view;
    }


    /**
     * Must be called before any populate method. It builds a new holder from the given layout and
     * stores it, the layout and its R.id.native_ads view in the static fields. populateListItem
     * and populateListItem2 use holder.callToAction, so the layout must contain
     * R.id.call_to_action for them.
     */
    public static void create(ViewGroup v) {
    	ContentAdViewHolder vh = new ContentAdViewHolder();
        vh.callToAction = (TextView) v.findViewById(R.id.call_to_action);
        // Scales the label's text size by the user's font size factor, for example 40 px times
        // 1.25 gives 50 px; this is skipped when the layout has no call-to-action view.
        if(vh.callToAction != null) {
            ((TextView) v.findViewById(R.id.call_to_action))
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v.findViewById(R.id.call_to_action)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
        }
    	vh.logo = (ImageView) v.findViewById(R.id.icon);
        vh.logo2 = (NetworkImageView) v.findViewById(R.id.icon_network);
    	// holder is stored before view and adView, but all three are assigned before create
    	// returns.
    	holder = vh;
    	view = v;
        adView = (NativeContentAdView) v.findViewById(R.id.native_ads);
    }
}
