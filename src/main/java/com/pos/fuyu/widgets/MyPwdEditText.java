/*
 * A numeric password field capped at MAX_LENGTH characters. It keeps the system keyboard from
 * opening on focus and passes its whole text to one listener after every change.
 */
package com.pos.fuyu.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit card password box. Its text is typed by the on-screen pad (KeyboardUtil), not the
 * system keyboard, and every change is reported to the OnTextChangeListener.
 */
public class MyPwdEditText extends EditText {
    public static final int MAX_LENGTH = 6;
    private OnTextChangeListener onTextChangeListener;

    public MyPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Text appended from the on-screen pad also goes through this filter, so a seventh digit
        // is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setShowSoftInputOnFocus(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are not reported. A listener set later only sees
                // changes after that point, and deletions and setText calls are reported as well.
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        // Only one listener is held; setting another one replaces it.
        this.onTextChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}
