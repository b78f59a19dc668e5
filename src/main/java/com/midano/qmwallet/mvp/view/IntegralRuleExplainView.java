/*
 * Shows one of two rule images in a single ImageView, chosen by the "type" extra of the hosting
 * Activity's intent.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;

public class IntegralRuleExplainView extends BaseView {
    private View mView;
    private LayoutInflater mInflater;
    private ImageView mImg;
    int mType;

    public IntegralRuleExplainView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(
                R.layout.activity_integral_rule_explain, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mImg = ViewHelper.findView(mView, R.id.img);
    }

    private void initData() {
        // The context must be an Activity. Type 1 shows the source-rule image and type 2 the
        // use-rule image; a missing extra defaults to 0, and 0 or any other value leaves the image
        // set in the layout.
        mType = ((Activity) mContext).getIntent().getIntExtra("type", 0);
        if(mType==1){
            mImg.setImageResource(R.drawable.icon_source_rule);
        }else if(mType==2){
            mImg.setImageResource(R.drawable.icon_use_rule);
        }
    }
}
