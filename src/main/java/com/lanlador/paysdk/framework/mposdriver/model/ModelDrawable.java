package com.lanlador.paysdk.framework.mposdriver.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 设备模型用的图片: drawable资源id, 以及它是不是动画
 */
public class ModelDrawable {

    private final int resId;
    private final boolean anim;

    public ModelDrawable(int resId, boolean anim) {
        this.resId = resId;
        this.anim = anim;
    }

    /**
     * Loads the drawable from the given context's resources each time it is called.
     */
    @SuppressWarnings("deprecation")
    public Drawable getDrawable(Context context) {
        return context.getResources().getDrawable(resId);
    }
}
