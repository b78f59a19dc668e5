/*
 * ViewPager transformer that shrinks and fades each page linearly with its distance from the
 * centre, stopping at one page away.
 */
package com.midano.qmwallet.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Card carousel effect: the centred page is full size, the pages beside it are shrunk and
 * dimmed the further they are from the centre.
 */
public class CardTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Example: position -0.5 gives offset 0.5, scale 0.925 and alpha 0.8. Any |position| of 1
        // or more stays at 0.85 and 0.6.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
