/*
 * Hosts the SearchFragment and routes the results of the screens it starts. History picks open a
 * word; detail pages send back search words that the fragment then searches for; settings and
 * text-to-speech checks refresh the fragment or its DetailsFragment. The slide transitions are
 * used only on large screens with the shared extra on first creation. Searching is allowed when
 * the slide ends, or at once otherwise, but only if openDB returned 0. On its first start, a word
 * passed as id and word extras is opened inside the fragment on large screens, or as a separate
 * page otherwise.
 */
package com.drabetia.dictionary.german;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.Transition.TransitionListener;
import android.view.Gravity;
import android.view.WindowManager;

public class SearchActivity extends ActivityClass {
	SearchFragment searchFragment;
	/**
	 * Set when restored from saved state; onStart then skips reopening the word from the intent.
	 */
	boolean recreate;
	/**
	 * True from onCreate until the first onResume, which limits the intent word handling in
	 * onStart to the first start.
	 */
	boolean create;
	/**
	 * openDB result; it is -1 until the database is opened, and only 0 enables searching.
	 */
	int result = -1;
	
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Intent oIntent = getIntent();
		boolean shared = oIntent.getBooleanExtra("shared", false);
		
		super.onCreate(savedInstanceState);
		try{
			recreate = false;

		    // Unlike the detail pages, the slide is used only on large screens, and only on a
		    // fresh launch with the shared extra.
		    if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (isLarge) && (shared) && (savedInstanceState == null) ){
			    if (savedInstanceState == null) {
			        Transition enterTrans = new Slide(Gravity.RIGHT);
			        enterTrans.setDuration(200);
			        enterTrans.excludeTarget(android.R.id.statusBarBackground, true);
			        enterTrans.excludeTarget(android.R.id.navigationBarBackground, true);
			        enterTrans.addListener(new TransitionListener(){

						@Override
						public void onTransitionCancel(Transition transition) {

						}

						@Override
						public void onTransitionEnd(Transition transition) {
							SharedClass.appendLog("onTransitionEnd");
							// Searching stays disabled until the slide finishes, then follows the
							// stored openDB result.
							allowSearch();
						}

						@Override
						public void onTransitionPause(Transition transition) {

						}

						@Override
						public void onTransitionResume(Transition transition) {

						}

						@Override
						public void onTransitionStart(Transition transition) {
							SharedClass.appendLog("onTransitionStart");
						}
			        	
			        });
			        getWindow().setEnterTransition(enterTrans);
			    }
			    else{
			    	slide = true;
			    }
			    Transition exitTrans = new Slide(Gravity.LEFT);
		        exitTrans.setDuration(200);
		        exitTrans.excludeTarget(android.R.id.statusBarBackground, true);
		        exitTrans.excludeTarget(android.R.id.navigationBarBackground, true);
		        getWindow().setExitTransition(exitTrans);
		    }
		    else{
		    	slide = true;
		    }

		    if(isLarge){
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		    }
		  
		    setContentView(R.layout.search_fragment);
		    // A restored activity sets recreate and redoes the pro check, database set-up and
		    // preferences before opening the database.
		    if(savedInstanceState != null){
				recreate = true;
	    		SharedClass.checkPro(this);
		    	SharedClass.initDB(this);
		    	SharedClass.loadAndApplyPreferences(this);
	    	}
		    
		    result = SharedClass.openDB();
		    
		    // On small screens taller than five action-bar heights, the window resizes for the
		    // soft keyboard. For example, with a bar height of 56, any screen_h above 280
		    // qualifies.
		    if((screen_h>(5*getResources().getDimension(R.dimen.action_bar_height))) && (!isLarge)){
		    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		    }

			searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentById(R.id.search_fragment);
			create = true;
			// With no slide, searching is decided right away rather than at a transition end.
			if(slide){
				allowSearch();
			}
		}
		catch(Exception e){
			// Any exception during set-up is logged, and the activity closes.
			SharedClass.appendLog(e);
			finish();			 
		}
	}
	
	private void allowSearch(){
		
		// Only a result of exactly 0 enables search; any other value, including the initial -1,
		// disables it.
		if(result==0){
			searchFragment.setAllowSearch(true);
		}
		else{
			searchFragment.setAllowSearch(false);
		}
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Code 0: for non-pro users on small screens the ads are refreshed, and a RESULT_OK reply
        // with an id extra opens that word through SharedClass.openWord, passing the word extra
        // along.
        if(requestCode==0){
        	SharedClass.appendLog("READ HISTORY");
        	if(!SharedClass.pro){
	        	if((searchFragment!=null) && (!isLarge)){
	        		searchFragment.refreshAds();
	        	}
			}
        	if(resultCode==RESULT_OK){
        		boolean rm_ads = false;
    			if(SharedClass.pro){
    				rm_ads = true;
    			}
        		if(data!=null){
	        		String id = data.getStringExtra ("id");
	        		if(id!=null){
	        			String word = data.getStringExtra ("word");
		        		SharedClass.openWord(this, id, word, null);
	        		}
        		}
        	}
        }
        else if(requestCode==6){
        	// Code 6 searches for the returned word and then finishes this activity whatever the
        	// result code; the search call is made even when the searchWord extra is absent.
        	SharedClass.appendLog("RESULT DETAILS2");
        	if(resultCode==RESULT_OK){
        		if(data!=null){
	           		String word = data.getStringExtra ("searchWord");
	           		searchFragment.performSearchOutside(word, false);
        		}
           	}
       		finish();
        }
        else if(requestCode==5){
        	// Code 5 searches only for a non-null word and keeps this activity open.
        	SharedClass.appendLog("RESULT DETAILS");
        	if(!SharedClass.pro){
	        	if((searchFragment!=null) && (!isLarge)){
	        		searchFragment.refreshAds();
	        	}
			}
        	if(resultCode==RESULT_OK){
	           	if(data!=null){
	           		String word = data.getStringExtra ("searchWord");
	    			if(word != null){
	    				if(searchFragment!=null)searchFragment.performSearchOutside(word, false);
	    			}
	           	}
	           	
           	}
        }
        else if(requestCode==3){
        	SharedClass.appendLog("SETTING");
        	if(!SharedClass.pro){
	        	if((searchFragment!=null) && (!isLarge)){
	        		searchFragment.refreshAds();
	        	}
			}
        	if(resultCode == RESULT_OK){
        		if(SharedClass.pro){
        			boolean rm_ias = true;
        		}
			}
        	// After code 3, large screens refresh the fragment in place.
        	if((searchFragment!=null) && (isLarge)){
        		searchFragment.refresh();
        	}
        }
        else if(requestCode==8){
        	SharedClass.appendLog("SEARCH_PAGE");
        	if(!SharedClass.pro){
	        	if((searchFragment!=null) && (!isLarge)){
	        		searchFragment.refreshAds();
	        	}
			}
        }
        else if(requestCode==4){
        	// Code 4 reads a TextToSpeech check result: only a pass turns speech on, and every
        	// other value, unknown ones included, turns it off on the fragment's details part.
        	DetailsFragment f = searchFragment.getDetailsF();
			if(searchFragment!=null){
        		
        		switch(resultCode){
        		case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                	if(f!=null){
                		f.setTTS(false);
            		}
                	break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                	if(f!=null){
                		f.setTTS(false);
            		}
                    break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                	if(f!=null){
                		f.setTTS(false);
            		}
                    break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                	if(f!=null){
                		f.setTTS(false);
            		}
                    break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                	SharedClass.appendLog("TTS OK");
                	if(f!=null){
                		f.setTTS(true);
            		}
                    break;
                default:
                	if(f!=null){
                		f.setTTS(false);
            		}
                	break;
                }
        	}
        
        }
        else{
        	if(resultCode == RESULT_OK){
    			if(data!=null){
    				data.getStringExtra ("searchWord");
    			}
    		}
        }
        
        // Every result ends by showing the keyboard again on small screens.
        if((searchFragment!=null) && (!isLarge)){
    		searchFragment.forceShowKeyboard();
    	}
	}
	
	
	/**
	 * Sends the word back under searchWord with RESULT_OK and closes this activity.
	 */
	private void returnResult(final String word) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		   bundle.putString("searchWord", word);

		   mIntent.putExtras(bundle);
		   setResult(RESULT_OK, mIntent);
		   finish();
	}

	@Override
	public void onDestroy(){
		searchFragment = null;
		super.onDestroy();
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Runs only on the first start after a fresh create: create is cleared in onResume and
		// recreate is set on restore. So a stop and restart, or a restore, does not reopen the
		// word.
		if((searchFragment!=null) && (create==true) && (!recreate)){
			if(getIntent().getStringExtra("word")!=null && getIntent().getStringExtra("id")!=null){
				if(isLarge){
			    	// On large screens, a tap_count that is not negative is raised by one and
			    	// committed synchronously; for example, 3 becomes 4. The word then opens
			    	// inside the fragment.
			    	if(SharedClass.tap_count>=0){
						SharedClass.tap_count++;
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
						editor.putInt("tap_count", SharedClass.tap_count);
				        editor.commit();
					}
        			searchFragment.handleResultClick(getIntent().getStringExtra("id"), getIntent().getStringExtra("word"), null);
	        	}
				else{
					SharedClass.openWord(this, getIntent().getStringExtra("id"), getIntent().getStringExtra("word"), null);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    create = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
    		
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // The new intent replaces the stored one, so onStart reads its word and id extras.
	    setIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// On large screens, back first closes an open search in the fragment and leaves the
		// activity only when no search is open.
		if(!isLarge){
			super.onBackPressed();
		}
		else{
			SharedClass.appendLog("search sonBackPressed() ");
			if(searchFragment.checkSearch()){
				searchFragment.hideSearch();
			}
			else{
				super.onBackPressed();
			}
		}
	}
}
