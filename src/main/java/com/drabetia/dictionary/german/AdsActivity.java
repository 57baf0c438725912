/*
 * Fetches ads and shows them in a host view (adView_wrapper), trying native ad providers first and
 * falling back to a banner or rectangle AdView from the Google Mobile Ads SDK. getNativeAds picks
 * a provider through NativeAdsController, starts a timeout timer, and then asks the Facebook or
 * Google native loader for an ad or builds a banner. Each load, failure or timeout callback either
 * renders the ad into the wrapper or starts a new round with getNativeAds(exclude).
 * current_provider and the get_native_ads flag are shared by all these callbacks, and only the
 * first result of a round takes effect. Results go to the optional banner_callback,
 * native_callback and rect_callback handlers as what=1 (shown) or what=-1 (hidden or failed).
 * adView_wrapper must be set before any request, and destroyAds nulls it, which makes every later
 * request return early.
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AdsActivity extends DialogActivityClass {
	
	/**
	 * Set to true once the current round is settled, whether by a received ad, a failure or a
	 * timeout. Every load, error and timer callback checks it first, so a late result from an
	 * earlier request is dropped. getNativeAds resets it to false at the start of each round.
	 */
	protected boolean get_native_ads=false;

	/**
	 * Built again by each getAdmobNativeAds call and used on a background thread. destroyAds
	 * clears it.
	 */
	protected AdLoader adLoader;
	
	protected String ads_id;
	/**
	 * isImage chooses between the image and text native layouts; it is set per ad by a random draw
	 * or by native_image_handler. generateRectAds needs show_rect to be true, and prepareRectAds
	 * sets it. isBanner and isLarge together choose the banner, large or regular layout
	 * everywhere.
	 */
	protected boolean isLight=false,show_rect=false,show_banner=false,isBanner=false,isImage=false;
	/**
	 * Width passed to the native layout builders. getNativeAds sets it to screen_w minus six half
	 * content margins. For example, screen_w 1080 and a 16 px half margin give 1080 - 32 - 32 - 32
	 * = 984.
	 */
	protected float ads_width=0;
	
	/**
	 * One timer per request round. It fires after SharedClass.native_timeout ms unless a load or
	 * error callback cancels it first.
	 */
	protected Timer native_timer;
	
	/**
	 * Every use casts adView and adView_admob to AdView. The large-screen banner path can replace
	 * adView_wrapper with an inner ads_wrapper1 view, and later calls then act on that inner view.
	 */
	protected ViewGroup adView_wrapper,adView,adView_admob;
	protected SearchAdView adView_search;
	protected NativeAdBase fbNativeAd;
	protected NativeAd admobAd;
	
	/**
	 * Persistent request counter stored under the default preferences key "ads_count" (1 when
	 * absent). It is written back increased by one each time a provider is chosen.
	 */
	protected int ads_count;
	protected boolean has_search_ads;
	/**
	 * Request start time. Timeout and load callbacks report the elapsed time in whole seconds and
	 * in milliseconds; for example, 2500 ms is reported as "2" and 2500.
	 */
	protected long time_start;
	
	/**
	 * Provider name chosen for the current round; the empty string means none was chosen, which
	 * leads to the banner path. Each callback compares it with its own provider name, so results
	 * from a provider that was already abandoned are ignored.
	 */
	protected String current_provider="";
	/**
	 * Runs the provider switch after a timeout. The timer task posts here from the Timer thread,
	 * and this handler, created with the no-argument constructor while the activity is
	 * constructed, runs the switch on the main thread, where views may be changed.
	 */
	protected Handler native_timeouthandler= new Handler() {
		public void handleMessage(Message message) {
			if(isFinishing())return;
			// The round is marked settled before the next provider is asked. Passing
			// current_provider as the exclusion skips the provider that just timed out.
			get_native_ads=true;
			getNativeAds(current_provider);
			super.handleMessage(message);
		}
		
	};

	/**
	 * Optional handlers that are told about results: what=1 when an ad is shown, what=-1 when it
	 * fails or is hidden. Each one is checked for null before a message is sent.
	 */
	protected Handler banner_callback , native_callback,rect_callback;
	/**
	 * When set, used as the close-button action; otherwise the close button calls hideAdAnimate.
	 * onDestroy clears it.
	 */
	View.OnClickListener  closeAdsListener ;


	
	
	
	/**
	 * Receives the checkImgRunnable result. what=1 means no usable image (text layout), what=2
	 * means a wide bitmap in obj (image layout with that bitmap), and any other code falls to the
	 * else branch, which decides from the ad itself.
	 */
	protected Handler native_image_handler = new Handler() {
		public void handleMessage(Message message) {
			if(isFinishing())return;
			// Results for a provider whose ad object has already been released are dropped by the
			// null checks below.
			if(current_provider.equals("Admob")){
				
	    		if(admobAd==null)
	    			return;
	    		if(message.what==1){
	    			isImage=false;
	    			showAdmobAds(null);
	    		}else if(message.what==2 && message.obj!=null){
	    			isImage=true;
	    			showAdmobAds((Bitmap)message.obj);
	    		}else{
	    			// An icon drawable with a positive intrinsic size, or a non-empty icon URI,
	    			// counts as an image. For example, a 0x0 drawable with no URI leads to the
	    			// text layout.
	    			if(admobAd.getIcon()!=null && admobAd.getIcon().getDrawable()!=null && admobAd.getIcon().getDrawable().getIntrinsicWidth()>0 && admobAd.getIcon().getDrawable().getIntrinsicHeight()>0){
	    				isImage=true;
	    				showAdmobAds(null);
	    			}else if(admobAd.getIcon()!=null && admobAd.getIcon().getUri()!=null && admobAd.getIcon().getUri().toString().length()>0){
	    				isImage=true;
	    				showAdmobAds(null);
	    			}else{
			    		isImage=false;
	    				showAdmobAds(null);
	    			}
	    			
	    		}
			
			}else if(current_provider.equals("Facebook")){
				
	    		if(fbNativeAd==null)
	    			return;
				
				if(message.what==1){
					isImage=false;
					showFBNative2(null);
				}else if(message.what==2 && message.obj!=null){
	    			isImage=true;
					showFBNative2((Bitmap)message.obj);
				}else{
					isImage=true;
					showFBNative2(null);
				}
			

			}else if(current_provider.equals("Flurry")){
				
			}
			
	
			super.handleMessage(message);
		}
		
	};


	/**
	 * Event category for tracking. onCreate replaces it when this activity is an Analyzer.
	 */
	protected String ads_tracker_category="Native Ad for Word style";
	
	
	
	


	/**
	 * ads_id is read here and read again in onResume. The generate methods return early while it
	 * is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ads_id=SharedClass.getAdsId(this);

		if(this instanceof Analyzer)
			ads_tracker_category="Native Ad for Analyzer view";
		
	}

    @Override
    public void onPause() {
    	super.onPause();
    	
    	// Pausing is best effort: any exception is swallowed, so onPause always completes.
    	try{

	    	if(adView!=null)((AdView)adView).pause();
	    	if(adView_admob!=null)((AdView)adView_admob).pause();
	    	if(adView_search!=null)((SearchAdView)adView_search).pause();
    	}catch(Exception e){
			
		}
    	
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// ads_id is read again in case it changed while the activity was in the background.
    	ads_id=SharedClass.getAdsId(this);
    	try{
	    	if(adView!=null)((AdView)adView).resume();
	    	if(adView_admob!=null)((AdView)adView_admob).resume();
	    	if(adView_search!=null)((SearchAdView)adView_search).resume();

	    	if(this.pause==false || SharedClass.pro){

	    	}
			// For pro users hideAds runs on every resume, which also sends what=-1 to both
			// callbacks.
			if(SharedClass.pro){
				 
			   
			    hideAds();
			}else
				showAds();
    	}catch(Exception e){
    		SharedClass.appendLog(e);
    	}

    }

    @Override
    public void onDestroy() {
    	// Listener and ads are released before super.onDestroy. destroyAds also nulls
    	// adView_wrapper, which stops later requests.
    	closeAdsListener=null;
    	destroyAds();
    	super.onDestroy();
    	
    	
    }
    
	

    /**
     * Entry point for a plain banner. It needs the wrapper, a non-pro user and an ads_id. It
     * empties the wrapper, which removes any earlier native or rectangle container, and destroys
     * the old adView before generateAds2 builds the new one.
     */
    protected void generateAds(){
    	
		if(adView_wrapper==null)
			return;

		if(SharedClass.pro)
			return;
		
		if(ads_id==null)
			return;
		SharedClass.appendLog("gen Ads "+ads_id);
		adView_wrapper.removeAllViews();
		
		if(adView!=null)((AdView)adView).destroy();
		adView=null;
		generateAds2();
    }
    
    
    /**
     * Builds a Google banner AdView through AdsController.generateAds3 and keeps both the wrapper
     * and the view hidden until the listener gets a load result. Any earlier adView_admob is
     * destroyed first, so only one banner request is ever live.
     */
    protected void generateAds2(){
    	
		if(adView_wrapper==null)
			return;

		if(SharedClass.pro)
			return;
		SharedClass.appendLog("gen Ads 2 "+ads_id);

		if(adView_admob!=null)((AdView)adView_admob).destroy();
		adView_admob=null;
		if(0!=0){
			((AdView)adView_admob).loadAd(AdsController.generateAdRequest3(1));
		}else{
			// The wrapper stays hidden until a load result arrives, so no empty space is shown
			// while loading.
			if(adView_wrapper!=null)
				adView_wrapper.setVisibility(View.GONE);
			
			// The height argument is 60 when isLarge2 is set and 50 otherwise.
			if(isLarge2){
				adView_admob=AdsController.generateAds3(this, adView_wrapper, "",false,screen_w,60,1);
			}else if(isLarge){
				adView_admob=AdsController.generateAds3(this, adView_wrapper, "",false,screen_w,50,1);
			}else{
				adView_admob=AdsController.generateAds3(this, adView_wrapper, "",false,screen_w,50,1);
			}
			// If the builder returns no view, the wrapper stays hidden and no listener is
			// attached.
			if(adView_admob==null)
				return;

			((ViewGroup)adView_admob).setVisibility(View.GONE);
			AdListener adListener=new AdListener() {
	    		
				@Override
				public void onAdLoaded() {

					// Ignored when the view was destroyed or is still loading another request.
					if(adView_admob==null)
						return;
		    		if( ((AdView)adView_admob).isLoading())
		    			return;
		    		// Under the "Banner" provider, the first result settles the round and cancels
		    		// the timer. Another non-empty provider means a native ad owns the wrapper, so
		    		// the banner is ignored. With no provider, the banner is used only while the
		    		// round is unsettled.
		    		if(current_provider.equals("Banner")){
		    			if(get_native_ads)
		    				return;
		    			get_native_ads=true;
						if(native_timer!=null)native_timer.cancel();native_timer=null;
		    		}else if(current_provider.length()>0){
		    			return;
		    		}else{
		    			if(get_native_ads)
		    				return;
		    		}

		    		if(adView_wrapper!=null){
		    			boolean has_to_add=true;
		    			// The view is added again only when it is not already a child of the
		    			// wrapper; otherwise the wrapper is emptied first, so it holds only the
		    			// banner.
		    			if(adView_admob!=null && adView_admob.getParent()!=null && adView_admob.getParent()==adView_wrapper){
		    				has_to_add=false;
		    			}
		    			
		    			if(has_to_add){
				            adView_wrapper.removeAllViews();
				    		adView_wrapper.addView(adView_admob,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(AdsActivity.this, screen_w)));
		    			}
			    		((ViewGroup)adView_admob).setVisibility(View.VISIBLE);
		    			adView_wrapper.setVisibility(View.VISIBLE);
		    		}
		    		// Tells the owner that a banner is now visible.
		    		if(banner_callback!=null){
		    			Message message=new Message();
		    			message.what=1;
		    			banner_callback.sendMessage(message);
		    		}
		    		SharedClass.appendLog("admob Receive Ads");
				}

				@Override
				public void onAdFailedToLoad(LoadAdError errorCode) {
					SharedClass.appendLog("admob  FAil Ads "+errorCode+" ");
		    		// A banner failure under the "Banner" provider settles the round and asks for
		    		// another provider, excluding this one. Under another provider nothing is
		    		// done. With no provider, the wrapper is hidden and banner_callback gets
		    		// what=-1.
		    		if(current_provider.equals("Banner")){
		    			if(get_native_ads)
		    				return;
		    			get_native_ads=true;
						if(native_timer!=null)native_timer.cancel();native_timer=null;
						getNativeAds(current_provider);
		    		}else if(current_provider.length()>0){
		    			
		    		}else{
		    			if(get_native_ads)
		    				return;
		    		
		    		if(adView_wrapper!=null)
		    			adView_wrapper.setVisibility(View.GONE);

		    		if(banner_callback!=null){
		    			Message message=new Message();
		    			message.what=-1;
		    			banner_callback.sendMessage(message);
		    		}

		    		}
				}
	    		
			};
			((AdView)adView_admob).setAdListener(adListener);
		}
    }
    
    /**
     * Sets up the rectangle ad. It hides the wrapper, inflates the rectangle_ads container into it
     * with half margins, adds a close button on screens that are not large, and then requests the
     * ad. It sets show_rect, which generateRectAds requires.
     */
    protected void prepareRectAds(){

    	if(adView_wrapper==null)
    		return;
		if(isFinishing())return;
		show_banner=true;
		show_rect=true;
		adView_wrapper.setVisibility(View.GONE);
		
		// Inflated without a parent. The margins come from the layout params passed to addView.
		ViewGroup container=(ViewGroup) ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
		
		FrameLayout.LayoutParams params_container=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params_container.setMargins((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));

		adView_wrapper.addView(container,params_container);
		
		if(!isLarge){
			if(closeAdsListener!=null)
				NativeAdsController.addCloseButton(this, container, closeAdsListener);
			else
				NativeAdsController.addCloseButton(this, container, new View.OnClickListener() {
				
					@Override
					public void onClick(View view) {
						hideAdAnimate();
					}
				});
		


		}
		

		if(!SharedClass.pro)
			generateRectAds();
    }
    
    
    
    /**
     * Same guards as generateAds, plus show_rect and portrait only: in landscape no rectangle ad
     * is requested.
     */
    protected void generateRectAds(){
    	
		if(adView_wrapper==null)
			return;
		if(isFinishing())return;

		if(SharedClass.pro)
			return;
		
		if(ads_id==null)
			return;	
		if(!show_rect)
			return;	
		if(isLandscape())
			return;
		

		if(adView!=null)((AdView)adView).destroy();
		adView=null;
    	generateRectAds2();
    }
    
    
    /**
     * Builds the rectangle AdView through AdsController.generateAds4 inside the ads_wrapper1 child
     * of the container that prepareRectAds inflated. The guards are repeated because this method
     * can be called directly.
     */
    protected void generateRectAds2(){
    	
		if(adView_wrapper==null)
			return;
		if(isFinishing())return;

		if(SharedClass.pro)
			return;
		
		if(ads_id==null)
			return;	
		if(!show_rect)
			return;	
		if(isLandscape())
			return;

		// Any earlier banner or rectangle view is destroyed before the replacement is built.
		if(adView_admob!=null)((AdView)adView_admob).destroy();
		adView_admob=null;
		if(0!=0){
			SharedClass.appendLog("generateAds adView");
			((AdView)adView_admob).loadAd(AdsController.generateAdRequest3(0));
		}else{
			if(adView_wrapper!=null)
				adView_wrapper.setVisibility(View.GONE);
			SharedClass.appendLog("generateAds adView create");
			adView_admob=AdsController.generateAds4(this, (ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1), "");
			
			if(adView_admob==null)
				return;
			
			((ViewGroup)adView_admob).setVisibility(View.GONE);
			AdListener adListener=new AdListener() {
	    		
				@Override
				
				public void onAdOpened() {


					if(isLarge){
						
					}
				}
				@Override
				public void onAdLoaded() {

		    		// Same provider gating as the banner listener: only the owner of the round may
		    		// show the rectangle.
		    		if(current_provider.equals("Banner")){
		    			if(get_native_ads)
		    				return;
		    			get_native_ads=true;
						if(native_timer!=null)native_timer.cancel();native_timer=null;
		    		}else if(current_provider.length()>0){
		    			return;
		    		}else{
		    			if(get_native_ads)
		    				return;
		    		}
		    		// The view, its inner ads_wrapper1 host and the outer wrapper are all made
		    		// visible, because each of them was hidden while loading.
		    		if(adView_admob!=null)adView_admob.setVisibility(View.VISIBLE);
		    		
		    		if(adView_wrapper!=null){
		    			if(adView_wrapper!=null && adView_wrapper.findViewById(R.id.ads_wrapper1)!=null){
		    				adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
		    			}

		    			adView_wrapper.setVisibility(View.VISIBLE);
		    		}
		    		if(rect_callback!=null){
		    			Message message=new Message();
		    			message.what=1;
		    			rect_callback.sendMessage(message);
		    		}
		    		SharedClass.appendLog("admob Receive Ads");
				}

				@Override
				public void onAdFailedToLoad(LoadAdError errorCode) {
					SharedClass.appendLog("admob FAil Ads "+errorCode+" ");
		    		// On failure under the "Banner" provider, the next provider is tried. With no
		    		// provider, the view, the inner host and the wrapper are hidden, and
		    		// rect_callback gets what=-1.
		    		if(current_provider.equals("Banner")){
		    			if(get_native_ads)
		    				return;
		    			get_native_ads=true;
						if(native_timer!=null)native_timer.cancel();native_timer=null;
						getNativeAds(current_provider);
		    		}else if(current_provider.length()>0){
		    			
		    		}else{
		    			if(get_native_ads)
		    				return;
		    		if(adView_admob!=null)
		    			adView_admob.setVisibility(View.GONE);
		    		if(adView_wrapper!=null && adView_wrapper.findViewById(R.id.ads_wrapper1)!=null){
		    			adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.GONE);
		    		}
		    		if(adView_wrapper!=null)adView_wrapper.setVisibility(View.GONE);

		    		if(rect_callback!=null){
		    			Message message=new Message();
		    			message.what=-1;
		    			rect_callback.sendMessage(message);
		    		}
		    		}
				}
	    		
			};
			((AdView)adView_admob).setAdListener(adListener);
		}
    }


    /**
     * Shows a search ad for the query k. When a search view already exists, it is reloaded with k
     * if any network is connected; otherwise it is detached from the wrapper. The first call
     * creates the view and attaches a listener.
     */
    protected void generateSearchAds(Activity activity,String k){
    	
		if(adView_wrapper==null)
			return;
		if(!has_search_ads)
			return;
		if(k==null)
			return;

		if(adView_search!=null){
			adView_search.pause();
			ConnectivityManager connectivityManager
            = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	        // Any connected network of any type counts as available here.
	        NetworkInfo[] networkInfo= connectivityManager.getAllNetworkInfo();
	        boolean network_available=false;
	        for(NetworkInfo ni:networkInfo){
	        	if(ni.isConnected())
	        		network_available=true;
	        }
			if(network_available){
				adView_search.loadAd(AdsController.getSearchAdRequest(activity,k));
				
			}else{
				if(adView_search.getParent()!=null)
					adView_wrapper.removeView(adView_search);
			}
		}else{
			adView_search = AdsController.generateSearchAds(this, adView_wrapper, screen_w, k);
			
			adView_wrapper.setVisibility(View.VISIBLE);
			adView_search.setAdListener(new AdListener() {
	    		
				@Override
				public void onAdFailedToLoad(LoadAdError errorCode) {
		    		// A failed search ad is removed and a plain banner is requested instead.
		    		if(adView_wrapper!=null)
		    			adView_wrapper.removeView(adView_search);
		    		generateAds();
				}
	    		
				@Override
				public void onAdLoaded() {

		    		// A view detached while offline is added again at the end of the wrapper once
		    		// an ad loads.
		    		if(adView_search.getParent()==null && adView_wrapper!=null ){
		    			adView_wrapper.addView(adView_search,adView_wrapper.getChildCount());
		    		}
				}
	    		
			});
		}
    }


    
    /**
     * Hides every ad. Both callbacks get what=-1 even when the wrapper is null; after that, the
     * wrapper and the provider icon are hidden and all ad views are paused. The layout must
     * contain R.id.provider_icon.
     */
    protected void hideAds(){
		if(banner_callback!=null){
			Message message=new Message();
			message.what=-1;
			banner_callback.sendMessage(message);
		}
		if(native_callback!=null){
			Message message=new Message();
			message.what=-1;
			native_callback.sendMessage(message);
		}
    	if(adView_wrapper==null)
    		return;
    	adView_wrapper.setVisibility(View.GONE);
		findViewById(R.id.provider_icon).setVisibility(View.GONE);
		
		try{
    		if(adView!=null)((AdView)adView).pause();
	    	if(adView_admob!=null)((AdView)adView_admob).pause();
	    	if(adView_search!=null)((SearchAdView)adView_search).pause();
		}catch(Exception e){
			
		}
    }
    
    protected void showAds(){

    	if(adView_wrapper==null)
    		return;
    }

    protected void destroyAds(){
    	try{
    		// The flag is set first so that any pending load callback or timer task sees the round
    		// as settled and drops its result.
    		get_native_ads=true;
    		if(adView!=null)((AdView)adView).destroy();
    		adView=null;
    		if(adView_admob!=null)((AdView)adView_admob).destroy();
    		adView_admob=null;
    		if(adView_search!=null)adView_search.destroy();
    		adView_search=null;
    		if(native_timer!=null)native_timer.cancel();
    		native_timer=null;
    		adLoader=null;
    		if(admobAd!=null)admobAd.destroy();
    		admobAd=null;
    		// The Facebook release has its own try block, so an exception there still lets
    		// adView_wrapper be nulled below.
    		try{
    			if(fbNativeAd!=null){
    				fbNativeAd.unregisterView();
    				fbNativeAd.destroy();
    			}
    			fbNativeAd=null;
    		}catch(Exception e){}
    		// With the wrapper null, every generate, get and show entry point returns early from
    		// now on.
    		adView_wrapper=null;
    	}catch(Exception e){
    		
    	}
    }
    

	/**
	 * Starts a request round with a freshly chosen provider. It hides and clears the wrapper,
	 * pauses the banner views, releases the previous native ads, updates the counter and width,
	 * starts the timeout timer when a provider was chosen, and then sends the request to that
	 * provider.
	 */
	protected void getNativeAds(){
		
		if(isFinishing())return;
		if(adView_wrapper==null)
			return;
		if(SharedClass.native_ad_range==null)
			return;
		
		if(SharedClass.native_ad_provider==null)
			return;
		
		// Opens a new round, so the callbacks of this request are accepted.
		get_native_ads=false;


    	if(adView_wrapper==null)
    		return;
    	adView_wrapper.setVisibility(View.GONE);
    	// Existing views are unbound and hidden before a new ad takes their place.
    	SharedClass.unbindDrawables(adView_wrapper);
		findViewById(R.id.provider_icon).setVisibility(View.GONE);
		
		try{
    		if(adView!=null)((AdView)adView).pause();
    		if(adView_search!=null)((SearchAdView)adView_search).pause();
	    	if(adView_admob!=null)((AdView)adView_admob).pause();
		}catch(Exception e){
			
		}

		// The previous native ads are released before a new request, so an old ad object never
		// answers as the current one.
		try{
			if(fbNativeAd!=null){
				fbNativeAd.unregisterView();
				fbNativeAd.destroy();
			}
			fbNativeAd=null;
		}catch(Exception e){}
		
		try{
			if(admobAd!=null)admobAd.destroy();
			admobAd=null;
		}catch(Exception e){}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		ads_count=sharedPreferences.getInt("ads_count", 1);

		time_start=System.currentTimeMillis();
		ads_width=(screen_w-(getResources().getDimension(R.dimen.content_margin_half)*2)-(getResources().getDimension(R.dimen.content_margin_half)*2))-(getResources().getDimension(R.dimen.content_margin_half)*2);
		current_provider=NativeAdsController.getNativeAdsProvider();
		// The counter and the tracker event count only rounds where a provider was chosen; the
		// banner-only case with an empty provider is not counted.
		if(current_provider.length()>0){
			if(SharedClass.isFullTracker)sendTrackerEvent("Native Ad behavior", "Native ad request counter", ""+ads_count,0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("ads_count", ads_count+1); 
	        editor.commit();
		}
    	// The timer task runs on the Timer thread. If the round is still unsettled, it settles it,
    	// reports the elapsed time, releases an unfinished Facebook ad, and posts to
    	// native_timeouthandler so the next provider is chosen on the main thread.
    	try{
    		if(current_provider.length()>0){
		        TimerTask timerTask = new TimerTask(){
		        	
		            @Override
		            public void run() {
		            	if(get_native_ads==false){
		            		get_native_ads=true;
		            		if(SharedClass.isFullTracker){
		            			long current_time=System.currentTimeMillis();
		            			long difference=current_time-time_start;
		            			sendTrackerEvent("Native Ad behavior", "Callback ("+current_provider+")", ""+(difference/1000),(current_time-time_start));
		            		}

			            	if(current_provider.equals("Flurry")){
			            	}else if(current_provider.equals("Facebook")){
								if(fbNativeAd!=null){
									fbNativeAd.unregisterView();
									fbNativeAd.destroy();
								}
								fbNativeAd=null;
			            	}else if(current_provider.equals("Admob")){
			            	}
			        		if(native_timeouthandler!=null)native_timeouthandler.sendMessage(new Message());
		            	}
		            }
		        };
		        
		        if(native_timer!=null)native_timer.cancel();
		        native_timer = new Timer();
		        // Any earlier timer is cancelled first, so at most one timeout is pending.
		        native_timer.schedule(timerTask, SharedClass.native_timeout);
    		}
        }catch(Exception e){}
		
		// Dispatch by provider. For "Banner" or no provider, regular screens get the rectangle,
		// large non-banner screens get a banner inside an inflated rectangle container, and banner
		// layouts get a plain banner.
		if(current_provider.equals("Facebook")){
			getFBNativeAds();
		}else if(current_provider.equals("Admob")){
			getAdmobNativeAds();
		}else if(current_provider.equals("Banner") || current_provider.length()==0){
			if(!isBanner && !isLarge){
				prepareRectAds();
			}else{
				if(isLarge && !isBanner){
					ViewGroup container=(ViewGroup) ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
					
					FrameLayout.LayoutParams params_container=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params_container.setMargins((int)getResources().getDimension(R.dimen.content_margin), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin), (int)getResources().getDimension(R.dimen.content_margin_half));

					adView_wrapper.addView(container,params_container);
					
					// From here on the inner ads_wrapper1 becomes adView_wrapper, so generateAds
					// and any later call fill and clear that inner view.
					adView_wrapper=(ViewGroup) container.findViewById(R.id.ads_wrapper1);
					ads_width=(screen_w-(getResources().getDimension(R.dimen.content_margin_half)*2)-(getResources().getDimension(R.dimen.content_margin_half)*2))-(getResources().getDimension(R.dimen.content_margin_half)*2);
			    	adView_wrapper.setVisibility(View.GONE);
			    	generateAds();
				}else{
					generateAds();
				}
			}
			
		}else{
			
			// A provider name that none of the branches above handles is skipped: the timer is
			// cancelled and the next provider is asked, excluding this one.
			if(native_timer!=null) native_timer.cancel();
			getNativeAds(current_provider);
		}
		
	}

	/**
	 * Same round as getNativeAds() except that the provider is chosen with exclude skipped. The
	 * failure, timeout and invalid-ad paths call this with the provider that just failed.
	 */
	protected void getNativeAds(String exclude){
		
		if(isFinishing())return;
		if(adView_wrapper==null)
			return;
		if(SharedClass.native_ad_range==null)
			return;
		
		if(SharedClass.native_ad_provider==null)
			return;
	
    	if(adView_wrapper==null)
    		return;
    	adView_wrapper.setVisibility(View.GONE);
    	SharedClass.unbindDrawables(adView_wrapper);
		findViewById(R.id.provider_icon).setVisibility(View.GONE);
		

		get_native_ads=false;
		
		try{
    		if(adView!=null)((AdView)adView).pause();
    		if(adView_search!=null)((SearchAdView)adView_search).pause();
	    	if(adView_admob!=null)((AdView)adView_admob).pause();
		}catch(Exception e){
			
		}

		try{
			if(fbNativeAd!=null){
				fbNativeAd.unregisterView();
				fbNativeAd.destroy();
			}
			fbNativeAd=null;
		}catch(Exception e){}
		
		try{
			if(admobAd!=null)admobAd.destroy();
			admobAd=null;
		}catch(Exception e){}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		ads_count=sharedPreferences.getInt("ads_count", 1);

		time_start=System.currentTimeMillis();
		
		
		// The provider is chosen with the failed one excluded, so a failing provider is not tried
		// again at once.
		current_provider=NativeAdsController.getNativeAdsProvider(exclude);
		
		if(current_provider.length()>0){
			if(SharedClass.isFullTracker)sendTrackerEvent("Native Ad behavior", "Native ad request counter", ""+ads_count,0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("ads_count", ads_count+1); 
	        editor.commit();
		}
    	try{
    		if(current_provider.length()>0){
		        TimerTask timerTask = new TimerTask(){
		        	
		            @Override
		            public void run() {
		            	if(get_native_ads==false){
		            		get_native_ads=true;
		            		if(SharedClass.isFullTracker){
		            			long current_time=System.currentTimeMillis();
		            			long difference=current_time-time_start;
		            			sendTrackerEvent("Native Ad behavior", "Callback ("+current_provider+")", ""+(difference/1000),(current_time-time_start));
		            		}

			            	if(current_provider.equals("Flurry")){
			            	}else if(current_provider.equals("Facebook")){
								if(fbNativeAd!=null){
									fbNativeAd.unregisterView();
									fbNativeAd.destroy();
								}
								fbNativeAd=null;
			            	}else if(current_provider.equals("Admob")){
			            	}
			        		if(native_timeouthandler!=null)native_timeouthandler.sendMessage(new Message());
		            	}
		            }
		        };
		        
		        if(native_timer!=null)native_timer.cancel();
		        native_timer = new Timer();
		        native_timer.schedule(timerTask, SharedClass.native_timeout);
    		}
        }catch(Exception e){}
		
		// Dispatch is the same as in getNativeAds(); an unhandled provider is skipped again by
		// recursion.
		if(current_provider.equals("Facebook")){
			getFBNativeAds();
		}else if(current_provider.equals("Admob")){
			getAdmobNativeAds();
		}else if(current_provider.equals("Banner") || current_provider.length()==0){
			if(!isBanner && !isLarge){
				prepareRectAds();
			}else{
				if(isLarge && !isBanner){
					ViewGroup container=(ViewGroup) ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
					
					FrameLayout.LayoutParams params_container=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params_container.setMargins((int)getResources().getDimension(R.dimen.content_margin), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin), (int)getResources().getDimension(R.dimen.content_margin_half));

					adView_wrapper.addView(container,params_container);
					
					adView_wrapper=(ViewGroup) container.findViewById(R.id.ads_wrapper1);
					ads_width=(screen_w-(getResources().getDimension(R.dimen.content_margin_half)*2)-(getResources().getDimension(R.dimen.content_margin_half)*2))-(getResources().getDimension(R.dimen.content_margin_half)*2);
			    	adView_wrapper.setVisibility(View.GONE);
			    	generateAds();
				}else{
					generateAds();
				}
			}
			
		}else{
			
			if(native_timer!=null) native_timer.cancel();
			getNativeAds(current_provider);
		}
		
	}
	
	
	/**
	 * Requests a native ad from the Google Mobile Ads SDK. Nothing happens for pro users or
	 * without internet. Image handling depends on the layout and on Wi-Fi, the loader is built
	 * with load and failure callbacks, and loadAd runs on a background thread.
	 */
	protected void getAdmobNativeAds(){
		
		if(SharedClass.pro)
			return;
		
		if(!checkInternetConnection())
			return;

		// Default options: video starts muted, landscape media, ad choices at the bottom right.
		NativeAdOptions adOptions =new NativeAdOptions.Builder()
		.setVideoOptions(new VideoOptions.Builder()
        .setStartMuted(true)
        .build())
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                .build();
		
		
        ConnectivityManager connectivityManager
        = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfo= connectivityManager.getAllNetworkInfo();
        // true only when a WIFI connection is up
        boolean network_available=false;
        for(NetworkInfo ni:networkInfo){
        	if(ni.getTypeName().equalsIgnoreCase("WIFI"))
        		if(ni.isConnected())
        			network_available=true;
        }
		// Banner and large layouts ask only for image URLs, with the ad choices at the top right.
		// Regular layouts do so only when no Wi-Fi is connected; otherwise the default options
		// stay.
		if(isBanner || isLarge){

			adOptions =new NativeAdOptions.Builder()
			.setReturnUrlsForImageAssets(true)
			.setRequestMultipleImages(false)
	                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
	                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
	                                .build();

		}else{
			if(!network_available)
				adOptions =new NativeAdOptions.Builder()
				.setReturnUrlsForImageAssets(true)
				.setRequestMultipleImages(false)
		                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
		                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
		                                .build();
		}
		adLoader=null;
		if(0==0){
			
			// The ad unit id comes from NativeAdsController, with the analyzer native id string as
			// the default.
			adLoader = new AdLoader.Builder(this, NativeAdsController.getNativeAdsId("Admob", this.getString(R.string.native_ads_id_analyzer)))
					  .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					      @Override
					      public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
								// Ignored when the round has moved to another provider or is
								// already settled.
								if(!current_provider.equals("Admob"))
									return;
								if(get_native_ads)
									return;
								if(native_timer!=null)native_timer.cancel();
								native_timer=null;
					    		
								admobAd=unifiedNativeAd;
								get_native_ads=true;
								if(SharedClass.isFullTracker){
									sendTrackerEvent("Native Ad behavior", "Receive Admob Ad Title", admobAd.getHeadline().toString(), 1);
						            	long current_time=System.currentTimeMillis();
						            	long difference=current_time-time_start;
					            	sendTrackerEvent("Native Ad behavior", "Callback (Admob)", ""+(difference/1000),(current_time-time_start));
								}
								
					    		if(isBanner)
					    			showAdmobAds();
					    		else if(isLarge)
					    			showAdmobAds();
					    		else{
					    			// nextInt(100) gives 0 to 99, and the image layout is used
					    			// when the draw is at least native_text_ratio. For example,
					    			// with a ratio of 30 the draws 30 to 99 give an image, about
					    			// 70 percent of the time.
					    			if(new Random(new Random().nextInt()).nextInt(100)>=SharedClass.native_text_ratio)
					    				isImage=true;
					    			else
					    				isImage=false;
					    			showAdmobAds();
					    		}

					      }
					  }).withAdListener(new AdListener() {
		    		
						@Override
						
						public void onAdOpened() {


							if(isLarge){

							}
						}
						@Override
						public void onAdFailedToLoad(LoadAdError errorCode) {

							// A failure counts only for the current unsettled Admob round. It
							// settles the round, cancels the timer and moves on with Admob
							// excluded.
							if(!current_provider.equals("Admob"))
								return;
							if(get_native_ads)
								return;
							
							if(native_timer!=null)native_timer.cancel();
							native_timer=null;
							get_native_ads=true;
							if(SharedClass.isFullTracker){
								sendTrackerEvent("Native Ad behavior", "Fail to receive Admob native Ad", errorCode.toString(), 1);
					            	long current_time=System.currentTimeMillis();
					            	long difference=current_time-time_start;
				            	sendTrackerEvent("Native Ad behavior", "Callback (Admob)", ""+(difference/1000),(current_time-time_start));
							}
							
						getNativeAds("Admob");
						}
		    		
					}).withNativeAdOptions(adOptions)
					.build();
		}

        // loadAd runs off the main thread. Exceptions are logged, and NoClassDefFoundError is
        // swallowed, so missing SDK classes do not crash the activity.
        Thread thread=new Thread(){

            @Override
            public void run() {
                super.run();
				try{
					adLoader.loadAd(new AdRequest.Builder().build());
				}catch(Exception e){
					SharedClass.appendLog(e);
				}catch(NoClassDefFoundError e){
				}
		    	
            }
        };
        thread.start();
    
	}

	/**
	 * Both branches call showAdmobAds(null), so the layout is decided by isImage inside that
	 * overload.
	 */
	protected void showAdmobAds(){
		
		if(SharedClass.pro)
			return;
		if(isFinishing())return;
		if(isImage && !isBanner){
			isImage=true;
				showAdmobAds(null);
		}else
			showAdmobAds(null);
	}
	/**
	 * Renders admobAd into the wrapper. The image layout on regular screens receives the bitmap;
	 * otherwise banner, text or large layouts are used. It adds an "ad" badge, sets the wrapper
	 * padding and adds a close button on regular screens. The wrapper is shown and native_callback
	 * gets what=1 even when no container was built.
	 */
	protected void showAdmobAds(Bitmap bitmap){
		
		if(SharedClass.pro)
			return;
		if(isFinishing())return;
		
		try{

			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewGroup container=null;
			// Layout choice: image and not large uses generateAdmobNative3; banner uses
			// generateAdmobAdBanner; text and not large uses generateAdmobNative2; anything else
			// uses generateAdmobNative.
			if(isImage  && !isLarge)
				container=NativeAdsController.generateAdmobNative3(this,admobAd,bitmap, ads_width);
			else if(isBanner)
				container=(ViewGroup)NativeAdsController.generateAdmobAdBanner(this,admobAd,new NativeAdView(this), ads_width,isLight);
			else if(!isImage  && !isLarge)
				container=NativeAdsController.generateAdmobNative2(this,admobAd);
			else
				container=NativeAdsController.generateAdmobNative(this,admobAd);
			
			
				if(container!=null){
					
					TextView textView = new TextView(this);
			        textView.setText(R.string.ad);
					textView.setBackgroundResource(R.drawable.bg_round);
			        if(isLarge){
			        	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			        }else{
				        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			        }
					textView.setTextColor(getResources().getColor(R.color.word_color3));

					textView.setIncludeFontPadding(false);
					if(isLarge){
						// Sizes are in dp and converted by screenDensity. For example, at a
						// density of 2.0 the padding of 8 becomes 16 px.
						textView.setPadding((int)(8*screenDensity), (int)(3*screenDensity), (int)(8*screenDensity), (int)(3*screenDensity));
						// Banner layouts keep their own top padding; only the other layouts get
						// the content margin on their wrapper view.
						if(isBanner == false)
				    		container.findViewById(R.id.wrapper).setPadding(container.findViewById(R.id.wrapper).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin), container.findViewById(R.id.wrapper).getPaddingRight(), container.findViewById(R.id.wrapper).getPaddingBottom());
					}else{
						textView.setPadding((int)(8*screenDensity), (int)(0*screenDensity), (int)(8*screenDensity), (int)(0*screenDensity));
						if(isBanner == false)
				    		container.findViewById(R.id.wrapper).setPadding(container.findViewById(R.id.wrapper).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), container.findViewById(R.id.wrapper).getPaddingRight(), container.findViewById(R.id.wrapper).getPaddingBottom());
						
					}
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					((ViewGroup)container.findViewById(R.id.badge)).addView(textView, layoutParams);
					container.findViewById(R.id.badge).setVisibility(View.VISIBLE);
			    	adView_wrapper.addView(container);

			    	// Large screens get no close button, so their ad can only be removed by the
			    	// owner.
			    	if(!isLarge){
						if(closeAdsListener!=null)
							NativeAdsController.addCloseButton(this, container, closeAdsListener);
						else
							NativeAdsController.addCloseButton(this, container, new View.OnClickListener() {
							
								@Override
								public void onClick(View view) {
									hideAdAnimate();
								}
							});
			    	}
				}

	    	adView_wrapper.setVisibility(View.VISIBLE);
			if(native_callback!=null){
    			Message message=new Message();
    			message.what=1;
    			native_callback.sendMessage(message);
    		}
		}catch(Exception e){
			SharedClass.appendLog(e);
		}
	}
	/**
	 * Requests a Facebook native ad. Without a Google Play install it skips straight to the next
	 * provider. The ad object is a banner type for banner and large layouts and a full native ad
	 * otherwise. The load config with its listener is built and loaded on a background thread.
	 */
	protected void getFBNativeAds(){
		
		if(SharedClass.pro)
			return;
		
		if(!checkInternetConnection())
			return;
		
		if(!SharedClass.from_google){
			SharedClass.appendLog("not google play, jump");

			getNativeAds(current_provider);
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An existing fbNativeAd is reused. Both getNativeAds variants null it before each round,
        // so a new object is normally created.
        if (fbNativeAd==null) {
            	if(isBanner || isLarge){

                    fbNativeAd=new NativeBannerAd(this, NativeAdsController.getNativeAdsId("Facebook", this.getString(R.string.facebook_id_native_analyzer)));
            	}else{
            		
                    fbNativeAd=new com.facebook.ads.NativeAd(this, NativeAdsController.getNativeAdsId("Facebook", this.getString(R.string.facebook_id_native_analyzer),true));
            	}

        }

        Thread thread = new Thread() {
            @Override
            public void run() {
            	super.run();
            	if(fbNativeAd==null)
            		return;
                NativeAdBase.NativeLoadAdConfig fbLoadAdConfig=fbNativeAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }


                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                    			if(!current_provider.equals("Facebook"))
                    				return;
                        		// Callbacks from an ad object that is no longer current are
                        		// ignored.
                        		if(fbNativeAd!=ad)
                        			return;
                    			if(get_native_ads)
                    				return;
                    			// An invalidated ad is dropped without settling the round, so the
                    			// timeout timer moves on to the next provider.
                    			if(ad.isAdInvalidated())
                    				return;

                    			get_native_ads=true;
                    			if(native_timer!=null)native_timer.cancel();
                    			native_timer=null;
                        		if(SharedClass.isFullTracker){
				            		long current_time=System.currentTimeMillis();
				            		long difference=current_time-time_start;
			            			sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", ""+(difference/1000),(current_time-time_start));
			            		}
                    			
                    			// Banner layouts use showFBNativeBanner and large screens use
                    			// showFBNative; both cast to NativeBannerAd, which matches the
                    			// type created above for those cases.
                    			if(isBanner)
                        			showFBNativeBanner();
                    			else if(isLarge)
                        			showFBNative();
                    			else{
                        			// Same draw as for Admob: a value from 0 to 99 that is at
                        			// least native_text_ratio selects the image layout.
                        			if(new Random(new Random().nextInt()).nextInt(100)>=SharedClass.native_text_ratio)
                        				isImage=true;
                        			else
                        				isImage=false;
                        			
                        			showFBNative2();
                    			}
                            }

                            @Override
                            public void onError(Ad ad, AdError error) {

                    			// A current, unsettled error settles the round and asks for
                    			// another provider with Facebook excluded.
                    			if(!current_provider.equals("Facebook"))
                    				return;
                        		if(fbNativeAd!=ad)
                        			return;
                    			if(get_native_ads)
                    				return;
                    			get_native_ads=true;
                    			if(native_timer!=null)native_timer.cancel();
                    			native_timer=null;
                    			if(SharedClass.isFullTracker){
				            		long current_time=System.currentTimeMillis();
				            		long difference=current_time-time_start;
			            			sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", ""+(difference/1000),(current_time-time_start));
			            		}
                    			getNativeAds("Facebook");
                    			
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

							

                        })
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build();
				// Exceptions are logged and a missing SDK class is swallowed, so the activity
				// keeps running.
				try{
					SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbNativeAd.isAdLoaded());
	                fbNativeAd.loadAd(fbLoadAdConfig);
				}catch(Exception e){
					SharedClass.appendLog(e);
				}catch(NoClassDefFoundError e){
				}

                
            }
        };
        thread.start();
	}

	/**
	 * Renders the banner-shaped Facebook ad. The badge colours follow isLight, and the height
	 * comes from native_banner_size. When no view is built, it falls back the same way as the
	 * "Banner" provider path in getNativeAds.
	 */
	protected void showFBNativeBanner(){
		if(SharedClass.pro)
			return;
		if(isFinishing())return;
		try{
			View container = NativeAdsController.generateFBNativeBanner(this, (NativeBannerAd)fbNativeAd, ads_width,isLight);
			if(container!=null){
				TextView textView = new TextView(this);
			    textView.setText(R.string.ad);
			    if(isLight)
			    	textView.setBackgroundResource(R.drawable.bg_round);
			    else
			    	textView.setBackgroundResource(R.drawable.bg_round_b);
			        
			    if(isLarge){
			        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			    }else{
			        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			    }
			    if(!isLight)
			    	textView.setTextColor(getResources().getColor(R.color.theme_color));
			    else
					textView.setTextColor(getResources().getColor(R.color.word_color3));

				textView.setIncludeFontPadding(false);
				if(isLarge)
					textView.setPadding((int)(8*screenDensity), (int)(3*screenDensity), (int)(8*screenDensity), (int)(3*screenDensity));
				else
					textView.setPadding((int)(3*screenDensity), (int)(0*screenDensity), (int)(3*screenDensity), (int)(0*screenDensity));
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				((ViewGroup)container.findViewById(R.id.badge)).addView(textView, layoutParams);
				container.findViewById(R.id.badge).setVisibility(View.VISIBLE);
				if(isLight)
					container.setBackgroundColor(getResources().getColor(R.color.background_color));

		    	// The width fills the wrapper and the height is fixed to the native_banner_size
		    	// dimension.
		    	adView_wrapper.addView(container,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.native_banner_size)));

		    	adView_wrapper.setVisibility(View.VISIBLE);
				if(native_callback!=null){
	    			Message message=new Message();
	    			message.what=1;
	    			native_callback.sendMessage(message);
	    		}
			}else{
				
				if(!isBanner && !isLarge){
					prepareRectAds();
				}else{
					// As in getNativeAds, the inner ads_wrapper1 replaces adView_wrapper before
					// the banner is requested.
					if(isLarge && !isBanner){
						ViewGroup container2=(ViewGroup) ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
						
						FrameLayout.LayoutParams params_container=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						params_container.setMargins((int)getResources().getDimension(R.dimen.content_margin), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin), (int)getResources().getDimension(R.dimen.content_margin_half));

						adView_wrapper.addView(container2,params_container);
						
						adView_wrapper=(ViewGroup) container2.findViewById(R.id.ads_wrapper1);
						ads_width=(screen_w-(getResources().getDimension(R.dimen.content_margin_half)*2)-(getResources().getDimension(R.dimen.content_margin_half)*2))-(getResources().getDimension(R.dimen.content_margin_half)*2);
				    	adView_wrapper.setVisibility(View.GONE);

				    	generateAds();
				    	
					}else{
						generateAds();
					}
				}
			}
			
		}catch(Exception e){
			SharedClass.appendLog(e);
		}
	}
	/**
	 * Large-screen Facebook layout. It uses the wrapper padding for large screens and adds no
	 * close button. When no view is built, nothing is shown and no fallback is requested.
	 */
	protected void showFBNative(){
		if(SharedClass.pro)
			return;
		if(isFinishing())return;
		View container=null;
		container = NativeAdsController.generateFBNative(this, (NativeBannerAd)fbNativeAd);
		if(container!=null){
			TextView textView = new TextView(this);
		        textView.setText(R.string.ad);
		        textView.setBackgroundResource(R.drawable.bg_round);
		        if(isLarge){
		        	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		        }else{
			        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		        }
				textView.setTextColor(getResources().getColor(R.color.word_color3));

				textView.setIncludeFontPadding(false);
				if(isLarge){
					textView.setPadding((int)(8*screenDensity), (int)(3*screenDensity), (int)(8*screenDensity), (int)(3*screenDensity));
					container.findViewById(R.id.wrapper).setPadding(container.findViewById(R.id.wrapper).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin), container.findViewById(R.id.wrapper).getPaddingRight(), container.findViewById(R.id.wrapper).getPaddingBottom());
				}else{
					textView.setPadding((int)(3*screenDensity), (int)(0*screenDensity), (int)(3*screenDensity), (int)(0*screenDensity));
					container.findViewById(R.id.wrapper).setPadding(container.findViewById(R.id.wrapper).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), container.findViewById(R.id.wrapper).getPaddingRight(), container.findViewById(R.id.wrapper).getPaddingBottom());
					
				}
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				((ViewGroup)container.findViewById(R.id.badge)).addView(textView, layoutParams);
				container.findViewById(R.id.badge).setVisibility(View.VISIBLE);


		    	adView_wrapper.addView(container);
		    	
		    	adView_wrapper.setVisibility(View.VISIBLE);
		    	if(native_callback!=null){
	    			Message message=new Message();
	    			message.what=1;
	    			native_callback.sendMessage(message);
	    		}
		}
	}

	/**
	 * Both branches pass null, so the layout follows isImage inside the overload.
	 */
	protected void showFBNative2(){
		if(SharedClass.pro)
			return;
		if(isFinishing())return;
		if(isImage)
			showFBNative2(null);
		else
			showFBNative2(null);
	}
	/**
	 * A view is built only for the image layout. When isImage is false, container stays null and
	 * the next provider is asked instead.
	 */
	protected void showFBNative2(Bitmap bitmap){
		if(SharedClass.pro)
			return;
		if(isFinishing())return;
		ViewGroup container=null;
		if(isImage)
			container = NativeAdsController.generateFBNative3(this, (com.facebook.ads.NativeAd)fbNativeAd,bitmap, ads_width);
		if(container!=null){
			// The badge is added only on screens that are not large.
			if(!isLarge){
				TextView textView = new TextView(this);
			        textView.setText(R.string.ad);
			        textView.setBackgroundResource(R.drawable.bg_round);
			        if(isLarge){
			        	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			        }else{
				        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			        }
					textView.setTextColor(getResources().getColor(R.color.word_color3));
	
					textView.setIncludeFontPadding(false);
					if(isLarge){
						textView.setPadding((int)(8*screenDensity), (int)(3*screenDensity), (int)(8*screenDensity), (int)(3*screenDensity));
						container.findViewById(R.id.wrapper).setPadding(container.findViewById(R.id.wrapper).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin), container.findViewById(R.id.wrapper).getPaddingRight(), container.findViewById(R.id.wrapper).getPaddingBottom());
					}else{
						textView.setPadding((int)(8*screenDensity), (int)(0*screenDensity), (int)(8*screenDensity), (int)(0*screenDensity));
						container.findViewById(R.id.wrapper).setPadding(container.findViewById(R.id.wrapper).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), container.findViewById(R.id.wrapper).getPaddingRight(), container.findViewById(R.id.wrapper).getPaddingBottom());
						
					}
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					((ViewGroup)container.findViewById(R.id.badge)).addView(textView, layoutParams);
					container.findViewById(R.id.badge).setVisibility(View.VISIBLE);
			}


	    	adView_wrapper.addView(container);
	    	adView_wrapper.setVisibility(View.VISIBLE);
	    	
			
			// Unlike the Admob path, this layout always gets a close button, whatever the screen
			// size.
			if(closeAdsListener!=null)
				NativeAdsController.addCloseButton(this, container, closeAdsListener);
			else
				NativeAdsController.addCloseButton(this, container, new View.OnClickListener() {
				
					@Override
					public void onClick(View view) {
						hideAdAnimate();
					}
				});
		
	    	if(native_callback!=null){
    			Message message=new Message();
    			message.what=1;
    			native_callback.sendMessage(message);
    		}
		}else{
			// No view for this layout: the next provider is asked, as after a Facebook error.
			getNativeAds("Facebook");
		}
	}

    /**
     * Removes the ad with an animation. Before Honeycomb the wrapper is hidden and emptied at
     * once. Otherwise it fades from alpha 1 to 0 and its height shrinks to 0 over 200 ms, and at
     * the end it is hidden and emptied. The layout height is reset only by the update listener.
     */
    protected void hideAdAnimate(){

    	if(adView_wrapper==null)
    		return;
		if(isFinishing())return;
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
    		if(adView_wrapper!=null){
    			adView_wrapper.setVisibility(View.GONE);
    			adView_wrapper.removeAllViews();
    		}
    		return;
    	}
    		

    	
    	ObjectAnimator alphaAnimator=ObjectAnimator.ofFloat(this, "alpha", 1.0f,0.0f);
    	alphaAnimator.setDuration(200);
    	alphaAnimator.setTarget(adView_wrapper);
    	alphaAnimator.start();
    	
        // The update listener applies each animated "height" value through the layout params. For
        // example, a 300 px wrapper passes through 150 px at about 100 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(this,
                "height", adView_wrapper.getHeight(),
                0);
        animator.setDuration(200);
        animator.setTarget(adView_wrapper);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	// destroyAds can null the wrapper while the animation is still running.
            	if(adView_wrapper==null)
        			return;
                ViewGroup.LayoutParams layoutParams = adView_wrapper.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue("height");
                adView_wrapper.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding and emptying the wrapper at the end frees the space the ad used.
				if(adView_wrapper!=null){
					adView_wrapper.setVisibility(View.GONE);
					adView_wrapper.removeAllViews();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
        });
        animator.start();
    
    }
	
	protected void setHandler(){
	}

	/**
	 * Loads an image from an http URL or a content URI and sorts it by aspect ratio. Ratio 1.8 or
	 * more gives what=2 with the bitmap; for example, 1200x628 is 1.91. Other ratios, such as
	 * 600x600 = 1.0, give what=3. Empty sources and load errors give what=1. Because it opens an
	 * HTTP connection, run must not execute on the main thread.
	 */
	private class checkImgRunnable implements Runnable{

		String img_source,pv;
		Context ctx;

		public checkImgRunnable(Context ctx,String pv,String img_source) {

			this.ctx=ctx;
			this.pv=pv;
			this.img_source=img_source;
		}

		@Override
		public void run() {
			if(isFinishing())return;
			Message message2=new Message();

			if(img_source.length()>0){

				try{
					Bitmap bitmap=null;
					if(img_source.startsWith("http")){
						try{
							URL url = new URL(img_source);
						    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
						    connection.connect();
						    bitmap=BitmapFactory.decodeStream(connection.getInputStream());
						    // If decodeStream returns null, the width read throws, the exception
						    // is caught and the result is what=1.
						    SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+(bitmap.getWidth()*1.0f/bitmap.getHeight()));
						    if((bitmap.getWidth()*1.0f)/bitmap.getHeight()>=1.8f){
						    	message2.what=2;
						    	message2.obj=bitmap;
						    }else
						    	message2.what=3;
						}catch(Exception e){
							SharedClass.appendLog(e);
							message2.what=1;
						}
						
					}else{
						try{
						    bitmap=BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(Uri.parse(img_source)));
						    SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+bitmap.getWidth()*1.0f/bitmap.getHeight());
						    if(bitmap.getWidth()*1.0f/bitmap.getHeight()>=1.8f){
						    	message2.what=2;
						    	message2.obj=bitmap;
						    }else
						    	message2.what=3;
						}catch(Exception e){
							SharedClass.appendLog(e);
							message2.what=1;
						}
					}
				}catch(Exception e){
					message2.what=1;
					SharedClass.appendLog(e);
				}

			}else{
				message2.what=1;
			}
			// The message is sent only if pv still equals current_provider, so a result that
			// arrives after a provider switch is dropped.
			if(pv.equals(current_provider) && native_image_handler!=null)
				native_image_handler.sendMessage(message2);
		
		}
		
	}
	
}
