/*
 * Hosts a DetailsFragment for one word. The word id, word text and index are taken from the
 * launching Intent and handed to the fragment, which is then marked as related. When the API level
 * is 21 or higher, isLarge is false, the shared extra is set and this is a fresh launch, it
 * installs 200 ms slide transitions. Otherwise it sets slide, so that onResume sets up the title
 * straight away. The ready flag is set either when the enter transition ends or in the first
 * onResume after onCreate, and back presses are ignored until it is set. Results from activities
 * started here either pass a home request up the chain or switch the fragment's text-to-speech on
 * or off.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.MenuItem;

/*
 * Details screen for a related word.
 */
public class RelatedWords extends DialogActivityClass {

	DetailsFragment detailsFragment;
	/**
	 * index defaults to 1 when the extra is missing. onActivityResult passes a home request on
	 * only while index is positive.
	 */
	int word_id, index=1;

	/**
	 * create is true from onCreate until the first onResume that follows it, and ready stays false
	 * until the title has been set up.
	 */
	boolean create=false, ready=false;
	String word;


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);  

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean shared_ele = false;
		Intent i0 = getIntent();
		shared_ele = i0.getBooleanExtra("shared", false);
		index = i0.getIntExtra("index", 1);



		super.onCreate(savedInstanceState);


		// Transitions are installed only on a fresh launch with the shared extra, not when the
		// activity is recreated from saved state.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isLarge && shared_ele && savedInstanceState == null) {


			if (savedInstanceState == null) {
				Transition enterTransition = new Slide(Gravity.RIGHT);
				enterTransition.setDuration(200);
				enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
				enterTransition.excludeTarget(android.R.id.navigationBarBackground, true);


				enterTransition.addListener(new Transition.TransitionListener() {
					@Override
					public void onTransitionStart(Transition transition) {
						SharedClass.appendLog("onTransitionStart");

					}

					@Override
					public void onTransitionEnd(Transition transition) {
						SharedClass.appendLog("onTransitionEnd");

						// Title setup waits for the slide-in to finish, and ready turns true only
						// here on this path.
						detailsFragment.initTitle();

						ready = true;
					}

					@Override
					public void onTransitionCancel(Transition transition) {

					}

					@Override
					public void onTransitionPause(Transition transition) {

					}

					@Override
					public void onTransitionResume(Transition transition) {

					}
				});

				getWindow().setEnterTransition(enterTransition);
			} else {
				slide = true;
			}

			Transition exitTransition = new Slide(Gravity.LEFT);
			exitTransition.setDuration(200);
			exitTransition.excludeTarget(android.R.id.statusBarBackground, true);
			exitTransition.excludeTarget(android.R.id.navigationBarBackground, true);

			getWindow().setExitTransition(exitTransition);

		} else {
			slide = true;

		}

		// After recreation the shared state, database and preferences are set up again before
		// openDB is called below.
		if (savedInstanceState != null) {
			SharedClass.checkPro(this);
			SharedClass.initDB(this);
			SharedClass.loadAndApplyPreferences(this);
		}
		create = true;

		// finish() only schedules closing, so the layout and fragment setup below still run in
		// this call.
		if (SharedClass.openDB() < 0) this.finish();

		setContentView(R.layout.details_fragment);
		detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);


        Intent i = getIntent();
        // A missing id becomes 0 and a missing word becomes an empty string, so the fragment
        // setters never receive null.
        this.word_id = i.getIntExtra("id", 0);
        this.word = i.getStringExtra("word");
        if (this.word==null) this.word = "";



        detailsFragment.setId(word_id);
        detailsFragment.setWord(word);
        detailsFragment.setIndex(index);
        detailsFragment.setRelated();
		
	}

	@Override
	public void onStart() {
		

		super.onStart();
	}	
	
	@Override
	public void onResume() {
		super.onResume();



		// Only the first resume after onCreate reaches this, because create is cleared below. When
		// slide is set there is no enter transition to wait for, so the title is set up and ready
		// is set here.
		if (create) {
			if (slide) {

				detailsFragment.initTitle();


				ready = true;


			}

			if (!SharedClass.pro && !isLarge2) {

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
	public boolean onOptionsItemSelected(MenuItem item) {
	
		switch (item.getItemId()) {

			case android.R.id.home:

			onBackPressed();
			return true;	
	
		default:
			return super.onOptionsItemSelected(item);
	
		}
	
	
	}

	@Override
	public void onBackPressed () {

		// Back presses do nothing until ready is true. When slide is false the title is cleared
		// before the activity closes.
		if (ready) {
			if (!slide) {
				setTitle("");
			}

			super.onBackPressed();
		}

	}
	

	// Called when a started activity returns a result.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		SharedClass.appendLog("onActivityResult index eg "+ index);	

		// When a child activity returns OK with home set to true, this activity returns the same
		// result and closes, so the request moves back up the chain of screens while index is
		// positive.
		if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("home", false) && index > 0) {
			Intent i = new Intent();
			i.putExtra("home", true);
			SharedClass.appendLog("auto home "+ index);

			setResult(Activity.RESULT_OK, i);
			onBackPressed();
			return;
		}

		switch (requestCode) {
			case 1:
			case 2:
			case 5:
			case 6:
				if (resultCode == Activity.RESULT_OK) data.getStringExtra("searchWord");
			break;

			case 4:
				// Request code 4 carries a TextToSpeech voice data check result.
				// CHECK_VOICE_DATA_PASS turns speech on, and each other listed code turns it off,
				// but only when the fragment is found and isInLayout is true.
				switch (resultCode) {

					case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
						SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
						DetailsFragment f = (DetailsFragment) getSupportFragmentManager()
								.findFragmentById(R.id.details_fragment);
						if (f != null && f.isInLayout()) {
							f.setTTS(false);
						}
						break;
					case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
						SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");
						f = (DetailsFragment) getSupportFragmentManager()
								.findFragmentById(R.id.details_fragment);
						if (f != null && f.isInLayout()) {
							f.setTTS(false);
						}
						break;
					case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
						SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
						f = (DetailsFragment) getSupportFragmentManager()
								.findFragmentById(R.id.details_fragment);
						if (f != null && f.isInLayout()) {
							f.setTTS(false);
						}
						break;
					case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
						SharedClass.appendLog("TTS OK");
						f = (DetailsFragment) getSupportFragmentManager()
								.findFragmentById(R.id.details_fragment);
						if (f != null && f.isInLayout()) {
							f.setTTS(true);
						}
						break;

					case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
						SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");
						f = (DetailsFragment) getSupportFragmentManager()
								.findFragmentById(R.id.details_fragment);
						if (f != null && f.isInLayout()) {
							f.setTTS(false);
						}
						break;

				}
				break;

			default:
				if (resultCode == Activity.RESULT_OK) data.getStringExtra("searchWord");

		}
	}
	
}
