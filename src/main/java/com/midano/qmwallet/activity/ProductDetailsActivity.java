/*
 * Shows product details using a ProductDetailsView alone, created in initPresenters with no
 * presenter or model, under a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.view.ProductDetailsView;

public class ProductDetailsActivity extends BaseActivity {
    private ProductDetailsView mView;
    @Override
    protected void initPresenters() {
        mView=new ProductDetailsView(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("商品详情","",true);
    }
}
