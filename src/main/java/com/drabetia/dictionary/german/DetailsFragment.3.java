/*
 * Builds the detail screen for one dictionary entry: it restores the entry's identity after
 * recreation, sizes and styles the word header and section titles, and sets up either its own
 * toolbar or a stripped-down layout when hosted by SearchActivity. When the user is not pro, it
 * wires a remove-ads dialog that leads into purchase or restore, and it loads native or banner
 * ads. A bottom sheet (sale_view) is shown collapsed or hidden depending on whether another app is
 * installed, and its state drives updateSpace. onPause stops audio playback and speech without
 * waiting for them.
 */
package com.drabetia.dictionary.german;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class DetailsFragment extends AdsFragment2 {
    /**
     * Taken from the host activity in onActivityCreated, so it is null before that call.
     */
    AudioManager audioManager;
    private TextToSpeech mTts;
    /**
     * Reset to false on every onActivityCreated and set to true only when a saved Bundle is
     * present, so it tells whether the fragment was rebuilt from saved state.
     */
    private boolean recreate = false;
    /**
     * Restored from the saved Bundle with a default of 0, so an older Bundle without this key
     * reopens the first page.
     */
    int page_index = 0;
    private boolean show = false;
    private boolean init = false;
    /**
     * These three flags together select the plain detail layout: section titles and the remove-ads
     * dialog are set up only when all of them are false, while examples or related also turn on
     * the RecyclerView setup.
     */
    private boolean examples = false;
    private boolean related = false;
    private boolean eng_def = false;
    /**
     * The two translate direction flags start true and are restored only when id is not positive.
     */
    private boolean translate_from_eng = true;
    private boolean translate_to_eng = true;
    /**
     * -1 until set; it is also appended to the transition names, so views for different entries
     * get different names.
     */
    public int id = -1;
    public int chi_mode = 0;
    String word = "";
    String translate_def = "";
    String pageId = "";
    /**
     * Filled with the app's private files directory path in onActivityCreated.
     */
    String soundPath = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedClass.appendLog("onActivityCreated bf");
        // Returns before any view or field setup, so a finishing activity leaves this fragment
        // with its default field values.
        if(getActivity().isFinishing())return;
        recreate = false;
          SharedClass.appendLog("getActivity().getClass().getName()"+getActivity().getClass().getName());
        // A non-null Bundle means the fragment is being recreated, so the entry fields come back
        // from it instead of keeping their defaults.
        if (savedInstanceState != null){
            recreate = true;
            boolean isLarge = DetailsFragment.this.isLarge;

                id = savedInstanceState.getInt("id");
                word = savedInstanceState.getString("word");
                chi_mode = savedInstanceState.getInt("chi_mode");
                pageId = savedInstanceState.getString("pageId");
                page_index = savedInstanceState.getInt("page_index", 0);
                // Translation fields are read back only for ids of zero or below, such as the
                // default -1; a positive id restores just id, word, chi_mode, pageId and
                // page_index.
                if(id <= 0){
                    translate_from_eng = savedInstanceState.getBoolean("translate_from_eng");
                    translate_to_eng = savedInstanceState.getBoolean("translate_to_eng");
                    translate_def = savedInstanceState.getString("translate_def");
                }
        }
        soundPath = getActivity().getFilesDir().toString();
        // Transition names exist only from Lollipop on; the id suffix makes the word and both
        // toolbars match only the views of the same entry during a shared-element transition, for
        // example "WordTransition42" for id 42.
        if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            ((View)parent_view.findViewById(R.id.word_transit)).setTransitionName("WordTransition"+id);
            ((View)parent_view.findViewById(R.id.toolbar)).setTransitionName("BarTransitionA"+id);
            ((View)parent_view.findViewById(R.id.toolbar_custom)).setTransitionName("BarTransitionB"+id);
        }
        // action_bar_height is shared through SharedClass, so it is measured once, after the first
        // layout pass; later fragments see a non-zero value and skip the listener.
        if(SharedClass.action_bar_height == 0) {
            parent_view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Ensure you call it only once :
                            if (parent_view == null)return;
                            // The layout callback can fire after the fragment has lost its view or
                            // activity, and both are needed below.
                            if (getActivity() == null)return;
                            // The listener removes itself first so the measurement runs on one
                            // layout pass only; the newer method exists from Jelly Bean, and the
                            // deprecated one is the fallback if the call fails.
                            try {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            } catch (NoSuchMethodError | Exception e) {
                                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            try{
                                TypedValue tv = new TypedValue();
                                // Resolves the theme's actionBarSize and converts the complex
                                // dimension to whole pixels for this display; if the attribute is
                                // not found, the app's own action_bar_height dimension is used.
                                // Any failure leaves the shared value at 0, so the next fragment
                                // tries again.
                                if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                                    SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                                }else{
                                    SharedClass.action_bar_height = getResources().getDimension(R.dimen.action_bar_height);
                                }
                            }catch(Exception e){}
                        }
                    });
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Outside SearchActivity the fragment installs its toolbar as the action bar and adds its
        // own options menu; inside SearchActivity the toolbar is hidden instead.
        if (!getActivity().getClass().getSimpleName().equals("SearchActivity")) {
            setActionBar();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            setHasOptionsMenu(true);
        }else{

            parent_view.findViewById(R.id.toolbar).setVisibility(View.GONE);
            if(parent_view.findViewById(R.id.content_wrapper) != null) {
                // With the toolbar gone, the content wrapper's top margin is set to 0 so content
                // starts at the top, and the other three margins are kept.
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.content_wrapper).getLayoutParams();
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
                parent_view.findViewById(R.id.content_wrapper).setLayoutParams(lp);
                // In landscape the title bar and definition wrapper are stretched to the full
                // screen width held in screen_w.
                if(isLandscape()){
                    Toolbar.LayoutParams titleBar_lp = (Toolbar.LayoutParams) parent_view.findViewById(R.id.title_bar).getLayoutParams();
                    titleBar_lp.width = (int) screen_w;
                    parent_view.findViewById(R.id.title_bar).setLayoutParams(titleBar_lp);
                    FrameLayout.LayoutParams titleBar_lp2 = (FrameLayout.LayoutParams) parent_view.findViewById(R.id.def_wrapper).getLayoutParams();
                    titleBar_lp2.width = (int) screen_w;
                    parent_view.findViewById(R.id.def_wrapper).setLayoutParams(titleBar_lp2);
                }
            }
        }
        ((ImageView) parent_view.findViewById(R.id.btn_fav).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
        ((ImageView) parent_view.findViewById(R.id.btn_fav2).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
        ((TextView)parent_view.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (((TextView)parent_view.findViewById(R.id.word)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]));
        SharedClass.resizePadding((TextView) parent_view.findViewById(R.id.word), getActivity());
        // Both bookmark buttons get half the content margin as top and bottom padding, and their
        // left and right padding is kept.
        parent_view.findViewById(R.id.btn_fav).setPadding(
                parent_view.findViewById(R.id.btn_fav).getPaddingLeft(),
                (int)getResources().getDimension(R.dimen.content_margin_half),
                parent_view.findViewById(R.id.btn_fav).getPaddingRight(),
                (int)getResources().getDimension(R.dimen.content_margin_half)
        );

        parent_view.findViewById(R.id.btn_fav2).setPadding(
                parent_view.findViewById(R.id.btn_fav2).getPaddingLeft(),
                (int)getResources().getDimension(R.dimen.content_margin_half),
                parent_view.findViewById(R.id.btn_fav2).getPaddingRight(),
                (int)getResources().getDimension(R.dimen.content_margin_half)
        );
        // The three section headers (English definition, examples, related) are styled the same
        // way, with their titles and "more" buttons resized.
        if(!examples && !eng_def && !related) {

            View sec_view = parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title_bar).findViewById(R.id.word_title);
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            // The "more" button shows only on layouts that are not large and is removed from
            // layout on large ones.
            if(!isLarge) sec_view.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            else  sec_view.findViewById(R.id.btn_more).setVisibility(View.GONE);
            sec_view = parent_view.findViewById(R.id.example_block).findViewById(R.id.title_bar).findViewById(R.id.word_title);
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            if(!isLarge) sec_view.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            else  sec_view.findViewById(R.id.btn_more).setVisibility(View.GONE);
            sec_view = parent_view.findViewById(R.id.related_block).findViewById(R.id.title_bar).findViewById(R.id.word_title);
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            if(!isLarge) sec_view.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            else  sec_view.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }
        // init runs in every case except a large layout inside SearchActivity.
        if(!isLarge){
            init();
        }else{
            if (!getActivity().getClass().getSimpleName().equals("SearchActivity")) {
                init();
            }
        }
        addWordMenu((TextView)parent_view.findViewById(R.id.word));
        // Ads are set up only for users who are not pro; the plain detail layout also gets a
        // remove-ads dialog, while the other layouts use a light banner.
        if(!SharedClass.pro) {
            if(!examples && !eng_def && !related){
                // Shows a dialog offering purchase, restore, or dismissal; if building or showing
                // it throws, the ad is hidden instead, so a failed dialog still removes the ad.
                closeAdsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.center_dialog, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setView(layout);
                            alertDialogBuilder.setTitle(R.string.remove_ads);
                            alertDialogBuilder.setMessage(R.string.remove_ads_desc);
                            // Back and other cancel events are turned off, but a touch outside
                            // still closes the dialog.
                            alertDialogBuilder.setCancelable(false);
                            ViewGroup wrapper = (ViewGroup)layout.findViewById(R.id.wrapper_content);
                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(true);

                            // 設定按鈕
                            Button btn = (Button) inflater.inflate(R.layout.btn, null, false);
                            btn.setText(R.string.check_price);
                            // When the biller reports a non-empty price, the "%" in check_price2
                            // is replaced by it; otherwise the generic check_price text stays.
                            if (SharedClass.biller != null && SharedClass.biller.getPrice().length() > 0)
                                btn.setText(getString(R.string.check_price2).replace("%", SharedClass.biller.getPrice()));
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    // Each button closes the dialog before acting, so the dialog
                                    // does not stay open over the purchase or restore flow.
                                    alertDialog.dismiss();
                                    sendTrackerEvent("Purchase action", "Prepare Payment", " Details Tap Purchase",1L);
                                    if (SharedClass.biller != null)
                                        SharedClass.biller.startPurchase(purchaseresult_timeHandler);

                                }
                            });
                            wrapper.addView(btn);

                            // Restore goes through the same handler as purchase, so both report
                            // their result through purchaseresult_timeHandler.
                            Button btn2 = (Button) inflater.inflate(R.layout.btn, null, false);
                            btn2.setText(R.string.purchase_restore);
                            btn2.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    alertDialog.dismiss();
                                    if (SharedClass.biller != null) SharedClass.biller.startRestore(purchaseresult_timeHandler);
                                }
                            });
                            wrapper.addView(btn2);

                            btn = (Button) inflater.inflate(R.layout.btn, null, false);

                            btn.setText(R.string.no_thanks);

                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    sendTrackerEvent("Purchase action", "Prepare Payment", "Tap Cancel", 1L);
                                    alertDialog.dismiss();
                                    // Declining hides the ad with an animation; it is not removed
                                    // for good.
                                    hideAdAnimate();
                                }
                            });

                            wrapper.addView(btn);

                            alertDialog.show();
                        }catch(Exception e){
                            hideAdAnimate();
                        }
                    }
                };
                // The ad width is the screen width minus six half margins; for example, 1080px
                // with an 8px half margin gives 1032px.
                ads_width = screen_w-getResources().getDimension(R.dimen.content_margin_half)*2- getResources().getDimension(R.dimen.content_margin_half)*2- getResources().getDimension(R.dimen.content_margin_half)*2;
                // Both branches target the ads_block view; the large layout also sets show_banner,
                // and the other turns off show_rect.
                if(isLarge){
                    show_banner = true;
                    adView_wrapper2 = parent_view.findViewById(R.id.ads_block);
                    if(!SharedClass.pro) getNativeAds();

                }else{
                    adView_wrapper2 = parent_view.findViewById(R.id.ads_block);
                    show_rect= false;
                    getNativeAds();
                }

            }else {
                // Non-plain layouts use a light banner that spans the full screen width in the
                // adView container, which stays hidden until made visible again.
                show_banner = true;
                isBanner = true;
                isLight = true;
                ads_width=screen_w;

                adView_wrapper = parent_view.findViewById(R.id.adView);
                adView_wrapper.setVisibility(View.GONE);
                if(!SharedClass.pro)getNativeAds();
            }
        }

        // Example and related lists show their items in a vertical linear list.
        if(examples || related){
            RecyclerView list = parent_view.findViewById(R.id.list);
            list.setHasFixedSize(true);
            list.setItemAnimator(new DefaultItemAnimator());
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // The sale sheet's state decides the bottom spacing: hidden leaves only content_margin,
        // and collapsed adds one action bar height so the sheet does not cover content.
        final com.google.android.material.bottomsheet.BottomSheetBehavior behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));
        behavior.addBottomSheetCallback(new com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN:
                        updateSpace((int)getResources().getDimension(R.dimen.content_margin));
                        break;
                    case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED: {
                        SharedClass.appendLog("bottomSheet STATE_COLLAPSED");
                        updateSpace((int)getResources().getDimension(R.dimen.content_margin)+(int)getResources().getDimension(R.dimen.action_bar_height));
                    }
                    break;
                    // Dragging is only logged; the spacing during a drag comes from onSlide.
                    case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING: {
                        SharedClass.appendLog("bottomSheet STATE_STATE_DRAGGING");
                    }
                    break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Called per frame
                SharedClass.appendLog("bottomSheet "+slideOffset);
                // slideOffset runs from -1 (hidden) through 0 (collapsed), so slideOffset + 1
                // capped at 1 scales the extra space; for example, an offset of -0.5 adds half the
                // action bar height, and any expansion above 0 adds the full height.
                updateSpace((int)getResources().getDimension(R.dimen.content_margin)+ (int) (getResources().getDimension(R.dimen.action_bar_height) * Math.min(slideOffset + 1, 1)));
            }

        });
        parent_view.findViewById(R.id.sale_view).findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the view is gone, and the sheet lookup needs it.
                if (parent_view == null)return;
                com.google.android.material.bottomsheet.BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view)).setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN);
                // The "CLOSED" tag marks the sheet as dismissed by the user, and pro users also
                // have show_crosssell turned off.
                parent_view.findViewById(R.id.sale_view).setTag("CLOSED");
                if(SharedClass.pro)SharedClass.show_crosssell = false;
            }
        });
        parent_view.findViewById(R.id.sale_view).findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) SharedClass.openUniDict(getActivity());
            }
        });
        SharedClass.setTint(getActivity(),(ImageView)parent_view.findViewById(R.id.sale_view).findViewById(R.id.close_img), R.drawable.close, R.color.theme_color,  R.color.theme_color,  R.color.theme_color, false);
        SharedClass.setTint(getActivity(),(ImageView)parent_view.findViewById(R.id.sale_view).findViewById(R.id.more_img), R.drawable.open_other, R.color.theme_color,  R.color.theme_color,  R.color.theme_color, false);
        // If the app named by unidict_package is installed, the sheet is hidden; otherwise it is
        // collapsed. Each case sets the matching spacing at once instead of waiting for a state
        // callback.
        if (SharedClass.isExist(getString(R.string.unidict_package), getActivity())) {
            if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            updateSpace((int)getResources().getDimension(R.dimen.content_margin));
        } else {
            if (behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            updateSpace((int)getResources().getDimension(R.dimen.content_margin)+(int)getResources().getDimension(R.dimen.action_bar_height));
        }
        // Banner mode always hides the sheet, overriding the choice above, because this check runs
        // after it.
        if (isBanner) {
            if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            updateSpace((int)getResources().getDimension(R.dimen.content_margin));
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        SharedClass.appendLog("basic on pause "+getActivity().isFinishing());
        // Playback is stopped only when the activity stays alive; stopPlayerRunnable runs on a new
        // thread so onPause does not wait for it, and speech is stopped only if a TextToSpeech
        // exists.
        if(!getActivity().isFinishing()) {
            new Thread(stopPlayerRunnable).start();
            if (mTts != null) {
                mTts.stop();
            }
        }
    }

}
