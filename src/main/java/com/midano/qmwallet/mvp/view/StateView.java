/*
 * Shows a payment result screen whose look is chosen by the "type" int extra of the host
 * activity's intent: 0, also used when the extra is missing, shows the failure text and icon and
 * hides the bill button. Any other value shows an in-progress state with that button visible. The
 * buttons open the first screen or the bill list.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;

public class StateView extends BaseView implements View.OnClickListener{


    private View mView;
    private ImageView mImg;
    private TextView mStateTX;
    private Button mBtnSure;
    private Button mBtnOrder;
    private LayoutInflater mInflater;
    /**
     * Payment state read from the intent; 0 means failure and any other value means in progress.
     */
    private int mType;

    public StateView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_state,null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mImg = (ImageView) ViewHelper.findView(mView,R.id.img);
        mStateTX = (TextView) ViewHelper.findView(mView,R.id.tv_state);
        mBtnSure = (Button) ViewHelper.findView(mView,R.id.btn_sure);
        mBtnOrder = (Button) ViewHelper.findView(mView,R.id.btn_order);
        ViewHelper.setOnClickListener(mView,R.id.btn_sure,this);
        ViewHelper.setOnClickListener(mView,R.id.btn_order,this);
    }

    private void initData() {
        // The context must be an Activity, because the state comes from its launching intent.
        mType = ((Activity)mContext).getIntent().getIntExtra("type",0);
        if(mType==0){//支付失败
            mBtnOrder.setVisibility(View.GONE);
            mStateTX.setText("支付失败");
            mImg.setImageResource(R.drawable.icon_paystate_fail);
        }else {
            mBtnOrder.setVisibility(View.VISIBLE);
            mStateTX.setText("支付中");
            mImg.setImageResource(R.drawable.icon_paystate_sucess);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                mContext.startActivity(new Intent(mContext, FirstActivity.class));
                break;
            case R.id.btn_order:
                mContext.startActivity(new Intent(mContext,MyBillActivity.class));
                break;
        }
    }
}
