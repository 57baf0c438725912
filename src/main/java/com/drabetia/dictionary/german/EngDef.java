/*
 * Shows a single dictionary word through the DetailsFragment declared in the details_fragment
 * layout, taking id, word, index and the shared flag from the launching intent. On Lollipop and
 * later, on screens that are not large, a fresh launch with shared set slides in from the right
 * and out to the left. Otherwise the inherited slide flag is set and the first onResume does the
 * title setup. Whichever path runs, it also sets ready, and back presses are ignored until then.
 * Results from child activities either pass a home request back up the chain or report the
 * text-to-speech voice check to the fragment.
 */
package com.drabetia.dictionary.german;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;

public class EngDef extends AdsActivity {
	
	/**
	 * Looked up only after setContentView, so it is null before that point and again after
	 * onDestroy.
	 */
	DetailsFragment detailsFragment;
	int word_id;
	String word;
	/**
	 * Defaults to 1 when the intent has no index; a home result is passed upward only while this
	 * is above 0.
	 */
	int index = 1;
	/**
	 * True only from onCreate until the first onResume, so the title setup in onResume runs once
	 * per creation.
	 */
	boolean create = false;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}	
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The extras are read before super.onCreate so the share flag and index are known when the
		// transitions are chosen.
		Intent oIntent = getIntent();
		boolean share = oIntent.getBooleanExtra("shared", false);
		index = oIntent.getIntExtra("index", 1);
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
			!isLarge && share && savedInstanceState == null)
		{
			if (savedInstanceState == null)
			{
		  		// Enter slide from the right lasting 200 ms; its end callback stands in for the
		  		// onResume title setup on this path.
		  		Slide enterTransition = new Slide(Gravity.RIGHT);
		  		enterTransition.setDuration(200);

		  		// The status and navigation bar backgrounds are excluded so only the content
		  		// slides.
		  		enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
		  		enterTransition.excludeTarget(android.R.id.navigationBarBackground, true);

		  		enterTransition.addListener(new android.transition.Transition.TransitionListener() {
		      		@Override
		      		public void onTransitionStart(android.transition.Transition transition) {
						SharedClass.appendLog("onTransitionStart");
		      		}
		      		@Override
		      		public void onTransitionEnd(android.transition.Transition transition) {
						SharedClass.appendLog("onTransitionEnd");
						// The fragment exists by now because setContentView ran in onCreate before
						// the transition could start.
						detailsFragment.initTitle();
						ready = true;
		      		}
		      		@Override
		      		public void onTransitionCancel(android.transition.Transition transition) {
		      		}
		      		@Override
		      		public void onTransitionPause(android.transition.Transition transition) {
		      		}
		      		@Override
		      		public void onTransitionResume(android.transition.Transition transition) {
		      		}
				});
				getWindow().setEnterTransition(enterTransition);
			}
			else
				slide = true;
			Slide returnTransition = new Slide(Gravity.LEFT);
			returnTransition.setDuration(200);
		  	returnTransition.excludeTarget(android.R.id.statusBarBackground, true);
		  	returnTransition.excludeTarget(android.R.id.navigationBarBackground, true);
  			getWindow().setExitTransition(returnTransition);
		}
		else
		{
			// No enter animation will finish, so onResume must do the title setup and set ready.
			slide = true;
		}

		// Only on recreation from saved state are pro status, database and preferences set up
		// again, before openDB is called.
		if (null != savedInstanceState)
		{
    		SharedClass.checkPro(this);
    		SharedClass.initDB(this);
    		SharedClass.loadAndApplyPreferences(this);
		}
		create = true;
		
		// A negative result finishes the activity, but the rest of onCreate still runs.
		int openDB = SharedClass.openDB();
		if (openDB < 0)
			finish();
		
		setContentView( R.layout.details_fragment);
		
    	detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
    	word_id = oIntent.getIntExtra("id", 0);	
    	word = oIntent.getStringExtra("word");
    	// A missing word becomes an empty string, and a missing id becomes 0.
    	if (word == null)
    		word = "";
    	// The fragment is fully set up here, before initTitle runs from onResume or from the
    	// transition end.
    	detailsFragment.setId(word_id);
    	detailsFragment.setWord(word);
    	detailsFragment.setEngDef();
    	detailsFragment.setIndex(index);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On a later resume, for example after returning from a child activity, create is false
		// and the title is left alone.
		if (create)
		{
			if (slide)
			{
				detailsFragment.initTitle();
				ready = true;
			}
		}
        create = false;
		pause = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		detailsFragment = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem oMenu) {
		int itemId = oMenu.getItemId();
		switch (itemId) {
		// The toolbar home button goes through onBackPressed so it obeys the same ready check.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(oMenu);
	}	
	
	/**
	 * Set only once the title is set up; it gates back navigation.
	 */
	boolean ready = false;

	@Override
	public void onBackPressed() {
		// During the 200 ms enter slide, back presses do nothing.
		if (ready)
		{
			// On the animated path the title is cleared before leaving.
			if (!slide)
				setTitle("");
			super.onBackPressed();
		}
	}

    @Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	                                final Intent oIntentParam)
	{
		super.onActivityResult(requestCode, resultCode, oIntentParam);
		SharedClass.appendLog("onActivityResult index engdef " + index);
		// When a child returns home=true, this activity returns the same result and goes back.
		// Each activity with index above 0 does the same, so the whole stack unwinds.
		if (resultCode == RESULT_OK && oIntentParam.getBooleanExtra("home", false) && index > 0)
		{
			SharedClass.appendLog("auto home " + index);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("home", true);
			setResult(RESULT_OK, returnIntent);
			onBackPressed();
			return;
		}
		switch (requestCode)
		{
		case 1:
		case 5:
		case 6:
			if (resultCode == RESULT_OK)
			{
				oIntentParam.getStringExtra("searchWord");
			}
			break;
		// Request 4 carries the text-to-speech voice data check. PASS turns TTS on in the fragment
		// and each failure code shown turns it off.
		case 4:
			switch (resultCode)
			{
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				SharedClass.appendLog("TTS OK");
				DetailsFragment df = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				// The fragment is updated only when it exists and was declared in the layout.
				if (df != null && df.isInLayout())
					df.setTTS(true);
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
				SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");
				df = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				if (df != null && df.isInLayout())
					df.setTTS(false);
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
				SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
				df = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				if (df != null && df.isInLayout())
					df.setTTS(false);
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
				SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");
				df = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				if (df != null && df.isInLayout())
					df.setTTS(false);
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
				SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
				df = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				if (df != null && df.isInLayout())
					df.setTTS(false);
				break;
			}
			break;
		default:
			if (resultCode == RESULT_OK)
			{
				oIntentParam.getStringExtra("searchWord");
			}
			break;
		}
	}
	
}
