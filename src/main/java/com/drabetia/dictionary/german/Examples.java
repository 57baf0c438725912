/*
 * Shows a word's example list through the DetailsFragment in the details_fragment layout. The
 * launching intent supplies the id, word, a "def" string list, index, explain order and the shared
 * flag. A fresh shared launch on Lollipop and later, on a screen that is not large, slides in from
 * the right and out to the left. The end of that slide runs the title setup and sets ready. On any
 * other launch, the inherited slide flag makes the first onResume do that work instead. Back
 * navigation is ignored until ready, and child results either pass a home request up the chain or
 * report the text-to-speech check.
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

import java.util.ArrayList;

public class Examples extends DialogActivityClass {
	
	DetailsFragment detailsFragment;
	int word_id;
	String word;
	/**
	 * Taken from the "def" extra and handed to the fragment, then emptied and dropped in
	 * onDestroy.
	 */
	ArrayList<String> def_list;
	/**
	 * Defaults to 1; home results are passed up only while it is above 0.
	 */
	int index = 1;
	/**
	 * Marks the first onResume after onCreate, so the title is set up once per creation.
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
		Intent oIntent = getIntent();
		// Read before super.onCreate so the index and transition choice are known early.
		boolean share = oIntent.getBooleanExtra("shared", false);
		index = oIntent.getIntExtra("index", 1);
		
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&
			!isLarge && share && savedInstanceState == null)
		{
			if (savedInstanceState == null)
			{
		  		// Enter slide from the right over 200 ms. Its end callback sets up the title and
		  		// sets ready in place of onResume.
		  		Slide enterTransition = new Slide(Gravity.RIGHT);
		  		enterTransition.setDuration(200);

		  		// Bar backgrounds are excluded so only the content moves.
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
			// Exit slide to the left, also 200 ms and also excluding the bar backgrounds.
			Slide returnTransition = new Slide(Gravity.LEFT);
			returnTransition.setDuration(200);
		  	returnTransition.excludeTarget(android.R.id.statusBarBackground, true);
		  	returnTransition.excludeTarget(android.R.id.navigationBarBackground, true);
  			getWindow().setExitTransition(returnTransition);
		}
		else
		{
			// No animated entry, so onResume performs the title setup.
			slide = true;
		}

		// After recreation from saved state, pro status, the database and preferences are set up
		// again before openDB is called.
		if (null != savedInstanceState)
		{
    		SharedClass.checkPro(this);
    		SharedClass.initDB(this);
    		SharedClass.loadAndApplyPreferences(this);
		}
		create = true;
		
		// A negative result finishes the activity, but the lines below still run.
		int openDB = SharedClass.openDB();
		if (openDB < 0)
			finish();
		
		setContentView( R.layout.details_fragment);
		
    	detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
    	word_id = oIntent.getIntExtra("id", 0);	
    	word = oIntent.getStringExtra("word");
    	// The list may be null if the extra is absent; it is passed to the fragment as received.
    	def_list = oIntent.getStringArrayListExtra("def");
    	if (word == null)
    		word = "";
    	detailsFragment.setId(word_id);
    	detailsFragment.setWord(word);
    	detailsFragment.setExamples(def_list);
    	detailsFragment.setIndex(index);
    	// Explain order defaults to 0 when the intent does not carry it.
    	detailsFragment.setExplainOrder(oIntent.getIntExtra("explain_order", 0));
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume after onCreate, and only on the non-animated path, sets up the
		// title here.
		if (create)
		{
			if (slide)
			{
				detailsFragment.initTitle();
				ready = true;
			}
		}
        // Cleared so resuming after a child activity does not repeat the title setup.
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
		def_list.clear();
		def_list = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem oMenu) {
		int itemId = oMenu.getItemId();
		switch (itemId) {
		// The home button is routed through onBackPressed so it is also blocked until ready.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(oMenu);
	}	
	
	/**
	 * Becomes true once the title is set up, either at the transition end or in onResume.
	 */
	boolean ready = false;

	@Override
	public void onBackPressed() {
		// Back presses during the enter slide are ignored.
		if (ready)
		{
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
		SharedClass.appendLog("onActivityResult index eg " + index);
		// A home=true result from a child is copied to this activity's own result, and the
		// activity then goes back. This repeats at each level whose index is above 0.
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
		// Request 4 is the text-to-speech voice check. PASS enables TTS in the fragment and every
		// listed failure code disables it.
		case 4:
			switch (resultCode)
			{
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				SharedClass.appendLog("TTS OK");
				DetailsFragment df = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				// Skipped when the fragment is missing or was not declared in the layout.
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
