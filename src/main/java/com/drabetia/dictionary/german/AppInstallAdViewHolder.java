/*
 * Binds a Google Mobile Ads native app-install ad into a layout that has already been inflated.
 * create must run first. It stores the layout, a holder with the icon and call-to-action views,
 * and the NativeAppInstallAdView in static fields. Each populateListItem variant then reads those
 * statics, fills in the icon, call-to-action, headline and body, registers each asset view with
 * the ad view, and finishes with setNativeAd. The variants differ in layout: the first two append
 * inflated rows to the text container, while the third fills fixed title and body areas and can
 * show a large bitmap or video. Because all of this state is static, one layout is bound at a
 * time, and a later create replaces it.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class AppInstallAdViewHolder {

  /**
   * Holder built by the most recent create call; every populate method reads its views from here
   * rather than taking them as parameters.
   */
  public static AppInstallAdViewHolder holder;
  /**
   * Root layout passed to create, which every populate method searches with findViewById and
   * returns as its result.
   */
  public static ViewGroup view;
  /**
   * Ad container found under R.id.native_ads inside the stored layout; the asset views are
   * registered on it before setNativeAd is called.
   */
  public static NativeAppInstallAdView adView;
  public ImageView attributionIcon;
  public TextView attributionText;
  public ImageView attributionAdIcon;
  public TextView price;
  public TextView store;
  public RatingBar stars;
  public ImageView image;
  public TextView headline, body;
  /**
   * appIcon shows a drawable or a non-http URI, and appIcon2 loads http URLs through Volley;
   * populateListItem3 can rebind both to R.id.icon2 and R.id.icon_network2 on the shared holder.
   */
  public ImageView appIcon;
  public NetworkImageView appIcon2;
  public TextView callToAction;
  public ImageView storeIcon;

  /**
   * Only appIcon, appIcon2 and callToAction are looked up here; headline and body stay null until
   * a populate method inflates or finds them.
   */
  public static void create(ViewGroup view) {
    AppInstallAdViewHolder holder = new AppInstallAdViewHolder();
    holder.appIcon = (ImageView) view.findViewById(R.id.icon);
    holder.appIcon2 = (NetworkImageView) view.findViewById(R.id.icon_network);
    holder.callToAction = (TextView) view.findViewById(R.id.call_to_action);
    // The call-to-action size is multiplied by the user's font factor: with a factor of 1.25, a
    // 16px text becomes 20px. Because the current size is read each time, a second create on the
    // same view scales it again.
    if (holder.callToAction != null) {
      ((TextView) view.findViewById(R.id.call_to_action)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view.findViewById(R.id.call_to_action)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
    }
    // The statics are set only after the holder is filled, so a populate call made after create
    // always sees complete icon and call-to-action views.
    AppInstallAdViewHolder.holder = holder;
    AppInstallAdViewHolder.view = view;
    adView = (NativeAppInstallAdView) view.findViewById(R.id.native_ads);

  }

  /**
   * The context is cast to Activity for window metrics and tracking, so it must be an Activity.
   * create must have been called on the layout this ad belongs to.
   */
  public static View populateListItem(NativeAppInstallAd NativeAppInstallAd, Context context) {
    LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    float density  = displayMetrics.density;

    // Icon source is chosen in order. A drawable with positive intrinsic width and height comes
    // first. Otherwise a non-empty URI is used: http URIs are loaded by Volley into appIcon2, and
    // other URIs go to appIcon through setImageURI. A missing icon, or any exception, hides both
    // views.
    if (NativeAppInstallAd.getIcon() != null) {
      try {
        if (NativeAppInstallAd.getIcon().getDrawable() != null && NativeAppInstallAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && NativeAppInstallAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
          LinearLayout.LayoutParams pt = (LinearLayout.LayoutParams) holder.appIcon.getLayoutParams();
          pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
          pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
          holder.appIcon.setLayoutParams(pt);
          holder.appIcon.setImageDrawable(NativeAppInstallAd.getIcon().getDrawable());
          holder.appIcon.setVisibility(View.VISIBLE);
          holder.appIcon2.setVisibility(View.GONE);
          // Only the view that actually shows the icon is registered, so clicks on the hidden
          // sibling are not attributed to the ad.
          adView.setIconView(holder.appIcon);
        } else if (NativeAppInstallAd.getIcon().getUri() != null && NativeAppInstallAd.getIcon().getUri().toString().length() > 0) {
	        if(NativeAppInstallAd.getIcon().getUri().toString().startsWith("http")) {
		        LinearLayout.LayoutParams pt = (LinearLayout.LayoutParams) holder.appIcon2.getLayoutParams();
		        pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        holder.appIcon2.setLayoutParams(pt);
		        ImageLoader imageLoader = MySingleton.getInstance(context).getImageLoader();
		        holder.appIcon2.setImageUrl(NativeAppInstallAd.getIcon().getUri().toString(), imageLoader);
		        holder.appIcon2.setVisibility(View.VISIBLE);
		        holder.appIcon.setVisibility(View.GONE);
		        adView.setIconView(holder.appIcon2);
	        } else {
		        LinearLayout.LayoutParams pt = (LinearLayout.LayoutParams) holder.appIcon.getLayoutParams();
		        pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        holder.appIcon.setLayoutParams(pt);
		        holder.appIcon.setImageURI(NativeAppInstallAd.getIcon().getUri());
		        holder.appIcon.setVisibility(View.VISIBLE);
		        holder.appIcon2.setVisibility(View.GONE);
		        adView.setIconView(holder.appIcon);
	        }
        } else {
          holder.appIcon.setVisibility(View.GONE);
          holder.appIcon2.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        holder.appIcon.setVisibility(View.GONE);
        holder.appIcon2.setVisibility(View.GONE);
      }
    } else {
      holder.appIcon.setVisibility(View.GONE);
      holder.appIcon2.setVisibility(View.GONE);
    }

    // A non-empty call-to-action text is reported to the tracker under a fixed category and
    // action, so the raw text the ad served is recorded before any mapping below.
    if(NativeAppInstallAd.getCallToAction().length()>0) {
      SharedClass.sendTrackerEvent((Activity) context, "Native Ad behavior", "CTA Text by App Install Ad", NativeAppInstallAd.getCallToAction().toString());
    }

    // cta_list and cta_str_list are parallel arrays. The first exact match in cta_list swaps the
    // button text for the entry at the same index in cta_str_list, so if the ad says what
    // cta_list[2] holds, the button shows cta_str_list[2]. With no match the ad's own text stays.
    // cta_str_list must be at least as long as cta_list.
    if(NativeAppInstallAd.getCallToAction().length()>0) {
      String[] ctaArray = context.getResources().getStringArray(R.array.cta_list);
      String[] ctaStrArray = context.getResources().getStringArray(R.array.cta_str_list);
      holder.callToAction.setText(NativeAppInstallAd.getCallToAction());
      for(int i=0;i<ctaArray.length;i++) {
        if(ctaArray[i].equals(NativeAppInstallAd.getCallToAction())) {
          holder.callToAction.setText(ctaStrArray[i]);
          break;
        }
      }
    }

    // The button is made visible even when the ad supplied no call-to-action text; in that case it
    // keeps whatever text the layout had.
    holder.callToAction.setVisibility(View.VISIBLE);
    SharedClass.resizeTextView(holder.callToAction, context);
    SharedClass.resizePadding(holder.callToAction, context);

    adView.setCallToActionView(holder.callToAction);

    // New rows are appended to R.id.text with addView and existing children are kept, so
    // populating the same layout twice adds a second set of rows.
    ViewGroup itemView = (ViewGroup)view.findViewById(R.id.text);
    View word = layoutInflater.inflate(R.layout.word_list_title2, null);
    holder.headline = (TextView)word.findViewById(R.id.title);
    SharedClass.resizeTextView((TextView)word.findViewById(R.id.title), context);
    SharedClass.resizePadding(word, context);


    itemView.addView(word);

    // HTML in the headline is reduced to plain text and any newlines are removed, so
    // "Learn<br>German" becomes "LearnGerman" and the title does not break at markup.
    holder.headline.setText(Html.fromHtml(NativeAppInstallAd.getHeadline().toString()).toString().replace("\n",""));
    // The whole inflated title row, not just its TextView, is registered as the headline, so taps
    // anywhere on the row count.
    adView.setHeadlineView(word);
    holder.headline.setSingleLine(false);

    // A body row is added only for non-empty body text. It is cut to SharedClass.native_line_limit
    // lines with an ending ellipsis, and the sound button the shared word-list row carries is
    // hidden.
    if (NativeAppInstallAd.getBody() != null && NativeAppInstallAd.getBody().length() > 0) {
      word = layoutInflater.inflate(R.layout.word_list_item2, null);
      holder.body = (TextView) word.findViewById(R.id.word);
      ((TextView)word.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
      ((TextView)word.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
      word.setPadding((int)context.getResources().getDimension(R.dimen.content_margin),0,(int)context.getResources().getDimension(R.dimen.content_margin),0);
      SharedClass.resizeTextView((TextView) word.findViewById(R.id.word), context);
      SharedClass.resizePadding( (TextView) word.findViewById(R.id.word), context);

      SharedClass.resizeTextView((TextView) word.findViewById(R.id.bullet), context);
      SharedClass.resizePadding( (TextView) word.findViewById(R.id.bullet), context);
      word.findViewById(R.id.btn_sound).setVisibility(View.GONE);

      itemView.addView(word);
      holder.body.setText(NativeAppInstallAd.getBody());
      holder.body.setVisibility(View.VISIBLE);

      adView.setBodyView(word);
    }
    // setNativeAd comes after every asset view is registered, so the ad view knows all of its
    // assets when the ad is attached.
    adView.setNativeAd(NativeAppInstallAd);


    return view;

  }

  /**
   * Same icon logic as populateListItem, but the call-to-action goes into the btn_more text inside
   * R.id.ads_title and the standalone button is hidden. The headline and body rows change style
   * depending on how many of the two are present.
   */
  public static View populateListItem2(NativeAppInstallAd NativeAppInstallAd, Context context) {
    LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    float density  = displayMetrics.density;

    if (NativeAppInstallAd.getIcon() != null) {
      try {
        if (NativeAppInstallAd.getIcon().getDrawable() != null && NativeAppInstallAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && NativeAppInstallAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
          LinearLayout.LayoutParams pt = (LinearLayout.LayoutParams) holder.appIcon.getLayoutParams();
          pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
          pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
          // Top margin is twice content_margin_half; only the drawable and http branches set it,
          // and the non-http URI branch keeps the layout's existing margin.
          pt.topMargin = (int) (context.getResources().getDimension(R.dimen.content_margin_half) + context.getResources().getDimension(R.dimen.content_margin_half));
          holder.appIcon.setLayoutParams(pt);
          holder.appIcon.setImageDrawable(NativeAppInstallAd.getIcon().getDrawable());
          holder.appIcon.setVisibility(View.VISIBLE);
          holder.appIcon2.setVisibility(View.GONE);
          adView.setIconView(holder.appIcon);
        } else if (NativeAppInstallAd.getIcon().getUri() != null && NativeAppInstallAd.getIcon().getUri().toString().length() > 0) {
	        if(NativeAppInstallAd.getIcon().getUri().toString().startsWith("http")) {
		        LinearLayout.LayoutParams pt = (LinearLayout.LayoutParams) holder.appIcon2.getLayoutParams();
		        pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        pt.topMargin = (int) (context.getResources().getDimension(R.dimen.content_margin_half) + context.getResources().getDimension(R.dimen.content_margin_half));
		        holder.appIcon2.setLayoutParams(pt);
		        ImageLoader imageLoader = MySingleton.getInstance(context).getImageLoader();
		        holder.appIcon2.setImageUrl(NativeAppInstallAd.getIcon().getUri().toString(), imageLoader);
		        holder.appIcon2.setVisibility(View.VISIBLE);
		        holder.appIcon.setVisibility(View.GONE);
		        adView.setIconView(holder.appIcon2);
	        } else {
		        LinearLayout.LayoutParams pt = (LinearLayout.LayoutParams) holder.appIcon.getLayoutParams();
		        pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		        holder.appIcon.setLayoutParams(pt);
		        holder.appIcon.setImageURI(NativeAppInstallAd.getIcon().getUri());
		        holder.appIcon.setVisibility(View.VISIBLE);
		        holder.appIcon2.setVisibility(View.GONE);
		        adView.setIconView(holder.appIcon);
	        }
        } else {
          holder.appIcon.setVisibility(View.GONE);
          holder.appIcon2.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        holder.appIcon.setVisibility(View.GONE);
        holder.appIcon2.setVisibility(View.GONE);
      }
    } else {
      holder.appIcon.setVisibility(View.GONE);
      holder.appIcon2.setVisibility(View.GONE);
    }

    if(NativeAppInstallAd.getCallToAction().length()>0) {
      SharedClass.sendTrackerEvent((Activity) context, "Native Ad behavior", "CTA Text by App Install Ad", NativeAppInstallAd.getCallToAction().toString());
    }

    if(NativeAppInstallAd.getCallToAction().length()>0) {
      String[] ctaArray = context.getResources().getStringArray(R.array.cta_list);
      String[] ctaStrArray = context.getResources().getStringArray(R.array.cta_str_list);
      ((TextView)view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(NativeAppInstallAd.getCallToAction());
      for(int i=0;i<ctaArray.length;i++) {
        if(ctaArray[i].equals(NativeAppInstallAd.getCallToAction())) {
          ((TextView)view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(ctaStrArray[i]);
          break;
        }
      }
    }

    // The holder's own button is hidden because this layout uses btn_more inside the title bar as
    // the call-to-action.
    holder.callToAction.setVisibility(View.GONE);
    ((View)view.findViewById(R.id.wrapper)).setPadding(0,0,0,(int)context.getResources().getDimension(R.dimen.content_margin_half));
    SharedClass.resizePadding(((View)view.findViewById(R.id.wrapper)), context);
    SharedClass.resizeTextView((TextView) (view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), context);
    SharedClass.resizePadding((TextView) (view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), context);

    // The whole title bar is registered as the call-to-action, so a tap anywhere on it counts, not
    // only on btn_more.
    adView.setCallToActionView(view.findViewById(R.id.ads_title));

    ViewGroup itemView = (ViewGroup)view.findViewById(R.id.text);

    // Counts the present texts: a headline that is non-blank after HTML stripping, newline removal
    // and trim, and a non-empty body. With 2, the headline uses the title row and the body gets a
    // bullet and a line limit. With 1, the one text uses a plain row without a bullet. With 0, no
    // rows are added.
    int titleCount = 0;
    if(NativeAppInstallAd.getHeadline()!=null && Html.fromHtml(NativeAppInstallAd.getHeadline().toString()).toString().replace("\n","").trim().length()>0) {
      titleCount++;
    }
    if (NativeAppInstallAd.getBody() != null && NativeAppInstallAd.getBody().length() > 0) {
      titleCount++;
    }
    if(titleCount>1) {
      View word = layoutInflater.inflate(R.layout.word_list_title2, null);
      holder.headline = (TextView) word.findViewById(R.id.title);
      SharedClass.resizeTextView((TextView) word.findViewById(R.id.title), context);
      SharedClass.resizePadding(word, context);

      itemView.addView(word);
      holder.headline.setText(Html.fromHtml(NativeAppInstallAd.getHeadline().toString()).toString().replace("\n","").trim());
      adView.setHeadlineView(word);
      holder.headline.setSingleLine(false);
    } else {
      // Reached with titleCount at most 1, so a headline here means there is no body. It is shown
      // as a plain row with the bullet and sound button hidden.
      if(NativeAppInstallAd.getHeadline()!=null && Html.fromHtml(NativeAppInstallAd.getHeadline().toString()).toString().replace("\n","").trim().length()>0) {
        View word = layoutInflater.inflate(R.layout.word_list_item2, null);
        holder.headline = (TextView)word.findViewById(R.id.word);

        word.setPadding((int)context.getResources().getDimension(R.dimen.content_margin),0,(int)context.getResources().getDimension(R.dimen.content_margin),0);
        ((View)word.findViewById(R.id.bullet)).setVisibility(View.GONE);
        SharedClass.resizeTextView((TextView) word.findViewById(R.id.word), context);
        SharedClass.resizePadding( (TextView) word.findViewById(R.id.word), context);
        word.findViewById(R.id.btn_sound).setVisibility(View.GONE);

        itemView.addView(word);
        holder.headline.setText(Html.fromHtml(NativeAppInstallAd.getHeadline().toString()).toString().replace("\n","").trim());
        holder.headline.setVisibility(View.VISIBLE);

        adView.setHeadlineView(word);
      }
    }

    if (NativeAppInstallAd.getBody() != null && NativeAppInstallAd.getBody().length() > 0) {
      View word = layoutInflater.inflate(R.layout.word_list_item2, null);
      holder.body = (TextView) word.findViewById(R.id.word);

      word.setPadding((int)context.getResources().getDimension(R.dimen.content_margin),0,(int)context.getResources().getDimension(R.dimen.content_margin),0);
      SharedClass.resizeTextView((TextView) word.findViewById(R.id.word), context);
      SharedClass.resizePadding( (TextView) word.findViewById(R.id.word), context);


      // With both texts, the body is limited to native_line_limit lines with its bullet styled.
      // With the body alone, the bullet is hidden and the full text is shown.
      if(titleCount>1) {
        ((TextView) word.findViewById(R.id.word)).setMaxLines(SharedClass.native_line_limit);
        ((TextView) word.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
        SharedClass.resizeTextView((TextView) word.findViewById(R.id.bullet), context);
        SharedClass.resizePadding( (TextView) word.findViewById(R.id.bullet), context);
      } else {
        ((View)word.findViewById(R.id.bullet)).setVisibility(View.GONE);
      }
      word.findViewById(R.id.btn_sound).setVisibility(View.GONE);

      itemView.addView(word);
      holder.body.setText(NativeAppInstallAd.getBody());
      holder.body.setVisibility(View.VISIBLE);

      adView.setBodyView(word);
    }

    // A single row gets content_margin_half of top padding on the text container; resizePadding is
    // then applied to R.id.content, not to the container.
    if(titleCount==1) {
      itemView.setPadding(0,(int)context.getResources().getDimension(R.dimen.content_margin_half),0,0);
      SharedClass.resizePadding(view.findViewById(R.id.content), context);
    }

    adView.setNativeAd(NativeAppInstallAd);


    return view;

  }

  /**
   * bitmap, when non-null, is shown large in place of the icon, and screen_width in pixels sets
   * the video height. As in the other variants, create must have run and the context must be an
   * Activity.
   */
  public static View populateListItem3(NativeAppInstallAd NativeAppInstallAd, Context context, Bitmap bitmap, float screen_width) {
    LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    VideoController videoController = NativeAppInstallAd.getVideoController();
    boolean has_video = videoController.hasVideoContent();
    // a large image or video is shown instead of the small icon
    boolean full_image = (bitmap!=null || has_video);

    // Large-media mode: a bitmap goes into appIcon and is registered as the ad image. Otherwise a
    // MediaView is added to R.id.img_area at full width and at a height of screen_width / 1.8, so
    // a 1080px-wide screen gives 600px. A failure is logged and leaves both icon views hidden.
    if(full_image) {
      holder.appIcon.setVisibility(View.GONE);
      holder.appIcon2.setVisibility(View.GONE);
      try {
        if (bitmap != null) {
          holder.appIcon.setImageBitmap(bitmap);
          holder.appIcon2.setVisibility(View.GONE);
          holder.appIcon.setVisibility(View.VISIBLE);
          adView.setImageView(holder.appIcon);
        } else {
          MediaView mediaView = new MediaView(context);
          int video_height = (int) (screen_width / 1.8f);
          SharedClass.appendLog(video_height + " video w ");
          ((ViewGroup) view.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(-1, video_height));
          adView.setMediaView(mediaView);
        }
      } catch (Exception e) {
	      SharedClass.appendLog(e);
	      holder.appIcon.setVisibility(View.GONE);

        holder.appIcon2.setVisibility(View.GONE);
      }
    } else {
      // The shared holder is pointed at icon2 and icon_network2 for good, so any later populate
      // call on this holder uses those views instead of the ones create found.
      holder.appIcon = (ImageView) view.findViewById(R.id.icon2);
      holder.appIcon2 = (NetworkImageView) view.findViewById(R.id.icon_network2);

      holder.appIcon.setVisibility(View.GONE);
      holder.appIcon2.setVisibility(View.GONE);

      if (NativeAppInstallAd.getIcon() != null) {
        try {
          if (NativeAppInstallAd.getIcon().getDrawable() != null && NativeAppInstallAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && NativeAppInstallAd.getIcon().getDrawable().getIntrinsicHeight() > 0) {
            // These icons sit in a RelativeLayout, so RelativeLayout.LayoutParams are cast here;
            // the source is chosen in the same drawable, http, then other-URI order as the other
            // variants.
            RelativeLayout.LayoutParams pt = (RelativeLayout.LayoutParams) holder.appIcon.getLayoutParams();
            pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
            pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
            holder.appIcon.setLayoutParams(pt);
            holder.appIcon.setImageDrawable(NativeAppInstallAd.getIcon().getDrawable());
            holder.appIcon.setVisibility(View.VISIBLE);
            holder.appIcon2.setVisibility(View.GONE);
            adView.setIconView(holder.appIcon);
          } else if (NativeAppInstallAd.getIcon().getUri() != null && NativeAppInstallAd.getIcon().getUri().toString().length() > 0) {
	          if(NativeAppInstallAd.getIcon().getUri().toString().startsWith("http")) {
		          RelativeLayout.LayoutParams pt = (RelativeLayout.LayoutParams) holder.appIcon2.getLayoutParams();
		          pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		          pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		          holder.appIcon2.setLayoutParams(pt);
		          ImageLoader imageLoader = MySingleton.getInstance(context).getImageLoader();
		          holder.appIcon2.setImageUrl(NativeAppInstallAd.getIcon().getUri().toString(), imageLoader);
		          holder.appIcon2.setVisibility(View.VISIBLE);
		          holder.appIcon.setVisibility(View.GONE);
		          adView.setIconView(holder.appIcon2);
	          } else {
		          RelativeLayout.LayoutParams pt = (RelativeLayout.LayoutParams) holder.appIcon.getLayoutParams();
		          pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		          pt.height = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
		          holder.appIcon.setLayoutParams(pt);
		          holder.appIcon.setImageURI(NativeAppInstallAd.getIcon().getUri());
		          holder.appIcon.setVisibility(View.VISIBLE);
		          holder.appIcon2.setVisibility(View.GONE);
		          adView.setIconView(holder.appIcon);
	          }
          } else {
            holder.appIcon.setVisibility(View.GONE);
            holder.appIcon2.setVisibility(View.GONE);
          }
        } catch (Exception e) {
          holder.appIcon.setVisibility(View.GONE);
          holder.appIcon2.setVisibility(View.GONE);
        }
      } else {
        holder.appIcon.setVisibility(View.GONE);
        holder.appIcon2.setVisibility(View.GONE);
      }

      // The icon column R.id.img_area2 is narrowed to the icon size when an icon is visible and
      // hidden otherwise, so the text can take the space.
      if(holder.appIcon.getVisibility()==View.VISIBLE || holder.appIcon2.getVisibility()==View.VISIBLE) {
        LinearLayout.LayoutParams pt = (LinearLayout.LayoutParams) view.findViewById(R.id.img_area2).getLayoutParams();
        pt.width = (int) context.getResources().getDimension(R.dimen.native_ads_icon_size);
        view.findViewById(R.id.img_area2).setLayoutParams(pt);
      } else {
        view.findViewById(R.id.img_area2).setVisibility(View.GONE);
      }
    }

    // Maps the call-to-action onto btn_more as in populateListItem2, but the tracker event is sent
    // after the mapping and only for non-empty text.
    if(NativeAppInstallAd.getCallToAction().length()>0) {
      String[] ctaArray = context.getResources().getStringArray(R.array.cta_list);
      String[] ctaStrArray = context.getResources().getStringArray(R.array.cta_str_list);
      ((TextView)view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(NativeAppInstallAd.getCallToAction());
      for(int i=0;i<ctaArray.length;i++) {
        if(ctaArray[i].equals(NativeAppInstallAd.getCallToAction())) {
          ((TextView)view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)).setText(ctaStrArray[i]);
          break;
        }
      }
      SharedClass.sendTrackerEvent((Activity) context, "Native Ad behavior", "CTA Text by App Install Ad", NativeAppInstallAd.getCallToAction().toString());
    }

    SharedClass.resizeTextView((TextView) (view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), context);
    SharedClass.resizePadding((TextView) (view.findViewById(R.id.ads_title).findViewById(R.id.btn_more)), context);

    // Only btn_more itself is registered as the call-to-action, not the whole title bar as in
    // populateListItem2.
    adView.setCallToActionView(view.findViewById(R.id.ads_title).findViewById(R.id.btn_more));

    // With a usable headline, the title shows it and the matching sponsor label, sponsor_title for
    // large media and sponsor_title2 otherwise, shows R.string.ads. Without one, the title itself
    // shows R.string.ads and that sponsor label is hidden so the string is not shown twice.
    if(NativeAppInstallAd.getHeadline()!=null && Html.fromHtml(NativeAppInstallAd.getHeadline().toString()).toString().replace("\n","").trim().length()>0) {
      ((TextView)view.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(Html.fromHtml(NativeAppInstallAd.getHeadline().toString()).toString().replace("\n","").trim());
      if(full_image) {
        ((TextView) view.findViewById(R.id.sponsor_title)).setText(R.string.ads);
        SharedClass.resizeTextView((TextView) view.findViewById(R.id.sponsor_title), context);
      } else {
        ((TextView) view.findViewById(R.id.sponsor_title2)).setText(R.string.ads);
        SharedClass.resizeTextView((TextView) view.findViewById(R.id.sponsor_title2), context);
      }
    } else {
      ((TextView) view.findViewById(R.id.ads_title).findViewById(R.id.title)).setText(R.string.ads);
      if(full_image) {
        view.findViewById(R.id.sponsor_title).setVisibility(View.GONE);
      } else {
        view.findViewById(R.id.sponsor_title2).setVisibility(View.GONE);
      }
    }

    adView.setHeadlineView(view.findViewById(R.id.ads_title).findViewById(R.id.title));
    SharedClass.resizePadding(view.findViewById(R.id.ads_title).findViewById(R.id.title), context);
    SharedClass.resizeTextView((TextView) (view.findViewById(R.id.ads_title).findViewById(R.id.title)), context);

    int count = 0;

    if(NativeAppInstallAd.getBody()!=null) {
      count += NativeAppInstallAd.getBody().length();
    }

    // Picks the body TextView from the block that matches the mode: body_text for large media,
    // body_text2 for the icon layout.
    if(full_image) {
      holder.body = (TextView) view.findViewById(R.id.body_text).findViewById(R.id.word);
    } else {
      holder.body = (TextView) view.findViewById(R.id.body_text2).findViewById(R.id.word);
    }

    // A small bottom gap is added under the body only when the sponsor label for the current mode
    // is visible. The body is cut to native_line_limit2 lines with an ending ellipsis.
    if (NativeAppInstallAd.getBody() != null && NativeAppInstallAd.getBody().length() > 0) {
      if(view.findViewById(R.id.sponsor_title).getVisibility()==View.VISIBLE && full_image) {
        view.findViewById(R.id.body_text).setPadding(0,0,0,(int)context.getResources().getDimension(R.dimen.content_margin_half_small));
      } else if(view.findViewById(R.id.sponsor_title2).getVisibility()==View.VISIBLE && !full_image) {
        view.findViewById(R.id.body_text2).setPadding(0,0,0,(int)context.getResources().getDimension(R.dimen.content_margin_half_small));
      }
      SharedClass.resizeTextView(holder.body, context);
      SharedClass.resizePadding( holder.body, context);

      ((TextView) holder.body).setMaxLines(SharedClass.native_line_limit2);
      ((TextView) holder.body).setEllipsize(TextUtils.TruncateAt.END);
      holder.body.setText(NativeAppInstallAd.getBody());
      holder.body.setVisibility(View.VISIBLE);
    } else {
      holder.body.setVisibility(View.GONE);
    }

    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    float density  = displayMetrics.density;

    // The block for the current mode is registered as the body view and is the only one of the two
    // left visible.
    if(full_image) {
      adView.setBodyView(view.findViewById(R.id.ads_content));
      ((View)view.findViewById(R.id.ads_content2)).setVisibility(View.GONE);
      ((View)view.findViewById(R.id.ads_content)).setVisibility(View.VISIBLE);
    } else {
      adView.setBodyView(view.findViewById(R.id.ads_content2));
      ((View)view.findViewById(R.id.ads_content)).setVisibility(View.GONE);
      ((View)view.findViewById(R.id.ads_content2)).setVisibility(View.VISIBLE);
    }

    // Body text is enlarged by 20 percent after resizeTextView, so 15px becomes 18px. It uses the
    // current size, so populating the same layout again enlarges it again, and this also runs when
    // the body is hidden.
    holder.body.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.body.getTextSize() * 1.2f);

	  SharedClass.appendLog("full_image "+full_image);
	  // Attaching the ad is the last step, after the image or media, icon, call-to-action,
	  // headline and body views are all registered.
	  adView.setNativeAd(NativeAppInstallAd);


    return view;

  }


}
