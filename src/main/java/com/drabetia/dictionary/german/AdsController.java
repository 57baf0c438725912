/*
 * Builds AdMob ad views for a pixel width: width-adaptive banners, a fixed medium rectangle, a
 * large banner and a search ad. Every generateAds3 overload funnels into the seven-argument form,
 * and a non-empty SharedClass.admob_standard_id overrides any unit id passed in. The static tables
 * below are shared by the unit choice, the height estimate and the search ad sizing. Each request
 * goes through generateAdRequest3, whose level is chosen automatically when -1 is given.
 * Construction returns null when WebViewDatabase is unavailable or anything throws.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.google.android.gms.ads.search.SearchAdView;

public class AdsController {
	/**
	 * Parallel tables indexed together: the width of each unit in dp, its AdSize and its unit-id
	 * string resource, ordered narrowest to widest so the loops can scan from the end.
	 */
	static int[] banner_widths={320, 468, 728};
	static AdSize[] banners=new AdSize[]{AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD};
	static int[] banner_ids=new int[]{R.string.admob_id_banner, R.string.admob_id_fullbanner, R.string.admob_id_leaderboard};
	int i;
	
	public static AdView generateAds3(Activity act, ViewGroup parent){
		return generateAds3(act, parent, true);
	}
	public static AdView generateAds3(Activity act, ViewGroup parent, float w){
		return generateAds3(act, parent, SharedClass.getAdsId(act), false, w, 50, -1);
	}
	public static AdView generateAds3(Activity act, ViewGroup parent, float w, float h){
		return generateAds3(act, parent, SharedClass.getAdsId(act), false, w, h, -1);
	}
	/**
	 * The parent's current width in pixels is 0 if the parent has not been laid out yet.
	 */
	public static AdView generateAds3(Activity act, ViewGroup parent,  boolean smart){
		return generateAds3(act, parent, SharedClass.getAdsId(act), smart, parent.getWidth(), 50, -1);
	}
	/**
	 * An empty id here still falls through to the width-based unit choice in the full form.
	 */
	public static AdView generateAds3(Activity act, ViewGroup parent, String real_unit_id){
		return generateAds3(act, parent, real_unit_id, true, parent.getWidth(), 50, -1);
	}
	public static ViewGroup generateAds3(Activity act, ViewGroup parent, String real_unit_id, boolean smart, float w){
		return generateAds3(act, parent, real_unit_id, smart, w, 50, -1);
	}
	/**
	 * Picks the unit id, sizes the view from the pixel width w, then loads a request; smart and h
	 * only reach the log. The view is returned without being added to parent, and null comes back
	 * if WebViewDatabase is unavailable or any step throws.
	 */
	public static AdView generateAds3(Activity act, ViewGroup parent, String real_unit_id, boolean smart, float w, float h, int level){
		// The override happens before the empty-id check, so a set standard id also skips the
		// width-based unit choice.
		if(SharedClass.admob_standard_id!=null&&SharedClass.admob_standard_id.length()>0) real_unit_id=SharedClass.admob_standard_id;
		SharedClass.appendLog("adsid="+real_unit_id+" "+smart+" "+w+" "+h);
		try{
			WebViewDatabase s=WebViewDatabase.getInstance(act);
			if(s!=null){
				AdView adView = new AdView(act);
				if(real_unit_id.equals("")){
					// pick the widest banner unit that fits the given width
					DisplayMetrics sizeConverter=new DisplayMetrics();
					act.getWindowManager().getDefaultDisplay().getMetrics(sizeConverter);
					// Pixels to dp: w=1080 at density 3 gives adw=360, so the loop rejects 728 and
					// 468 and stops at 320, choosing the banner unit.
					int adw=(int) (w*1/(sizeConverter.density));
					// If the width is under 320 dp the narrowest unit is used.
					for(int i=banners.length-1; i>=0; i--){
						if(banner_widths[i]<=adw||i==0){
							adView.setAdUnitId(act.getString(banner_ids[i]));
							SharedClass.appendLog("adsid="+act.getString(banner_ids[i])+" "+adw+" "+banner_widths[i]); 
							// Only the unit id comes from the table; the size is the adaptive size
							// for the full width.
							adView.setAdSize(getAdSize(act, w));
							break;
						}
					}
				}else{
					adView.setAdUnitId(real_unit_id);
					// Width 0 selects SMART_BANNER instead of an adaptive size.
					if(w==0) adView.setAdSize(AdSize.SMART_BANNER);
					else adView.setAdSize(getAdSize(act, w));
				}
				// Level -1 means choose automatically: 0 when inflating R.layout.large returns a
				// view, 1 when it returns null or throws.
				if(level==-1){
					try{
						View pv=act.getLayoutInflater().inflate(R.layout.large, null);
						if(pv!=null) {
							adView.loadAd(generateAdRequest3(0));
						}else{
							adView.loadAd(generateAdRequest3(1));
						}
					}catch(Exception e){
						adView.loadAd(generateAdRequest3(1));
					}
				}else adView.loadAd(generateAdRequest3(level));
				return adView;
			} 
		}catch(Exception e){}
		return null;
	}

	/**
	 * Fills a Bundle with one of three colour sets (level 1, level 2, any other value) and returns
	 * a request from a fresh AdRequest.Builder.
	 */
	public static AdRequest generateAdRequest3(int level){
		Bundle extras=new Bundle();
		if(level==1){
			extras.putString("color_bg", "e2e2e2");
			extras.putString("color_bg_top", "e2e2e2");
			extras.putString("color_link", "6c6c6c");
			extras.putString("color_text", "6c6c6c");
			extras.putString("color_url", "6c6c6c");
		}else if(level==2){
			extras.putString("color_bg", "123262");
			extras.putString("color_bg_top", "123262");
			extras.putString("color_link", "ffffff");
			extras.putString("color_text", "ffffff");
			extras.putString("color_url", "ffffff");
		}else{
			extras.putString("color_bg", "ffffff");
			extras.putString("color_bg_top", "ffffff");
			extras.putString("color_link", "000000");
			extras.putString("color_text", "000000");
			extras.putString("color_url", "000000");
		}
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		return adRequest;
	}

	/**
	 * Fixed MEDIUM_RECTANGLE ad that, unlike generateAds3, is attached to parent. An empty id
	 * falls back to the rectangle resource, the standard id still wins, and the level is chosen
	 * the same way as generateAds3's automatic path.
	 */
	public static AdView generateAds4(Activity act, ViewGroup parent, String real_unit_id){

		if(real_unit_id.equals("")) real_unit_id=act.getString(R.string.admob_id_rectangle);
		if(SharedClass.admob_standard_id!=null&&SharedClass.admob_standard_id.length()>0) real_unit_id=SharedClass.admob_standard_id;
		SharedClass.appendLog("rectangle id "+real_unit_id);
		try{
		WebViewDatabase s=WebViewDatabase.getInstance(act);
		if(s!=null){
			AdView adView = new AdView(act); 

			adView.setAdUnitId(real_unit_id);
			// Clearing first leaves the ad as parent's only child.
			if(parent.getChildCount()>0) parent.removeAllViews();
			parent.addView(adView);
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			try{
				View pv=act.getLayoutInflater().inflate(R.layout.large, null);
				if(pv!=null) {
					adView.loadAd(generateAdRequest3(0));
				}else{
					adView.loadAd(generateAdRequest3(1));
				}
			}catch(Exception e){
				SharedClass.appendLog(e);
				adView.loadAd(generateAdRequest3(1));
			}
			return adView;
		} 
		}catch(Exception e){}
		return null;
	}

	/**
	 * Same flow as generateAds4 with LARGE_BANNER size, still defaulting to the rectangle unit id
	 * when given an empty id.
	 */
	public static AdView generateAds5(Activity act, ViewGroup parent, String real_unit_id){

		if(real_unit_id.equals("")) real_unit_id=act.getString(R.string.admob_id_rectangle);
		if(SharedClass.admob_standard_id!=null&&SharedClass.admob_standard_id.length()>0) real_unit_id=SharedClass.admob_standard_id;
		SharedClass.appendLog("rectangle id "+real_unit_id);
		try{
			WebViewDatabase s=WebViewDatabase.getInstance(act);
			if(s!=null){
				AdView adView = new AdView(act); 

				adView.setAdUnitId(real_unit_id);
				if(parent.getChildCount()>0) parent.removeAllViews();
				parent.addView(adView);
				adView.setAdSize(AdSize.LARGE_BANNER);
				try{
					View pv=act.getLayoutInflater().inflate(R.layout.large, null);
					if(pv!=null) {
						adView.loadAd(generateAdRequest3(0));
					}else{
						adView.loadAd(generateAdRequest3(1));
					}
				}catch(Exception e){
					SharedClass.appendLog(e);
					adView.loadAd(generateAdRequest3(1));
				}
				return adView;
			} 
		}catch(Exception e){}
		return null;
	}
	  /**
	   * Expected ad height in pixels, or a bare 50 when act is null. Normally this is the adaptive
	   * size's own height. If getAdSize returns null, it falls back to the widest fitting table
	   * unit: adw=500 matches 468 and gives 60*density, and below 320 it gives 50*density.
	   */
	  public static int getAdsHeight(Activity act, float w){
		  if(act==null) return 50;
			AdSize as=getAdSize(act, w);
			if(as!=null){
				SharedClass.appendLog("adsize "+as.getHeightInPixels(act));
				return as.getHeightInPixels(act);
			}else{
				DisplayMetrics sizeConverter=new DisplayMetrics();
				act.getWindowManager().getDefaultDisplay().getMetrics(sizeConverter);
				int adw=(int) (w*1/(sizeConverter.density));
				for(int i=banners.length-1; i>=0; i--){
					if(banner_widths[i]<=adw){
						if(i==1) return  (int)(60*sizeConverter.density);
						else if(i==2) return  (int)(90*sizeConverter.density);
						else  return  (int)(50*sizeConverter.density);
					}
				}
				return  (int)(50*sizeConverter.density);
			}
	  }
	  /**
	   * Converts the pixel width to dp and asks AdMob for an anchored adaptive banner of that
	   * width in the current orientation.
	   */
	  private static AdSize getAdSize(Activity act, float w) {
	    Display display = act.getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
	    
	    int sw=outMetrics.widthPixels;
	    // Adaptive ad size for the given width in dp.
	    return  AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, (int) (w*1/(outMetrics.density)));
	  }     
public static SearchAdView generateSearchAds(Activity act, ViewGroup parent, String query  ){
	return generateSearchAds(act, parent, parent.getWidth(), query);
}
/**
 * Sizes a SearchAdView at adw dp wide. Height is 50 dp below 468, 60 dp from 468 to 727 and 90 dp
 * from 728 up, so adw=800 gives 90. The unit id comes from R.string.adsense_id.
 */
public static SearchAdView generateSearchAds(Activity act, ViewGroup parent,float w, String query  ){
		
	DisplayMetrics sizeConverter=new DisplayMetrics();
	act.getWindowManager().getDefaultDisplay().getMetrics(sizeConverter);
	SharedClass.appendLog("w="+w);
	int adw=(int) (w*1/(sizeConverter.density));
	SharedClass.appendLog("w="+(float)adw);
	int adjustheight_dp=50;
            for(int i=banners.length-1; i>=0; i--){
                    if(banner_widths[i]<=adw){
    					if(i==1) adjustheight_dp=60;
    					else if(i==2) adjustheight_dp=90;
    					break;
                    }
            }
			SearchAdView adView = new SearchAdView(act); 
			adView.setAdUnitId(act.getResources().getString(R.string.adsense_id));
			adView.setAdSize(new AdSize(adw,adjustheight_dp));
			adView.loadAd(getSearchAdRequest(act, query));
			return adView;
	}
public static SearchAdRequest getSearchAdRequest(Activity activity, String query){
	SearchAdRequest request=null;

	return request;
}
}
