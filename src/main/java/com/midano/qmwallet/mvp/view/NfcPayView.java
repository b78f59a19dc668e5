/*
 * Order screen for a product. It reads the icon, price, name, goods id, shipping fee and type from
 * the hosting activity's intent. It shows the price as yuan with two decimals, the name and the
 * picture, and lets the user change the quantity without going below 1. The claim button forwards
 * all those values and the quantity to GetJiFenJingLingActivity. The view's context must be an
 * Activity, because initData casts it to read the intent.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.GetJiFenJingLingActivity;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

public class NfcPayView extends BaseView implements View.OnClickListener {
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private View mView;
    private ImageView mImg;
    private TextView mGoodsName,mMoney,mNumber;
    private String mIcon,mProductMoney,mProductName,mGoodsId,mTransportMoeny;
    /**
     * The quantity starts at 1. mType comes from the intent and is 0 when absent.
     */
    private int mNumberStr = 1 ,mType;
    public NfcPayView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_nfc,null);
        initView();
        initData();
        return mView;
    }
    private void initView() {
        mImg = (ImageView) ViewHelper.findView(mView,R.id.img);
        mGoodsName = (TextView) ViewHelper.findView(mView,R.id.name);
        mMoney = (TextView) ViewHelper.findView(mView,R.id.price);
        mNumber = (TextView) ViewHelper.findView(mView,R.id.number);
        ViewHelper.setOnClickListener(mView,R.id.add,this);
        ViewHelper.setOnClickListener(mView,R.id.reduce,this);
        ViewHelper.setOnClickListener(mView,R.id.btn_lingqu,this);
    }

    private void initData() {
        mIcon = ((Activity) mContext).getIntent().getStringExtra("icon");
        mProductMoney = ((Activity) mContext).getIntent().getStringExtra("productMoney");
        mProductName = ((Activity) mContext).getIntent().getStringExtra("productName");
        mGoodsId = ((Activity) mContext).getIntent().getStringExtra("goodsId");
        mTransportMoeny = ((Activity) mContext).getIntent().getStringExtra("TransportMoeny");
        mType = ((Activity) mContext).getIntent().getIntExtra("type",0);
        if(!TextUtils.isEmpty(mProductMoney)){
            // Throws NumberFormatException if the price is not numeric. For example, "12.5" shows
            // as "¥12.50".
            double money = Double.valueOf(mProductMoney);
            mMoney.setText("\u00a5" + String.format("%.2f", money));
        }else {
            mMoney.setText("\u00a50.00");
        }
        if(!TextUtils.isEmpty(mProductName)){
            mGoodsName.setText(mProductName);
        }else {
            mGoodsName.setText("");
        }
        // The image loads only when an icon URL is given, so otherwise the layout's own image
        // stays.
        if(!TextUtils.isEmpty(mIcon)){
            Picasso.with(mContext).load(mIcon).into(mImg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add) {
            mNumberStr++;
            mNumber.setText(""+mNumberStr);
        } else if (id == R.id.reduce) {
            // 1 is the floor: a reduce tap at 1 shows a toast and leaves the count unchanged.
            if(mNumberStr>1){
                mNumberStr--;
                mNumber.setText(""+mNumberStr);
            }else {
                ToastUtils.showToast(mContext,"不能再减少了");
            }
        } else if (id == R.id.btn_lingqu) {//领取
            // String extras are passed on as read, including null ones, together with the current
            // quantity and the int type.
            mContext.startActivity(new Intent(mContext,GetJiFenJingLingActivity.class)
                    .putExtra("icon",mIcon).putExtra("productMoney",mProductMoney).putExtra("productName",mProductName)
                    .putExtra("goodsId",mGoodsId).putExtra("number",mNumberStr).putExtra("TransportMoeny",mTransportMoeny)
                    .putExtra("type",mType)
            );
        }
    }
}
