/*
 * An EditText that passes key events to an optional listener before the keyboard sees them, and
 * edits the IME options of each new input connection so that the enter key is not blocked from
 * showing the editor action.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {


    public interface KeyImeChange {
        boolean onKeyIme(int keyCode, KeyEvent event);
    }

    private KeyImeChange keyImeChangeListener;

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener's result decides whether the event is consumed before the IME gets it; without
     * a listener this returns false and does not call super.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyImeChangeListener != null) {

            return keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return false;
    }


    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection conn = super.onCreateInputConnection(editorInfo);

        // Trace: when the action is DONE, the XOR clears exactly those bits and the OR sets DONE
        // again, so imeOptions ends unchanged.
        int imeActions = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        if (imeActions == EditorInfo.IME_ACTION_DONE) {
                editorInfo.imeOptions ^= imeActions;

            editorInfo.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        // Clearing IME_FLAG_NO_ENTER_ACTION lets the enter key show and trigger the editor action.
        if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }


}
