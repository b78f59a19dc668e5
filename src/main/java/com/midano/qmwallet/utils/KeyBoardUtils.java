/*
 * All three methods end in hideInput, which asks the input method service to hide the soft
 * keyboard for the window that holds a given view. The overloads only let callers hand over an
 * EditText or a TextView.
 */
package com.midano.qmwallet.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard.
 */
public class KeyBoardUtils {

    /** Hides the keyboard of the window view is in. */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token names the window, so the view should be attached. Flag 0 hides
        // the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard that editText brought up. */
    public static void closeKeybordText(EditText editText, Context context) {
        hideInput(context, editText);
    }

    /** Hides the keyboard when a text field (a picker shown as text) is tapped. */
    public static void closeKeybordText(android.widget.TextView textView, Context context) {
        hideInput(context, textView);
    }
}
