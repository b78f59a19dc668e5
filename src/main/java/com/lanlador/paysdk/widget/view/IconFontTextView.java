/*
 * A plain TextView subclass whose three constructors only pass their arguments up. No typeface is
 * set here, so glyphs draw in whatever typeface the layout or caller assigns.
 */
package com.lanlador.paysdk.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for icon-font glyphs (industry icons given by their code point). Without the font
 * asset the glyph shows in the default typeface.
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
