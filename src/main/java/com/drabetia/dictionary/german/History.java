/*
 * An activity that shows two swipeable pages, bookmarks at index 0 and history at index 1, each a
 * RecyclerView over a HistoryCursorAdapter backed by SharedClass.historyDB. onCreate opens the
 * database and starts a worker thread that builds both adapters and then posts to create_handler.
 * On the main thread, create_handler inflates the pages, wires up dragging and the clear-all
 * buttons, picks the starting page and fades out the loading overlay. The edit menu item toggles
 * edit_mode, which shows the row controls through each adapter's setVisible and the clear button
 * through the pager adapter. Leaving edit mode, switching pages while editing, or pausing writes
 * the displayed row order back to the database on a worker thread. Public static handlers let
 * other code refresh the current tab's count title (change_page_handler) or close the screen
 * (finish_handler).
 */
package com.drabetia.dictionary.german;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class History extends DialogActivityClass {
	
	/**
	 * Adapter for the history page (index 1). It is built on the loader thread, so it is null
	 * until create_handler runs, and onDestroy sets it to null again; most callers check for null
	 * first.
	 */
	private HistoryCursorAdapter historyCurAdapter;
    private HistoryCursorAdapter bookmarkCurAdapter;
    private ViewPager viewPager;
    private TabLayout slidingTabLayout;
    /**
     * Page index: 0 is bookmarks, 1 is history, and -1 means no page chosen yet. create_handler
     * replaces -1 with a page picked from the row counts.
     */
    private int current_page;
    private MenuItem btnEdit;
    private boolean edit_mode;
    /**
     * Holds View.VISIBLE in edit mode or View.GONE otherwise, and is passed to the adapters'
     * setVisible. The click listeners also overwrite it with the adapter's current visibility.
     */
    private int editable;
    private HistoryViewPagerAdapter pagerAdapter;

    /**
     * These handlers are reassigned by each onCreate. onDestroy clears change_page_handler and
     * create_handler, but finish_handler is left set.
     */
    public static Handler change_page_handler;
    public static Handler create_handler;
    public static Handler finish_handler;

    /**
     * Only dismissed and cleared here, by finish_handler; if it is null, nothing is dismissed.
     */
    public static ProgressDialog progressDialog;
    private boolean create = false;

    // leaves edit mode and saves the order of the current list
    Handler change_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets viewPager to null, so a message arriving after teardown does nothing.
            if(viewPager == null)
                return;

            current_page = viewPager.getCurrentItem();
            edit_mode = false;
            editable = View.GONE;
            pagerAdapter.setEditable(false);

            // When this handler is sent from onPageSelected, the pager already shows the new page,
            // so the opposite list is saved, which is the one that was being edited. Arriving at
            // history (1) saves the bookmark order.
            if(current_page == 1)
                updateBookmark();
            else
                updateHistory();

            // Both adapters are reset, so neither page keeps its edit controls after the page
            // switch.
            historyCurAdapter.setVisible(editable);
            historyCurAdapter.notifyDataSetChanged();
            bookmarkCurAdapter.setVisible(editable);
            bookmarkCurAdapter.notifyDataSetChanged();

            // The menu is rebuilt, which drops the "done" title and lets onPrepareOptionsMenu
            // recheck the edit item for the page now shown.
            invalidateOptionsMenu();
            super.handleMessage(msg);
        }
    };
    
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	edit_mode = false;
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history);

        // -1 means no page chosen yet. A restored value or create_handler's choice replaces it.
        current_page = -1;
        
        // Dismisses and clears the static progress dialog, then finishes with RESULT_OK. Any
        // exception from dismiss is swallowed, so finishing still goes ahead.
        finish_handler  = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

					SharedClass.appendLog("history finish handler");

					try 
					{
						if (progressDialog != null)
							progressDialog.dismiss();
						
						progressDialog = null;
					}
					catch(Exception ex)
				    {
				    }
                    
					if(History.this != null)
					{
						SharedClass.appendLog("history finish");
						
			    		Intent returnIntent = new Intent();
				        setResult(RESULT_OK, returnIntent);
						finish();
					}
			}
		};

        // Only when the activity is recreated from saved state does it rerun the pro check,
        // database init and preference loading here. The edit flag is read back under the key
        // "search_mode", matching onSaveInstanceState.
        if(savedInstanceState!=null)
        {
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);

            edit_mode = savedInstanceState.getBoolean("search_mode", false);
            current_page = savedInstanceState.getInt("current_page", -1);
        }

        create = true;

        SharedClass.openDB();

        // A database object that exists but has been closed is reopened before any query.
        if(SharedClass.historyDB != null && !SharedClass.historyDB.isOpen())
            SharedClass.historyDB.open();

        // Without a database, setup stops before the action bar, pager and loader thread.
        // viewPager then stays null, which onPause, onSaveInstanceState and the handlers check.
        if(SharedClass.historyDB == null)
            return;
        
        setActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        // Below Lollipop the layout's shading view is made visible.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
       	    View shading = findViewById(R.id.shading);
    	    shading.setVisibility(View.VISIBLE);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
        
        // Rebuilds the title of the tab now shown by putting the row count in place of "%" in the
        // string resource. For example, 3 bookmarks put "3" into bookmark_no for tab 0. Both
        // adapters are given this handler.
        change_page_handler = new Handler(){

        	public void handleMessage(Message msg) 
        	{
	        	if(viewPager == null)
	            	return;

	            current_page = viewPager.getCurrentItem();

	            String title = "";

	            if(current_page == 0) { // bookmark
                    // While the database is unavailable, the "%" is removed and the result
                    // trimmed, so the tab shows the label without a number.
                    title = getString(R.string.bookmark_no).replaceAll("%", "").trim();

                    if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                        title = getString(R.string.bookmark_no).replaceAll("%", "" + SharedClass.historyDB.checkBookmarkNum());
                    }
                }
	            else
	            {
                    title = getString(R.string.history_no).replaceAll("%", "").trim();

                    if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                        title = getString(R.string.history_no).replaceAll("%", "" + SharedClass.historyDB.checkHistoryNum());
                    }
                }

	            // An empty title leaves the tab text unchanged.
	            if(slidingTabLayout != null && !title.equals("")) {
                    slidingTabLayout.getTabAt(current_page).setText(title);
                }
	
	            super.handleMessage(msg);
        	}

        };


        // Runs on the main thread once the loader thread has built the adapters. The pages are
        // added bookmarks first and history second, which fixes the 0/1 indexes used throughout.
        create_handler  = new Handler(){

        	public void handleMessage(Message msg) {
	        	super.handleMessage(msg);
				
				// The loader thread builds the adapters only while change_page_handler is set, so
				// both may be missing if the activity was destroyed meanwhile.
				if(bookmarkCurAdapter == null || historyCurAdapter == null)
	            {
	         		return;
	            }
				
	            ArrayList<View> listViews = new ArrayList<View>();
	            
	            View bookmark_page = LayoutInflater.from(History.this).inflate(R.layout.history_page, null);
	            
	            listViews.add (bookmark_page);

	            RecyclerView bookmarkList = (RecyclerView) bookmark_page.findViewById(R.id.historyList);
	            // Pages start with row edit controls hidden; the edit state is applied further
	            // down.
	            bookmarkCurAdapter.setVisible(View.GONE);
				bookmarkList.setAdapter(bookmarkCurAdapter);
				
				bookmarkList.setHasFixedSize(true);
				bookmarkList.setLayoutManager(new LinearLayoutManager(History.this));

                // Drag-to-reorder support. The adapter also receives the helper instance through
                // setItemTouchHelper.
                ItemTouchHelper.Callback callback1 = new ItemTouchHelperCallback(bookmarkCurAdapter);
                ItemTouchHelper mItemTouchHelper1 = new ItemTouchHelper(callback1);
                mItemTouchHelper1.attachToRecyclerView(bookmarkList);
                bookmarkCurAdapter.setItemTouchHelper(mItemTouchHelper1);

				View btnClearBookmark = bookmark_page.findViewById(R.id.btn_clear);
				((TextView) btnClearBookmark).setText(getString(R.string.del_all_bookmark_item));
				btnClearBookmark.setOnClickListener(new View.OnClickListener() {

		    		@Override
		    		public void onClick(View clicked) {
		    			sendTrackerEvent("Button action", "Tap Clear All Favorites", "Clear All Favorites", 1L);
						try{
				            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                		// On confirmation all bookmarks are cleared with b_clear
				                		// and the screen is closed through onBackPressed.
				                		if(SharedClass.historyDB != null)
				                		{
				                			SharedClass.historyDB.b_clear();
											onBackPressed();
				                		}
				                    dialog.cancel();
				                }
				            };

				            DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				                }
				            };

					    	AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
					    		
				        	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        	builder.setMessage(
				            	getString(R.string.del_all_bookmark));
				        	builder.setPositiveButton(getResources().getString(R.string.ok), positive);
				        	builder.setNegativeButton(getResources().getString(R.string.cancel), negative);
				        	
				        	builder.create().show();
						}
						catch(Exception ex)
			    		{
							SharedClass.appendLog(ex);
			    		}
		    		}});
				// The button stays hidden until setEditable(true) or instantiateItem in edit mode
				// shows it.
				btnClearBookmark.setVisibility(View.GONE);
				
				View history_page = LayoutInflater.from(History.this).inflate(R.layout.history_page, null);
				listViews.add (history_page);

                RecyclerView historyList = (RecyclerView) history_page.findViewById(R.id.historyList);
                historyCurAdapter.setVisible(View.GONE);
                historyList.setAdapter(historyCurAdapter);
                historyList.setHasFixedSize(true);
                historyList.setLayoutManager(new LinearLayoutManager(History.this));

                ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(historyCurAdapter);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(historyList);
                historyCurAdapter.setItemTouchHelper(mItemTouchHelper);

				View btnClearHistory = history_page.findViewById(R.id.btn_clear);
				((TextView) btnClearHistory).setText(getString(R.string.del_all_history_item));
				btnClearHistory.setOnClickListener(new View.OnClickListener() {

		    		@Override
		    		public void onClick(View clicked) {
		    			sendTrackerEvent("Button action", "Tap Clear All History", "Clear All History", 1L);
						try{
				            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                	if(SharedClass.historyDB != null)
				                	{
				                		// On confirmation the history is cleared and the screen
				                		// closes, the same as the bookmark button above.
				                		SharedClass.historyDB.clear();
				                		onBackPressed();
				                	}
				                    dialog.cancel();
				                }
				            };

				            DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				                }
				            };

					    	AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
					    		
				        	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        	builder.setMessage(
				            	getString(R.string.del_all_history));
				        	builder.setPositiveButton(getResources().getString(R.string.ok), positive);
				        	builder.setNegativeButton(getResources().getString(R.string.cancel), negative);
				        	
				        	builder.create().show();
						}
						catch(Exception ex)
			    		{
							SharedClass.appendLog(ex);
			    		}
		    		}});

				// A restored page is kept. Otherwise bookmarks are chosen if any exist, then
				// history if it has rows, and bookmarks as the fallback. With 0 bookmarks and 5
				// history rows the start page is 1.
				if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
				{
		            if(current_page == -1)
		            {
		            	if(SharedClass.historyDB.checkBookmarkNum() > 0)
		            		current_page = 0;
		            	else if(SharedClass.historyDB.checkHistoryNum() > 0)
		            		current_page = 1;
		            	else
		            		current_page = 0;
		            }
				}
				else
				{
		            if(current_page == -1)
		            	current_page = 0;
				}

	            pagerAdapter = new HistoryViewPagerAdapter(listViews,viewPager);
	            
	            viewPager.setAdapter(pagerAdapter);
	            // Tab texts come from getPageTitle, so each tab shows its count from the start.
	            slidingTabLayout.setupWithViewPager(viewPager);
	            viewPager.setCurrentItem(current_page);
	            // Extending TabLayoutOnPageChangeListener keeps the tab indicator following
	            // swipes. On each selection, the edit item is shown only if the new page has rows,
	            // and edit mode is ended through change_handler.
	            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(slidingTabLayout) {
				    @Override
				    public void onPageSelected(int position) {
				        if(position == 0){ // bookmarks
				        	if(SharedClass.historyDB.checkBookmarkNum() == 0)
				        		btnEdit.setVisible(false);
				        	else
				        		btnEdit.setVisible(true);
					    }
					    else if(position == 1) { // history
                            if(SharedClass.historyDB.checkHistoryNum() == 0)
                                btnEdit.setVisible(false);
                            else
                                btnEdit.setVisible(true);
                        }

				        if(edit_mode) {
                            // leave edit mode when switching pages
                            change_handler.sendMessage(new Message());
                        }
				    }
				});
	            
	            SharedClass.appendLog("edit  "+edit_mode);
		 	    // Reapplies a restored edit state, but only to the pager and to the adapter of the
		 	    // page being shown.
		 	    if(edit_mode)
		 	    {
		 	    	editable = View.VISIBLE;
		 	    	pagerAdapter.setEditable(true);
		 	    }
		 	    else
		 	    {
		 	    	editable = View.GONE;
		 	    	pagerAdapter.setEditable(false);
		 	    }

		 	   if(current_page == 1)
		 	   {
					historyCurAdapter.setVisible(editable);
					historyCurAdapter.notifyDataSetChanged();
		 	   }
		 	   else
		 	   {
					bookmarkCurAdapter.setVisible(editable);
					bookmarkCurAdapter.notifyDataSetChanged();
		 	   }

                updateState();
	            
	            invalidateOptionsMenu();
	            
	            // The loading overlay fades out over 300 ms and is hidden when the animation ends.
	            // Before Honeycomb it is hidden at once.
	            if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
	            	Animation fadeOut = AnimationUtils.loadAnimation(History.this, R.anim.anim_tran_out);

	            	fadeOut.setDuration(300);
	            	fadeOut.setFillBefore(true);
	            	fadeOut.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							try {
								findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
							}
							catch(Exception e)
							{
								
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationStart(Animation animation) {
							
						}
                    	
                    });
	            	findViewById(R.id.progress_wrapper).startAnimation(fadeOut);
	            }
	            else
	            	findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
        	}
		};

		// newDrawable().mutate() gives this ProgressBar its own drawable instance, so changes to
		// it do not reach other views sharing the same constant state.
		Drawable indeterminateDrawable = ((ProgressBar) findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
        ((ProgressBar) findViewById(R.id.loading)).setIndeterminateDrawable(indeterminateDrawable);
		// The database queries run off the main thread. The result reaches the UI only through
		// create_handler, and only if onDestroy has not already cleared the handlers.
		new Thread() {

			@Override
			public void run() {
				super.run();

				if(change_page_handler != null)
				{
					// Bookmark rows come from b_query() and history rows from query(). Only the
					// bookmark adapter gets the trailing true argument.
					bookmarkCurAdapter = new HistoryCursorAdapter(History.this, SharedClass.historyDB.b_query(), SharedClass.historyDB, bookmarkListener, change_page_handler, true);
					historyCurAdapter = new HistoryCursorAdapter(History.this, SharedClass.historyDB.query(), SharedClass.historyDB, historyListener, change_page_handler);
				}

                if (create_handler != null) {
                    create_handler.sendMessage(new Message());
                }
			}
			
		}.start();

		invalidateOptionsMenu();

    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
    public void onStop() {
        super.onStop();
    }
	
    @Override
    protected void onPause() {

    	// Leaving the screen saves the displayed order of the visible list; viewPager is null
    	// when onCreate stopped at the database check.
    	if(viewPager != null)
    		current_page = viewPager.getCurrentItem(); // update the current page to save it
    	// Any page other than 1, including -1 when setup stopped early, saves the bookmark order.
    	if(current_page == 1) // history
		{
    		updateHistory();
		}
		else // bookmark
		{
			updateBookmark();
		}
		
        super.onPause();
    }
	
	@Override
	protected void onDestroy() {
		// Clearing the adapter fields makes the loops in updateHistory and updateBookmark stop at
		// their next per-row check.
		if(historyCurAdapter != null)
		{
            historyCurAdapter = null;
		}
		if(bookmarkCurAdapter != null)
		{
            bookmarkCurAdapter = null;
		}
		
		viewPager = null;
		slidingTabLayout = null;
		btnEdit = null;

        // A loader thread still running then skips building adapters and does not post to
        // create_handler.
        change_page_handler = null;
        create_handler = null;

        pagerAdapter = null;

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		// edit_mode is stored under "search_mode", and onCreate reads it back under the same key.
		savedState.putBoolean("search_mode", edit_mode);
		if(viewPager != null)
			current_page = viewPager.getCurrentItem();
		savedState.putInt("current_page", current_page);
		super.onSaveInstanceState(savedState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_options, menu);
        btnEdit = menu.findItem(R.id.edit_option);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	// btnEdit comes from onCreateOptionsMenu. The edit item is shown only when the current
    	// page's list has rows, and current_page of -1 is treated as the bookmark page.
    	if(edit_mode)
    		menu.findItem(R.id.edit_option).setTitle(R.string.done);
    	
    	if(SharedClass.historyDB == null)
    	{
    		btnEdit.setVisible(false);
    		return true;
    	}
    	if(current_page == 1) // history
    	{
    		if(SharedClass.historyDB.checkHistoryNum() == 0)
        		btnEdit.setVisible(false);
        	else
        		btnEdit.setVisible(true);
    	}
    	else
    	{
    		if(SharedClass.historyDB.checkBookmarkNum() == 0)
        		btnEdit.setVisible(false);
        	else
        		btnEdit.setVisible(true);
    	}
    	SharedClass.appendLog("onPrepareOptionsMenu  "+edit_mode);

    	return true;
    }
    
    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	SharedClass.appendLog("onOptionsItemSelected  "+edit_mode);
    	
    	// Syncs the page index first, so the toggle acts on the page that is visible now.
    	if(viewPager != null)
    		current_page = viewPager.getCurrentItem();
    	
        switch (item.getItemId()) {
            case R.id.edit_option:
		 	    // Finishing edit mode writes the displayed order of the current page's list back
		 	    // to the database.
		 	    if(edit_mode) { // done
                    editable = View.GONE;
		 	    	edit_mode = false;
                    item.setTitle(R.string.edit);
                    if(pagerAdapter != null)
                    	pagerAdapter.setEditable(false);
                    
                    if(current_page == 1)
                    {
                    	updateHistory();
                    }
                    else
                    {
                    	updateBookmark();
                    }
		 	    } else { // edit
                    // The tracker labels are sent exactly as written here.
                    if(current_page == 1) {
                        sendTrackerEvent("Button action", "Tap edit", "Hisory", 1L);
                    }
                    else{
                        sendTrackerEvent("Button action", "Tap edit", "Favorites", 1L);
                    }
		 	    	editable = View.VISIBLE;
		 	    	edit_mode = true;
		 	    	if(pagerAdapter != null)
		 	    		pagerAdapter.setEditable(true);
		 	        item.setTitle(R.string.done);
		 	    }
		 	    
		 	    // Only the current page's adapter changes visibility. The other page is reset when
		 	    // the user switches pages.
		 	    if(current_page == 1)
		 	    {
				    historyCurAdapter.setVisible(editable);
				    historyCurAdapter.notifyDataSetChanged();
		 	    }
		 	    else
		 	    {
				    bookmarkCurAdapter.setVisible(editable);
				    bookmarkCurAdapter.notifyDataSetChanged();
		 	    }

                updateState();

		 	   return true;
            // The action bar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The inherited slide flag is cleared before the default back handling, and the slide-out
        // transition is applied after it.
        slide = false;

        super.onBackPressed();

        SharedClass.slideOutTransition(this, true);
    }

    /**
     * On a worker thread, each history row is written with rank itemCount - i, so the top row gets
     * the highest value. With 3 rows the ranks are 3, 2, 1. The loop stops once onDestroy has
     * cleared the adapter.
     */
    private void updateHistory()
	{
    	Thread th = new Thread(new Runnable()
		{
			
			@Override
			public void run() {
				try
				{
					if(historyCurAdapter != null)
					{
						if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
						{
							for(int i=0;i<historyCurAdapter.getItemCount();i++)
							{
								SharedClass.historyDB.updateHistory(historyCurAdapter.getItem(i), historyCurAdapter.getItemCount()-i);
						
								if(historyCurAdapter == null)
									return;
							}
						}
					}
					else
						return;
				}
				catch(Exception ex)
				{
							
				}
			}
		});
    	th.start();
	}
    
    private void updateBookmark()
	{
    	Thread th = new Thread(new Runnable()
		{
			@Override
			public void run() {
				// The adapter is captured once, so the loop reads a single instance. The field is
				// checked again only to stop once onDestroy has cleared it.
				final HistoryCursorAdapter adapter = bookmarkCurAdapter;
				if(adapter != null)
				{
					if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
					{
						for(int i=0;i<adapter.getItemCount();i++)
						{

                            // The row is identified by its getCount() value, the same value the
                            // click listeners pass on as the word id. Its rank is itemCount - i,
                            // so the first row ranks highest.
                            SharedClass.historyDB.updateBookmark(adapter.getItem(i).getCount(), adapter.getItemCount()-i);
					
							if(bookmarkCurAdapter == null)
								return;
						}
					}
				}
				else
					return;
			}
		});
    	th.start();
	}

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 triggers a full reload of both lists from the database and new count
        // titles for tab 1 (history) and tab 0 (bookmarks).
        switch(requestCode){
            case 5:
			        SharedClass.appendLog("his: RESULT DETAILS "+resultCode);

			        if(historyCurAdapter != null)
			        {
				        if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
                        {
					        historyCurAdapter.updateList(false);
					        historyCurAdapter.notifyDataSetChanged();
					        
					        String title = getString(R.string.history_no).replaceAll("%", "").trim();
					        title = getString(R.string.history_no).replaceAll("%", ""+SharedClass.historyDB.checkHistoryNum());
					        if(slidingTabLayout != null && !title.equals("") && slidingTabLayout.getTabCount()>0)
                            {
                                slidingTabLayout.getTabAt(1).setText(title);
                            }
                        }
			        }
			        if(bookmarkCurAdapter != null)
			        {
                        if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
                        {
                            bookmarkCurAdapter.updateList(true);
                            bookmarkCurAdapter.notifyDataSetChanged();

                            String title = getString(R.string.bookmark_no).replaceAll("%", "").trim();
                            title = getString(R.string.bookmark_no).replaceAll("%", ""+SharedClass.historyDB.checkBookmarkNum());
                            if(slidingTabLayout != null && !title.equals("") && slidingTabLayout.getTabCount()>0)
                            {
                                slidingTabLayout.getTabAt(0).setText(title);
                            }
                        }
			        }
                break;
        }
    }

	/**
	 * Pages an existing, pre-inflated list of views. instantiateItem reattaches a stored view and
	 * destroyItem detaches it, so each page keeps its views and state.
	 */
	class HistoryViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;
		private ViewPager pager;
		private boolean editable;
		
		public HistoryViewPagerAdapter(List<View> mListViews, ViewPager pager) {
            this.mListViews = mListViews;//构造方法，参数是页面的集合
            this.pager = pager;
            editable = false;
        }

		/**
		 * Turning edit mode on shows the clear button only on the page being shown. Turning it off
		 * hides the button on every page.
		 */
		public void setEditable(boolean editable) {
			this.editable = editable;

			if(this.editable) {
                mListViews.get(pager.getCurrentItem()).findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
            }
			else { // toutes les vues
                for(View view : mListViews) {
                    view.findViewById(R.id.btn_clear).setVisibility(View.GONE);
                }
            }
		}

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }
        
        @Override
        public Object instantiateItem(View container, int position) {

        	// The current edit state is reapplied to a page when the pager adds it again, so its
        	// clear button matches edit mode.
        	View listView = mListViews.get(position);

        	if(editable) {
                listView.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
            }
        	else {
                listView.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            }

        	((ViewPager) container).addView(listView, 0);//添加页卡

            return listView;
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
           ((ViewPager) container).removeView((View)object);  // 删除页卡
        }
        

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity reduces to equality.
            return view.equals(object);
        }

        
        @Override
        public CharSequence getPageTitle(int position) {
            // With no open database the "%" is removed, but unlike change_page_handler the text is
            // not trimmed.
            if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
            {
                if(position == 0) {
                    return getString(R.string.bookmark_no).replaceAll("%", ""+SharedClass.historyDB.checkBookmarkNum());
                }
                else {
                    return getString(R.string.history_no).replaceAll("%", ""+SharedClass.historyDB.checkHistoryNum());
                }
            }
            else
            {
                if(position == 0) {
                    return getString(R.string.bookmark_no).replaceAll("%", "");
                }
                else {
                    return getString(R.string.history_no).replaceAll("%", "");
                }
            }
        }
	}
	
	private void updateState()
	{
	}

    /**
     * Tracks whether a drag actually moved a row. moved is reset when a drag starts, set in
     * onMove, and checked when the drag ends to decide whether the current page's adapter is
     * refreshed.
     */
    class ItemTouchHelperCallback extends SimpleItemTouchHelperCallback {
        public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            super(adapter);
        }

        boolean moved = false;

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Rows may only swap with rows of the same view type.
            if (viewHolder.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            moved = true;
            SharedClass.appendLog("onMove");
            return super.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // A new drag starts unmoved, so a pick-up-and-drop without movement causes no refresh.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                moved = false;
            }

            SharedClass.appendLog("onSelectedChanged " + actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            SharedClass.appendLog("clearView");

            // Drags that end after onDestroy has cleared the adapters are ignored.
            if (historyCurAdapter == null || bookmarkCurAdapter == null) {
                return;
            }

            try {
                if (current_page == 0) {
                    if (moved) {
                        bookmarkCurAdapter.notifyDataSetChanged();
                    }
                } else if (current_page == 1) {
                    if (moved) {
                        historyCurAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                SharedClass.appendLog(ex);
            }
        }
    }

    /**
     * Outside edit mode, a tap opens the word's details. The row index is parsed from the tag of
     * the holder's text view, and the item's getCount() value is passed as a string id with its
     * display word.
     */
    public View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (historyCurAdapter == null) {
                return;
            }

            // The shared editable field is overwritten with this adapter's visibility, and GONE
            // means edit mode is off.
            editable = historyCurAdapter.getVisible();

            if (editable == View.GONE) { // open words details
                Intent intent = new Intent();
                Bundle b = new Bundle();

                int index = Integer.parseInt(((HistoryCursorAdapter.HistoryViewHolder)v.getTag()).mTextView.getTag().toString());

                SharedClass.openWordSub(History.this, getString(R.string.history), ""+historyCurAdapter.getItem(index).getCount(), historyCurAdapter.getItem(index).getDisplayWord(), v);
            }
        }
    };

    /**
     * Behaves like historyListener but for the bookmark page, labelling the details screen with
     * the bookmark string.
     */
    public View.OnClickListener bookmarkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bookmarkCurAdapter == null) {
                return;
            }
            editable = bookmarkCurAdapter.getVisible();

            if (editable == View.GONE) { // open words details
                int index = Integer.parseInt(((HistoryCursorAdapter.HistoryViewHolder)view.getTag()).mTextView.getTag().toString());

                SearchResultList searchResultList = bookmarkCurAdapter.getItem(index);

                SharedClass.openWordSub(History.this, getString(R.string.bookmark), ""+searchResultList.getCount(), searchResultList.getDisplayWord(), view);
            }

        }
    };

}
