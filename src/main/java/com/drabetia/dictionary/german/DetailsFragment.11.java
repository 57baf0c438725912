/*
 * Builds the detail screen for one looked-up word. It shows either the translation with sound,
 * copy and flashcard buttons, or a "no results" notice with a web image-search entry, then fades
 * out the progress overlay and tells the owning search fragment it is done. A background thread
 * fetches similar words through the shared database connection and passes them to similarHandler
 * via the similar_list field. The transiting flag stops a second navigation tap, and
 * resetSpeakerView puts entries of speakerList back to their idle look.
 */
package com.drabetia.dictionary.german;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DetailsFragment extends AdsFragment2{
	/**
	 * Cleared at the end of showCache once the view has been built.
	 */
	private boolean recreate;
	/**
	 * Set by the taps on related-word rows and their flashcard buttons; while true, those taps
	 * return at once, so a double tap cannot start two transitions.
	 */
	private boolean transiting=false;
	public SearchFragment sf;
	/**
	 * Depth of this page; a related word opens one level deeper, at page_index+1.
	 */
	int page_index=0;
	/**
	 * Speaker views whose tag holds the text they speak; resetSpeakerView reads the tag to choose
	 * the idle tint.
	 */
	ArrayList<View> speakerList;

	/**
	 * When false, the word gets the lang1 label and voice1 and the translation gets voice2; when
	 * true, the two are swapped.
	 */
	private boolean translate_to_eng=true;
	/**
	 * A value of zero or below makes showCache fetch similar words and gives the translation
	 * speaker its themed tint.
	 */
	public int id=-1;
	String word="";
	String translate_def="";
	/**
	 * Written by the lookup thread in showCache and read once similarHandler gets its message.
	 */
	private ArrayList<SearchResultList> similar_list;
	/**
	 * Read only for its "article" entry, to tell which "article + word" speaker to highlight.
	 */
	private HashMap<String, String> basic_info_map;
	
	/**
	 * Inflates one row for a related word, sets up its flashcard and open-word taps, scales it to
	 * the font size, and appends it to container.
	 */
	public void generateRelatedWord(ViewGroup container, final SearchResultList relatedWord)
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.word_list_item_related, null);
		
		// The part of speech is appended and shown in a lighter colour
		if(relatedWord.getPos().length()>0)
		{
			// For display word "Haus" and part of speech "n", this gives "Haus (n.)"; the span
			// starts at 4+1=5, the "(", so only "(n.)" is recoloured.
			String wording=relatedWord.getDisplayWord()+" ("+relatedWord.getPos()+".)";
			SpannableString ss=new SpannableString(wording);
			ForegroundColorSpan fcspan=new ForegroundColorSpan(getResources().getColor(R.color.word_color5));
			ss.setSpan(fcspan, relatedWord.getDisplayWord().length()+1, wording.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) view.findViewById(R.id.word)).setText(ss);
		}
		else
			((TextView) view.findViewById(R.id.word)).setText(relatedWord.getDisplayWord());
		
		// Last argument true, as for every idle icon here; the highlighted speaker tints pass
		// false.
		SharedClass.setTint(getActivity(), ((ImageView)view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon)), R.drawable.flashcards, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
		
		((View)view.findViewById(R.id.btn_flashcard)).setTag(relatedWord.getDisplayWord());
		((View)view.findViewById(R.id.btn_flashcard)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A tap on the flashcard icon does not also count as a tap on the row, but both
				// share the same guard.
				if(transiting) return;
				
				transiting=true;
				
				// The tag holds the display word, set just above, so the event and the flashcard
				// use the same text.
				sendTrackerEvent("Button action","Tap related flashcard", (String) v.getTag(),1L);
				showFlashCard((String) v.getTag());
			}
		});
		
		// The test looks at getPinyin, but the shown text uses getPinyinSound, e.g. "[sound]
		// translation"; with no pinyin only the translation shows.
		String def_str="";
		if(relatedWord.getPinyin().length()>0)
			def_str="["+relatedWord.getPinyinSound()+"] "+relatedWord.getTranslate();
		else
			def_str+=relatedWord.getTranslate();
		
		((TextView) view.findViewById(R.id.def)).setText(def_str);
		
		// Only the two smallest font sizes shrink the icon. For example, a 24 px icon dimension at
		// a factor of 1.0 gives 24*0.9*1.0 = 21.6, which is cut to 21 px.
		if(SharedClass.font_size_index<2)
		{
			RelativeLayout.LayoutParams params_3=(RelativeLayout.LayoutParams)((View)view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon)).getLayoutParams();
			params_3.width=(int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
			params_3.height=(int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
			view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon).setLayoutParams(params_3);
		}
		
		// The row padding, both text views and the flashcard button are each scaled on their own.
		SharedClass.resizePadding(view, getActivity());
		SharedClass.resizeTextView((TextView)view.findViewById(R.id.word),getActivity());
		SharedClass.resizePadding((TextView)view.findViewById(R.id.word),getActivity());
		SharedClass.resizeTextView((TextView)view.findViewById(R.id.def),getActivity());
		SharedClass.resizePadding((TextView)view.findViewById(R.id.def),getActivity());
		SharedClass.resizePadding((View)view.findViewById(R.id.btn_flashcard),getActivity());
		
		// The tag carries the display word into the click handler below.
		view.setTag(relatedWord.getDisplayWord());
		view.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				if(transiting){
					return;
				}
				transiting=true;
				// Passes the word currently shown in this fragment, the related word's id as a
				// string, its display word, the tapped view, 5, and the next page depth.
				SharedClass.openWordSub(getActivity(), ((TextView)parent_view.findViewById(R.id.word)).getText().toString(), relatedWord.getId()+"", v.getTag().toString(), v, 5, page_index+1);
			}
		});
		
		container.addView(view);
	}
    
    /**
     * Puts one speaker view back to its idle look. Which branch runs depends on which icon id the
     * view holds, checked in this order: icon_speaker, icon_speaker2, the translation speaker
     * (only when id is zero or below), then plain icon views, which are matched against word and
     * the article. Any exception, such as a bad index or a null tag, is swallowed, so the view
     * keeps its current look.
     */
    private void resetSpeakerView(int index)
	{
		try{
		// A view without a tag throws here, which the outer catch absorbs.
		String tag_str=speakerList.get(index).getTag().toString();
		
		if(speakerList.get(index).findViewById(R.id.icon_speaker)!=null)
		{
			// Translucency uses ImageView.setAlpha(float), which needs API 11, so older devices
			// leave this icon unchanged.
			if(Build.VERSION.SDK_INT>=11)
				((ImageView)speakerList.get(index).findViewById(R.id.icon_speaker)).setAlpha(0.5f);
		}
		else if(speakerList.get(index).findViewById(R.id.icon_speaker2)!=null)
		{
			SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon_speaker2)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
		}
		else if(id<=0 && speakerList.get(index).findViewById(R.id.icon)!=null && tag_str.equals(translate_def) && !word.equals(translate_def))
		{
			// Same themed colours that showCache gives the translation speaker, so reset matches
			// the first drawn state.
			SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
		}
		else
		{
			View icon=speakerList.get(index).findViewById(R.id.icon);
			boolean with_article=false;
			// Example: the article is "die", word is "Katze" and the tag is "die Katze", so
			// with_article becomes true and the icon gets the fixed word_color3 tint without
			// selector states.
			if(icon!=null && !tag_str.equals(word))
			{
				try{
					HashMap<String, String> info_map=basic_info_map;
					if(info_map!=null && info_map.containsKey("article"))
					{
						// The word spoken with its own article is highlighted
						if(basic_info_map.get("article").equals("der"))
							with_article=tag_str.equals("der "+word);
						else if(basic_info_map.get("article").equals("die"))
							with_article=tag_str.equals("die "+word);
						else if(basic_info_map.get("article").equals("das") && tag_str.equals("das "+word))
							with_article=true;
						
						// A missing "article" value makes equals throw, and the catch below falls
						// back to the normal tint.
						if(with_article)
							SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3, false);
						else
							SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
					}
					else
					{
						SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
					}
				}catch(Exception e){
					SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
				}
			}
			else if(speakerList.get(index).findViewById(R.id.icon)!=null && tag_str.equals(word))
			{
				// The speaker for the bare word is always drawn in the highlight colour, whatever
				// the article.
				SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3, false);
			}
			else
			{
				// A view with no matching icon only loses its selected state.
				speakerList.get(index).setSelected(false);
			}
		}
		}catch(Exception e){}
	}
    
	/**
	 * Fills the detail view from word, translate_def, translate_to_eng and id. parent_view must
	 * already be inflated and those fields set before the call, since the UI work here runs at
	 * once on the calling thread. Only the similar-word lookup is done off-thread.
	 */
	private void showCache()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		
		// The label under the word names the word's language; the two branches differ only in that
		// label and the lookup flag.
		if(translate_to_eng==false)
		{
			((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang1_name);
			new Thread()
			{
				public void run()
				{
					super.run();
			    	
			    	// id is read on the worker thread at run time, not when the thread was
			    	// created.
			    	if(id<=0)
			    	{
				    	// The word is copied so the check below can tell whether word changed
				    	// while the query ran.
				    	String temp_word=word;
				    	
				    	// The flag is true exactly when translate_to_eng is false, matching the
				    	// language shown in the label.
				    	ArrayList<SearchResultList> temp_list=SharedClass.dbConnect.getSimilarWordList(temp_word, true);
				    	// Results are dropped if the word changed meanwhile
				    	if(temp_list.size()>0 && temp_word.equals(word))
				    	{
				    		similar_list=temp_list;
				    		similarHandler.sendMessage(new Message());
				    	}
				    	else
				    	{
				    		// An empty or stale result is dropped, and no message is sent to
				    		// similarHandler.
				    		temp_list.clear();
				    	}
			    	}
				}
			}.start();
		}
		else
		{
			((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang2_name);
			new Thread()
			{
				public void run()
				{
					super.run();
			    	
			    	if(id<=0)
			    	{
				    	String temp_word=word;
				    	
				    	ArrayList<SearchResultList> temp_list=SharedClass.dbConnect.getSimilarWordList(temp_word, false);
				    	if(temp_list.size()>0 && temp_word.equals(word))
				    	{
				    		similar_list=temp_list;
				    		similarHandler.sendMessage(new Message());
				    	}
				    	else
				    	{
				    		temp_list.clear();
				    	}
			    	}
				}
			}.start();
		}
		
		if(translate_to_eng==false)
		{
			// The word's speaker uses index 0; the translation's speaker below uses -1.
			setUpSound(word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice1, 0);
		}
		else
		{
			setUpSound(word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
		}
		
		SharedClass.resizePadding((View)parent_view.findViewById(R.id.word_lang),getActivity());
		SharedClass.resizeTextView((TextView)parent_view.findViewById(R.id.word_lang),getActivity());
		
		ViewGroup container = (ViewGroup)parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);
		
		// The translation shows only if it is non-empty and differs from the word when case is
		// ignored. Example: word "Kind" with translation "kind" falls to the no-results branch.
		if(translate_def.length()>0 && !translate_def.equalsIgnoreCase(word))
		{
			View temp_view = inflater.inflate(R.layout.word_list_item_translate, null);
			final String temp_index=translate_def;
			
			((TextView)temp_view.findViewById(R.id.word)).setText(temp_index);
			((TextView)temp_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.theme_color));
			
			final String manufacturer = Build.MANUFACTURER;
			final String model = Build.MODEL;
			
			// Text selection is not enabled on Xiaomi devices
			if(Build.VERSION.SDK_INT>=11 && !manufacturer.toLowerCase().contains("xiaomi") && !model.toLowerCase().contains("xiaomi"))
			{
				((TextView)temp_view.findViewById(R.id.word)).setTextIsSelectable(true);
			
				if(translate_to_eng==false)
					((TextView)temp_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)temp_view.findViewById(R.id.word), SharedClass.voice2));
				else
					((TextView)temp_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)temp_view.findViewById(R.id.word), SharedClass.voice1));
			}
			
			SharedClass.resizeTextView((TextView)temp_view.findViewById(R.id.word),getActivity());
			
			if(translate_to_eng==false)
				setUpSound(translate_def, temp_view.findViewById(R.id.btn_sound), SharedClass.voice2, -1);
			else
				setUpSound(translate_def, temp_view.findViewById(R.id.btn_sound), SharedClass.voice1, -1);
			
			SharedClass.setTint(getActivity(), ((ImageView)temp_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
			ProgressBar temp_progress = ((ProgressBar)temp_view.findViewById(R.id.btn_sound).findViewById(R.id.progress));
			// Drawables made from one resource share a constant state. A mutated copy lets this
			// spinner be styled without changing others.
			Drawable temp_drawable=temp_progress.getIndeterminateDrawable().getConstantState().newDrawable().mutate();
			temp_progress.setIndeterminateDrawable(temp_drawable);
			
			SharedClass.setTint(getActivity(), ((ImageView)temp_view.findViewById(R.id.btn_copy).findViewById(R.id.icon)), R.drawable.copy, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
			SharedClass.setTint(getActivity(), ((ImageView)temp_view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon)), R.drawable.flashcards, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
			
			((View)temp_view.findViewById(R.id.btn_copy)).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Copies the full translate_def, not any selected part of it.
					SharedClass.copyClipboard(getActivity(), translate_def, parent_view, "Button action", "Tap translation copy");
				}
			});
			
			((View)temp_view.findViewById(R.id.btn_flashcard)).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					sendTrackerEvent("Button action", "Tap translation flashcard",translate_def,1L);
					showFlashCard(translate_def);
				}
			});
			container.addView(temp_view);
			
			// On layouts that are not large, the buttons get half-margin side padding and
			// full-margin top and bottom padding, and the wrapper gets a half-margin right edge.
			if(!isLarge)
			{
				((View)temp_view.findViewById(R.id.btn_sound)).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin));
				
				((View)temp_view.findViewById(R.id.btn_wrapper)).setPadding(0,0,
						(int)getResources().getDimension(R.dimen.content_margin_half), 0);
				
				((View)temp_view.findViewById(R.id.btn_copy)).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin));
				
				((View)temp_view.findViewById(R.id.btn_flashcard)).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin));
			}
			// The online message is shown only in the translation branch.
			temp_view.findViewById(R.id.online_msg).setVisibility(View.VISIBLE);
		}
		else
		{
			// Reached when translate_def is empty or equal to the word, and logged as a failed
			// translation.
			sendTrackerEvent("Word translation", "Unable to get the translation", word, 1L);
			
			View temp_view = inflater.inflate(R.layout.word_list_title2, null);
			
			((TextView)temp_view.findViewById(R.id.title)).setSingleLine(false);
			((TextView)temp_view.findViewById(R.id.title)).setText(R.string.no_results);
			((TextView)temp_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)temp_view.findViewById(R.id.title)).getTextSize()*0.9f);
			SharedClass.resizeTextView((TextView)temp_view.findViewById(R.id.title),getActivity());
			temp_view.setPadding((int)getResources().getDimension(R.dimen.content_margin),
			(int)getResources().getDimension(R.dimen.content_margin), 
			(int)getResources().getDimension(R.dimen.content_margin),
			(int)getResources().getDimension(R.dimen.content_margin));
			container.addView(temp_view);
			
			// Entry that opens a web image search for the word
			temp_view = inflater.inflate(R.layout.word_list_item_translate, null);
			
			((TextView)temp_view.findViewById(R.id.word)).setText(R.string.search_internet);
			((TextView)temp_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.theme_color));
			((TextView)temp_view.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)temp_view.findViewById(R.id.word)).getTextSize()*0.8f);
			
			((View)temp_view.findViewById(R.id.word)).setPadding((int)getResources().getDimension(R.dimen.content_margin),
					((int)getResources().getDimension(R.dimen.content_margin_half)),
					(int)getResources().getDimension(R.dimen.content_margin),
					(int)getResources().getDimension(R.dimen.content_margin));
			
			// The image-search row reuses the translation layout with its buttons hidden, so the
			// whole row is the tap target.
			temp_view.findViewById(R.id.btn_wrapper).setVisibility(View.GONE);
			container.addView(temp_view);
			
			temp_view.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The hl parameter is en by default; a zh locale ending in CN or SG gets zh,
					// and any other zh locale gets zh-TW.
					String url="https://www.google.com.hk/search?hl=en&site=imghp&tbm=isch&q="+word;
					
					if(Locale.getDefault().toString().startsWith("zh"))
					{
						if(Locale.getDefault().toString().endsWith("CN") || Locale.getDefault().toString().endsWith("SG"))
							url="https://www.google.com.hk/search?hl=zh&site=imghp&tbm=isch&q="+word;
						else
							url="https://www.google.com.hk/search?hl=zh-TW&site=imghp&tbm=isch&q="+word;
					}
					
					final String url_str=url;
					
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_str));
						
						// Custom tabs extras for a themed toolbar
						if (Build.VERSION.SDK_INT >=18) {          
							// These extras use the custom tabs keys, a null session binder and a
							// toolbar colour; browsers that support them can open the page in a
							// themed tab.
							Bundle extras = new Bundle();
							extras.putBinder("android.support.customtabs.extra.SESSION", null);
							intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",getResources().getColor(R.color.theme_color));
							intent.putExtras(extras);
						}
						
						startActivity(intent);
					}catch(Exception e){}
				}
			});
		}
		// The content is shown before the overlay fades, so the two overlap during the animation.
		parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
		
		if(Build.VERSION.SDK_INT>=11)
		{
			Animation anim=AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
			// The overlay fades out over 300 ms. When it ends, the overlay is hidden and sf, if
			// set, is told the update has finished.
			anim.setDuration(300);
	    	anim.setFillBefore(true);
	    	anim.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation) {
					try{
					parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
					if(sf!=null)
					{
				    	sf.detailsFinishUpdate();
				    }
					}catch(Exception e){}
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationStart(Animation animation) {}
			});
			parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
	    }
		else
		{
			// Below API 11 the overlay is hidden at once, and sf.detailsFinishUpdate is not called
			// on this path.
			parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
		}
		
		recreate=false;
	}
}
