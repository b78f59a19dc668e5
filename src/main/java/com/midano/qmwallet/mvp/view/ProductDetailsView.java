/*
 * Product detail screen. It inflates its layout by resource name and, when the purchase view is
 * tapped, opens JwxfXiaDanActivity with a "type" extra of "2".
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.activity.JwxfXiaDanActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * 商品详情
 */
public class ProductDetailsView extends BaseView implements View.OnClickListener {
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private View mView;
    public ProductDetailsView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_product_details"),null);
        initView();
        initData();
        return mView;
    }

    private void initView() {

    }

    private void initData() {
        // Registered here, after inflation, because the listener is set on a view inside mView.
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","purchase"),this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == MResource.getIdByName(mContext,"id","purchase")){
            // Passes the type as the String "2", not an int, so a receiver reading it with
            // getIntExtra would get its default value.
            mContext.startActivity(new Intent(mContext, JwxfXiaDanActivity.class).putExtra("type","2"));
        }
    }
}
