/*
 * Builds the two text rows for one example sentence and appends them to a container supplied by
 * the caller. The first row shows the sentence or its translation, chosen by
 * MyDBHelper.isEnglish(id), and colours the looked-up word. If a plain search fails, it falls back
 * to matching tokens with accents removed. The second row shows the other text and colours the
 * first entry of def_list found in it. Each row gets a sound button wired through setUpSound with
 * opposite voices, sizing through SharedClass, and either selectable text or a tap popup depending
 * on the device. word, id and def_list must be set before generateExample runs.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailsFragment extends AdsFragment2 {
	/**
	 * Definitions searched in the second row. When null or empty, that row keeps only its
	 * whole-text word_color5 span.
	 */
	private ArrayList<String> def_list;
	private boolean show = false;
	/**
	 * When false, the first row gets a half-margin top padding and the second a half-margin bottom
	 * padding, framing the pair. When true, both rows keep the layout's own padding.
	 */
	private boolean examples = false;
	/**
	 * Passed to MyDBHelper.isEnglish to choose which text goes in each row, which voice each sound
	 * button uses and which matching rules apply. It stays -1 until the caller sets it.
	 */
	public int id = -1;
	/**
	 * Looked-up word coloured in the first row. It is lowercased before any search.
	 */
	String word = "";

	/**
	 * Adds two rows for an example: the sentence with the looked-up word highlighted,
	 * and its translation with the first matching definition highlighted.
	 */
	public void generateExample(ViewGroup container, ExampleSentenceList exampleSentenceList)
	{
		// The inflater comes from the hosting activity, so the fragment must be attached to one
		// when this runs.
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent so its padding can be changed before container.addView
		// attaches it at the end of this row's setup.
		View inglisth_layout = inflater.inflate(R.layout.word_list_item2, null);
		if (!examples) {
			// Only the top padding changes here. The new padding then goes through
			// SharedClass.resizePadding like the other views below.
			inglisth_layout.setPadding(inglisth_layout.getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), inglisth_layout.getPaddingRight(), inglisth_layout.getPaddingBottom());
			SharedClass.resizePadding(inglisth_layout, getActivity());
		}
		inglisth_layout.findViewById(R.id.bullet).setVisibility(View.GONE);
		// The first row holds the sentence when isEnglish(id) is true and the translation
		// otherwise. The second row takes the other text, so every example shows both.
		String temp = exampleSentenceList.getSentence();
		if (!MyDBHelper.isEnglish(id))
			temp = exampleSentenceList.getTranslation();
		
		((TextView) inglisth_layout.findViewById(R.id.word)).setText(temp);
		SpannableString str = new SpannableString(temp);

		// Searching is done on lowercased copies, but spans are set on the original temp, so
		// indexes found in s_temp are used directly as indexes into temp.
		String word_temp = word.toLowerCase(), s_temp = temp.toLowerCase();
		int found = s_temp.indexOf(word_temp);
		if (found > -1) {
			// The span is stretched past the match to the next non-letter so an inflected form is
			// coloured whole. Example: temp "Running fast", word "run": found 0, s_temp "ning
			// fast", the space is at 4, so the span runs from 0 to 3+0+4 = 7, covering "Running".
			// If no non-letter follows, the span stops at the end of the match.
			s_temp = temp.substring(word_temp.length() + found);
			Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
			if (matcher_temp.find())
			{
				// Logs the text, the query, the start and the computed end before each highlight
				// is applied.
				SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" " + (word_temp.length() + found + matcher_temp.start()));
				str.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.search_highlight_fontcolor)), found, word_temp.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" | " + (word_temp.length() + found));
				str.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.search_highlight_fontcolor)), found, word_temp.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else if (!MyDBHelper.isEnglish(id)) {
			// Retry the match word by word with accents removed
			boolean isFound = false;
			// The word and the sentence are both stripped of accents, lowercased and split on
			// single spaces. original_category_temps2 keeps the unstripped tokens, so the
			// highlighted text can be taken from the real sentence.
			String category_temp2 = SearchResultList.removeAccents(temp).toLowerCase();
			String category_temp = SearchResultList.removeAccents(word_temp).toLowerCase();
			String[] categories = category_temp.split(" ");
			String[] category_temps2 = category_temp2.split(" ");
			String[] original_category_temps2 = temp.split(" ");
			
			// The fallback runs only when both splits give the same token count, so index i names
			// the same token in the stripped and original arrays.
			if (category_temps2.length == original_category_temps2.length) {
				int index2 = -1;
				
				for (int i = 0; i < category_temps2.length; i++) {
					String c = category_temps2[i];
					// A token qualifies when it equals the first query word of a multi-word query,
					// or, for a single word, starts with it. So "ubers" matches "uber", but
					// punctuation attached to a token blocks a multi-word match.
					if (!(categories.length > 1 && !c.equals(categories[0]) || categories.length == 1 && !c.startsWith(categories[0]))) {
						isFound = true;
						if (categories.length > 1) {
							for (int j = 1; j < categories.length; j++) {
								// Each following query word must equal the next token exactly, and
								// running past the last token counts as a miss. On success, index2
								// becomes the index of the phrase's last token.
								if (i + j >= category_temps2.length || !category_temps2[i + j].equals(categories[j])) {
									isFound = false;
									break;
								}
							}
							
							if (isFound)
								index2 = i + categories.length - 1;
						}
						else
						{
							index2 = i;
						}
						
						// i is never negative, so this breaks on the first token whose match set
						// index2. From here found holds a token index, not a character index,
						// until it is reassigned below.
						if (i > -1 && index2 > -1) {
							found = i;
							break;
						}
						
						// Reached only after a multi-word candidate failed its follow-up tokens.
						// The scan then moves on to the next token.
						isFound = false;
					}
				}
	
				// When no token matched, found is still -1 from the failed indexOf above, and the
				// row gets no highlight.
				if (found > -1 && index2 > -1)
				{
					String selectedStr = "";
					// Multi-word queries rejoin the original tokens from found to index2 with
					// single spaces. A single word is cut from the original token to the query's
					// length. Example: word "uber", sentence "Er ging über die Brücke": token 2
					// strips to "uber", so selectedStr is "über".substring(0, 4) = "über".
					if (categories.length > 1) {
						for (int i = found; i <= index2; i++) {
							if (selectedStr.length() > 0)
								selectedStr += " ";
							selectedStr += original_category_temps2[i];
						}	
					}
					else {
						selectedStr = original_category_temps2[found]
								.substring(0, category_temp.length());
					}
					// The selected text is located again with indexOf on the original sentence,
					// which returns its first occurrence. In the example found becomes 8, s_temp
					// is " die Brücke" with a space at 0, so the span runs from 8 to 12.
					found = temp.indexOf(selectedStr);
					if (found > -1) {
						
						s_temp = temp.substring(selectedStr.length() + found);
						Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
						if (matcher_temp.find())
						{
							SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" " + (selectedStr.length() + found + matcher_temp.start()));
							str.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, selectedStr.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else
						{
							SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" |" + (selectedStr.length() + found));
							str.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, selectedStr.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
		
		((TextView)inglisth_layout.findViewById(R.id.word)).setText(str);

		// Sound button padding is set in pixels from dimension resources before the SharedClass
		// resize calls below run on it.
		inglisth_layout.findViewById(R.id.btn_sound).setPadding((int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small),
				(int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small));

		SharedClass.resizePadding(inglisth_layout, getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.btn_sound), getActivity());
		
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.bullet), getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.bullet)),
				getActivity());
		// For font-size indexes 0 and 1, the speaker icon and progress spinner are sized to
		// img_icon_size × 0.9 × font_size_values[font_size_index]. Example: a 40px dimension with
		// a factor of 0.8 gives (int)(40 × 0.9 × 0.8) = 28px. Other indexes keep the layout's
		// size.
		if (SharedClass.font_size_index < 2) {
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();
			imgParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			imgParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon)
					.setLayoutParams(imgParams);

			RelativeLayout.LayoutParams progParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.progress).getLayoutParams();
			progParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			progParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)
					.setLayoutParams(progParams);
		}

		// The first row is spoken with voice1 when isEnglish(id) is true and voice2 otherwise. The
		// second row uses the opposite voice.
		if (MyDBHelper.isEnglish(id)) {
			setUpSound(temp, inglisth_layout.findViewById(R.id.btn_sound),
					SharedClass.voice1, 4);
		} else {
			setUpSound(temp, inglisth_layout.findViewById(R.id.btn_sound),
					SharedClass.voice2, 4);
		}

		SharedClass.setTint(getActivity(), (ImageView)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
		Drawable drawable	= ((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable();
		// newDrawable() followed by mutate() gives this spinner its own drawable state, so later
		// changes to it do not spread to other spinners built from the same resource.
		drawable = drawable.getConstantState().newDrawable();
		drawable.mutate();

		((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(drawable);


		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// Below API 11, or when the manufacturer or model string contains the checked name, the
		// row uses a tap popup instead of selectable text. The same test, inverted, picks the
		// second row's behaviour further down.
		if (Build.VERSION.SDK_INT < 11 || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi")) {
			inglisth_layout.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The row stays marked as selected while the popup is open, and the dismiss
					// listener clears the mark.
					v.setSelected(true);
					// A tracker event is sent only when SharedClass.isFullTracker is set, with the
					// full row text as its label.
					if (SharedClass.isFullTracker)
						sendTrackerEvent("Tap action", "Tap example source sentence", ((TextView) v).getText().toString(), (long) 1);
					PopupMenu popup = new PopupMenu(getActivity(), v);

					popup.getMenuInflater().inflate(R.menu.def_popup, popup.getMenu());
					popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu menu) {
							v.setSelected(false);
						}
					});
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								// Speak makes the row's sound button visible and clicks it,
								// reusing the handler setUpSound attached. The button is found
								// through the tapped view's parent.
								case R.id.speak_option:
									try {
										((View) v.getParent()).findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
										((View) v.getParent()).findViewById(R.id.btn_sound).performClick();
									} catch (Exception ex) {

									}
									return true;
								case R.id.copy_option:
									try {
										// Copies the whole row text, handing parent_view and two
										// tracking labels to SharedClass.copyClipboard.
										SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view, "Menu Item action", "Tap example source sentence copy");
									} catch (Exception ex) {
									}
									return true;
								default:
									return true;
							}
						}
					});
					popup.show();
				}
			});
		}
		else {
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextIsSelectable(true);
			// Selectable rows get a SelectCallBack bound to the same voice as the row's sound
			// button.
			if (MyDBHelper.isEnglish(id))
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice1));
			else
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice2));
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
		}

		// The first row is attached before the second is inflated, so within each pair the first
		// row always comes first in container.
		container.addView(inglisth_layout);

		// The variable is reused for the second row. The first row is already held by container.
		inglisth_layout = inflater.inflate(R.layout.word_list_item2, null);
		if (!examples) {
			// Only the bottom padding changes for the second row, mirroring the top padding given
			// to the first.
			inglisth_layout.setPadding(inglisth_layout.getPaddingLeft(), (int)inglisth_layout.getPaddingTop(), inglisth_layout.getPaddingRight(), (int)getResources().getDimension(R.dimen.content_margin_half));
			SharedClass.resizePadding(inglisth_layout, getActivity());
		}
		inglisth_layout.findViewById(R.id.bullet).setVisibility(View.GONE);
		// This is the opposite choice to the first row.
		temp = exampleSentenceList.getTranslation();
		if (!MyDBHelper.isEnglish(id))
			temp = exampleSentenceList.getSentence();
		((TextView) inglisth_layout.findViewById(R.id.word)).setText(temp);

		inglisth_layout.findViewById(R.id.btn_sound).setPadding((int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small),
				(int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small));

		// Same icon and spinner sizing rule as the first row.
		if (SharedClass.font_size_index < 2) {
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();
			imgParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			imgParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon)
					.setLayoutParams(imgParams);

			RelativeLayout.LayoutParams progParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.progress).getLayoutParams();
			progParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			progParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)
					.setLayoutParams(progParams);
		}

		SpannableString spannable = new SpannableString(temp);
		// The whole second row is coloured word_color5 first, and a later span recolours the
		// matched definition over it.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.word_color5)), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Highlight the first definition that occurs in the translation
		if (!(def_list == null || def_list.size() == 0)) {
			// found is reset because it may still hold a position from the first row's match.
			found = -1;
			for (String def:def_list) {
				String new_temp = def.toLowerCase();
				// Definitions are searched case-insensitively in list order, and the loop stops at
				// the first hit, so the order of def_list decides which one is coloured.
				found = temp.toLowerCase().indexOf(new_temp);
				if (MyDBHelper.isEnglish(id))	{
					if (found > -1) {
						s_temp = temp.substring(new_temp.length() + found);
						Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
						if (matcher_temp.find())
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						else
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						break;
					}
				}
				else
				{
					// When isEnglish(id) is false and the full definition is missing, a leading
					// "to " or a trailing " sb" is dropped and the search is retried once.
					// Example: def "to go", temp "We go home": "to go" is not found, "go" is found
					// at 3, s_temp is " home", so the span runs from 3 to 5.
					if (found == -1) {
						if (def.toLowerCase().startsWith("to ")) {
							new_temp = def.toLowerCase().substring(3);
						}
						else if (def.toLowerCase().endsWith(" sb")) {
							new_temp = def.toLowerCase().substring(0, def.length()-3);
						}
						found = temp.toLowerCase().indexOf(new_temp);
					}

					if (found > -1) {
						s_temp = temp.substring(new_temp.length() + found);
						Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
						if (matcher_temp.find())
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						else
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						// Only the first matching definition is coloured, and later entries are
						// never searched.
						break;
					}
				}
			}
		}
		((TextView) inglisth_layout.findViewById(R.id.word)).setText(spannable);

		SharedClass.setTint(getActivity(), (ImageView)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

		// The second row's spinner also gets its own mutated drawable, for the same reason as the
		// first row's.
		drawable	= ((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable();
		drawable = drawable.getConstantState().newDrawable();
		drawable.mutate();

		((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(drawable);

		// Each row is spoken with the voice of its text: voice2 for this row when isEnglish(id) is
		// true, voice1 otherwise.
		if (MyDBHelper.isEnglish(id))
			setUpSound(temp,
					inglisth_layout.findViewById(R.id.btn_sound), SharedClass.voice2, 5);
		else
			setUpSound(spannable.toString(),
					inglisth_layout.findViewById(R.id.btn_sound), SharedClass.voice1, 5);
		
		SharedClass.resizePadding(inglisth_layout, getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.btn_sound), getActivity());
		
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.bullet), getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.bullet)),
				getActivity());
		
		// This is the first row's device test inverted, so both rows of a pair always use the same
		// interaction style.
		if (Build.VERSION.SDK_INT >= 11 && !manufacturer.toLowerCase().contains("xiaomi") && !model.toLowerCase().contains("xiaomi")) {
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextIsSelectable(true);
			if (!MyDBHelper.isEnglish(id))
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice1));
			else
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice2));
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
		}
		else {
			inglisth_layout.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.setSelected(true);
					if (SharedClass.isFullTracker)
						sendTrackerEvent("Tap action", "Tap example translate sentence", ((TextView) v).getText().toString(), (long) 1);
					PopupMenu popup = new PopupMenu(getActivity(), v);
					popup.getMenuInflater().inflate(R.menu.def_popup, popup.getMenu());
					popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu menu) {
							// Clears the selected mark set when the popup opened.
							if (v != null)
								v.setSelected(false);
						}
					});
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								case R.id.speak_option:
									try {
										((View) v.getParent()).findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
										((View) v.getParent()).findViewById(R.id.btn_sound).performClick();
									} catch (Exception ex) {

									}
									return true;
								case R.id.copy_option:
									try {
										SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view, "Menu Item action", "Tap example translate sentence copy");
									} catch (Exception ex) {

									}
									return true;
								default:
									return true;
							}
						}
					});
					popup.show();
				}
			});
		}

		// The second row is appended right after the first, so repeated calls stack the pairs in
		// call order.
		container.addView(inglisth_layout);

	}
}
