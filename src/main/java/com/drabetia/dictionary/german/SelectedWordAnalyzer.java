/*
 * Shows a word's components and their definitions. The caller passes parallel lists of component
 * text, pinyin and ids, and onCreate lays them out as tappable chips that wrap across lines. A
 * background thread loads definitions for each unique component with an id and posts them to
 * defHandler, which binds a WordListAdapter with a header and footer row. Chips with an id scroll
 * the list to that component's block through scrollHandler. The `ready` flag blocks back
 * navigation until the loading overlay has faded out, and `transiting` stops repeated taps from
 * opening two detail screens.
 */
package com.drabetia.dictionary.german;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectedWordAnalyzer extends DialogActivityClass{

	/**
	 * Parallel to component_pinyin_list and component_id_list: the same index in each describes
	 * one component, in the order the caller sent them.
	 */
	ArrayList<String> component_list;
	/**
	 * component_id_list2 holds only the ids of unique components with an id above zero, and stays
	 * index-aligned with component_word_list.
	 */
	ArrayList<Integer> component_id_list, component_id_list2;
	ArrayList<String> component_pinyin_list;
	WordListAdapter adapter;
	RecyclerView listView;
	/**
	 * Unique component words that have an id, in first-seen order; position p in the adapter (p ≥
	 * 1) shows the word at p-1.
	 */
	ArrayList<String> component_word_list;
	/**
	 * Read from the "index" extra; onCreateOptionsMenu shows the home option only when it exceeds
	 * 1, and detail screens opened from here receive index+1.
	 */
	int index = 1; //current index in stack
	/**
	 * Set true in onCreate and cleared in onResume.
	 */
	boolean create = false;
	/**
	 * Becomes true only when the progress overlay's fade-out animation ends; until then
	 * onBackPressed does nothing.
	 */
	boolean ready = false;
	/**
	 * Set by ListListener when it opens a detail screen and reset in onResume, so only one tap
	 * takes effect until the user comes back.
	 */
	boolean transiting = false;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onAttachedToWindow() 
	{
        super.onAttachedToWindow();
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{			
		// The intent is read before super.onCreate so that index is already set from the extra
		// when the base class initialises.
		final Intent intent2 = getIntent();
		intent2.getBooleanExtra("shared", false);
		index = intent2.getIntExtra("index", 1);
		
		super.onCreate(savedInstanceState);				
		
		slide = true;
		
		// A non-null bundle means the activity is being recreated, so pro status, the database and
		// preferences are set up again before openDB is called.
		if (savedInstanceState != null)
		{
			SharedClass.checkPro(this);
			SharedClass.initDB(this);	
			SharedClass.loadAndApplyPreferences(this);
		}	
		create = true;
		
		int w = SharedClass.openDB();
		
		if (w < 0)
		{
			finish();
		}
		
		setContentView(R.layout.analyzer2);				
		setActionBar();	
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setHomeButtonEnabled(true);
	    
	  //get the components passed in by the caller
	  
	  component_word_list = new ArrayList<String>();
	  // Filled below, after the layout listener is registered but before the definitions thread
	  // starts, so the thread sees complete lists.
	  component_id_list2 = new ArrayList<Integer>();
	  
	  component_list = intent2.getStringArrayListExtra("component_list"); 
	  component_pinyin_list = intent2.getStringArrayListExtra("component_pinyin_list"); 
	  component_id_list = intent2.getIntegerArrayListExtra("component_id_list"); 
	   
		// The drawable is mutated so changes to it stay with this ProgressBar and do not reach
		// other drawables that share its constant state.
		android.graphics.drawable.Drawable mDrawable = ((ProgressBar) findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
		((ProgressBar) findViewById(R.id.loading)).setIndeterminateDrawable(mDrawable);
		
		((TextView) findViewById(R.id.first_title).findViewById(R.id.title)).setText(R.string.analyzed_selected_word);		
		findViewById(R.id.first_title).setPadding((int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half), 0);		
		
		SharedClass.resizeTextView((TextView) findViewById(R.id.first_title).findViewById(R.id.title), this);
	  	SharedClass.resizePadding(findViewById(R.id.first_title), this);
	  	
	  	 //resize layout to fill size of word components
		
	  	    ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver(); 
		    // This listener runs once, after the first layout, when screen_w and screen_h can be
		    // used to measure and wrap the component chips.
		    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() 
		    { 	 
		    	 @Override
		        @SuppressWarnings("deprecation")
		        public void onGlobalLayout() {
		        	
		        	// The listener removes itself first; otherwise every later layout pass would
		        	// add the chips to analyze_wrapper again.
		        	try
		        	{
		        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		        			getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        		else
		        			getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        	}
		        	catch (NoSuchMethodError e)
		        	{
		        		getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        	}
		        	catch (Exception e)
		        	{
		        		getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        	}
		            
		        	// The action bar height is cached in SharedClass, so it is only resolved once,
		        	// from the theme attribute or a dimension resource as a fallback.
		        	if (SharedClass.action_bar_height == 0)
		        	{
		        		TypedValue tv = new TypedValue();
		            	if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
		            	    SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		            		else
		            			SharedClass.action_bar_height = getResources().getDimension(R.dimen.action_bar_height);
		        	}
		        	
		        	//add component items to the wrapper, wrapping them into lines
					
					LayoutInflater vi = (LayoutInflater)SelectedWordAnalyzer.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
					LinearLayout line = new LinearLayout(SelectedWordAnalyzer.this);															
					line.setOrientation(LinearLayout.HORIZONTAL);
					line.setPadding(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, 0);
					
					// Chips may use 90% of the screen width left after the two side margins. With
					// screen_w 1080 and a half margin of 40, that gives (1080 - 80) × 0.9 = 900.
					float usable_w = (screen_w - getResources().getDimension(R.dimen.content_margin_half)*2)*0.9f;
					ViewGroup analyze_wrapper = (ViewGroup) findViewById(R.id.analyze_wrapper);
					// The estimate starts with room for two action bars plus a margin, and each
					// finished line adds its tallest chip.
					float total_h = SharedClass.action_bar_height*2 + getResources().getDimension(R.dimen.content_margin);
					// current_w is the width still free on the open line; it equals usable_w only
					// while that line is empty.
					float current_w = usable_w;
					float maxh = 0;
					float max_h2 = 0;
										
					for (int i=0; i<component_list.size(); i++)
					{
						String component = component_list.get(i);
						View vv = vi.inflate(R.layout.analyze_item, null);							
						TextView text = (TextView) vv.findViewById(R.id.text);
						TextView pinyin = (TextView) vv.findViewById(R.id.pinyin);
						
						SharedClass.resizePadding(text, SelectedWordAnalyzer.this);
						SharedClass.resizeTextView(text, SelectedWordAnalyzer.this);
						SharedClass.resizePadding(pinyin, SelectedWordAnalyzer.this);
						SharedClass.resizeTextView(pinyin, SelectedWordAnalyzer.this);
												
						text.setText(component);
						
						Rect aBounds = new Rect();
						// The measured glyph bounds of the text, together with the pinyin bounds,
						// decide the chip's width and height.
						text.getPaint().getTextBounds(text.getText().toString(), 0, text.getText().length(), aBounds);
						
						String pinyinStr = "";
						if (component_pinyin_list.get(i).length() > 0)
							pinyinStr = component_pinyin_list.get(i);
						
						float itemw = 0;
						// Without pinyin, the pinyin view is made INVISIBLE, not GONE, so it still
						// takes space; the height uses twice the text height instead.
						if (pinyinStr.length() == 0)
						{
							pinyin.setVisibility(View.INVISIBLE);
							
							// Components without an id are shown in word_color5.
							if (component_id_list.get(i) <= 0)
								text.setTextColor(getResources().getColor(R.color.word_color5));
							
							itemw = aBounds.width() + getResources().getDimension(R.dimen.content_margin_half)*2 ;
							max_h2 = (float) (aBounds.height()*2 + getResources().getDimension(R.dimen.content_margin_half));
						}	
						else
						{
							pinyin.setText(pinyinStr);
						
							Rect aBounds2 = new Rect();
							pinyin.getPaint().getTextBounds(pinyin.getText().toString(), 0, pinyin.getText().length(), aBounds2);
							
							itemw = Math.max(aBounds.width(), aBounds2.width()) + getResources().getDimension(R.dimen.content_margin_half)*2 ;
							max_h2 = (float) (aBounds.height() + aBounds2.height() + getResources().getDimension(R.dimen.content_margin_half));
						}
						
						// If the chip does not fit and the line already holds chips, the line is
						// closed and the chip starts a new one. With usable_w 900 and chips 400,
						// 400 and 300: the first two fit (900→500→100), then 300 > 100 moves the
						// third chip to a new line, leaving 600.
						if (itemw > current_w && usable_w > current_w)
						{
							analyze_wrapper.addView(line);	
							line = new LinearLayout(SelectedWordAnalyzer.this);															
							line.setOrientation(LinearLayout.HORIZONTAL);
							line.setPadding(0, 0, 0, 0);
							line.addView(vv);
							total_h += maxh;
							maxh = Math.max(0, max_h2);
							current_w = usable_w - itemw;
						}
						else if (itemw > current_w && usable_w == current_w)//one line and too wide
						{
							line.addView(vv);
							analyze_wrapper.addView(line);	
							line = new LinearLayout(SelectedWordAnalyzer.this);															
							line.setOrientation(LinearLayout.HORIZONTAL);
							line.setPadding((int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half), 0);
							total_h += maxh;
							maxh = Math.max(0, max_h2);
							current_w = usable_w;
						}
						else
						{
							// Otherwise the chip fits: the line's free width shrinks and the line
							// height becomes the tallest chip on it so far.
							line.addView(vv);
							current_w -= itemw;
							maxh = Math.max(maxh, max_h2);
						}					
						
						if (component_id_list.get(i) > 0)
						{
							// The tag is this component's position in component_id_list2. The list
							// is already filled at layout time because the collection loop below
							// runs before the first layout.
							vv.setTag("" + component_id_list2.indexOf(component_id_list.get(i)));
							vv.setOnClickListener(new OnClickListener(){
					
								@Override
								public void onClick(View v) {
									
									// listView is null after onDestroy. A tag of -1 (no matching
									// id) is ignored by scrollHandler, and exceptions, such as a
									// tap before the adapter exists, are swallowed.
									if (listView != null)
									{
										try
										{
											// The list jumps to the top before the smooth scroll
											// is posted, so the scroll always starts from the
											// header.
											listView.scrollToPosition(0);
											
											Message m = new Message();
											m.what = Integer.parseInt(v.getTag().toString());
											scrollHandler.sendMessage(m);
										}
										catch (Exception e)
										{
											
										}
									}
								}
								});
						}
						else
						{
							//add tags to allow user ability to click on list of words without definitions to open def
							vv.setTag(component_list.get(i));							
							
							// Components without an id open a word search by their text, with "0"
							// as the id.
							vv.setOnClickListener(new OnClickListener(){
									
								@Override
								public void onClick(View v) {						
									SharedClass.openWordSub(SelectedWordAnalyzer.this, getString(R.string.selected_word), "0", v.getTag().toString(), v);										
								}
							});
						}
					}
					
					// The open line is added last, and the height of the last chip is counted in
					// the estimate.
					analyze_wrapper.addView(line);	
					total_h += Math.max(maxh, max_h2);	
					
					//resize scrollview
					
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)findViewById(R.id.word_scroll).getLayoutParams();
					 
					SharedClass.appendLog(total_h + " check " + (screen_h*0.75f) + " " + screen_h);
					
	    	 		// With screen_h 1000 the threshold is 750. An estimate of 800 caps the scroll
	    	 		// area at 500 px; an estimate of 600 lets it wrap its content.
	    	 		if (total_h > screen_h*0.75f)
	    		    {
	    		        layoutParams.height = (int) (screen_h*0.5f);
	    		    }
	    		    else
	    		    {
	    		        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	    		    }
	    					
					findViewById(R.id.word_scroll).setLayoutParams(layoutParams);				
		        }
		    });
		    
		    //collect unique words that have an id
		    
		    for (int i=0; i<component_list.size(); i++)
			{
				String component = component_list.get(i);
				// A word is taken only once, and only if its id is above zero. A later occurrence
				// of the same word with another id is dropped, so its chip's indexOf lookup gives
				// -1.
				if (!component_word_list.contains(component) && component_id_list.get(i) > 0)
				{
					component_word_list.add(component);
					component_id_list2.add(component_id_list.get(i));
				}
			}
					
			listView = (RecyclerView) findViewById(R.id.content_wrapper);
		    	    
		    // use this setting to improve performance if you know that changes
		    // in content do not change the layout size of the RecyclerView
		    listView.setHasFixedSize(true);
		    
		    listView.setItemAnimator(new DefaultItemAnimator());
		    
		    LinearLayoutManager llm = new LinearLayoutManager(this);		    
		    listView.setLayoutManager(llm); 		    
		    
		    //connect to db and get definitions
			
			Runnable runnable = new Runnable() 
			{		
				// Runs off the main thread and only reads the two lists built above. The result is
				// handed to defHandler, never to views directly.
				public void run() 
				{											
					Message m = new Message();
					
					try
					{
						if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen())		
						{
							// A LinkedHashMap keeps insertion order. Keys are "-1" for the header,
							// then each word, then "-2" for the footer, so the map size equals the
							// adapter's item count.
							LinkedHashMap<String, ArrayList<String>> result = new LinkedHashMap<String, ArrayList<String>>();
							
							result.put("-1", new ArrayList<String>());
							
							//get definitions of words
							
							for (int i=0; i<component_word_list.size(); i++)
							{
								String component = component_word_list.get(i);
								int id = component_id_list2.get(i);
								
								LinkedHashMap<String, ArrayList<String>> detailed_defs = SharedClass.dbConnect.getSelectedDefinition(id, component);
								ArrayList<String> processed = new ArrayList<String>();
								
								for (Map.Entry<String, ArrayList<String>> entry : detailed_defs.entrySet()) 
								{
									String key = entry.getKey();
									ArrayList<String> value = entry.getValue();
									
									// The "WORD_KEY" entry is skipped, so it is not shown as a
									// definition.
									if (key.equals("WORD_KEY"))
										continue;
									
									String word_type = "";
									// The entry's types are joined with ", ", and an empty type
									// shows as "def". A key "house" with types ["n", ""] becomes
									// "(n, def) house".
									for (String tm : value)
									{
										if (tm.equals(""))
											tm = "def";
										
										if (word_type.length() > 0)
											word_type += ", ";
										
										word_type += tm;
									}			
									
									//display word type and definition
									processed.add("(" + word_type + ") " + key);
								}
								
								// detailed_defs is emptied once its entries have been copied into
								// processed.
								detailed_defs.clear();
								
								result.put(component, processed);
							}
							
							result.put("-2", new ArrayList<String>());
						
							m.what = 0;
							m.obj = result;
						}
						else
							m.what = -1;
					}
					catch (Exception e)
					{
						SharedClass.appendLog(e);
						// On failure, or with no open database, what is -1. defHandler then binds
						// no adapter but still hides the progress overlay.
						m.what = -1;
					}
					
					defHandler.sendMessage(m);	
				}
			};
			
			Thread mythread = new Thread(runnable);
		    mythread.start(); 
	}
	
	@Override
	public void onResume()
	{		
		// Returning here from a detail screen clears transiting, so list taps work again.
		super.onResume();
		
		create = false;
		pause = false;
		transiting = false;
	}
	
	@Override
	public void onDestroy() 
	{				
		// Each list is emptied and then released; the null checks cover fields the intent left
		// unset.
		if (component_list != null)
		  component_list.clear();
		
		component_list = null;
		
		if (component_id_list != null)
		  component_id_list.clear();
		
		component_id_list = null;
		
		if (component_id_list2 != null)
		  component_id_list2.clear();
		
		component_id_list2 = null;
		
		if (component_pinyin_list != null)
		  component_pinyin_list.clear();
		
		component_pinyin_list = null;
		
		if (component_word_list != null)
		  component_word_list.clear();
		
		component_word_list = null;
		
		// listView is cleared first so that defHandler and scrollHandler return early for any
		// message that arrives later.
		listView = null; 
		
		if (adapter != null)
		{
			// The adapter empties its map and inner lists and drops its Context.
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.details_options, menu);
		
		// The home option is shown only when this screen is deeper than the first level of the
		// stack.
		if (index > 1)
			menu.findItem(R.id.home_option).setVisible(true);
		else
			menu.findItem(R.id.home_option).setVisible(false);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.home_option:
	        	
	        	// The "last" extra names the screen to return to. CLEAR_TOP with SINGLE_TOP reuses
	        	// that screen's existing instance and removes the screens above it. An unknown
	        	// name does nothing.
	        	if (getIntent().getStringExtra("last") != null)
				{
					Intent intent = null;
					
					if (getIntent().getStringExtra("last").equals("ResultDetails"))
		        	{
						intent = new Intent(this, ResultDetails.class);
		        	}
		        	else if (getIntent().getStringExtra("last").equals("History"))
		        	{
		        		intent = new Intent(this, History.class);		        		
		        	}
		        	else if (getIntent().getStringExtra("last").equals("SearchActivity"))
	        		{
	        			intent = new Intent(this, SearchActivity.class);	        			
	        		}	
		        	else if (getIntent().getStringExtra("last").equals("Analyzer"))
	        		{
	        			intent = new Intent(this, Analyzer.class);	        			
	        		}		        	
					
					if (intent != null)
					{						        	
						intent.putExtra("suggestion", getIntent().getBooleanExtra("suggestion", false));						
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);						
						startActivity(intent);											
						slideOutTransition();
					}
				}	        	
	        	return true;		
	        case android.R.id.home:
	        	onBackPressed();
	        	return true;		
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onBackPressed() 
	{				
		// Back is ignored until the definitions overlay has gone, and while ready stays false.
		if (ready)
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

	    return true;
	}
	
	// shows the loaded definitions and hides the progress view
	
	@SuppressWarnings("deprecation")
	Handler defHandler = new Handler() {
		    @SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
		    	
		    	// Messages that arrive after finish or onDestroy are dropped.
		    	if (isFinishing() || listView == null)
		    		return;
		    	
		    	if (msg.what >= 0 && msg.obj != null)
		    	{		    		
		    		LinkedHashMap<String, ArrayList<String>> result = (LinkedHashMap<String, ArrayList<String>>) msg.obj;
		    		
		    		 // A successful message replaces the adapter with one backed by the loaded
		    		 // map.
		    		 adapter =  new WordListAdapter(SelectedWordAnalyzer.this, result); 
					 listView.setAdapter(adapter);
					 listView.scrollToPosition(0);		    		
		    	}
		    	
		    	// On API 11 and higher, the overlay fades out over 300 ms and ready is set when
		    	// the fade ends. On older versions the overlay is hidden at once.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					Animation mAnimation = AnimationUtils.loadAnimation(SelectedWordAnalyzer.this, R.anim.anim_tran_out);
		    		mAnimation.setDuration(300);
		    		mAnimation.setFillBefore(true);
		    		mAnimation.setAnimationListener(new AnimationListener(){

						@Override
						public void onAnimationEnd(Animation animation) 
						{
							try
							{
								findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
							}
							catch (Exception e) {}
							
							ready = true;
						}

						@Override
						public void onAnimationRepeat(
								Animation animation) {
							
						}

						@Override
						public void onAnimationStart(
								Animation animation) {
							
						}				    			
			    		});
					findViewById(R.id.progress_wrapper).startAnimation(mAnimation);
				}
				else
				{
					findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
				}
		    }
	};
	
	/**
	 * Item types come from position: 0 is an empty header, the last position is an empty footer,
	 * and every row between them shows one word's definitions.
	 */
	class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
						
		private LinkedHashMap<String, ArrayList<String>> results;
		private Context mContext;
		
		class ViewHolder extends RecyclerView.ViewHolder {
		    
			public ViewGroup container;
			
		    public ViewHolder(View v) {
		    	
		        super(v);
		        
		        container = (ViewGroup) v.findViewById(R.id.content);
		        
		        // Every definition row gets the button background, has its title bar hidden, and
		        // opens the word on tap.
		        container.setPadding(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
		        SharedClass.resizePadding(container, SelectedWordAnalyzer.this);
		        
		        v.findViewById(R.id.root_container).setBackgroundResource(R.drawable.button);
		        
		        v.findViewById(R.id.title_bar).setVisibility(View.GONE);
		        
		        v.setOnClickListener(new ListListener());
		    }
		}
		
		class HeaderHolder extends RecyclerView.ViewHolder {
		    public HeaderHolder(View v) {
		        super(v);
		        
		    }
		}
		
		class FooterHolder extends RecyclerView.ViewHolder {
		    public FooterHolder(View v) {
		        super(v);
		        
		    }
		}
		
		//opens the selected word's details
		
		class ListListener implements OnClickListener
		{
			@Override
			public void onClick(View v) 
			{			
				
				// The tag is the adapter position as text; subtracting 1 for the header gives the
				// index into component_word_list and component_id_list2. The call passes 5 and
				// index+1.
				if (v.getTag() != null)
				{
					if (transiting)
						return;
					
					transiting = true;
													
					SharedClass.openWordSub(SelectedWordAnalyzer.this, getString(R.string.selected_word), "" + component_id_list2.get(Integer.parseInt(v.getTag().toString()) - 1), 
							component_word_list.get(Integer.parseInt(v.getTag().toString()) - 1), v, 5, index+1);							
				}
			};
		}
		
		@Override
		public int getItemViewType(int position) 
		{
			// Item types: 0 is the header, 2 is the footer, 1 is a definition row.
			if (position == 0) 
			{	//Header
			    return 0;
			} 
			else if (position == getItemCount()-1) 
			{	//Last Item
				return 2;
			} 
			else 
			{	//Item
				return 1;					
			}
		}	
		
		public WordListAdapter(Context context, LinkedHashMap<String, ArrayList<String>> data) {
			
		    mContext = context;
		    results = data;
		}		
		
		// Create new views (invoked by the layout manager)
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
		                                               int viewType) {
		    // create a new view
			if (viewType == 0)
			{
				// Header and footer are bare LinearLayouts; onBindViewHolder sets their height.
				return new HeaderHolder(new LinearLayout(parent.getContext()));
			}
			else if (viewType == 2)
			{
				return new FooterHolder(new LinearLayout(parent.getContext()));
			}
			else
			{
				View v = LayoutInflater.from(parent.getContext())
			                           .inflate(R.layout.def_block, parent, false);
			    
			    ViewHolder vh = new ViewHolder(v);
			    
			    return vh;			    
			}
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
		{		
			// The header is half a small margin tall and the footer is one full margin tall.
			switch(getItemViewType(position))
			{
			case 0:      	
			    HeaderHolder hh = (HeaderHolder) holder;
			    
			    RecyclerView.LayoutParams vhLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small));
			    hh.itemView.setLayoutParams(vhLayoutParams);
			    break;	
			case 2:
				FooterHolder fh = (FooterHolder) holder;
			    
			    RecyclerView.LayoutParams vhLayoutParams2 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin));
			    fh.itemView.setLayoutParams(vhLayoutParams2);
			    	
			    break;						
			default:
			    
				// Position 1 maps to word 0. The word is also the map key under which the thread
				// stored its processed definitions.
				ArrayList<String> entries = results.get(component_word_list.get(position-1));
				String title = component_word_list.get(position-1);
				
				holder.itemView.setTag("" + position);
				
				LayoutInflater vi = LayoutInflater.from(mContext);
				
				ViewGroup container = ((ViewHolder) holder).container;
				
				// The container is emptied because a recycled holder may still hold another word's
				// views.
				container.removeAllViews();
				
				View vv = vi.inflate(R.layout.word_list_title2, null);		
				((TextView) vv.findViewById(R.id.title)).setText(title);			
				((TextView) vv.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.word_color));
				vv.setPadding(vv.getPaddingLeft(), 0, vv.getPaddingRight(), 0);		
				
				SharedClass.resizeTextView(((TextView) vv.findViewById(R.id.title)), SelectedWordAnalyzer.this);	   			    	
		    	SharedClass.resizePadding(vv, SelectedWordAnalyzer.this);
		    	
				container.addView(vv);
				
				// Each definition is a word_list_item2 row with its sound button and bullet
				// hidden.
				for (String def : entries)
				{
					View vv2 = vi.inflate(R.layout.word_list_item2, null);
					
					((TextView) vv2.findViewById(R.id.word)).setText(def);
					((TextView) vv2.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color5));
					
					SharedClass.resizePadding(vv2, SelectedWordAnalyzer.this);			    
		    		SharedClass.resizeTextView(((TextView) vv2.findViewById(R.id.word)), SelectedWordAnalyzer.this);
		    		SharedClass.resizePadding(((TextView) vv2.findViewById(R.id.word)), SelectedWordAnalyzer.this);
				    
		    		vv2.findViewById(R.id.btn_sound).setVisibility(View.GONE);
					vv2.findViewById(R.id.bullet).setVisibility(View.GONE);
		    		
					container.addView(vv2);
				}	
			}
		}

		@Override
		public int getItemCount() {
		    // This equals the number of words plus 2, because of the "-1" and "-2" keys.
		    return results.size();
		}
		
		/**
		 * Called from onDestroy. It empties every list and the map and drops the Context; the
		 * adapter is unusable afterwards.
		 */
		public void clear()
		{
			mContext = null;
			
			if (results != null)
			{
				for (Map.Entry<String, ArrayList<String>> entry : results.entrySet()) 
				{
					ArrayList<String> value = entry.getValue();					
				    value.clear();
				}
				results.clear();
			}
			results = null;
		}
	}
	
	@SuppressLint("NewApi")
	Handler scrollHandler = new Handler() {		 
		    public void handleMessage(Message msg) {
		    	
		    	if (isFinishing())
		    		return;
		    	
		    	if (listView == null)
		    		return;
		    
		    	// A negative index means the chip's word was not in component_id_list2, so nothing
		    	// scrolls.
		    	if (msg.what >= 0)
		    	{
		    		try
		    		{
		    			//smooth scroll to component definition
		    			listView.smoothScrollToPosition(Math.min(msg.what + 1, adapter.getItemCount()-1));
		    			
		    			// +1 because of header
		    		}
		    		catch (Exception e)
		    		{
		    			
		    		}
		    	}
		    }
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		SharedClass.appendLog("onActivityResult index eg " + index);
		//opened from this activity - return home automatically
		
		if (resultCode == RESULT_OK && data.getBooleanExtra("home", false))
		{
			if (index > 0)
		    {
				SharedClass.appendLog("auto home " + index);
				
				Intent refresh = new Intent();			 			    		    			    														
				refresh.putExtra("home", true);			    	
			    setResult(RESULT_OK, refresh);					    
				onBackPressed();
				
				return;
		    }
		}
		
		// Request codes 1, 5 and 6 and any other code are handled the same way: the "searchWord"
		// extra is read only on RESULT_OK.
		if (requestCode == 1 || requestCode == 5 || requestCode == 6)
     	{
     		if (resultCode == RESULT_OK)
     		{
     			data.getStringExtra("searchWord");
     		}
     	}
		else if (resultCode == RESULT_OK)
     	{
     			data.getStringExtra("searchWord");
     	}	
	}
}
