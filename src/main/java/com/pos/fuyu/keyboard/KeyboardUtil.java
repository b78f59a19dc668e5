/*
 * Wires the digit and delete keys of a dialog layout to append characters to an EditText or remove
 * them from its end. Each key is looked up by resource name, and any key missing from the layout
 * is skipped.
 */
package com.pos.fuyu.keyboard;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pos.fuyu.utils.ResourceUtil;

/**
 * The on-screen digit pad of the password dialog: the keys key_0 to key_9 and key_del of the
 * dialog's layout type into the password box.
 */
public class KeyboardUtil {
    private final Activity activity;
    private final View root;

    public KeyboardUtil(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    /**
     * Binds the pad to editText. With encrypt "1" each digit 0 to 7 is typed XOR 3 (8 and 9 as they
     * are), the form ProcessActivity.decrypt turns back into the digits.
     */
    public void initKeyboard(int keyboardType, final String encrypt, final EditText editText) {
        for (int i = 0; i <= 9; i++) {
            // Captured on each pass of the loop, so each listener types its own digit.
            final char digit = (char) ('0' + i);
            View key = root.findViewById(ResourceUtil.getId(activity, "key_" + i));
            if (key == null) {
                continue;
            }
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    char c = digit;
                    if ("1".equals(encrypt) && c < '8') {
                        // XOR 3 flips the low two bits and stays within '0' to '7': pressing 5
                        // types '6', and pressing 0 types '3'.
                        c = (char) (c ^ 0x3);
                    }
                    // The text goes through the box's input filters, so a length filter such as
                    // MyPwdEditText's drops digits past its limit.
                    editText.getText().append(c);
                }
            });
        }
        View delete = root.findViewById(ResourceUtil.getId(activity, "key_del"));
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int length = editText.getText().length();
                    // On an empty box the key does nothing.
                    if (length > 0) {
                        editText.getText().delete(length - 1, length);
                    }
                }
            });
        }
    }
}
