/*
 * SeekBar subclass with no added behaviour; its constructor passes both arguments on.
 */
package com.midano.qmwallet.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

// 自定义seekbar
public class MySeekBar extends SeekBar {
    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
