package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Horizontal tab bar holding one SlidingTabStrip. With a ViewPager, tabs follow the pages. Without
 * one, clicks go through MainFragment state and change_handler.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	  private Activity activity;
	private Handler change_handler;
	private ArrayList<String> existsPage;

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

        /**
         * @return return the color of the divider drawn to the right of {@code position}.
         */
        int getDividerColor(int position);

    }

    private static final int TITLE_OFFSET_DIPS = 24;

    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private int mTitleOffset;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    private final SlidingTabStrip mTabStrip;

    private MainFragment mf;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Converts 24 dp to pixels, e.g. 48 px at density 2.0. The cast truncates any fraction.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);

        // The strip is the single child a HorizontalScrollView allows. Every tab index below is a
        // child index of this strip.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
     * Providing one color will mean that all tabs are indicated with the same color.
     */
    public void setDividerColors(int... colors) {
        mTabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager, String[] tabs, ArrayList<String> existsPage, Activity activity2, Handler change_handler) {

    	this.existsPage = existsPage;
    	
    	activity = activity2;

    	this.change_handler = change_handler;
    	
        // Old tabs are dropped first, so calling this again rebuilds the strip instead of
        // appending to it.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;

        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        }

        // A null pager builds the tabs from the tabs array alone and wires them to
        // TabClickListener2.
        populateTabStrip(tabs);
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabView(int, int)}.
     */
    protected TextView createDefaultTabView(Context context, String[] tabs) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.title_color2));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);

        textView.setTypeface(Typeface.DEFAULT_BOLD);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }else{
			textView.setBackgroundResource(R.drawable.button);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
            textView.setAllCaps(true);
        }

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding,0, padding);
        
        
        // These params are replaced when the view is added to the strip, with width 0 and weight
        // 1.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		textView.setTextColor(getResources().getColor(R.color.title_color2));
        
        return textView;
    }

    private void populateTabStrip(String[] tabs) {
    	
    	
    	
    	if(mViewPager!=null) {
    		
    		TabClickListener tabClickListener = new TabClickListener();

    		PagerAdapter adapter = mViewPager.getAdapter();

    		// The tab count follows the adapter, so tabs must hold at least adapter.getCount()
    		// titles.
    		for (int i = 0; i < adapter.getCount(); i++) {
    			View tabView = null;
    			TextView tabTitleView = null;

    			if (mTabViewLayoutId != 0) {
    				// If there is a custom tab view layout id set, try and inflate it
    				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip,
    						false);
    				tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
    			}

    			if (tabView == null) {
    				tabView = createDefaultTabView(getContext(), tabs);
    			}

    			// A custom layout must contain mTabViewTextViewId or itself be a TextView, because
    			// tabTitleView is dereferenced next.
    			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
    				tabTitleView = (TextView) tabView;
    			}

    			// Unit 0 is TypedValue.COMPLEX_UNIT_PX. The dimension is applied as raw pixels and
    			// overrides the sp size set in createDefaultTabView.
    			tabTitleView.setTextSize(0,getContext().getResources().getDimensionPixelOffset(R.dimen.tab_text_size));

    			tabTitleView.setText(tabs[i]);
    			tabView.setOnClickListener(tabClickListener);
    			
    			// Width 0 with weight 1 splits the strip width equally among the tabs.
    			mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

    		}
    	}else{

            TabClickListener2 tabClickListener2 = new TabClickListener2();

            for (int i = 0; i < tabs.length; i++) {

                View tabView2 = null;
                TextView tabTitleView2 = null;

                if (mTabViewLayoutId != 0) {
                    // If there is a custom tab view layout id set, try and inflate it
                    tabView2 = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip,
                            false);
                    tabTitleView2 = (TextView) tabView2.findViewById(mTabViewTextViewId);
                }

                if (tabView2 == null) {

                    tabView2 = createDefaultTabView(getContext(), tabs);
                }

                if (tabTitleView2 == null && TextView.class.isInstance(tabView2)) {
                    tabTitleView2 = (TextView) tabView2;
                }

                tabTitleView2.setTextSize(0,getContext().getResources().getDimensionPixelOffset(R.dimen.tab_text_size));

                tabTitleView2.setText(tabs[i]);

                tabView2.setOnClickListener(tabClickListener2);

                mTabStrip.addView(tabView2, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

                // The first tab stays in the strip but is hidden, so indices still match tabs[].
                // Index 0 is the state that clearSelect and a repeated click return to.
                if(i==0){
                    tabView2.setVisibility(View.GONE);
                }

            }

        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Ignores calls made before tabs exist and pager positions beyond the tab count.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: a tab at left 300 px with offset 40 gives 340. After the 48 px title offset
            // at density 2.0, the target is 292.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest scrolls to its own left edge, so it stays flush with the
            // start.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child or are mid-scroll, make sure we obey the offset
                targetScrollX -= mTitleOffset;
            }

            smoothScrollTo(targetScrollX, 0);
        }

        // Only the first scroll colours a tab as selected. Later colour changes come from
        // updateTab. The child must be a TextView.
        if(firstTime ){
            TextView tv = (TextView) mTabStrip.getChildAt(tabIndex);

            tv.setTextColor(getResources().getColor(R.color.title_color));

            firstTime = false;
        }
    }
    
	/**
	 * Only the child at tabIndex is changed, and it must be a TextView. An out-of-range index
	 * changes nothing.
	 */
	public void updateTitle(int tabIndex, String title){
		final int tabStripChildCount = mTabStrip.getChildCount();
		
		for(int i=0;i<tabStripChildCount;i++){
			if(i==tabIndex){
				
				TextView child = (TextView) mTabStrip.getChildAt(i);
				
				child.setText(title);

				break;
				
			}
		}
		
	}

	public void setTop(boolean top){
		if(mTabStrip!=null) mTabStrip.setTop(top);
	}

	public void setFragment(MainFragment mf) {
		this.mf = mf;
	}

	/**
	 * Cleared by the first scrollToTab call.
	 */
	private boolean firstTime = true;


	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

             mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // Scrolls by the fraction of the tab's width. Example: positionOffset 0.5 on a 200 px
            // tab adds 100 px, so the strip moves smoothly between tabs.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;

            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
             // Kept so onPageSelected can tell a change made while idle from one during a drag,
             // which onPageScrolled already follows.
             mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageSelected(int position) {
            // During a drag, onPageScrolled keeps the strip in step. Only a change made while idle
            // needs an explicit move here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0.0f);
                scrollToTab(position, 0);
            }

             if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }

            // Runs in every scroll state, so title colours update even mid-drag.
            updateTab(position);
            
        }

    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked tab sets the pager page. change_handler then gets an empty message on
            // every click, including a click on the current tab.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    
                	mViewPager.setCurrentItem(i);
                	               
                }
            }

            if(change_handler!=null) {

                Message msg = new Message();

                change_handler.sendMessage(msg);

            }

        }

	}

    public void clearSelect(){

        if(mTabStrip ==null) return;
        mTabStrip.onViewPagerPageChanged(0, 0.0f);
        scrollToTab(0, 0);

        updateTab(0);

    }

    private class TabClickListener2 implements OnClickListener {
        @Override
        public void onClick(View v) {

        // Clicks act only while MainFragment reports one of these two fragments. Otherwise they
        // are ignored and no message is sent.
        if(mf.getCurrentFragment().equals("SuggestionFragment") || mf.getCurrentFragment().equals("SearchFragment")){

        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            if (v == mTabStrip.getChildAt(i)) {

                // Tab 3 depends on the translate fragment's visibility. A return here drops the
                // click and sends no message.
                if(i==3){
                    SearchFragment translate =mf.getTranslateFragment();

                    if(mf.getCurrentFragment().equals("SearchFragment")) {
                        if(!translate.isShow() && i == mTabStrip.getmSelectedPosition()) return;
                    }else{
                        if(translate.isShow() && i != mTabStrip.getmSelectedPosition()) return;
                    }


                }

                // Clicking a different tab moves the selection only for tab 3. Other tabs just
                // send their index. Clicking the selected tab resets to hidden tab 0.
                if(i != mTabStrip.getmSelectedPosition()) {

                    if(i==3){
                        mTabStrip.onViewPagerPageChanged(i, 0.0f);
                        scrollToTab(i, 0);

                        updateTab(i);
                    }

                }else{

                    mTabStrip.onViewPagerPageChanged(0, 0.0f);
                    scrollToTab(0, 0);

                    updateTab(0);
                }

            if(change_handler!=null) {

                Message msg = new Message();
                // what carries the clicked index, not the selection that results from the click.
                msg.what = i;

                change_handler.sendMessage(msg);

            }

            break;
            }

        }

        }

        }

    }

    public void showTab(int index){


        if(mTabStrip ==null) return;
        mTabStrip.onViewPagerPageChanged(index, 0.0f);
        scrollToTab(index, 0);

        updateTab(index);
    }

    public void selectTab(int index){
        if(mTabStrip ==null) return;

        if(index == mTabStrip.getmSelectedPosition()) return;

        View v = mTabStrip.getChildAt(index);

        // Goes through the tab's click listener, so this behaves like a user tap. index must be
        // within the child count.
        v.performClick();


    }

    /**
     * Every child must be a TextView and index must be in range. The chosen tab gets title_color
     * and all others title_color2.
     */
    private void updateTab(int index){

        if(mTabStrip ==null) return;

        for (int i = 0; i < mTabStrip.getChildCount(); i++) {

            if(i != index){
                TextView tv = (TextView) mTabStrip.getChildAt(i);

                tv.setTextColor(getResources().getColor(R.color.title_color2));
            }
        }

        TextView tv = (TextView) mTabStrip.getChildAt(index);

        tv.setTextColor(getResources().getColor(R.color.title_color));

    }



}
