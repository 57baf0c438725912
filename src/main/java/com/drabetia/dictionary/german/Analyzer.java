/*
 * Runs a screen that translates typed text of up to 1000 characters, breaks the translation into
 * word components from the local database and reads the result aloud. submitToAnalyzer gets the
 * translation from the preference cache, from an online lookup, or uses the raw input. It then
 * posts it to progressHandler, which starts AnalyzeTask to show the database's progress and
 * analyzeRunnable to do the split. updateUIHandler lays out the components in wrapped rows, and
 * finishAnalyzeHandler unlocks the input. Audio uses six parallel lists indexed by speaker
 * position: PrepareSoundTask downloads or reuses cached audio for MediaPlayer, and platform
 * TextToSpeech is the fallback.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public class Analyzer extends AdsActivity
{	
	/**
	 * progress is switched from indeterminate to a 0–100 bar by AnalyzeTask; progress2 is only
	 * cleared in onDestroy.
	 */
	ProgressBar progress,progress2;
	Drawable progressDrawable;
	
	/**
	 * analyze_list holds one inner list of components per row returned by getWordComponents;
	 * analyzeRunnable replaces it and updateUIHandler reads it on the main thread.
	 */
	AnalyzeTask analyzeTask;
	ArrayList<ArrayList<SearchResultList>> analyze_list;
	
	EditText input;
	TextView count_view;
	TextView hint;
	
	/**
	 * mTts exists only after the engine data check passes and setTTS(true) runs; tts_id and
	 * speak_lang remember which speaker waits for offline speech while that check and the engine's
	 * onInit are pending.
	 */
	private TextToSpeech mTts;
	private int tts_id;
	private String speak_lang;
	boolean tts_ready = false;

	/**
	 * Audio files are kept under soundPath in a "sound" subfolder, shared by PrepareSoundTask and
	 * the cleanup in onDestroy.
	 */
	String soundPath;

	AudioManager audioManager;
	OnAudioFocus onAudioFocus;
	
	/**
	 * These six lists are parallel: setUpSound appends one entry to each, so index i always refers
	 * to the same speaker view, player, spinner, ready flag, preparation task and timeout timer.
	 */
	ArrayList<MediaPlayer> playerList;
	ArrayList<View> speakerList;
	ArrayList<ProgressBar> progressBarList;
	ArrayList<Boolean> playerReadyList;
	ArrayList<PrepareSoundTask> playerTaskList;
	ArrayList<Timer> playerTimerList;
	
	/**
	 * The analyzeToLang preference stores one of these two codes as the translation target, with
	 * lang_value2 as the default everywhere it is read.
	 */
	final String lang_value2 = "de";
	final String lang_value1 = "en";
	
	View btn_clear;
	boolean decrease = false;
	
	/**
	 * input_text is the trimmed text last submitted, with surrogate code units dropped;
	 * output_text is the text that was actually analysed, translated or not.
	 */
	String input_text;
	
	boolean keyboard = false;
	/**
	 * create is true only from onCreate to the first onResume, so the language label is set once
	 * per creation; load_ads lets a native ad request happen once until an ad callback sets it
	 * again.
	 */
	boolean create = false;
	boolean load_ads = true;

	String output_text = "";

	/**
	 * Saved state takes priority over the launching intent, so on recreation the "input_text"
	 * extra is ignored and both the last submitted text and the still-unsubmitted field text come
	 * back.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();

		keyboard = false;
		
		slide = true;
		
		super.onCreate(savedInstanceState);

		input_text= "";
		String current_input_text = "";

		soundPath = getFilesDir().toString();
		
		if(savedInstanceState!=null)
		{
			if(savedInstanceState.getString("input_text")!=null)
			{
				input_text = savedInstanceState.getString("input_text");
			}
			
			if(savedInstanceState.getString("current_input_text")!=null)
			{
				current_input_text = savedInstanceState.getString("current_input_text");
			}
		}
		else
		{
			if(intent.hasExtra("input_text"))
			{
				input_text = intent.getStringExtra("input_text");
			}
		}
		
		// Banner results re-arm load_ads; a positive what shows the ads block only on large
		// layouts, while a failure hides the wrapper altogether.
		banner_callback = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				if(isFinishing())
				{
					return;
				}
				
				if(adView_wrapper==null)
				{
					return;
				}
				
				SharedClass.appendLog("banner_callback "+load_ads);
				load_ads = true;
				
				if(msg.what>0)
				{
					if(isLarge)
					{
						findViewById(R.id.ads_block).setVisibility(View.VISIBLE);
					}
				}
				else
				{
					adView_wrapper.setVisibility(View.GONE);
				}
			}
			
		};
		
		// On a successful native ad in the non-large layout the wrapper is expanded to wrap its
		// content and made fully opaque; on failure it is hidden.
		native_callback = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				if(isFinishing())
				{
					return;
				}
				
				if(adView_wrapper==null)
				{
					return;
				}
				
				SharedClass.appendLog("native_callback "+load_ads);
				load_ads = true;
				
				if(msg.what>0)
				{
					if(!isLarge)
					{
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
						{
							ViewGroup.LayoutParams params = adView_wrapper.getLayoutParams();
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							adView_wrapper.setLayoutParams( params );
							adView_wrapper.setAlpha(1);
						}
					}
				}
				else
				{
					adView_wrapper.setVisibility(View.GONE);
				}
			}
			
		};
		
		// The rect callback only re-arms load_ads; its success branch does nothing.
		rect_callback = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				if(isFinishing())
				{
					return;
				}

				load_ads = true;
				if(msg.what>0)
				{
				}
			}
		};
		
		// These setup calls run only when the activity is being restored from saved state.
		if(savedInstanceState!=null)
		{
			SharedClass.checkPro(this);
			
			SharedClass.initDB(this);
			SharedClass.loadAndApplyPreferences(this);
		}
		
		create = true;
		
		// A negative result from openDB finishes the activity, but the rest of onCreate still
		// runs.
		if(SharedClass.openDB()<0)
		{
            finish();
        }

		if(SharedClass.dbConnect!=null)
		{
			// Resetting the stored percentage before any analysis lets AnalyzeTask start polling
			// from zero.
			SharedClass.dbConnect.resetAnalyzePercentage();
		}
	
		setContentView(R.layout.analyzer);
    		
		setActionBar();

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		playerList = new ArrayList<MediaPlayer>();
		speakerList = new ArrayList<View>();
		progressBarList = new ArrayList<ProgressBar>();
		playerReadyList = new ArrayList<Boolean>();
		playerTaskList = new ArrayList<PrepareSoundTask>();
		playerTimerList = new ArrayList<Timer>();

		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
		{
			findViewById(R.id.shading).setVisibility(View.VISIBLE);
		}

		adView_wrapper = (ViewGroup) findViewById(R.id.ads_block);
		ads_width = screen_w;
		
		findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
		
		// Each of these touch listeners hides the keyboard and returns false, so the touch still
		// reaches normal handling such as scrolling.
		findViewById(R.id.progress_wrapper).setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyboard();
				return false;
			}
			
		});
		
		findViewById(R.id.translate_block).setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyboard();
				return false;
			}
			
		});
		
		findViewById(R.id.input_wrapper2).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyboard();
				return false;
			}
		});
		
		View root = ((ViewGroup)getWindow().getDecorView()).getChildAt(0);
		
		root.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyboard();
				return false;
			}
			
		});
		
		// Tapping the label flips the stored target between the two codes and shows the name of
		// the newly chosen one, then re-runs the analysis on the current text in that direction.
		findViewById(R.id.value_lang).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideKeyboard();

				SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(Analyzer.this);

				if(sp.getString("analyzeToLang", lang_value2).equals(lang_value2))
				{
					((TextView)findViewById(R.id.value_lang)).setText(R.string.lang1_name);

					SharedPreferences.Editor editor = sp.edit();
					editor.putString("analyzeToLang", lang_value1);
					editor.commit();
				}
				else
				{
					((TextView)findViewById(R.id.value_lang)).setText(R.string.lang2_name);

					SharedPreferences.Editor editor = sp.edit();
					editor.putString("analyzeToLang", lang_value2);
					editor.commit();
				}

				submitToAnalyzer();
			}
			
		});
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			findViewById(R.id.value_lang).setBackgroundResource(R.drawable.button);
		}
    		
		btn_clear = findViewById(R.id.btn_clear);
		SharedClass.setTint(this, (ImageView)btn_clear.findViewById(R.id.icon), R.drawable.abc_ic_clear_material, R.color.selector_btn_speaker, R.color.word_color5,R.color.background_color2, false);
		
		// The clear button is ignored while analysis has the input disabled; after clearing,
		// forceSearchHandler reopens the keyboard.
		btn_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(!input.isEnabled())
				{
					return;
				}

				input.setText("");
				Message msg = new Message();
				forceSearchHandler.sendMessage(msg);
			}
		});
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			btn_clear.setBackgroundResource(R.drawable.button);
		}
		
		btn_clear.setVisibility(View.INVISIBLE);
		
		progress = (ProgressBar)findViewById(R.id.progressBar);
		progress.setIndeterminate(true);
		hint = (TextView)findViewById(R.id.hint);
		hint.setVisibility(View.VISIBLE);
		count_view = (TextView)findViewById(R.id.word_count);
		// The counter shows characters left under the 1000-character LengthFilter set below.
		count_view.setText("1000");
		
		input = (EditText)findViewById(R.id.input);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// Search, Done or a hardware Enter key submits and consumes the event; other actions fall
		// through to default handling.
		input.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH 
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event!=null && event.getKeyCode() ==  KeyEvent.KEYCODE_ENTER)
						)
				{
					submitToAnalyzer();
					return true;
				}
				
				return false;
			}
			
		});
		
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1000)});
		
		input.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				if(count>after)
				{
					decrease = true;
				}
				else
				{
					decrease = false;
				}
			}

			// The remaining count is 1000 minus the length, clamped at zero; for example 240 typed
			// characters show 760. An empty field brings back the hint and hides the clear button.
			@Override
			public void afterTextChanged(Editable s)
			{
				int length = s.toString().length();
				
				if(length>0)
				{
					btn_clear.setVisibility(View.VISIBLE);
					hint.setVisibility(View.GONE);
				}
				else
				{
					btn_clear.setVisibility(View.INVISIBLE);
					hint.setVisibility(View.VISIBLE);
				}
				
				count_view.setText(""+Math.max(0, 1000-length));
			}
			
		});
		
		SharedClass.resizeTextView(hint,this);
		SharedClass.resizeTextView(input,this);
		
		// On restore the last submitted text is re-analysed first, and only then is the field set
		// back to what the user had typed since. The results therefore match the old submission
		// while the user's edit is kept.
		if(input_text.length()>0)
		{
			input.setText(input_text);
			submitToAnalyzer();
			
			if(current_input_text.length()>0)
			{
				input.setText(current_input_text);
			}
			
			hideKeyboard();
		}
		
		// Any existing billing controller is cleared, and a new one is made only for non-pro
		// users.
		if(SharedClass.biller!=null && SharedClass.biller.getBiller()!=null)
		{
			SharedClass.biller.clear();
		}
		
		if(!SharedClass.pro)
		{
			SharedClass.biller = new BillingController(this);
			SharedClass.biller.init(false);
		}
		
		// The remove-ads dialog offers purchase (with the known price put in place of "%"),
		// restore, and cancel. Cancel, or any exception while building the dialog, hides the ad
		// with an animation.
		closeAdsListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = mInflater.inflate(R.layout.center_dialog, null);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Analyzer.this);
					builder.setView(layout);
					builder.setTitle(R.string.remove_ads);
					builder.setMessage(R.string.remove_ads_desc);
					builder.setCancelable(false);
					
					ViewGroup wrapper = (ViewGroup)layout.findViewById(R.id.wrapper_content);
					
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(true);
					
					Button btn_purchase = (Button)mInflater.inflate(R.layout.btn, null, false);
					btn_purchase.setText(R.string.check_price);
					
					if(SharedClass.biller!=null && SharedClass.biller.getPrice().length()>0)
					{
						btn_purchase.setText(getString(R.string.check_price2).replace("%", SharedClass.biller.getPrice()));
					}
					
					btn_purchase.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							alertDialog.dismiss();
							
							sendTrackerEvent("Purchase action","Prepare Payment"," Analyzer Tap Purchase",1);
							
							if(SharedClass.biller!=null)
							{
								SharedClass.biller.startPurchase(purchaseresult_timeHandler);
							}
						}
					});
					
					wrapper.addView(btn_purchase);
					
					Button btn_restore = (Button)mInflater.inflate(R.layout.btn, null, false);
					btn_restore.setText(R.string.purchase_restore);
					
					btn_restore.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							alertDialog.dismiss();
							
							if(SharedClass.biller!=null)
							{
								SharedClass.biller.startRestore(purchaseresult_timeHandler);
							}
						}
					});
					
					wrapper.addView(btn_restore);
					
					Button btn_cancel = (Button)mInflater.inflate(R.layout.btn, null, false);
					btn_cancel.setText(R.string.no_thanks);
					
					btn_cancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							sendTrackerEvent("Purchase action","Prepare Payment","Tap Cancel",1);
							
							alertDialog.dismiss();
							
							hideAdAnimate();
						}
					});
					
					wrapper.addView(btn_cancel);
					
					alertDialog.show();
				}
				catch(Exception e)
				{
					hideAdAnimate();
				}
			}
		};
	}

	@Override	
	public void onStart()
	{
        super.onStart(); 
	}
	
	@Override
	public void onResume()
	{
		// The billing controller is rebuilt on resume only if it was dropped while paused and the
		// user is not pro; pause is inherited state that this method clears at the end.
		if(SharedClass.biller==null && !SharedClass.pro && pause)
		{
			SharedClass.biller = new BillingController(this);
			SharedClass.biller.init(false, this);

			SharedClass.appendLog("recreate biller");
		}
		
		super.onResume();
		
		SharedClass.appendLog("anaylyzer resume");
		
		// The label shows the name of the current target language and is refreshed only on the
		// first resume after creation.
		if(create)
		{
			SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);

			if(sp.getString("analyzeToLang", lang_value2).equals(lang_value2))
			{
				((TextView)findViewById(R.id.value_lang)).setText(R.string.lang2_name);
			}
			else
			{
				((TextView)findViewById(R.id.value_lang)).setText(R.string.lang1_name);
			}
		}

		if(pause && SharedClass.pro)
		{
		}
		
		// Every resume posts to forceSearchHandler, which focuses the input and opens the
		// keyboard.
		Message msg = new Message();
		forceSearchHandler.sendMessage(msg);

		create = false;
		pause = false;
	}
	
	@Override
	public void onPause()
	{

		super.onPause();

		hideKeyboard();

		// When not finishing, players are stopped on a worker thread through stopPlayerRunnable
		// and any offline speech is stopped; when finishing, onDestroy does the cleanup.
		if(!isFinishing())
		{
			Thread thread = new Thread(stopPlayerRunnable);
			thread.start();

			if(mTts != null)
			{
				mTts.stop();
			}
		}
	}
    	
    	@Override
    	public void onStop()
    	{
    		super.onStop();
		}
    	
    	@Override
	public void onDestroy()
    	{
		// A non-pro billing controller is cleared and dropped so that onResume or the next
		// onCreate builds a fresh one.
		if(SharedClass.biller!=null && !SharedClass.pro)
		{
			if(SharedClass.biller.getBiller()!=null)
			{
				SharedClass.biller.clear();
			}

			SharedClass.biller = null;
		}

		if(SharedClass.dbConnect!=null)
		{
			SharedClass.dbConnect.resetAnalyzePercentage2();
		}

		input = null;
		count_view = null;
		btn_clear = null;
		hint = null;

		progress = null;
		progress2 = null;
		
		if(analyzeTask!=null)
		{
			analyzeTask.cancel(true);
		}

		analyzeTask = null;

		// Inner rows are cleared before the outer list so no component lists are kept alive by
		// other holders.
		if(analyze_list!=null)
		{
			for(ArrayList<SearchResultList> rows: analyze_list)
			{
				rows.clear();
			}

			analyze_list.clear();
		}

		analyze_list = null;

		progressDrawable = null;

		try
		{
			speakerList.clear();
			progressBarList.clear();
			playerReadyList.clear();
		}
		catch(Exception e)
		{
		}
		
		speakerList = null;
		progressBarList = null;
		playerReadyList = null;
		
		// Player release, task and timer cancellation, and deletion of "_process.wav" files run on
		// a worker thread. That thread only touches playerList, playerTaskList and
		// playerTimerList, and it nulls them after it finishes.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{

				super.run();
				
				try
				{
					if(playerList!=null)
					{
						for(MediaPlayer player:playerList)
						{
							player.release();
						}
						
						playerList.clear();
					}
				}
				catch(Exception e)
				{
					SharedClass.appendLog(e);
				}


				try
				{
					if(playerTaskList!=null)
					{
					
						for(PrepareSoundTask task:playerTaskList)
						{
							// A task that is both cancelled and finished is left alone; every
							// other task is cancelled with interruption.
							if(task.isCancelled() && task.getStatus()==AsyncTask.Status.FINISHED)
							{
								
							}
							else
							{
								task.cancel(true);
							}
						}
						
						playerTaskList.clear();
					}
				}
				catch(Exception e)
				{
					SharedClass.appendLog(e);
				}


				try
				{
					if(playerTimerList!=null)
					{
						for(Timer timer:playerTimerList)
						{
							timer.cancel();
						}
						
						playerTimerList.clear();
					}
				}
				catch(Exception e)
				{
					SharedClass.appendLog(e);
				}


				File file;
				
				try
				{
					file = new File(soundPath+File.separator+"sound"+File.separator);

					if(file.exists())
					{
						File[] files = file.listFiles();

						if(files!=null)
						{
							for(File cache_file : files)
							{
								SharedClass.appendLog(cache_file.getName());

								if(cache_file.getName().endsWith("_process.wav"))
								{
									SharedClass.appendLog(cache_file.getName()+" del");
									cache_file.delete();
								}
							}
						}
					}
				}
				catch(Exception e)
				{
					SharedClass.appendLog(e);
				}	

				playerList = null;
				playerTaskList = null;
				playerTimerList = null;
			}
		};
		
		thread.start();
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
		{
			if(audioManager!=null)
			{
				if(onAudioFocus!=null)
				{
					audioManager.abandonAudioFocus(onAudioFocus);
				}
			}
		}

		audioManager = null;
		onAudioFocus = null;
		purchaseresult_timeHandler = null;

		if(mTts!=null)
		{
			mTts.shutdown();
		}

		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
        	onBackPressed();
        	
    			return true;
		}
  
        return super.onOptionsItemSelected(item);
    }
    	
    	@Override
    	public void onBackPressed()
    	{
    		// slide is cleared before the back navigation so the slide-out transition below is the
    		// one applied.
    		slide = false;
    		
    		super.onBackPressed();
    		
        	SharedClass.slideOutTransition(this,true);
    	}
    	
	
	private void openKeyboard()
	{
		if(input!=null)
		{
			// Clearing focus before requesting it makes the request take effect even when the
			// field already has focus.
			input.clearFocus();
			input.requestFocus();
		}

		try
		{
    			InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * If input was already nulled by onDestroy, the resulting exception is swallowed, so this call
	 * is harmless at any point in the lifecycle.
	 */
	private void hideKeyboard()
	{
		try
		{
    			InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
		catch(Exception e)
		{
			
		}
	}
	
	private void submitToAnalyzer()
	{
		submitToAnalyzer(false);
	}
	
	/**
	 * When direct is true the submitted text is analysed untranslated; otherwise a cached or
	 * online translation is used. Text that is blank after trimming starts nothing and only hides
	 * the keyboard.
	 */
	private void submitToAnalyzer(final boolean direct)
	{
		SharedClass.appendLog(input.getText().toString()+" "+output_text);
		
		if(input.getText().toString().trim().length()>0)
		{
			if(SharedClass.dbConnect!=null)
			{
				SharedClass.dbConnect.resetAnalyzePercentage();
			}

			adView_wrapper.setVisibility(View.GONE);
			findViewById(R.id.provider_icon).setVisibility(View.GONE);


			// Old players, preparation tasks and timeout timers are dropped on a worker thread,
			// because the previous result's speaker buttons are about to be replaced.
			Thread thread = new Thread()
			{

				@Override
				public void run()
				{
					super.run();
					
					try
					{
						if(playerList!=null)
						{
							for(MediaPlayer player:playerList)
							{
								player.release();
							}
							
							playerList.clear();
						}
					}
					catch(Exception e)
					{}
					
					try
					{	
						if(playerTaskList!=null)
						{
						
							for(PrepareSoundTask task:playerTaskList)
							{
								if(task.isCancelled() && task.getStatus()==AsyncTask.Status.FINISHED)
								{
									
								}
								else
								{
									task.cancel(true);
								}
							}
							
							playerTaskList.clear();
						}
					}
					catch(Exception e)
					{}

					try
					{
						if(playerTimerList!=null)
						{
							for(Timer timer:playerTimerList)
							{
								timer.cancel();
							}
							
							playerTimerList.clear();
						}
					}
					catch(Exception e)
					{}
				}
				
			};
			
			thread.start();
			
			if(mTts != null)
			{
				mTts.stop();
			}

			// keep the trimmed input without surrogate code units
			input_text= "";
			for (int i = 0; i < input.getText().toString().trim().length(); i++)
			{
				char c = input.getText().toString().trim().charAt(i);
				if(Character.getType(c)!=Character.SURROGATE)
				{
					input_text+= c;
				}
			}
			
			findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
			findViewById(R.id.translate_wrapper).setVisibility(View.GONE);
			findViewById(R.id.translate_block).setVisibility(View.GONE);
			((NestedScrollView)findViewById(R.id.translate_wrapper)).scrollTo(0, 0);
			
			((TextView)findViewById(R.id.progress_text)).setText(R.string.analyzing);
			
			progress.setIndeterminate(true);
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			{
			}

			// The input stays disabled until finishAnalyzeHandler runs, which also makes the clear
			// button ignore taps.
			input.setEnabled(false);

			if(SharedClass.isFullTracker)
			{
				sendTrackerEvent("Sentence Analyzer","Character analyzed",""+input_text.length(),1);
			}
			sendTrackerEvent("Search word behavior","Search via analyzer view",input_text,1);

			Thread thread2 = null;

			SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
			final String analyzeToLang = sp.getString("analyzeToLang", lang_value2);

			// The two branches differ only in the boolean passed to getOnlineTranslation, which is
			// true when the target is lang_value2.
			if(analyzeToLang.equals(lang_value2))
			{
			
				// A message with what 0 carries text to analyse as it is, with no further
				// extraction in progressHandler.
				if(direct)
				{
					Message msg = new Message();
					msg.what = 0;
					msg.obj = input_text;
					progressHandler.sendMessage(msg);
				}
				else
				{
					// A cached value equal to the input ignoring case is treated as a miss; for
					// example a cached "haus" for "Haus" still leads to an online lookup.
					String translate_cache = getTranslateCache(input_text,analyzeToLang);
					if(translate_cache.length()!=0 && !translate_cache.equalsIgnoreCase(input_text))
					{
						Message msg = new Message();
						msg.what = 0;
						msg.obj = translate_cache;
						progressHandler.sendMessage(msg);
					}
					else
					{
						thread2 = new Thread()
						{
							@Override
							public void run()
							{
								super.run();
								
								if(checkInternetConnection())
								{
									SharedClass.getOnlineTranslation(progressHandler,true,input_text,0,Analyzer.this,true);
								}
								else
								{
									// what -1 tells progressHandler and updateUIHandler that there
									// was no connection.
									Message msg = new Message();
									msg.what = -1;
									progressHandler.sendMessage(msg);
								}
							}
						};
		
						thread2.start();
					}
				}
			}
			else
			{
				if(direct)
				{
					Message msg = new Message();
					msg.what = 0;
					msg.obj = input_text;
					progressHandler.sendMessage(msg);
				}
				else
				{
					String translate_cache = getTranslateCache(input_text,analyzeToLang);
					if(translate_cache.length()!=0 && !translate_cache.equalsIgnoreCase(input_text))
					{
						Message msg = new Message();
						msg.what = 0;
						msg.obj = translate_cache;
						progressHandler.sendMessage(msg);
					}
					else
					{					
						thread2 = new Thread()
						{
							@Override
							public void run()
							{
								super.run();
								
								if(checkInternetConnection())
								{
									SharedClass.getOnlineTranslation(progressHandler,false, input_text,0,Analyzer.this,true);
								}
								else
								{
									Message msg = new Message();
									msg.what = -1;
									progressHandler.sendMessage(msg);
								}
							}
						};
		
						thread2.start();
					}
				}
			}
		}
		
		hideKeyboard();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Both the submitted text and the live field text are saved so onCreate can re-run the
		// analysis and then put back the unsubmitted edit.
		savedInstanceState.putString("input_text", input_text);
		
		if(input!=null)
		{
			savedInstanceState.putString("current_input_text", input.getText().toString());
		}
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Used from worker threads on pause and on audio focus loss. It pauses and resets every
	 * player, re-attaches listeners, marks it not ready and posts its index to stopPlayer so the
	 * icon is reset on the main thread.
	 */
	private Runnable stopPlayerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			
			try
			{
				if(playerList!=null)
				{
					int i = 0;
					for(MediaPlayer player:playerList)
					{
						if(player.isPlaying())
						{
							player.pause();
						}
						
						player.reset();
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setOnPreparedListener(new PreparedListener());
						player.setOnCompletionListener(new CompleteListener());
						
						playerReadyList.set(i, false);
						
						Message msg = new Message();
						msg.what = i;
						stopPlayer.sendMessage(msg);
						
						i++;
					}
				}
			}
			catch(Exception e)
			{}
		}
	};
	
	/**
	 * Plays the audio for a tapped speaker: the tapped view's index in speakerList selects the
	 * player and every other per-speaker entry, and views not in the list are ignored.
	 */
	private void speakString(View v,String new_lang,String word)
	{
		if(speakerList==null)
		{
			return;
		}
		
		if(playerList==null)
		{
			return;
		}
		
		if(progressBarList==null)
		{
			return;
		}
		
		if(playerReadyList==null)
		{
			return;
		}
		
		if(!speakerList.contains(v))
		{
			return;
		}
		
		if(playerList.size()==0)
		{
			return;
		}
		
		if(SharedClass.isFullTracker)
		{
			sendTrackerEvent("Button action","Tap word speaker in analyzer",v.getTag().toString(),1);
		}
		
		int i = speakerList.indexOf(v);
		
		
		MediaPlayer player = playerList.get(i);
		
		try
		{
			// A non-null timer means a preparation is already waiting for onPrepared or a timeout,
			// so repeated taps do nothing until it settles.
			if(playerTimerList.get(i)!=null)
			{
				return;
			}
		}
		catch(Exception e)
		{}
		
		// A player left prepared from an earlier tap is reset and marked not ready before the
		// check below.
		if(playerReadyList.get(i))
		{
			if(player.isPlaying())
			{
				player.pause();
			}
			
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new PreparedListener());
			player.setOnCompletionListener(new CompleteListener());
			
			playerReadyList.set(i, false);
		}
		
		if(playerReadyList.get(i))
		{
			if(player.isPlaying())
			{
				player.pause();
			}
				
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
			{
				if(onAudioFocus!=null)
				{
					audioManager.abandonAudioFocus(onAudioFocus);
				}
				else
				{
					onAudioFocus = new OnAudioFocus();
				}
	
				audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			}
			
			player.seekTo(0);
			player.start();
			
			SharedClass.setTint(this, (ImageView)speakerList.get(i).findViewById(R.id.icon), R.drawable.speaker, R.color.theme_color3, R.color.theme_color3,R.color.theme_color3, false);
		}
		else
		{
			// Speakers without a spinner get a toast and a selected state instead; the icon is
			// hidden until PreparedListener or speakTTS shows it again.
			ProgressBar bar = progressBarList.get(i);
			
			if(bar!=null)
			{
				bar.setVisibility(View.VISIBLE);
			}
			else
			{
				Toast.makeText(this, R.string.processing, Toast.LENGTH_SHORT).show();
				speakerList.get(i).setSelected(true);
			}
			
			speakerList.get(i).findViewById(R.id.icon).setVisibility(View.GONE);
			
			try
			{
				// A running task is left to finish. An AsyncTask can execute only once, so a
				// finished or cancelled one is replaced by a new task for the same index, and a
				// still-pending one is executed. Any exception falls back to offline speech.
				if(playerTaskList.get(i).getStatus()==AsyncTask.Status.RUNNING)
				{
					
				}
				else if(playerTaskList.get(i).getStatus()!=AsyncTask.Status.PENDING)
				{
					playerTaskList.set(i, new PrepareSoundTask(speakerList.get(i).getTag().toString(),i,new_lang));
					playerTaskList.get(i).execute();
				}
				else
				{
					playerTaskList.get(i).execute();
				}
			}
			catch(Exception e)
			{
				sendTrackerEvent("Read word by TTS","No readable word found, switch to offline TTS",word,1);
				SharedClass.appendLog(e);
				speakTTS(i,new_lang);
			}
		}
	}
	
	/**
	 * Registers a speaker by appending one entry to each parallel list. The new index is
	 * playerList.size()-1, and a null timer slot means no preparation is pending. A click listener
	 * is attached only when the view has one of the three icon ids.
	 */
	private void setUpSound(String soundWord,View speaker,String lang)
	{
		speaker.setTag(soundWord);
		speakerList.add(speaker);
		
		if(speaker.findViewById(R.id.progress)!=null)
		{
			progressBarList.add((ProgressBar)speaker.findViewById(R.id.progress));
		}
		else
		{
			progressBarList.add(null);
		}
		
		playerReadyList.add(false);
		
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new PreparedListener());
		player.setOnCompletionListener(new CompleteListener());
		
		playerList.add(player);
		playerTaskList.add(new PrepareSoundTask(speaker.getTag().toString(),playerList.size()-1,lang));
		playerTimerList.add(null);
		
		if(speaker.findViewById(R.id.icon_speaker)!=null || speaker.findViewById(R.id.icon_speaker2)!=null || speaker.findViewById(R.id.icon)!=null)
		{
			speaker.setOnClickListener(new SoundClickListener(speaker.getTag().toString(),lang));
		}
	}
	
	class SoundClickListener implements View.OnClickListener
	{
		
		String word;
		String lang;
		
		public SoundClickListener(String new_word,String new_lang)
		{
			word = new_word;
			lang = new_lang;
		}
		
		@Override
		public void onClick(View v)
		{
			speakString(v,lang,word);
		}
		
	}
	

	/**
	 * Gets audio for one speaker index into its MediaPlayer. doInBackground returns -1 to stop
	 * silently, 0 to fall back to offline speech, or 1 once a data source is set for onPostExecute
	 * to prepare.
	 */
	class PrepareSoundTask extends AsyncTask<Void, Integer, Integer>
	{
		int id = -1;
		boolean folder_exist = false;
		String word;
		String url;
		String lang;

		public PrepareSoundTask(String new_word,int new_id,String new_lang)
		{
			id= new_id;
			word = new_word;
			lang = new_lang;			
		}
		
		@Override
		protected void onPreExecute()
		{
			// The sound folder is created on the main thread before the background work; if it
			// still does not exist, doInBackground returns 0.
			File file;
			
			try
			{
				file = new File(soundPath+File.separator+"sound"+File.separator);

				if(!file.exists())
				{
					file.mkdirs();
				}
				
				if(file.exists())
				{
					folder_exist = true;
				}
			}
			catch(Exception e)
			{}
		}
		
		@Override
		protected Integer doInBackground(Void... params)
		{
			// These guards return -1 when the lists were dropped or reset by a later submission,
			// or the activity is finishing, so nothing is played for a stale index.
			if(playerList==null)
			{
				return -1;
			}
			
			if(playerList.size()<=id)
			{
				return -1;
			}
			
			if(isFinishing())
			{
				return -1;
			}
			
			if(!folder_exist)
			{
				return 0;
			}
			
			// Texts over 500 characters skip the audio download and go straight to offline speech.
			if(word.length()>500)
			{
				return 0;
			}
			
			
			// A non-empty result from checkSoundCache is a file name inside the sound folder,
			// which is turned into a full path below.
			String file_path = SharedClass.checkSoundCache(Analyzer.this,this.word,lang,soundPath,false);
			
			if(file_path.length()>0)
			{
				SharedClass.appendLog(word +" CACHE "+file_path);
				
				file_path.replace(".mp3","").replace(".wav","");
				file_path = soundPath +File.separator+"sound"+File.separator+file_path;
			}
			else
			{	
				sendTrackerEvent("Translate API behavior","Speak word for ["+lang+"]",word,1);
				
				HttpsURLConnection connection = SharedClass.extractReadingURL(Analyzer.this,word,lang);
				
				if(connection!=null)
				{
					url = connection.getURL().toString();
				}
				
				try
				{
					if(url.length()>0)
					{
						if(isCancelled())
						{
							return -1;
						}
	
						InputStream input = null;
						OutputStream output = null;
						
						if(isCancelled())
						{
							return -1;
						}

						
						String randomString = "";
						String file_temp = "";
						String output_file = "";				
						
						boolean file_exist = false;
						
						// pick a random file name that is not used yet
						do
						{
							randomString = SharedClass.randomString(32);
							file_temp = soundPath+File.separator+"sound"+File.separator+randomString+".wav";
							output_file = soundPath+File.separator+"sound"+File.separator+randomString+".mp3";
							
							
							file_exist = false;
							
							try
							{
								file_exist = (new File(soundPath+File.separator+"sound"+File.separator+randomString+".wav")).exists();
								
								try
								{
									if((new File(soundPath+File.separator+"sound"+File.separator+randomString+".mp3")).exists())
									{
										file_exist = true;
									}
									
									if((new File(soundPath+File.separator+"sound"+File.separator+randomString+"_process.wav")).exists())
									{
										file_exist = true;
									}
								}
								catch(Exception e)
								{
									
								}
							}
							catch(Exception e)
							{
								file_exist = false;
							}
						}
						while(file_exist);
						
						// The file extension follows the reading URL: URLs containing that host
						// string are saved as .mp3, all others as .wav.
						if(url.contains("google.com"))
						{
							file_path = output_file;
						}
						else
						{
							file_path = file_temp;
						}
						
						File file = new File(file_temp);
						
						if(file.exists())
						{
							file.delete();
						}
						
						file = new File(output_file);
						
						if(file.exists())
						{
							file.delete();
						}
						
						file = new File(file_path);
		
				    		input = new BufferedInputStream(connection.getInputStream(),51200);
				    		try
				    		{
				    		output = new FileOutputStream(file);
		
				        byte data[] = new byte[51200];
				        int count;
				        
				        while ((count = input.read(data)) != -1)
				        {
				        	// Cancellation is checked after each 51200-byte read, so a cancelled
				        	// download closes the connection and returns -1 at most one buffer
				        	// later.
				        	if(isCancelled())
							{
				        		connection.getInputStream().close();
				        		connection.disconnect();
				        		return -1;
							}
				        	
				        	output.write(data, 0, count);
				        }
				        
				        output.flush();
				    		}
				    		finally
				    		{
				    			if(output!=null)
				    			{
				    				output.close();
				    			}
				    			input.close();
				    		}
	
				    		connection.getInputStream().close();
				    		connection.disconnect();
				    		
						if(isCancelled())
						{
							return -1;
						}
						file = new File(file_path);
						
						if(file.exists())
						{
							// A .wav of at most 44 bytes or an .mp3 of at most 32 bytes counts as
							// a failed download; it is deleted and the path cleared.
							if(file_path.endsWith(".wav"))
							{
								if(file.length()<=44)
								{
									sendTrackerEvent("Read word by TTS","Internet connection is required for reading word, switch to offline TTS",word,1);
									
									file.delete();
									file_path = "";
								}
								
							}
							else if(file_path.endsWith(".mp3"))
							{
								if(file.length()<=32)
								{
									sendTrackerEvent("Read word by TTS","Internet connection is required for reading word, switch to offline TTS",word,1);
	
									file.delete();
									file_path = "";
								}
							}
						}
						else
						{
							file_path = "";
						}
						
						// A successful download is registered in the sound cache under a name
						// built from the word, language, today's code and the random name.
						// Otherwise checkSoundCache is tried again with its last flag set to true.
						if(file_path.length()>0)
						{
							SharedClass.addSoundCache(Analyzer.this,SharedClass.getSoundCacheName(word,this.lang,SharedClass.getTodayCode(),randomString),soundPath);
						}
						else
						{
							file_path = SharedClass.checkSoundCache(Analyzer.this,word,lang,soundPath,true);
						}
					}
					else
					{
						sendTrackerEvent("Read word by TTS","Internet connection is required for reading word, switch to offline TTS",word,1);
						
						File file = new File(file_path);
						
						if(file.exists())
						{
							file.delete();
						}
						
						file_path = SharedClass.checkSoundCache(Analyzer.this,word,lang,soundPath,true);
					}
				}
				catch(Exception e)
				{
					sendTrackerEvent("Read word by TTS","Internet connection is required for reading word, switch to offline TTS",word,1);
					SharedClass.appendLog(e);
				
					try
					{
						File file = new File(file_path);
						
						if(file.exists())
						{
							file.delete();
						}
					}
					catch(Exception e2)
					{
						SharedClass.appendLog(e2);
					}
					
					file_path = SharedClass.checkSoundCache(Analyzer.this,word,lang,soundPath,true);
				}
			}
			
			if(file_path.length()>0)
			{
				try
				{
					playerList.get(id).setDataSource(file_path);
					
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
					{
						// Playback speed is sound_speed/100 + 1, so a sound_speed of 0 plays at
						// 1.0x, 50 at 1.5x and -25 at 0.75x.
						playerList.get(id).setPlaybackParams(playerList.get(id).getPlaybackParams().setSpeed(SharedClass.sound_speed/100.0f+1.0f));
						
						SharedClass.appendLog("use new speed");
					}
					
					return 1;
				}
				catch(Exception e)
				{
					SharedClass.appendLog(e);
				}
			}
			else
			{
				try
				{
					File file = new File(file_path);
					
					if(file.exists())
					{
						file.delete();
					}
				}
				catch(Exception e)
				{
					SharedClass.appendLog(e);
				}
			}
			
			// A failed setDataSource also ends here and returns 0, so the speaker falls back to
			// offline speech unless the task was cancelled.
			if(isCancelled())
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			if(playerList==null)
			{
				return;
			}
			
			if(playerList.size()<=id)
			{
				return;
			}
			
			if(isFinishing())
			{
				return;
			}
			
			if(result>0)
			{
				try
				{
					MediaPlayer player = playerList.get(id);
					
					// Each preparation gets its own ErrorListener with the reading URL, so its
					// retry state starts fresh.
					player.setOnErrorListener(new ErrorListener(lang,url));
					
					player.prepareAsync();
					
					SoundTimerTask timerTask = new SoundTimerTask(word,id,lang,url);
					
					// The timeout is twice the sum of the two timeouts, in milliseconds; if both
					// were 5000 it fires after 20000 ms. Storing the timer is what speakString and
					// PreparedListener use to know a preparation is pending.
					Timer timer = new Timer();
					timer.schedule(timerTask,(SharedClass.session_timeout+SharedClass.socket_timeout)*2);
					playerTimerList.set(id, timer);
				}
				catch(Exception e)
				{
					if(ttsHandler!=null)
					{
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("id", id);
						data.putString("lang", lang);
						msg.setData(data);
						
						ttsHandler.sendMessage(msg);
					}
				}
			}
			else if(result==0)
			{
				sendTrackerEvent("Read word by TTS","No readable word found, switch to offline TTS",url,1);
				
				if(ttsHandler!=null)
				{
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("id", id);
					data.putString("lang", lang);
					msg.setData(data);
					
					ttsHandler.sendMessage(msg);
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Any kind of focus loss, including transient and duckable loss, stops every player on a new
	 * thread; focus gains are ignored.
	 */
	class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener
	{

		@Override
		public void onAudioFocusChange(int focusChange)
		{
			Thread stopThread = new Thread(stopPlayerRunnable);
			
			switch(focusChange)
			{
				case AudioManager.AUDIOFOCUS_LOSS:
					stopThread.start();
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					stopThread.start();
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					stopThread.start();
					break;
			}
			
		}		
	}
	
	/**
	 * onPrepared returns without starting playback when the timeout slot is already empty, which
	 * happens after SoundTimerTask or an error has handed the speaker to offline speech.
	 */
	class PreparedListener implements MediaPlayer.OnPreparedListener
	{
		@Override
		public void onPrepared(MediaPlayer player)
		{
			try
			{
				if(playerList!=null && player!=null)
				{
					int i = playerList.indexOf(player);
					
					if(i!=-1)
					{
						if(playerTimerList==null)
						{
							return;
						}
						
						synchronized(playerTimerList)
						{
							if(playerTimerList.get(i)==null)
							{
								return;
							}
		
							// Cancelling and clearing the timer first stops SoundTimerTask from also
							// triggering offline speech for the same tap.
							playerTimerList.get(i).cancel();
							playerTimerList.set(i, null);
						}
						
						playerReadyList.set(i, true);
						
						ProgressBar bar = progressBarList.get(i);
						if(bar!=null)
						{
							bar.setVisibility(View.GONE);
						}
						
						if(speakerList.get(i).findViewById(R.id.icon_speaker)!=null)
						{
							speakerList.get(i).findViewById(R.id.icon_speaker).setVisibility(View.VISIBLE);
							
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
							{
								((ImageView)speakerList.get(i).findViewById(R.id.icon_speaker)).setAlpha(1.0f);
							}
						}
						else if(speakerList.get(i).findViewById(R.id.icon_speaker2)!=null)
						{
							speakerList.get(i).findViewById(R.id.icon_speaker2).setVisibility(View.VISIBLE);
							
							SharedClass.setTint(Analyzer.this, (ImageView)speakerList.get(i).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.theme_color3, R.color.theme_color3,R.color.theme_color3, false);
						}
						else if(speakerList.get(i).findViewById(R.id.icon)!=null)
						{
							speakerList.get(i).findViewById(R.id.icon).setVisibility(View.VISIBLE);
							SharedClass.setTint(Analyzer.this, (ImageView)speakerList.get(i).findViewById(R.id.icon), R.drawable.speaker, R.color.theme_color3, R.color.theme_color3,R.color.theme_color3, false);
						}
						else
						{
							speakerList.get(i).setSelected(true);
						}
						
						String word = speakerList.get(i).getTag().toString();
						sendTrackerEvent("Read word by TTS","Word read by online TTS",word,1);
						sendTrackerEvent("Read word by TTS","Number of Word spoken","Online TTS",word.length());
					}
				}
			}
			catch(Exception e)
			{
				SharedClass.appendLog(e);
			}
			
			try
			{
				if(!pause)
				{
					// Playback starts only while the activity is not paused. Any focus held
					// earlier is abandoned before a new request so only one request is
					// outstanding.
					player.start();
					
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
					{
						if(onAudioFocus!=null)
						{
							audioManager.abandonAudioFocus(onAudioFocus);
						}
						else
						{
							onAudioFocus = new OnAudioFocus();
						}
			
						audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
					}
				}
			}
			catch(Exception e)
			{
				SharedClass.appendLog(e);
			}
		}
	}
	
	class CompleteListener implements MediaPlayer.OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer player)
		{	
			if(playerList!=null && player!=null)
			{
	        	// A finished player is reset and marked not ready, so the next tap always prepares
	        	// it again through PrepareSoundTask.
	        	int i = playerList.indexOf(player);
	        	
	        	if(i!=-1)
	        	{
		        	player.reset();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setOnPreparedListener(new PreparedListener());
					player.setOnCompletionListener(this);
					
					playerReadyList.set(i, false);
		        	
		        	resetSpeakerView(i);
	        	}
			}
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO && audioManager!=null)
			{
				if(onAudioFocus!=null)
				{
					audioManager.abandonAudioFocus(onAudioFocus);
				}
			}
		}
	}
	
	/**
	 * Fires on the Timer thread when onPrepared has not arrived in time. It clears the timer slot
	 * so a late onPrepared will not start playback, then posts the index and language to
	 * ttsHandler for offline speech on the main thread.
	 */
	private class SoundTimerTask extends TimerTask
	{
		String url;
		String lang;
		String word;
		
		int id = -1;

		public SoundTimerTask(String new_word,int new_id,String new_lang,String new_url)
		{
			id= new_id;
			word = new_word;
			lang = new_lang;
			url  = new_url;
			
			SharedClass.appendLog("SoundTimerTask "+lang+" "+id);
		}

		@Override
		public void run()
		{
			
			if(playerTaskList==null)
			{
				return;
			}
			
			if(playerTaskList.size()<=id)
			{
				return;
			}
			
			if(playerTimerList==null)
			{
				return;
			}
			
			if(playerTimerList.size()<=id)
			{
				return;
			}
			
			if(isFinishing())
			{
				return;
			}
			
			SharedClass.appendLog("SoundTimerTask timeout");
			
			sendTrackerEvent("Read word by TTS","No readable word found, switch to offline TTS",word,1);
			
			synchronized(playerTimerList)
			{
				if(playerTimerList.get(id)==null)
				{
					return;
				}
				
				playerTimerList.set(id, null);
			}
			
			if(ttsHandler!=null)
			{
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("id", id);
				data.putString("lang", lang);
				msg.setData(data);
				
				SharedClass.appendLog("send ttsHandler "+lang);
				
				ttsHandler.sendMessage(msg);
			}
		}
		
	}
	
	class ErrorListener implements MediaPlayer.OnErrorListener
	{
		boolean tried = false;
		
		String lang;
		String url;
		
		public ErrorListener(String new_lang,String new_url)
		{
			lang = new_lang;
			url  = new_url;
			tried = false;
		}
		
		@Override
		public boolean onError(MediaPlayer player, int what, int extra)
		{
			if(isFinishing())
			{
				return false;
			}
			
			// Errors are handled only while a timeout is pending for this player; after a timeout
			// or an earlier handled error, the timer slot is null and this returns at once.
			if(playerList!=null && player!=null)
			{
				SharedClass.appendLog("ERROR Playing "+what+" "+extra);
				
				int i = playerList.indexOf(player);
				
				if(i!=-1)
				{	
					if(playerTimerList==null)
					{
						return false;
					}
					
					if(playerTimerList.get(i)==null)
					{
						return false;
					}
					
					playerTimerList.get(i).cancel();
					playerTimerList.set(i, null);
					
					player.reset();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setOnPreparedListener(new PreparedListener());
					player.setOnCompletionListener(new CompleteListener());
					
					if(playerTaskList.get(i).isCancelled())
					{
						return false;
					}
					
					// first retry streams the URL directly, then fall back to offline TTS
					if(!tried)
					{
						try
						{
							player.setDataSource(url);
							
							sendTrackerEvent("Read word by TTS","use direct URL",url,1);
							
							player.prepareAsync();
							
							tried = true;
						}
						catch(Exception e)
						{
							tried = false;
							
							sendTrackerEvent("Read word by TTS","No readable word found, switch to offline TTS",url,1);
							speakTTS(i,lang);
							return false;
						}
					}
					else
					{
						tried = false;
						
						sendTrackerEvent("Read word by TTS","No readable word found, switch to offline TTS",url,1);
						speakTTS(i,lang);
					}
				}
			}
			
			return false;
		}
		
	}
	
	private void resetSpeakerView(int speaker_id)
	{
		// Restores the default speaker tint on the icon; exceptions from a stale index after the
		// lists were rebuilt are ignored.
		if(isFinishing())
		{
			return;
		}
		
		if(speakerList==null)
		{
			return;
		}

		try
		{
			SharedClass.setTint(Analyzer.this, (ImageView)speakerList.get(speaker_id).findViewById(R.id.icon), R.drawable.speaker, R.color.selector_btn_random, R.color.theme_color,R.color.theme_color3, true);	
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * msg.what carries the speaker index posted by stopPlayerRunnable.
	 */
	Handler stopPlayer = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
			{
				return;
			}
			
			resetSpeakerView(msg.what);
			
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the translation outcome. what 0 carries text to analyse as it is, a positive what
	 * carries a raw online response to extract, and a negative what is a failure passed on to
	 * updateUIHandler. Any earlier AnalyzeTask is cancelled first.
	 */
	Handler progressHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
			{
				return;
			}
			
			if(analyzeTask!=null)
			{
				analyzeTask.cancel(true);
			}

			if(msg.what>=0)
			{
								
				if(msg.obj!=null)
				{
					if(msg.what==0)
					{
						output_text = (String)msg.obj;
					}
					else
					{
						try
						{
							sendTrackerEvent("Sentence Analyzer","Character translated",input_text,URLEncoder.encode(input_text.toLowerCase(),"UTF-8").length());
						}
						catch(Exception e)
						{}

						// An extraction that is empty falls back to the untranslated input, and
						// only a translation that differs from the input is written to the cache.
						output_text = SharedClass.extractTranslatedInformation((String)msg.obj);
		
						if(output_text.trim().length()==0)
						{
							output_text = input_text;
						}
						else
						{
							if(!output_text.equals(input_text))
							{
								addTranslateCache(input_text,output_text);
							}
						}
					}
				}

				if(output_text.trim().length()==0)
				{
					Message msg2 = new Message();
					msg2.what = -1;
					updateUIHandler.sendMessage(msg2);
				}
				else
				{
					// Progress polling (AnalyzeTask) and the actual component lookup
					// (analyzeRunnable) run at the same time; progress is null after onDestroy, so
					// nothing starts then.
					if(progress!=null)
					{
						analyzeTask = new AnalyzeTask();
						analyzeTask.execute();

						Thread thread = new Thread(analyzeRunnable);
						thread.start();
					}

					super.handleMessage(msg);
				}
			}
			else
			{

				try
				{
					// -1 is the no-connection code posted by submitToAnalyzer; any other negative
					// value is logged as a lookup without a response.
					if(msg.what==-1)
					{
						sendTrackerEvent("Sentence Analyzer","Internet connection is required for translation",URLEncoder.encode(input_text.toLowerCase(),"UTF-8"),1);
					}
					else
					{
						sendTrackerEvent("Sentence Analyzer","Word translation without response",URLEncoder.encode(input_text.toLowerCase(),"UTF-8"),1);
					}
				}
				catch(Exception e){}
				
				Message msg2 = new Message();
				msg2.what = msg.what;
				updateUIHandler.sendMessage(msg2);
			}
		}

	};
	
	/**
	 * Rebuilds the result area. It succeeds only when what is non-negative and analyze_list has
	 * rows; otherwise a message and a button to analyse the raw text are shown. The speaker,
	 * player, spinner and ready lists are emptied first because setUpSound appends to them.
	 */
	Handler updateUIHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
			{
				return;
			}
			
			if(findViewById(R.id.translate_block)==null)
			{
				return;
			}

			if(speakerList!=null)
			{
				speakerList.clear();
			}

			if(playerList!=null)
			{
				playerList.clear();
			}

			if(progressBarList!=null)
			{
				progressBarList.clear();
			}

			if(playerReadyList!=null)
			{
				playerReadyList.clear();
			}

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			try
			{
				ViewGroup root = (ViewGroup) findViewById(R.id.translate_block).findViewById(R.id.content);
				root.removeAllViews();
				
				boolean have_result = false;

				if(msg.what>=0 && analyze_list!=null && analyze_list.size()>0)
				{
					have_result = true;
				}
				
				Message finish_msg = new Message();
				
				if(have_result)
				{
					finish_msg.what = 0;
					
					// Each analyze_list row starts a new line with top padding; within it,
					// components are packed left to right and wrap when they would overflow.
					for(int analyze_list_i = 0; analyze_list_i<analyze_list.size();analyze_list_i++)
					{
						LinearLayout line = new LinearLayout(Analyzer.this);
						line.setOrientation(LinearLayout.HORIZONTAL);
						line.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), 0);
						
						// remaining width of the current line
						float row_width = (screen_w - getResources().getDimension(R.dimen.content_margin_half)*2 - getResources().getDimension(R.dimen.content_margin_half)*2)*0.9f;
						
						float max_width = row_width;
						
						for(final SearchResultList componentObj:analyze_list.get(analyze_list_i))
						{
				
							View v = mInflater.inflate(R.layout.analyze_item, null);
				
							TextView cht = ((TextView)v.findViewById(R.id.text));
							TextView pinyin = ((TextView)v.findViewById(R.id.pinyin));
							
							SharedClass.resizePadding(cht,Analyzer.this);
							SharedClass.resizeTextView(cht,Analyzer.this);
							
							SharedClass.resizePadding(pinyin,Analyzer.this);
							SharedClass.resizeTextView(pinyin,Analyzer.this);
							
							cht.setText(componentObj.getCht());
							v.setTag(componentObj.getCht());
				
							SharedClass.appendLog("!!"+v.getTag().toString()+"!!");
				
							Rect bounds = new Rect();
							Paint textPaint = cht.getPaint();
							textPaint.getTextBounds(cht.getText().toString(),0,cht.getText().length(),bounds);
				
							String pinyin_string = "";
							
							if(!MyDBHelper.isEnglish(componentObj.getId()))
							{
								if(componentObj.getPinyin().length()>0)
								{
									pinyin_string = componentObj.getPinyinSound();
								}
							}
							else
							{
								if(SharedClass.voice1.equals(getString(R.string.en_uk)))
								{
									if(componentObj.getPinyin().length()>0)
									{
										pinyin_string = componentObj.getPinyin();
									}
									else if(componentObj.getChs().length()>0)
									{
										pinyin_string = componentObj.getChs();
									}
								}
								else
								{
									if(componentObj.getChs().length()>0)
									{
										pinyin_string = componentObj.getChs();
									}
									else if(componentObj.getPinyin().length()>0)
									{
										pinyin_string = componentObj.getPinyin();
									}
								}
							}
				
							float target_width;
				
							// The chip width is the wider of the two text bounds plus two half
							// margins; chips with no second line and an id of 0 or less use
							// word_color5.
							if(pinyin_string.length()==0)
							{
								pinyin.setVisibility(View.INVISIBLE);
					
								target_width = bounds.width()+(getResources().getDimension(R.dimen.content_margin_half))*2;
								
								if(componentObj.getId()<=0)
								{
									cht.setTextColor(getResources().getColor(R.color.word_color5));
								}
							}
							else
							{
								pinyin.setText(pinyin_string);
					
								Rect bounds2 = new Rect();
								Paint textPaint2 = pinyin.getPaint();
								textPaint2.getTextBounds(pinyin.getText().toString(),0,pinyin.getText().length(),bounds2);
				
								target_width = Math.max(bounds.width(),bounds2.width()) + (getResources().getDimension(R.dimen.content_margin_half))*2;
							}
				
							// For example, with max_width 900 and chips 300, 400 and 300, the
							// first two leave 200. The third does not fit while the line has
							// content, so the line is flushed and the chip starts a new one,
							// leaving 600. A chip too wide for an empty line is put alone on its
							// own line.
							if(target_width>row_width && max_width>row_width)
							{
								root.addView(line);
				
								line = new LinearLayout(Analyzer.this);
								line.setOrientation(LinearLayout.HORIZONTAL);
								line.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), 0, (int)getResources().getDimension(R.dimen.content_margin_half), 0);
				
								line.addView(v);
				
								row_width = max_width-target_width;
							}
							else if(target_width > row_width && max_width==row_width)
							{
								line.addView(v);
								root.addView(line);
				
								line = new LinearLayout(Analyzer.this);
								line.setOrientation(LinearLayout.HORIZONTAL);
								line.setPadding((int)getResources().getDimension(R.dimen.content_margin_half), 0, (int)getResources().getDimension(R.dimen.content_margin_half), 0);
					
								row_width = max_width;
							}
							else
							{
								line.addView(v);
								row_width = row_width-target_width;
							}
					
							v.setOnClickListener(new View.OnClickListener()
							{
				
								@Override
								public void onClick(View arg0)
								{
									SharedClass.openWordSub(Analyzer.this, getString(R.string.analyzed_word), ""+componentObj.getId(), arg0.getTag().toString(), arg0);
								}
				
							});
						}
		
						root.addView(line);
					}

					// The footer row gives speaker, copy and flashcard actions for the whole
					// output_text. The spinner drawable is mutated so its state is not shared with
					// other progress bars.
					View v = mInflater.inflate(R.layout.word_list_item_analyzer, null);
					
					SharedClass.setTint(Analyzer.this, (ImageView)v.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker, R.color.selector_btn_random, R.color.theme_color,R.color.theme_color3, true);				
					Drawable drawable = ((ProgressBar)v.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
					((ProgressBar)v.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(drawable);
					
					String speak_lang = SharedClass.voice1;
					
					SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(Analyzer.this);

					// When the target is "de" the speaker uses voice2, otherwise voice1; short
					// inputs within collectionLimit are also passed to sendword on a worker thread
					// with the language codes swapped.
					if(sp.getString("analyzeToLang", lang_value2).equals("de"))
					{
						speak_lang = SharedClass.voice2;
						
						if(Analyzer.this.input_text.trim().length()<=SharedClass.collectionLimit)
						{
							Thread thread = new Thread()
							{

								@Override
								public void run()
								{
									super.run();
									SharedClass.sendword(Analyzer.this,0,Analyzer.this.input_text,Analyzer.this.output_text,"en",SharedClass.voice2);
								}
								
							};
							
							thread.start();
						}
					}
					else
					{
						if(Analyzer.this.input_text.trim().length()<=SharedClass.collectionLimit)
						{
							Thread thread = new Thread()
							{

								@Override
								public void run()
								{
									super.run();
									SharedClass.sendword(Analyzer.this,0,Analyzer.this.input_text,Analyzer.this.output_text,"de",SharedClass.voice1);
								}
								
							};
	
							thread.start();
						}
					}
					
					
					setUpSound(output_text,v.findViewById(R.id.btn_sound),speak_lang);
					
					SharedClass.setTint(Analyzer.this, (ImageView)v.findViewById(R.id.btn_copy).findViewById(R.id.icon), R.drawable.copy, R.color.selector_btn_random, R.color.theme_color,R.color.theme_color3, true);					
					SharedClass.setTint(Analyzer.this, (ImageView)v.findViewById(R.id.btn_flashcard).findViewById(R.id.icon), R.drawable.flashcards, R.color.selector_btn_random, R.color.theme_color,R.color.theme_color3, true);					

					v.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							SharedClass.copyClipboard(Analyzer.this,output_text,findViewById(R.id.parent));
						}
						
					});
					v.findViewById(R.id.btn_flashcard).setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							sendTrackerEvent("Sentence Analyzer","Tap flashcard",output_text,1);
							
							Intent intent = new Intent(Analyzer.this, FlashCard.class);
							intent.putExtra("word", output_text);
							intent.putExtra("orientation", getResources().getConfiguration().orientation);
							startActivity(intent);
							SharedClass.slideInTransition(Analyzer.this,true);
						}
						
					});
				
					
					if(!isLarge)
					{
						v.findViewById(R.id.btn_sound).setPadding((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin));
						v.findViewById(R.id.btn_wrapper).setPadding(0,0,(int)getResources().getDimension(R.dimen.content_margin_half),0);
						
						v.findViewById(R.id.btn_copy).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin));
						v.findViewById(R.id.btn_flashcard).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin));
					}

					// online_msg appears whenever the analysed text differs from what was typed,
					// meaning a translation was used.
					if(!input_text.equals(output_text))
					{
						v.findViewById(R.id.online_msg).setVisibility(View.VISIBLE);
					}

					findViewById(R.id.translate_block).findViewById(R.id.button).setVisibility(View.GONE);

					root.addView(v);
				}
				else
				{
					// On failure output_text is cleared, and the button re-runs
					// submitToAnalyzer(true) to analyse the typed text without translating it.
					finish_msg.what = -1;
				
					sendTrackerEvent("Sentence Analyzer","Unable to get the translation",input_text,1);
					
					output_text = "";
				
					View v = mInflater.inflate(R.layout.word_list_item_translate, null);
					v.findViewById(R.id.btn_wrapper).setVisibility(View.GONE);
					
					findViewById(R.id.translate_block).findViewById(R.id.button).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.translate_block).findViewById(R.id.button)).setText(R.string.analyze_direct);
					((Button)findViewById(R.id.translate_block).findViewById(R.id.button)).setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0)
						{
							submitToAnalyzer(true);
						} 
						
						});
					
					TextView word = (TextView)v.findViewById(R.id.word);
					word.setTextColor(getResources().getColor(R.color.word_color5));
					
					v.setPadding(0, 0, 0,
							(int)getResources().getDimension(R.dimen.content_margin_half));
				
					// -1 covers both the no-connection case and a failed component lookup; other
					// negative codes show the second message.
					if(msg.what==-1)
					{
						word.setText(R.string.no_results);
					}
					else
					{
						word.setText(R.string.no_results2);
					}
				
					SharedClass.resizePadding(word,Analyzer.this);
					SharedClass.resizeTextView(word,Analyzer.this);
					
					root.addView(v);
				}
				
				// finish_msg.what is 0 for a shown result and -1 otherwise, which decides whether
				// finishAnalyzeHandler may request an ad.
				finishAnalyzeHandler.sendMessage(finish_msg);	
			}
			catch(Exception e)
			{}

			super.handleMessage(msg);
		}

	};
	
	
	Handler finishAnalyzeHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
			{
				return;
			}
			
			if(input==null)
			{
				return;
			}
			// Re-enables the input that submitToAnalyzer disabled and swaps the progress view for
			// the results.
			if(input!=null)
			{
				input.setEnabled(true);
			}

			if(SharedClass.dbConnect!=null)
			{
				SharedClass.dbConnect.resetAnalyzePercentage();
			}

			findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
			findViewById(R.id.translate_wrapper).setVisibility(View.VISIBLE);
			findViewById(R.id.translate_block).setVisibility(View.VISIBLE);
			
			// A native ad is requested only after a successful analysis, and load_ads stays false
			// until an ad callback sets it again.
			if(load_ads && msg.what==0)
			{
				SharedClass.appendLog("submitToAnalyzer load ads "+load_ads);
				load_ads = false;

				getNativeAds();
			}

			super.handleMessage(msg);
		}

	};

	class AnalyzeTask extends AsyncTask<Void, Integer, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			SharedClass.appendLog("onPreExecute");
			progress.setIndeterminate(false);
			progress.setProgress(0);
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			if(SharedClass.dbConnect==null)
			{
				return false;
			}

			if(progress==null)
			{
				return false;
			}
			
			float temp_progress = 0;
			
			try
			{
				// poll the database analysis progress until it reaches 100%
				do
				{
					float percentage = SharedClass.dbConnect.getAnalyzePercentage();

					if(percentage>temp_progress)
					{
						int progress_value = (int)percentage;

						publishProgress(progress_value);
						temp_progress = percentage;
					}

					if(isCancelled())
					{
						return false;
					}
				}
				while(temp_progress<100);	
			}
			catch(Exception e)
			{
				SharedClass.appendLog(e);
				return false;
			}
			
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress_value)
		{
			if(findViewById(R.id.progress_text)!=null)
			{
				((TextView)findViewById(R.id.progress_text)).setText(getString(R.string.analyzing_progress).replace("$", progress_value[0]+"%"));
			}
			if(progress!=null)
			{
				progress.setProgress(progress_value[0]);
			}
			
			super.onProgressUpdate(progress_value);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if(result)
			{
				try
				{
					if(progress!=null)
					{
						progress.setProgress(100);
					}
					if(findViewById(R.id.progress_text)!=null)
					{
						((TextView)findViewById(R.id.progress_text)).setText(getString(R.string.analyzing_progress).replace("$", "100%"));
					}
				}
				catch(Exception e)
				{
					SharedClass.appendLog(e);
				}
			}

			super.onPostExecute(result);
		}
	}
	
	Handler ttsHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
			{
				return;
			}
			
			SharedClass.appendLog("ttsHandler");
			// The id and language are kept in fields because speakTTS may have to start the engine
			// check first, and setTTS's onInit replays the request from these fields.
			tts_id = msg.getData().getInt("id");
			speak_lang = msg.getData().getString("lang");
			speakTTS(tts_id,speak_lang);
			super.handleMessage(msg);
			
		}
	};
	
	/**
	 * Runs on its own thread. A non-null component list replaces analyze_list and posts what 1; a
	 * null list, a closed database or an exception posts -1. It returns without posting when the
	 * activity is finishing or already destroyed.
	 */
	private Runnable analyzeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Message newMsg = new Message();
			newMsg.what = -1;
			
			try
			{
				if(SharedClass.dbConnect!=null)
				{
					if(SharedClass.dbConnect.isOpen())
					{				
						SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(Analyzer.this);
						String analyzeToLang = sp.getString("analyzeToLang", lang_value2);
		
						// Component lookup uses the lang2 resource when the target is lang_value2,
						// otherwise lang1.
						String lang = getString(R.string.lang1);
	
						if(analyzeToLang.equals(lang_value2))
						{
							lang = getString(R.string.lang2);
						}
						
						ArrayList<ArrayList<SearchResultList>> temp_analyze_list = SharedClass.dbConnect.getWordComponents(output_text,lang);
						
						if(temp_analyze_list!=null)
						{
							if(isFinishing() || input==null)
							{
								return;
							}
							
							newMsg.what = 1;
				
							if(analyze_list!=null)
							{
								for(ArrayList<SearchResultList> rows: analyze_list)
								{
									rows.clear();
								}
				
								analyze_list.clear();
							}

							analyze_list = temp_analyze_list;
						}
					}
				}
			}
			catch(Exception e)
			{
				SharedClass.appendLog(e);
			}
			
			updateUIHandler.sendMessage(newMsg);
		}
		
	};

	Handler forceSearchHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			openKeyboard();
		}

	};


	// cache entries are base64("word|definition|lang|date"), newest first, joined by '|'
	private void addTranslateCache(String key,String def)
	{
		String cache = "";
		
		try
		{
			SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(Analyzer.this);
			String lang = sp.getString("analyzeToLang", lang_value2);
			String word_list_string = sp.getString("translate_cache", "");
			
			String value = Base64.encodeToString((URLEncoder.encode(key,"UTF-8")+"|"+URLEncoder.encode(def,"UTF-8")+"|"+URLEncoder.encode(lang,"UTF-8")+"|"+SharedClass.getTodayCode()).getBytes("UTF-8"),Base64.DEFAULT).replace("\r\n","").replace("\n","");
			
			if(word_list_string.length()>0)
			{
				// The new entry goes first; later entries with the same key and language are
				// dropped, and at most 20000 entries, including the new one, are kept. For example
				// "A|B" where B has the same key becomes "new|A". Any malformed entry throws, and
				// the stored cache is left unchanged.
				String[] word_list_strings = (value+"|"+word_list_string).split("\\|");
				
				for(int i = 0 ; i< Math.min(20000, word_list_strings.length);i++)
				{

					String[] word_list_content_strings = new String(Base64.decode(word_list_strings[i].getBytes("UTF-8"),Base64.DEFAULT),"UTF8").split("\\|");
					
					if(!(i>0 && URLDecoder.decode(word_list_content_strings[0],"UTF-8").equals(key) && word_list_content_strings[2].equals(lang)))
					{
						SharedClass.appendLog(URLDecoder.decode(word_list_content_strings[0],"UTF-8")+" add Cache");
						
						if(cache.length()>0)
						{
							cache+= "|";
						}
						
						cache+=word_list_strings[i];
					}
				}
			}
			else
			{
				cache += value;
			}
			
			sp.edit();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("translate_cache", cache);
			editor.commit();
		}
		catch(Exception e)
		{
			SharedClass.appendLog(e);
		}
	}
	
	/**
	 * Scans newest first and returns the first entry whose key matches exactly and whose language
	 * matches. Its day code must not be older than cacheDate, and the code difference divided by
	 * 86400 must not exceed cacheLifeTime; for example a difference of 172800 gives 2. Anything
	 * else, or a parse error, gives "".
	 */
	private String getTranslateCache(String key,String lang2)
	{
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(Analyzer.this);
		String word_list_string = sp.getString("translate_cache", "");
		
		try
		{
			if(word_list_string.length()>0)
			{
				String[] word_list_strings = word_list_string.split("\\|");
				
				for(int i = 0 ; i< word_list_strings.length;i++)
				{
					String[] word_list_content_strings = new String(Base64.decode(word_list_strings[i].getBytes("UTF-8"),Base64.DEFAULT),"UTF8").split("\\|");
					
					if(URLDecoder.decode(word_list_content_strings[0],"UTF-8").equals(key) && word_list_content_strings[2].equals(lang2))
					{
						long day = Long.parseLong(word_list_content_strings[3]);
						
						if(day>=Long.parseLong(SharedClass.cacheDate))
				    		{
							long days = (Long.parseLong(SharedClass.getTodayCode())-day)/86400;
							
							if(days<=SharedClass.cacheLifeTime)
							{
								return URLDecoder.decode(word_list_content_strings[1],"UTF-8");
							}
				    		}
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		
		return "";
	}

	/**
	 * Speaks a speaker's tag text with the platform engine. When the engine is not ready, the id
	 * is stored and the data-check activity is started with request 4. onActivityResult then calls
	 * setTTS, and its onInit calls this method again.
	 */
	public void speakTTS(int id,String lang)
	{
		try
		{
			speak_lang= lang;
			
			if(lang==null)
			{
				return;
			}
			
			if(speakerList==null)
			{
				return;
			}
			
			
			if(speakerList.size()<=id)
			{
				return;
			}
			
			if(progressBarList==null)
			{
				return;
			}
			
			if(tts_ready)
			{
				
				// The speaker's spinner or selected state is undone and its icon shown again
				// before speaking, so the button looks idle while the engine talks.
				if(progressBarList.get(id)!=null)
				{
					progressBarList.get(id).setVisibility(View.GONE);
				}
				else
				{
					speakerList.get(id).setSelected(false);
				}
				
				if(speakerList.get(id).findViewById(R.id.icon_speaker)!=null)
				{
					speakerList.get(id).findViewById(R.id.icon_speaker).setVisibility(View.VISIBLE);
				}
				else if(speakerList.get(id).findViewById(R.id.icon_speaker2)!=null)
				{
					speakerList.get(id).findViewById(R.id.icon_speaker2).setVisibility(View.VISIBLE);
				}
				else if(speakerList.get(id).findViewById(R.id.icon)!=null)
				{
					speakerList.get(id).findViewById(R.id.icon).setVisibility(View.VISIBLE);
				}
				
				if(mTts.isSpeaking())
				{
					mTts.stop();
				}
				
				String word = speakerList.get(id).getTag().toString();
				sendTrackerEvent("Read word by TTS","Word read by offline TTS",word,1);
				sendTrackerEvent("Read word by TTS","Number of Word spoken","Offline TTS",word.length());
				
				mTts.setSpeechRate(SharedClass.sound_speed_tts);
				
				SharedClass.appendLog("TTS INITed");
				
				int supported = mTts.setLanguage(new Locale(speak_lang));
	
				if(supported==TextToSpeech.LANG_NOT_SUPPORTED)
				{
					Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show();
				}
				else if(supported==TextToSpeech.LANG_MISSING_DATA)
				{
					// When voice data is missing, a dialog names the default engine in place of
					// "[]"; an unsupported language only shows a toast.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(true);
					builder.setMessage(getString(R.string.tts_miss_lang).replace("[]", getEngineName()));
					builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			               @Override
			               public void onClick(DialogInterface dialog, int which) {
			            	   dialog.dismiss();
			               }
			           });
					
					builder.create().show();
				}
				else if(!pause)
				{
					if(word!=null)
					{
						if(word.length()>0)
						{
							// QUEUE_ADD queues after any current speech, but anything still
							// speaking was stopped just above.
							mTts.speak(word, TextToSpeech.QUEUE_ADD, null);
						}
					}
				}
			}
			else
			{
				tts_id = id;
				
				Intent intent = new Intent();
				intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				try
				{
					SharedClass.appendLog("START TTS CHECK");
					startActivityForResult(intent, 4);
				}
				catch(Exception e)
				{
					Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch(Exception e)
		{}
	}

	/**
	 * tts_ready stays false until onInit reports success, and only then is the pending speaker
	 * spoken. A failed check restores that speaker's idle look and shows a toast.
	 */
	public void setTTS(boolean ready)
	{
		tts_ready = false;
		
		if(ready)
		{
			SharedClass.appendLog("TTS INIT");
			
			mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() 
			{		
				@Override
				public void onInit(int status)
				{
					if (status == TextToSpeech.SUCCESS) 
					{
						tts_ready = true;
						speakTTS(tts_id,speak_lang);
					}
			    }
			});
		}
		else
		{
			
			if(speakerList==null)
			{
				return;
			}
			
			
			if(speakerList.size()<=tts_id)
			{
				return;
			}
			
			if(progressBarList==null)
			{
				return;
			}			
			
			if(progressBarList.get(tts_id)!=null)
			{
				progressBarList.get(tts_id).setVisibility(View.GONE);
			}
			else
			{
				speakerList.get(tts_id).setSelected(false);
			}
			
			if(speakerList.get(tts_id).findViewById(R.id.icon)!=null)
			{
				speakerList.get(tts_id).findViewById(R.id.icon).setVisibility(View.VISIBLE);
			}
			
			Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * Returns the label of the application whose package matches the default engine; any failure
	 * or no match gives "".
	 */
	public String getEngineName()
	{
		try
		{
			Intent serviceIntent;
			serviceIntent = new Intent();
			PackageManager packman = getPackageManager();
			serviceIntent.setPackage(mTts.getDefaultEngine());

			for (ResolveInfo resolveInfo : packman.queryIntentActivities(serviceIntent, PackageManager.GET_META_DATA))
			{
				if(resolveInfo.activityInfo.applicationInfo.packageName.matches(mTts.getDefaultEngine()))
				{
					return (String) resolveInfo.activityInfo.applicationInfo.loadLabel(packman);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return "";
	}
	
   	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 4 is the voice data check from speakTTS; a missing volume is only logged and
		// leaves the engine unset.
		if(requestCode == 4)
		{
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)	
			{
				setTTS(true);
			}		
			else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL)	
			{
				SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");
				setTTS(false);
			}		
			else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA)	
			{
				SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
				setTTS(false);
			}	
			else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA)  	
			{
				SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");
				setTTS(false);
			}    		
			else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME)	
			{
				
				SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
				
			}
		}
		else if(requestCode==5 || requestCode==6)
		{
			if(load_ads)
			{
				SharedClass.appendLog("onActivityResult call ads "+load_ads);
				load_ads = false;
	
				getNativeAds();
			}
		}
	}
    	
    	Handler purchaseresult_timeHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			
			String title = getResources().getString(R.string.purchase_result);
			
			// A "paid" result stores the hide_app flag, marks the user pro and hides the ad; every
			// result then shows a dialog with the message from the bundle.
			if(bundle.getString("action").equals("paid"))
			{
				title = getResources().getString(R.string.thanks);
				
				SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(Analyzer.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("hide_app", true);
				editor.commit();
			        
				SharedClass.pro = true;
				
				hideAdAnimate();
			
			}
			else if(bundle.getString("action").equals("refunded"))
			{
				
			}
			
			try
			{
				LayoutInflater mInflater = (LayoutInflater) Analyzer.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				String message = bundle.getString("message");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Analyzer.this);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			               @Override
			               public void onClick(DialogInterface dialog, int id) {
			            	   dialog.dismiss();
			               }
			           });
				builder.create().show();
			}
			catch(Exception e)
			{
				
			}
		}
	};  
	
}
