/*
 * Shows one word's details in a DetailsFragment inside a dialog-style activity, with a nesting
 * index and an optional window title taken from the intent. The index, default 1, is handed to the
 * fragment and decides whether a child's RESULT_OK reply with home=true is passed straight up.
 * When the index is above 0, this page sets its own home result and backs out, so a stack of
 * nested detail pages unwinds level by level. Search words picked in children go back to the
 * caller through returnResult, and text-to-speech check results toggle speech on the fragment. The
 * static billing controller is released on back rather than on destroy.
 */
package com.drabetia.dictionary.german;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.Transition.TransitionListener;
import android.view.Gravity;

import java.util.HashMap;

public class ResultDetailsSub extends DialogActivityClass {

	String word;
	int word_id;
	boolean create;
	DetailsFragment detailsFragment;
	HashMap<String, String> result;
	boolean ready = false;
	/**
	 * Nesting depth read from the index extra; it stays 1 when the extra is absent.
	 */
	int index = 1;
	
	/**
	 * A message sent here sets the fragment title; detailsFragment must already be assigned by
	 * onCreate.
	 */
	@SuppressLint("HandlerLeak")
	Handler initHandler = new Handler(){ 
	    @Override 
	    public void handleMessage(Message message) 
	    { 
	    	detailsFragment.initTitle();
		} 
	};
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		// The index is read from the intent before anything else in onCreate, together with the
		// shared flag.
		Intent oIntent = getIntent();
		boolean shared = oIntent.getBooleanExtra("shared", false);
		index = oIntent.getIntExtra("index", 1);
	    // The slide pair is set up only on a fresh launch with the shared extra on Lollipop or
	    // later; otherwise slide is set, and onResume initialises the title instead.
	    if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (shared) && (savedInstanceState == null) ){
		    if (savedInstanceState == null) {
		        // The entry comes in from the right and the exit leaves to the left, each over 200
		        // ms, with the system bar backgrounds excluded from the motion.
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
						// The title is initialised only when the entry slide ends, and back
						// presses are honoured from then on.
						detailsFragment.initTitle();
						ready=true;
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
	    
		super.onCreate(savedInstanceState);
	    // Large screens follow the user's rotation setting.
	    if(isLarge){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	    }
		
		// A restored activity redoes the pro check, database set-up and preferences before opening
		// the database.
		if(savedInstanceState != null){
    		SharedClass.checkPro(this);
	    	SharedClass.initDB(this);
	    	SharedClass.loadAndApplyPreferences(this);
    	}
		
		create = true;
		// On a negative openDB result, finish() is requested, yet the layout and fragment set-up
		// below still run in this call.
		int result = SharedClass.openDB();
		if(result<0){
			finish();
		}
				
		setContentView(R.layout.details_fragment);

		detailsFragment = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
		
		Intent intent = this.getIntent();
		// A missing id becomes 0 and a missing word becomes an empty string before both go to the
		// fragment.
		word_id = intent.getIntExtra("id", 0);
		word = intent.getStringExtra("word");
		if(word==null){
			word = "";
		}
		
		// A non-empty title extra replaces the window title; a null or empty one keeps the
		// default.
		String title = intent.getStringExtra("title");
	    if((title!=null) && (title.length()>0)){
	    	this.setTitle(title);
	    }
		
		detailsFragment.setId(word_id);
		detailsFragment.setWord(word);
		// The fragment also receives the nesting index, which this activity uses to decide home
		// forwarding.
		detailsFragment.setIndex(index);
		
		// The shared static controller is cleared if present and rebuilt only for non-pro users.
		if((SharedClass.biller!=null) && (SharedClass.biller.getBiller()!=null)){
    		SharedClass.biller.clear();
    	}
    	if(!SharedClass.pro){
    		SharedClass.biller = new BillingController(this);
    		SharedClass.biller.init(false);
    	}
	}

	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // This check runs before the request code is examined, so a home reply from a child takes
        // priority over any search word it carries. For example, with index 2, a child's RESULT_OK
        // with home=true makes this page set RESULT_OK with home=true and go back. Its own caller
        // then repeats this while its index is above 0.
        SharedClass.appendLog("onActivityResult index subR "+index);
        if((resultCode == RESULT_OK) && (data.getBooleanExtra("home", false)) && (index>0)){ // force home by OK from a sub details page
    		SharedClass.appendLog("auto home "+index);
			Intent mIntent = new Intent();
			mIntent.putExtra("home",true);
			setResult(RESULT_OK, mIntent);
			// setResult comes before the back press, so the home reply is the result the caller
			// receives when this page closes.
			onBackPressed();
	    	return;
        }
        
		// Codes 1, 5, 6 and the default all forward a non-null searchWord from a RESULT_OK reply
		// to this page's caller; code 4 is read as a TextToSpeech check result.
		switch(requestCode) {
		
	    	case 5:
	    	case 6:
	    	{
	    		if(resultCode == RESULT_OK){
					String word = data.getStringExtra ("searchWord");
	    			if(word != null)
	    				returnResult(word);
				}
	    		break;
	    	}
	    	case 4:{
	    		// Only CHECK_VOICE_DATA_PASS enables speech; the four failure codes disable it,
	    		// and any other value leaves it unchanged. The fragment must be found and in the
	    		// layout for either change.
	    		switch(resultCode){
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
                    	{
	                    	DetailsFragment details = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
	                		if((details!=null) && (details.isInLayout())){
	                    		details.setTTS(false);
	                		}
                    	}
                    	break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");
                    	{
	                    	DetailsFragment details = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
	                		if((details!=null) && (details.isInLayout())){
	                    		details.setTTS(false);
	                		}
                    	}
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");
                    	{
	                    	DetailsFragment details = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
	                		if((details!=null) && (details.isInLayout())){
	                    		details.setTTS(false);
	                		}
                    	}
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
                    	{
	                    	DetailsFragment details = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
	                		if((details!=null) && (details.isInLayout())){
	                    		details.setTTS(false);
	                		}
                    	}
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    	SharedClass.appendLog("TTS OK");
                    	{
	                    	DetailsFragment details = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
	                		if((details!=null) && (details.isInLayout())){
	                    		details.setTTS(true);
	                		}
                    	}
                        break;
                    default:
                        break;
                }
	    		break;
	    	}
	    	case 1:{
	    		if(resultCode == RESULT_OK){
					String word = data.getStringExtra ("searchWord");
	    			if(word != null)
	    				returnResult(word);
	    		}
	    		break;
	    	}
	    	default:
	    		if(resultCode == RESULT_OK){
					String word = data.getStringExtra ("searchWord");
	    			if(word != null)
	    				returnResult(word);
	    		}
	    		break;
	    	}
	}
	
	/**
	 * Returns the word under searchWord with RESULT_OK and closes this page. For example,
	 * searchWord Baum from a child reaches this page's caller as searchWord Baum.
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
	public void onBackPressed() {
		if(!ready){// disregard back key pressed if page transition has not ended.
			return;
		}
		// The billing controller is released here on back rather than in onDestroy, and the static
		// reference is nulled so the resumed caller can rebuild it if its pause flag is set.
		if((SharedClass.biller!=null) && (!SharedClass.pro)){
			if(SharedClass.biller.getBiller()!=null){
				SharedClass.biller.clear();
			}
			SharedClass.biller = null;
		}
		super.onBackPressed();
	}
	
	
	
	@Override
	public void onDestroy(){
		// Only the fragment reference is dropped here, because billing was already handled on
		// back.
		detailsFragment = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		// NOTE, we use this function to recreate biller whenever some activity kicks off and subsequently triggers pause/resume on current activity
		if((SharedClass.biller==null) && (!SharedClass.pro) && (pause)){
			SharedClass.biller = new BillingController(this);
    		SharedClass.biller.init(false, this);
			SharedClass.appendLog("recreate biller");
		}

		super.onResume();
		// On the first resume after creation without an entry slide, the title is set and back is
		// enabled here.
		if(create){
	    	if(slide){
	    		detailsFragment.initTitle();
				ready = true;
	    	}
	    	if(!SharedClass.pro){
		    	if(isLarge2){
		    	}
	    	}
	    }
	    // Resetting both flags keeps the first-resume work from running again.
	    create = false;
	    pause = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // The stored intent is replaced so later getIntent calls read the newest extras.
	    setIntent(intent);
	}
}
