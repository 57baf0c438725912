/*
 * Hosts a DetailsFragment that shows one word, giving it the id and word from the launching
 * intent. A search word picked in a child screen is passed back to this activity's caller as its
 * own RESULT_OK result. On Lollipop and later, when launched with the shared extra and not
 * restoring, the page slides in from the right and out to the left. The fragment title is set, and
 * back presses are accepted, only when that slide ends, or at the first onResume when no slide was
 * set up. For non-pro users it also clears and rebuilds the static billing controller in
 * SharedClass during create, resume and destroy.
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

public class ResultDetails extends ActivityClass {

	String word;
	int word_id;
	/**
	 * True from onCreate until the first onResume, so the first-resume title setup runs once per
	 * creation.
	 */
	boolean create;
	DetailsFragment detailsFragment;
	HashMap<String, String> result;
	/**
	 * Gate read by onBackPressed; set once the title has been initialised, either by the enter
	 * slide's end or by the first onResume when slide is set.
	 */
	boolean ready = false;
	
	/**
	 * Any message sent here sets the fragment title on the thread that built the activity;
	 * detailsFragment must be non-null when the message arrives.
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
	    
		Intent oIntent = getIntent();
		boolean shared = oIntent.getBooleanExtra("shared", false);
	    // Transitions are built only on a fresh launch with the shared extra on Lollipop or later;
	    // in every other case slide is set, so onResume does the title setup itself.
	    if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (shared) && (savedInstanceState == null) ){
		    if (savedInstanceState == null) {
		        // Both slides last 200 ms, and the status and navigation bar backgrounds are
		        // excluded so they stay still while the content moves.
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
						// The title is set only after the slide finishes, and ready then lets back
						// presses through.
						SharedClass.appendLog("onTransitionEnd");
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
	    // On large screens the user's own rotation setting is allowed.
	    if(isLarge){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	    }
		
		// When restoring from saved state, the pro check, database set-up and preferences are
		// redone before the database is opened below.
		if(savedInstanceState != null){
    		SharedClass.checkPro(this);
	    	SharedClass.initDB(this);
	    	SharedClass.loadAndApplyPreferences(this);
    	}
		
		create = true;
		// A negative openDB result finishes the activity, but execution still continues through
		// the set-up below, since finish() only schedules the close.
		int result = SharedClass.openDB();
		if(result<0){
			finish();
		}
				
		setContentView(R.layout.details_fragment);

		// The fragment is looked up by id right after setContentView and then given the entry to
		// show.
		detailsFragment = (DetailsFragment)getSupportFragmentManager().findFragmentById(R.id.details_fragment);
		
		Intent intent = this.getIntent();
		// id defaults to 0 when absent, and a missing word becomes an empty string, so the
		// fragment never receives a null word.
		word_id = intent.getIntExtra("id", 0);
		word = intent.getStringExtra("word");
		if(word==null){
			word = "";
		}
		
		detailsFragment.setId(word_id);
		detailsFragment.setWord(word);
		
		// Any existing controller is cleared first, and a new one is built only for non-pro users;
		// it replaces the static SharedClass.biller that other screens share.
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
        
		// Codes 1, 5, 6 and any unlisted code all do the same thing: a non-null searchWord from a
		// RESULT_OK reply is forwarded upward through returnResult. Code 4 carries a TextToSpeech
		// voice-data check result in resultCode.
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
	    		// Each failing check turns speech off on the fragment, and only a pass turns it
	    		// on; other codes change nothing. The change applies only if the fragment is found
	    		// and is in the layout.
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
	 * Sends the word back as the searchWord extra with RESULT_OK and closes, so the caller's
	 * onActivityResult can act on it. For example, a child reply with searchWord Haus leaves this
	 * activity with the same extra.
	 */
	private void returnResult(final String word) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		   bundle.putString("searchWord", word);

		   mIntent.putExtras(bundle);
		   setResult(RESULT_OK, mIntent);
		   finish();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		if(!ready){// disregard back key pressed if page transition has not ended.
			return;
		}
		// With the suggestion extra set, back opens a fresh SearchActivity without the shared
		// slide and closes this page, instead of returning to whatever launched it.
		Intent i = getIntent();
		boolean suggestion = i.getBooleanExtra("suggestion", false);
		if(suggestion){
			Intent step = new Intent(this,SearchActivity.class);
			step.putExtra("shared", false);
			startActivity(step);
			finish();
			slideOutTransition();
		}
		else{
			super.onBackPressed();
		} 
	}
	
	@Override
	public void onDestroy(){
		// For non-pro users the controller is cleared and the static reference dropped, so a later
		// screen that resumes with its pause flag set can build a new one.
		if((SharedClass.biller!=null) && (!SharedClass.pro)){
			if(SharedClass.biller.getBiller()!=null){
				SharedClass.biller.clear();
			}
			SharedClass.biller = null;
		}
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
		// On the first resume after onCreate with no enter slide, the title is set here and back
		// is enabled; when a slide was set up, the transition listener does both instead.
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
	    // Both flags are reset, so later resumes skip the first-time block.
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
	    // Storing the new intent makes later getIntent calls, such as the suggestion check in
	    // onBackPressed, see the newest extras.
	    setIntent(intent);
	}
}
