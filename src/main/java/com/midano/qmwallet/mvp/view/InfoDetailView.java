/*
 * Shows the title, time and body of one message, taken from a serialized bean that the host
 * Activity received in its launch Intent; obtainRootView inflates the layout, binds the three text
 * views and then fills them.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * Describe:<p>消息详情</p>
 */

public class InfoDetailView extends BaseView {

    private View mView;
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private TextView mTitle, mTime, mMsg;

    public InfoDetailView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_info_details"), null);
        initView();
        iniData();
        return mView;
    }

    private void initView() {
        mTitle = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "titles"));
        mTime = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "times"));
        mMsg = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "msg"));
    }

    private void iniData() {
        // mContext must be an Activity, and its Intent must carry a SmsPushDetailBean under the
        // key infoBean; otherwise the cast fails or the getters below throw on null.
        MessageOutBean.SmsPushDetailBean infoBean = (MessageOutBean.SmsPushDetailBean) ((Activity) mContext).getIntent().getSerializableExtra("infoBean");
        mTime.setText(infoBean.getNotifyTime());
        mTitle.setText(infoBean.getMessTitle());
        mTime.setVisibility(View.VISIBLE);
        // Two tab characters are prepended to indent the body text.
        mMsg.setText("\t\t" + infoBean.getMessContent());
    }

}
