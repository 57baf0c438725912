/*
 * Fills in the header of a word-details screen: the bookmark icons, the headword text, its
 * language label, pronunciation rows and the sound buttons, using a per-word map of fields and the
 * shared state in SharedClass and MyDBHelper. setupTitleView reads basic_info_map, word, id and
 * chi_mode, so callers must set these before calling it. It picks one of three layouts: a German
 * noun shown with its article, a word with phonetic fields shown as one or two pronunciation rows,
 * or a bare sound button. Two one-shot layout listeners adjust the layout once the views have been
 * measured. After that, init is set and a message is posted to showBasicHandler.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.HashMap;

public class DetailsFragment extends AdsFragment2
{

    /**
     * Set to true only at the end of setupTitleView, once the header has been filled in; this code
     * never resets it.
     */
    private boolean init=false;
    /**
     * This flag, together with related and eng_def, decides whether pinyin_wrapper and btn_wrapper
     * are shown; if all three are false, both stay invisible.
     */
    private boolean examples=false;
    private boolean related=false;
    private boolean eng_def=false;
    /**
     * Field map for the current word. Keys read here are "article", "US_chsWord", "UK_pinyin" and
     * "word". When id is positive, the US_chsWord and UK_pinyin values are read without a null
     * check.
     */
    private HashMap<String, String> basic_info_map;
    /**
     * A positive id selects the local-database path (tracking, language label, bookmark state); -1
     * or any value up to 0, with a non-empty word, is treated as an online lookup.
     */
    public int id=-1;

    /**
     * Headword used for display and as the text sent to setUpSound; it may be prefixed with "der
     * ", "die " or "das ".
     */
    String word="";

    /**
     * Only the value 2 is tested here: it shows the US_chsWord field as the title instead of the
     * word field.
     */
    public int chi_mode=0;

@SuppressWarnings("ResourceType")
private void setupTitleView()
{
    // Leaves early if the fragment is detached, the activity is finishing or the root view is
    // gone, because every later step needs getActivity() or parent_view.
    if(getActivity()==null)return;
    if(getActivity().isFinishing())return;
    if(this.parent_view==null)return;

    SharedClass.appendLog("setupTitleView");

    // Both favourite buttons get the same icon, chosen by whether the history database already
    // holds this id; if the database is closed or null, the icons are left as they were.
    if(SharedClass.historyDB!=null && SharedClass.historyDB.isOpen())
	{
		if(SharedClass.historyDB.b_isExist(id))
		{
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmarked);
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmarked);
		}else
		{
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
		}
	}

	// The toolbar rows appear only when at least one of examples, eng_def or related is true and
	// the device runs API 21 or later; otherwise they are hidden but still take up space.
	if((!examples && !eng_def && !related) || Build.VERSION.SDK_INT<21)
	{
        parent_view.findViewById(R.id.pinyin_wrapper).setVisibility(View.INVISIBLE);
        parent_view.findViewById(R.id.btn_wrapper).setVisibility(View.INVISIBLE);
	}else
	{
        parent_view.findViewById(R.id.pinyin_wrapper).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.btn_wrapper).setVisibility(View.VISIBLE);
	}

    ((LinearLayout)parent_view.findViewById(R.id.pinyin_wrapper2)).setOrientation(LinearLayout.HORIZONTAL);

    //
    // Pinyin
    //
    if(basic_info_map!=null && id>0)
	{
		// Article path: a non-empty "article" value means a German noun whose article is shown in
		// front of the word and included in the spoken text.
		if(basic_info_map.containsKey("article") && basic_info_map.get("article").length()>0)
		{

            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Only "der", "die" and "das" change the title. Any other non-empty article skips all
            // three branches, but word_wrapper2 is still made visible.
            if(basic_info_map.get("article").equals("der"))
            {

                // Spans 0 to 3 cover just the three-letter article and not the space. For "der
                // Hund", "der" becomes italic and 1.2 times larger while "Hund" is unchanged.
                Spannable output = new SpannableString("der "+word);
                output.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(1.2f),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)parent_view.findViewById(R.id.word)).setText(output);
                // The article is part of the spoken text and always uses voice2, so it is
                // pronounced together with the noun.
                setUpSound("der "+word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);


                // The drawable is copied with newDrawable().mutate() so the colour filter does not
                // change the spinner drawable shared with other ProgressBars.
                // LightingColorFilter(BLACK, c) multiplies each channel by zero and then adds c,
                // so the spinner is drawn fully in word_color4.
                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);

		        // On API 11 and later, the sound button's top padding becomes content_margin_half
		        // and its bottom padding content_margin, keeping the left and right padding it
		        // already had.
		        if(Build.VERSION.SDK_INT>=11)
                {
                    parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
                }

				((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);


                // The button background is applied only on API 11 and later, the same condition as
                // the padding change above.
                if(Build.VERSION.SDK_INT>=11)
                {
                    parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);

                }
            }else if(basic_info_map.get("article").equals("die"))
            {
                Spannable output = new SpannableString("die "+word);
                output.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(1.2f),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)parent_view.findViewById(R.id.word)).setText(output);
                setUpSound("die "+word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);


                if(Build.VERSION.SDK_INT>=11)
                {
                    parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
                }

                ((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);


                if(Build.VERSION.SDK_INT>=11)
                {
                    parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);

                }
            }else if(basic_info_map.get("article").equals("das"))
            {
                Spannable output = new SpannableString("das "+word);
                output.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(1.2f),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)parent_view.findViewById(R.id.word)).setText(output);
                setUpSound("das "+word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);


                if(Build.VERSION.SDK_INT>=11)
                {
                    parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
                }
                ((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);


                if(Build.VERSION.SDK_INT>=11)
                {
                    parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);

                }
            }
            parent_view.findViewById(R.id.word_wrapper2).setVisibility(View.VISIBLE);
		}else
		{
			// If both phonetic fields are empty there is nothing to show in a pronunciation row,
			// so only the main sound button is set up, with the plain word as its spoken text.
			if(basic_info_map.get("US_chsWord").length()==0 && basic_info_map.get("UK_pinyin").length()==0)
			{
				parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
				parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);

				if(Build.VERSION.SDK_INT>=11)
				{

					parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
				}
				((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);

				// English entries use voice1 and all others use voice2, as decided by
				// MyDBHelper.isEnglish on the id.
				String voice=SharedClass.voice1;
				if(!MyDBHelper.isEnglish(id))
				{
					voice=SharedClass.voice2;
				}
				if(!MyDBHelper.isEnglish(id))
				{
					// retry the sound setup once if it fails
					try{
						setUpSound(word, parent_view.findViewById(R.id.btn_sound), voice, 0);
					}catch(Exception e)
					{
						setUpSound(word, parent_view.findViewById(R.id.btn_sound), voice, 0);
					}
				}else
				{
					setUpSound(word, parent_view.findViewById(R.id.btn_sound), voice, 0);
				}

				if(Build.VERSION.SDK_INT>=11)
				{
					parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);
				}
			}else
            {
                // At least one phonetic field is non-empty, so the main sound button is removed
                // entirely (GONE) and each pronunciation row carries its own speaker.
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.GONE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.GONE);
				// uk chooses which English accent fills the first row. If voice1 is the UK voice,
				// UK comes first when UK_pinyin is non-empty. Otherwise UK comes first only when
				// US_chsWord is empty. Example: a US default voice, an empty US_chsWord and a
				// non-empty UK_pinyin give uk = true.
				boolean uk=false;
                if(SharedClass.voice1.equals(getString(R.string.en_uk)))
                {
                    if(basic_info_map.get("UK_pinyin").length()>0)
                    {
                       uk=true;
                    }
                }else
                {
                    if(basic_info_map.get("US_chsWord").length()==0)
                    {
                        uk=true;
                    }
                }

                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; its layout parameters are supplied later, when it is
                // added to pinyin_wrapper2.
                View v=vi.inflate(R.layout.pinyin_view, null);
                // For non-English entries the row is labelled pinyin, shows UK_pinyin after
                // conversion by SearchResultList.getPinyinSound, and speaks with voice2; uk is
                // ignored in this case.
                if(!MyDBHelper.isEnglish(id))
                {
                    ((TextView)v.findViewById(R.id.type)).setText(R.string.pinyin);
                    ((TextView)v.findViewById(R.id.text)).setText("["+SearchResultList.getPinyinSound(basic_info_map.get("UK_pinyin"))+"]");
                    setUpSound(word, v, SharedClass.voice2, 0);
                }else
                {
                    if(!uk)
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.US);
                        ((TextView)v.findViewById(R.id.text)).setText("["+basic_info_map.get("US_chsWord")+"]");
                        setUpSound(word, v, getString(R.string.en_us), 0);
                    }else
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.UK);
                        ((TextView)v.findViewById(R.id.text)).setText("["+basic_info_map.get("UK_pinyin")+"]");
                        setUpSound(word, v, getString(R.string.en_uk), 0);
                    }
                }
                // Both text and speaker are styled: the text is resized, the speaker is tinted
                // word_color3 and drawn at half opacity on API 11 and later.
                SharedClass.resizeTextView((TextView)v.findViewById(R.id.text), getActivity());
                SharedClass.setTint(getActivity(), (ImageView)v.findViewById(R.id.icon_speaker), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3,false);
                if (Build.VERSION.SDK_INT >= 11)
                {
                    ((ImageView) v.findViewById(R.id.icon_speaker)).setAlpha(0.5f);
                }
                // Below API 11 the row gets a transparent background in place of the one from its
                // layout.
                if (Build.VERSION.SDK_INT < 11)
                {
                    v.setBackgroundResource(R.color.transparency);
                }
                Drawable d= ((ProgressBar)v.findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar) v.findViewById(R.id.progress)).setIndeterminateDrawable(d);

                ((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).addView(v,new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                // second row with the other English pronunciation, if available
                if(MyDBHelper.isEnglish(id) &&
                        ((!uk && basic_info_map.get("UK_pinyin").length()>0) ||
                        (uk && basic_info_map.get("US_chsWord").length()>0))
                )
                {
                    // A second row is added only for English entries when the other accent also
                    // has text. Example: uk false with a non-empty UK_pinyin adds a UK row after
                    // the US row; the row's label, text and voice are always the opposite of the
                    // first row's.
                    v=vi.inflate(R.layout.pinyin_view, null);
                    d= ((ProgressBar)v.findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                    d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                    ((ProgressBar)v.findViewById(R.id.progress)).setIndeterminateDrawable(d);


                    String temp="";
                    if(uk)
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.US);
                        temp="["+basic_info_map.get("US_chsWord")+"]";
                        setUpSound(word, v, getString(R.string.en_us), 0);
                    }else
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.UK);
                        temp="["+basic_info_map.get("UK_pinyin")+"]";
                        setUpSound(word, v, getString(R.string.en_uk), 0);
                    }
                    ((TextView)v.findViewById(R.id.text)).setText(temp);


                    SharedClass.resizeTextView((TextView)v.findViewById(R.id.text), getActivity());
                    SharedClass.setTint(getActivity(), (ImageView)v.findViewById(R.id.icon_speaker), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3,false);
                    if (Build.VERSION.SDK_INT >= 11)
                    {
                        ((ImageView) v.findViewById(R.id.icon_speaker)).setAlpha(0.5f);
                    }

                    ((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).addView(v,new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ));

                    if (Build.VERSION.SDK_INT < 11)
                    {
                        v.setBackgroundResource(R.color.transparency);
                    }
                    // Runs after the two rows have been measured, because their heights are not
                    // known until layout has finished.
                    parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            // The listener can fire after the view has been torn down, so it
                            // returns early if the root view or the container is gone.
                            if(parent_view==null)return;
                            if(parent_view.findViewById(R.id.pinyin_wrapper2)==null)return;

                            // Removed on first use so it runs only once.
                            // removeOnGlobalLayoutListener exists from API 16; the older
                            // removeGlobalOnLayoutListener is used below that and also when the
                            // newer call throws.
                            try{
                                if (Build.VERSION.SDK_INT >= 16)
                                {
                                    parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }else
                                {
                                    parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }catch(NoSuchMethodError | Exception e)
                            {
                                parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            // stack the two rows vertically when their heights differ
                            try{
                                // Child 0 is the first-accent row and child 1 the second. If child
                                // 1 is missing, neither row is changed.
                                View v2=((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).getChildAt(1);
                                View v=((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).getChildAt(0);
                                if(v2==null)return;
                                // Rows of different heights usually mean one text has wrapped, so
                                // the container switches to vertical stacking. Both texts are then
                                // kept to one line with an ellipsis at the end.
                                if(v.getHeight()!=v2.getHeight())
                                {
                                    ((LinearLayout) parent_view.findViewById(R.id.pinyin_wrapper2)).setOrientation(LinearLayout.VERTICAL);
                                }
                                ((TextView)v2.findViewById(R.id.text)).setSingleLine(true);
                                ((TextView)v2.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                                ((TextView)v.findViewById(R.id.text)).setSingleLine(true);
                                ((TextView)v.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                            }catch(Exception e)
                            {

                            }


                        }
                    });

                }
			}
		}
	}else
	{
		// No map or no positive id, so no pronunciation rows: the shared sound button is shown
		// with the same spinner tint, padding, icon and background as on the other paths.
		parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
		parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

		Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
		d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
		((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);

		if(Build.VERSION.SDK_INT>=11)
		{
			parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
		}
		((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);

		if(Build.VERSION.SDK_INT>=11)
		{
			parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);
		}
	}


    if(id>0)
    {
        // Local entries are tracked as "local word view" with the word as the label; online
        // lookups below are tracked as "online word view".
        sendTrackerEvent("Search word behavior", "Search via local word view", word, 1l);

        // This overwrites any article title set above, showing the US_chsWord field instead.
        if(chi_mode==2)
        {
            ((TextView) parent_view.findViewById(R.id.word)).setText(basic_info_map.get("US_chsWord"));
        }else
        {
            // When an article is present, the article title built earlier is kept; otherwise the
            // title becomes the map's word field.
            if (basic_info_map.containsKey("article")) ;
            else ((TextView) parent_view.findViewById(R.id.word)).setText(basic_info_map.get("word"));
        }

        // Non-English entries without an article show the word field of this class instead of the
        // map's; any exception from that is ignored.
        if(!MyDBHelper.isEnglish(id))
        {
            try{
                if(!basic_info_map.containsKey("article"))
                ((TextView)parent_view.findViewById(R.id.word)).setText(word);
            }catch (Exception e)
            {

            }
        }


        // The language label follows the same isEnglish test that chooses the voices.
        if(MyDBHelper.isEnglish(id))
        {
            ((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang1_name);
        }else
        {
            ((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang2_name);
        }
    }else if(word.length()>0)
    {
        // With no positive id, the title is just the word, and only when it is non-empty; if the
        // word is empty too, the title is left unchanged.
        sendTrackerEvent("Search word behavior", "Search via online word view", word, 1l);
        ((TextView) parent_view.findViewById(R.id.word)).setText(word);
    }

    // The language label's padding and text size are both adjusted for the activity.
    SharedClass.resizePadding((TextView)parent_view.findViewById(R.id.word_lang), getActivity());
    SharedClass.resizeTextView((TextView)parent_view.findViewById(R.id.word_lang), getActivity());


    // This second one-shot listener measures the word area after layout and caps the height of its
    // scroll container.
    parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Only the root view is checked here; removal and resizing follow the same API 16
            // split and fallback as the pronunciation listener.
            if(parent_view==null)return;

            try{
                if (Build.VERSION.SDK_INT >= 16)
                {
                    parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }else
                {
                    parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }catch(NoSuchMethodError | Exception e)
            {
                parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            // limit the word area to half the screen when it is too tall
            try{
                // This cast expects word_scroll to sit inside a LinearLayout; any failure,
                // including a ClassCastException, is caught and ignored.
                LinearLayout.LayoutParams layoutParams=(android.widget.LinearLayout.LayoutParams)(parent_view.findViewById(R.id.word_scroll).getLayoutParams());

                // If the word area plus the action bar is taller than 75% of the screen, the
                // scroll area is capped at 50%. Example: screen_h 1920 gives a threshold of 1440;
                // a height of 1300 plus an action bar of 168 is 1468, so the height becomes 960.
                // Otherwise it wraps its content.
                if(parent_view.findViewById(R.id.word_wrapper).getHeight()+SharedClass.action_bar_height>(screen_h*0.75))
                {
                    layoutParams.height=(int) (screen_h * 0.5f);
                }else
                {
                    layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                parent_view.findViewById(R.id.word_scroll).setLayoutParams(layoutParams);
            }catch(Exception e)
            {

            }

        }
    });


    // init is set before the message is posted, and the message is sent only if showBasicHandler
    // exists.
    init=true;
    if(showBasicHandler!=null)showBasicHandler.sendMessage(new Message());


}

}
