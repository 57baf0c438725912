/*
 * An EditText that handles each key itself before the input method sees it: onKeyPreIme returns
 * the result of normal dispatch, so a key consumed there never reaches the IME.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SearchInput extends EditText {

	public SearchInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchInput(Context context) {
        super(context);
    }

    // keys arriving before the IME are passed straight to normal key dispatch
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

}
