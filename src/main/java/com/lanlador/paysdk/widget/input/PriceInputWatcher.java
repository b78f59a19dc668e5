/*
 * An abstract TextWatcher that checks typed amounts after a pause and reports the result through
 * onEmpty, onValid or onInvalid. beforeTextChanged saves the text as it stood before each edit.
 * onTextChanged hands the new text to the single DelayedValidator and reposts it, so only the last
 * edit within delayMillis is checked. On an invalid result the validator puts the saved text back
 * into the view. InputMode decides how the subclass's isValidInput combines with the built-in
 * price rules. The chained setters should be called before any text changes, because validation
 * reads the limits each time it runs.
 */
package com.lanlador.paysdk.widget.input;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlador.paysdk.framework.util.LogUtil;

import java.util.regex.Pattern;

public abstract class PriceInputWatcher implements TextWatcher {
    private static final String TAG = "WaitTimeTextWatcher";
    /**
     * Only digits, with an optional dot that must be followed by at least one digit. "12.5"
     * matches, but "12.", ".5" and "-1" do not.
     */
    private final String numberPattern = "^\\d+(\\.\\d+)?$";

    /**
     * A digit limit equal to -1 means that part of the number has no length limit.
     */
    private final int unsetValue = -1;

    private DelayedValidator validator;
    private InputMode inputMode;

    private Handler handler;
    private TextView textView;
    private String previousText;

    private int maxIntegerDigits = -1;
    private int maxDecimalDigits = -1;
    private int delayMillis = 0;

    public PriceInputWatcher(TextView textView, InputMode inputMode) {
        this.textView = textView;
        this.inputMode = inputMode;
        // The Handler binds to the Looper of the thread that builds the watcher, and the delayed
        // checks run on that thread.
        this.handler = new Handler();
        this.validator = new DelayedValidator();
    }

    public PriceInputWatcher setMaxIntegerDigits(int maxIntegerDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        return this;
    }

    public PriceInputWatcher setMaxDecimalDigits(int maxDecimalDigits) {
        this.maxDecimalDigits = maxDecimalDigits;
        return this;
    }

    public PriceInputWatcher setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.debug(TAG, (Object) String.format("beforeTextChanged,s:%s,start:%s,count:%s,after:%s",
                s.toString(), start, count, after));
        // previousText changes only when the pre-edit text counts as valid. Otherwise it keeps
        // its earlier value and may still be null.
        if (!isInvalid(s.toString())) previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.debug(TAG, (Object) String.format("onTextChanged,s:%s,start:%s,before:%s,count:%s",
                s.toString(), start, before, count));
        this.validator.pendingText = s.toString();
        // Removing and then reposting the same runnable debounces the check. With a delay of 500
        // ms, typing "1" and then "12" within 300 ms checks only "12". Even with a delay of 0 the
        // check runs later, not inside this callback.
        this.handler.removeCallbacks(this.validator);
        this.handler.postDelayed(this.validator, this.delayMillis);
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.debug(TAG, (Object) ("afterTextChanged,editable:" + s.toString()));
        // The cursor goes to the end after every change, including the restore done by the
        // validator.
        if (textView instanceof EditText)
            ((EditText) textView).setSelection(textView.getText().length());
    }

    /**
     * The checks run in order: format, zero, integer length, decimal length. With limits of 3 and
     * 2, "1234.5" fails because 4 > 3, "12.345" fails because 3 > 2, and "0.00" fails when
     * allowZero is false because it parses to 0.
     */
    private boolean isValidPrice(String s, boolean allowZero) {
        if (!Pattern.matches(this.numberPattern, s)) return false;

        if (!allowZero) {
            // 去除 等于 0 的情况
            double price = 0;
            try {
                price = Double.parseDouble(s);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (0 == price) return false;
        }

        if (this.maxIntegerDigits != this.unsetValue) {
            // Without a dot, the whole string counts as the integer part.
            if (s.indexOf(".") == -1) {
                if (s.length() > this.maxIntegerDigits) return false;
            } else {
                if (s.substring(0, s.indexOf(".")).length() > this.maxIntegerDigits) return false;
            }
        }
        if (this.maxDecimalDigits != this.unsetValue) {
            if (s.indexOf(".") != -1) {
                if (s.substring(s.indexOf(".") + 1, s.length()).length()
                        > this.maxDecimalDigits) return false;
            }
        }
        return true;
    }

    class DelayedValidator implements Runnable {
        /**
         * The runnable is shared, so each onTextChanged overwrites this field before reposting.
         */
        public String pendingText;

        @Override
        public void run() {
            if (TextUtils.isEmpty(this.pendingText)) {
                onEmpty();
            } else if (isInvalid(this.pendingText)) {
                onInvalid(this.pendingText.toString());
                // This reverts to the last text that passed isInvalid before an edit.
                textView.setText(previousText);
            } else {
                onValid(this.pendingText.toString());
            }
        }
    }

    /**
     * NONE treats text as invalid whenever the subclass rejects it. PRICE and PRICE_ALLOW_ZERO
     * treat text as invalid only when it passes the price rules and the subclass still rejects it.
     * Text that fails the price rules returns false here, so with PRICE "abc" reaches onValid.
     */
    private boolean isInvalid(String text) {
        if (inputMode == InputMode.NONE && !isValidInput(text.toString())) {
            return true;
        }
        if (inputMode == InputMode.PRICE && isValidPrice(text.toString(), false) && !isValidInput(text.toString())) {
            return true;
        }
        if (inputMode == InputMode.PRICE_ALLOW_ZERO && isValidPrice(text.toString(), true) && !isValidInput(text.toString())) {
            return true;
        }
        return false;
    }

    public abstract boolean isValidInput(String text);

    public abstract void onEmpty();

    public abstract void onValid(String text);

    public abstract void onInvalid(String text);

    public enum InputMode {
        NONE, PRICE, PRICE_ALLOW_ZERO;

    }
}
