/*
 * Shows an image loaded from a local file whose path comes in the intent's "path" extra.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class MoposPayView extends BaseView {

    private View mView;
    private LayoutInflater mInflater;
    private ImageView mImg;
    private String mPath;

    public MoposPayView(Context context) {
        super(context);
        mInflater=LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView=mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_mppay"),null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mImg= (ImageView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","img"));
    }

    /**
     * An empty path, or a null bitmap from getBitmapLocal, leaves the image view as inflated and
     * shows no message.
     */
    private void initData() {
        mPath = ((Activity) mContext).getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(mPath)) {
            Bitmap bitmapLocal = CommonUtils.getBitmapLocal(mPath);
            if (bitmapLocal != null) {
                mImg.setImageBitmap(bitmapLocal);
            }
        }
    }
}
