/*
 * Inflates activity_get_style and opens ProductDetailsActivity when btn_consume is tapped. Layout
 * and id are looked up by name at runtime through MResource, both when the listener is registered
 * and when the click is matched.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.activity.ProductDetailsActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class GetStyleView extends BaseView implements View.OnClickListener {

    private LayoutInflater mInflater;

    private View mView;


    public GetStyleView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_get_style"), null);
        initView();
        iniData();
        return mView;
    }


    /**
     * 初始化View
     */
    private void initView() {

        // The name "btn_consume" must match the one checked in onClick, or the tap is received but
        // ignored.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn_consume"), this);

    }

    private void iniData() {

    }

    @Override
    public void onClick(View view) {

        // The id is compared with an if rather than a switch, because a runtime lookup cannot be a
        // case label.
        int id = view.getId();
        //立即消费
        if (id == MResource.getIdByName(mContext, "id", "btn_consume")) {
            mContext.startActivity(new Intent(mContext, ProductDetailsActivity.class));
        }
    }
}
