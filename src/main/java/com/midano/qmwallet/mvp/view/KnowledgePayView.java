/*
 * Shows a paid knowledge product from the "bean" intent extra, with a button labelled with its
 * price. Tapping the button builds an order and sends it through MposXiaDanPresenter, which must
 * be set with setmPresenter first. When the presenter reports JiFenXiaDanSuccess with code "1" and
 * non-empty data, that data goes to the Alipay SDK's PayTask on a background thread, and the
 * result map comes back through mHandler. A successful status opens FirstActivity with type 0 and
 * finishes the host activity; any other status shows a failure toast.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.bean.JwxfAdressOutBean;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.bean.XiaDanOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MposXiaDanContract;
import com.midano.qmwallet.mvp.presenter.MposXiaDanPresenter;
import com.midano.qmwallet.myview.XCRoundRectImageView;
import com.midano.qmwallet.utils.PayResult;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class KnowledgePayView extends BaseView implements MposXiaDanContract.View, View.OnClickListener {
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private TextView mTitle;
    private XCRoundRectImageView mIcon;
    private View mView;
    private KnowledgeOutBean mBean;
    private Button mBtn;
    /**
     * mLevel and merchantNo are read from the logged-in merchant at tap time, while mProductMoney
     * and mGoodsId come from the bean in initData.
     */
    private int mLevel;
    private String merchantNo,mProductMoney,mGoodsId;
    private MposXiaDanPresenter mPresenter;

    public KnowledgePayView(Context context) {
        super(context);
    }

    /**
     * Must be called before the button can be tapped, since onClick uses mPresenter without a
     * check.
     */
    public void setmPresenter(MposXiaDanPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_knowledge_pay, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mIcon = (XCRoundRectImageView) ViewHelper.findView(mView, R.id.icon);
        mTitle = (TextView) ViewHelper.findView(mView, R.id.tv_title);
        mBtn = (Button) ViewHelper.findView(mView, R.id.btn);
        ViewHelper.setOnClickListener(mView, R.id.btn, this);
    }

    private void initData() {
        mBean = (KnowledgeOutBean) ((Activity) mContext).getIntent().getSerializableExtra("bean");
        if (mBean!=null){
            mGoodsId=mBean.getID();
            if (!TextUtils.isEmpty(mBean.getIcon())){
                Picasso.with(mContext).load(mBean.getIcon()).into(mIcon);
            }
            if (!TextUtils.isEmpty(mBean.getProductName())){
                mTitle.setText(mBean.getProductName());
            }else {
                mTitle.setText("");
            }
            // A price of "12" gives the label "¥12.00学习" (study). When the price is empty,
            // mProductMoney stays null and the order built in onClick carries the text "null" as
            // the amount.
            if (!TextUtils.isEmpty(mBean.getProductMoney())){
                mProductMoney= mBean.getProductMoney();
                double money = Double.valueOf(mBean.getProductMoney());
                mBtn.setText("¥"+ String.format("%.2f", money)+"学习");
            }else {
                mBtn.setText("");
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.btn){
            // Merchant values are refreshed only when a login bean with a merchant exists;
            // otherwise the previous values are sent, which are null and 0 on the first tap.
            if (WholeConfig.mLoginBean!=null&& WholeConfig.mLoginBean.getMerchant()!=null){
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                    merchantNo= WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                }
                mLevel = WholeConfig.mLoginBean.getMerchant().getLevelValue();
            }
            // Positional arguments whose meaning is set by XiaDanOnBean; the level, amount and
            // goods id are turned into strings here, so a null becomes "null".
            XiaDanOnBean bean = new XiaDanOnBean("1", "A0", ""+mLevel, merchantNo,
                    "4", "1", ""+mProductMoney, "", "QMC0000000008", "textPayMchtName","BuyGoods",""+mGoodsId,"1","0");
            mPresenter.JiFenXiaDan(bean);
        }

    }


    @Override
    public void getAdressSuccess(JwxfAdressOutBean oBean) {

    }

    @Override
    public void xiaDanSuccess() {

    }

    @Override
    public void JiFenXiaDanSuccess(String Code, String Data) {
        // Code must not be null; any code other than "1", or empty Data, ends the flow here with
        // no message.
        if (Code.equals("1")) {
            if(!TextUtils.isEmpty(Data)){
                payZfb(Data);
            }
        }
    }
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without an explicit Looper, it handles messages on the thread that constructed this
     * view, which must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("充值成功");
                        // The type 0 extra goes to FirstActivity, and this activity is finished so
                        // Back does not return to the paid product.
                        mContext.startActivity(new Intent(mContext,FirstActivity.class).putExtra("type",0));
                        ((Activity)mContext).finish();
                    } else {
                        showToast("充值失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    private void payZfb(final String data) {
        // payV2 blocks until the payment UI finishes, so it runs on a new thread and only passes
        // its result map to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask( (Activity)mContext);
                Map<String, String> result = alipay.payV2(data, true);
                Message msg = new Message();
                // The what value must equal SDK_PAY_FLAG, or handleMessage falls into its default
                // case and drops the result.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
