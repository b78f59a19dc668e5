/*
 * Checkout screen that lets the user claim a product passed in through the starting Intent, pick a
 * shipping address and pay through the Alipay SDK. initData reads the product extras, fills in
 * price, freight and total according to the type extra, and asks the presenter for saved
 * addresses; getAdressSuccess, refreshView and refresh then fill the address card and set mID. The
 * confirm button needs mID and opens a payment popup, whose option builds an order from
 * mFinalMoney, mGoodsId, mNumber and mID. A code of 1 with order data starts Alipay on a worker
 * thread, and mHandler takes the result back to the thread that created it.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.JwxfAdressChooseActivity;
import com.midano.qmwallet.activity.LingQuActivity;
import com.midano.qmwallet.bean.JwxfAdressOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.XiaDanOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.model.AdressOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MposXiaDanContract;
import com.midano.qmwallet.mvp.presenter.MposXiaDanPresenter;
import com.midano.qmwallet.utils.PayResult;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 精灵充值入口
 */

public class GetJiFenJingLingView extends BaseView implements View.OnClickListener, MposXiaDanContract.View {
    /**
     * Must be set before obtainRootView, because initData requests addresses through mPresenter
     * when a merchant is logged in.
     */
    public void setmPresenter(MposXiaDanPresenter presenter) {
        mPresenter = presenter;
    }

    private View mView;
    /**
     * Field initializers run after super(context), so this uses mContext as BaseView's constructor
     * left it.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private MposXiaDanPresenter mPresenter;
    private ImageView mImg;//商品图标
    private TextView mGoodsName;//商品名称
    private TextView mMoney;//商品价格
    private Button mBtnSure;//提交按钮
    private RelativeLayout mRelay;
    private LinearLayout mLine1;
    private TextView mNameTxt;//收货人
    private TextView mPhoneTxt;//电话
    private TextView mAdressTxt;//地址
    /**
     * Empty means no address is chosen; the confirm button refuses to go on while it is empty.
     */
    private String mID = "";//收货ID
    private String mPhone = "";
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    private String mDetail = "";
    /**
     * The default address found by refreshView, or null when none is marked as default.
     */
    private AdressOutBean mBean;
    private String mGoodsId;
    /**
     * Request code for the address picker; onActivityResult only reads a picked address when it
     * comes back with this code.
     */
    private int mRequestCode = 1;
    private int mNumber = 1;//商品数量
    private RelativeLayout mFourLayout;//四级分站布局
    private TextView mFiveLayout;//运费显示
    private String mTransportMoeny;//运费
    private String merchantNo;
    private int mLevel;
    private TextView mTransportMoenyStr;//运费
    private TextView mTotalTransportMoney;//合计
    private int mType;//区分分站类型
    /**
     * Amount put in the order: the raw price string for type 0, otherwise the formatted total; for
     * other types it stays unset when there is no freight extra.
     */
    private String mFinalMoney;//最终支付金额
    private String mIcon;
    private String mProductMoney;
    private String mProductName;
    //支付宝支付结果
    private static final int SDK_PAY_FLAG = 1;


    public GetJiFenJingLingView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        // initView must run before initData, which writes to the views that initView finds.
        mView = mInflater.inflate(R.layout.activity_get_jifen_jingling, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mImg = ViewHelper.findView(mView,R.id.icon);
        mGoodsName = ViewHelper.findView(mView,R.id.goods_name);
        mMoney = ViewHelper.findView(mView,R.id.goods_money);
        mBtnSure = ViewHelper.findView(mView,R.id.sure_btn);
        mAdressTxt = ViewHelper.findView(mView,R.id.adress);
        mPhoneTxt = ViewHelper.findView(mView,R.id.phone);
        mNameTxt = ViewHelper.findView(mView,R.id.name);
        mRelay = ViewHelper.findView(mView,R.id.top_relay);
        mLine1 = ViewHelper.findView(mView,R.id.line1);
        mFourLayout=ViewHelper.findView(mView,R.id.four_layout);//四级分站布局
        mFiveLayout=ViewHelper.findView(mView,R.id.five_layout);//运费显示
       mTransportMoenyStr=ViewHelper.findView(mView,R.id.TransportMoeny);//运费
       mTotalTransportMoney=ViewHelper.findView(mView,R.id.total_TransportMoeny);//合计

        // Both the confirm button and the address card are routed to onClick.
        ViewHelper.setOnClickListener(mView,R.id.sure_btn,GetJiFenJingLingView.this);
        ViewHelper.setOnClickListener(mView,R.id.top_layout,GetJiFenJingLingView.this);

    }

    private void initData() {
        mIcon=((Activity) mContext).getIntent().getStringExtra("icon");
        mProductName=((Activity) mContext).getIntent().getStringExtra("productName");
        mGoodsId = ((Activity)mContext).getIntent().getStringExtra("goodsId");
        // Without the extra (type 0 claims one) the quantity stays 1.
        mNumber = ((Activity)mContext).getIntent().getIntExtra("number", mNumber);
        mTransportMoeny=((Activity)mContext).getIntent().getStringExtra("TransportMoeny");//运费
        mType=((Activity)mContext).getIntent().getIntExtra("type",0);//区分分站类型
        mProductMoney=((Activity)mContext).getIntent().getStringExtra("productMoney");

        // Type 0 hides both extra rows and shows the price followed by 领取 in grey; for example, a
        // price of 12.5 shows as 12.50领取. The unformatted price string becomes mFinalMoney.
        if(mType==0){
            mFourLayout.setVisibility(View.GONE);
            mFiveLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mProductMoney)){
                // Double.valueOf throws NumberFormatException if the extra is not a number.
                double money=Double.valueOf(mProductMoney);
                mMoney.setText(String.format("%.2f",money)+"领取");
                mMoney.setTextColor(Color.parseColor("#333333"));
            }else{
                mMoney.setText("");
            }
            mFinalMoney=mProductMoney;

        }else{
            // Type 1 shows mFourLayout and mFiveLayout, and type 2 shows only mFourLayout; any
            // other non-zero type keeps the visibility set in the layout.
            if(mType==1){
                mFourLayout.setVisibility(View.VISIBLE);
                mFiveLayout.setVisibility(View.VISIBLE);

            }else if(mType==2){
                mFourLayout.setVisibility(View.VISIBLE);
                mFiveLayout.setVisibility(View.GONE);
            }

            //设置产品运费
            if(!TextUtils.isEmpty(mTransportMoeny)){
                double moeny=Double.valueOf(mTransportMoeny);
                // The freight is printed as Java's default double text, so a freight of 5 for two
                // items shows as ¥5.0x2.
                mTransportMoenyStr.setText("运费：  ¥"+moeny+"x"+mNumber);
                double prodcutInfo=0;
                //设置产品数据
                if(!TextUtils.isEmpty(mProductMoney)){
                   prodcutInfo=Double.valueOf(mProductMoney);
                    mMoney.setText("价格  ¥"+String.format("%.2f",prodcutInfo));
                    mMoney.setTextColor(Color.parseColor("#E1002A"));

                }else{
                    mMoney.setText("");
                }

                // The total is quantity times freight plus quantity times price: freight 5, price
                // 10 and quantity 2 give 5*2+10*2 = 30.00. Without a freight extra, neither the
                // total nor mFinalMoney is set, even if a price exists.
                mTotalTransportMoney.setText("合计：  ¥"+String.format("%.2f",moeny*mNumber+prodcutInfo*mNumber));
                // The amount sent to the order is the same two-decimal total shown above.
                mFinalMoney=String.format(Locale.US,"%.2f",moeny*mNumber+prodcutInfo*mNumber);
            }
        }
        if(!TextUtils.isEmpty(mProductName)){
            mGoodsName.setText(mProductName);
        }else{
            mGoodsName.setText("");
        }
        if(!TextUtils.isEmpty(mIcon)) {
            // The icon is loaded only when its URL extra is present; otherwise the image keeps the
            // layout's default.
            Picasso.with(mContext).load(mIcon).into(mImg);
        }

        // Addresses are fetched only for a logged-in merchant with a merchant number, and the
        // answer arrives in getAdressSuccess.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            MerchantOnBean bean = new MerchantOnBean(merchantNo);
            mPresenter.getAdress(bean);
        }
    }

    //支付结果
    private Handler mHandler = new Handler() {
        // A Handler made without a looper argument uses the looper of the thread that builds this
        // view, so the pay result posted from payZfb's worker thread is handled there.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("充值成功");
                        // On success the claim screen opens with type 0 and this activity
                        // finishes; a failure only shows a toast and keeps the order screen open.
                        mContext.startActivity(new Intent(mContext,LingQuActivity.class).putExtra("type",0));
                        ((Activity)mContext).finish();
                    } else {

                        showToast("充值失败");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    @Override
    public void getAdressSuccess(JwxfAdressOutBean bean) {
        // bean itself is used without a null check; a null or empty address list clears mID and
        // shows mLine1 in place of the address card.
        List<AdressOutBean> beans = bean.getData();
        if (beans != null && beans.size() > 0) {
            refreshView(beans);
        } else {
            mID = "";
            mLine1.setVisibility(View.VISIBLE);
            mRelay.setVisibility(View.INVISIBLE);
            mNameTxt.setText("");
            mPhoneTxt.setText("");
            mAdressTxt.setText("");
        }
    }

    private void refreshView(List<AdressOutBean> beans) {
        // Picks the first address whose isDefault is "1" and ignores any later ones; if none is
        // marked, the screen falls back to the no-address state.
        mBean = null;
        for (AdressOutBean adress : beans) {

            if ("1".equals(adress.getIsDefault())) {
                mBean = adress;
                break;
            }
        }

        if (mBean != null) {
            mID = mBean.getID();
            mLine1.setVisibility(View.INVISIBLE);
            mRelay.setVisibility(View.VISIBLE);
            // An empty name or phone leaves whatever text the view already had.
            if(!TextUtils.isEmpty(mBean.getName())) {
                mNameTxt.setText("收货人：" + mBean.getName());
            }
            if(!TextUtils.isEmpty(mBean.getPhoneNumber())) {
                mPhoneTxt.setText(mBean.getPhoneNumber());
            }
            String finaAdress="";
            // Parts are joined without separators, and the chain stops at the first empty part:
            // province and city set but area empty give just province plus city, and an empty
            // province leaves only the label.
            if(!TextUtils.isEmpty(mBean.getProviceName())) {
                finaAdress = mBean.getProviceName();
                if(!TextUtils.isEmpty(mBean.getCityName())) {
                    finaAdress=finaAdress+mBean.getCityName();
                    if(!TextUtils.isEmpty(mBean.getAreaName())) {
                        finaAdress=finaAdress+mBean.getAreaName();
                        if(!TextUtils.isEmpty(mBean.getDetailAdress())) {
                            finaAdress=finaAdress+mBean.getDetailAdress();
                        }
                    }
                }
            }
            mAdressTxt.setText("收货地址：" +finaAdress);
        } else {
            mLine1.setVisibility(View.VISIBLE);
            mRelay.setVisibility(View.INVISIBLE);
            mID="";
        }
    }

    /**
     * Left empty; this screen acts on JiFenXiaDanSuccess instead.
     */
    @Override
    public void xiaDanSuccess() {

    }

    @Override
    public void JiFenXiaDanSuccess(String code, String data) {
        // code must not be null. Code 1 with non-empty data starts Alipay with that data as the
        // order string, while code 1 with empty data does nothing. Any other code opens the claim
        // screen with type 0 without closing this one.
        if(code.equals("1")){
            //调用支付宝充值
            if(!TextUtils.isEmpty(data)){
                payZfb(data);

            }

        }else{
            mContext.startActivity(new Intent(mContext,LingQuActivity.class).putExtra("type",0));
        }
    }

    //支付宝充值
    private void payZfb(final String data){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow returns; passing true asks the SDK to show
                // its loading view.
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(data, true);
                //自定义回调
                Message msg = new Message();
                // The result map is handed to mHandler so it is read on the handler's thread,
                // where the toasts and activity starts happen.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sure_btn:
                //提交
                if (TextUtils.isEmpty(mID)) {
                    showToast("请选择收货地址");
                }else{
                    View view = mInflater.inflate(R.layout.pop_pay_style, null);
                    ViewHelper.setOnClickListener(view,R.id.zfb_layout,this);
                    // The popup reference is kept so that the zfb_layout click can dismiss it.
                    mPopupWindow = PopWindowUtil.showMatch((Activity) mContext, view, mView, false);
                }
             break;
            case R.id.top_layout:
                // The picker's result is read by onActivityResult when it is given request code 1.
                Intent mIntent = new Intent(mContext, JwxfAdressChooseActivity.class);
                ((Activity) mContext).startActivityForResult(mIntent, mRequestCode);
                break;
            case R.id.zfb_layout:
                //支付宝充值
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // merchantNo keeps its earlier value when the login has no merchant number, and
                // mLevel stays 0 until a merchant is read.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                    if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                        merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                    }
                   mLevel= WholeConfig.mLoginBean.getMerchant().getLevelValue();
                }

                // The order carries the level, merchant number, mFinalMoney, goods id, quantity
                // and address id as strings, next to fixed values; the presenter's answer arrives
                // in JiFenXiaDanSuccess.
                XiaDanOnBean xiaDan = new XiaDanOnBean("1", "A0",mLevel+"", merchantNo,"4",1+"", mFinalMoney+ "", "", "QMC0000000008",
                        "textPayMchtName", "BuyGoods", mGoodsId + "", mNumber+ "", mID + "");
                mPresenter.JiFenXiaDan(xiaDan);
                break;
        }
    }

    /**
     * Null until the confirm button opens the popup; the zfb_layout branch checks it before
     * dismissing.
     */
    private PopupWindow mPopupWindow;

    /**
     * 地址选择页面回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 with mRequestCode counts as a picked address. A null Intent is
        // ignored, and a missing bean clears mID without changing the displayed card. Any other
        // request or result reloads the saved addresses, which puts the default address back on
        // the card.
        if (requestCode == mRequestCode && resultCode == 2) {
            if (data != null) {
                AdressOutBean bean = (AdressOutBean) data.getSerializableExtra("data");
                if (bean != null) {
                    refresh(bean);
                } else {
                    mID = "";
                }
            }
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                MerchantOnBean bean = new MerchantOnBean(merchantNo);
                mPresenter.getAdress(bean);
            }
        }
    }

    /**
     * Unlike refreshView, this stores every address part in mPhone, mProvince and the other
     * address fields, and it only replaces the address text when the joined string is non-empty.
     */
    private void refresh(AdressOutBean bean) {
        if (bean != null) {
            mLine1.setVisibility(View.INVISIBLE);
            mRelay.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(bean.getName())){
                mNameTxt.setText("收货人：" + bean.getName());
            }
            mPhone = bean.getPhoneNumber();
            if(!TextUtils.isEmpty(mPhone)){
                mPhoneTxt.setText(mPhone);
            }
            mID = bean.getID();
            mProvince = bean.getProviceName();
            mCity = bean.getCityName();
            mArea = bean.getAreaName();
            mDetail = bean.getDetailAdress();
            String finaAdress="";
            if(!TextUtils.isEmpty(mProvince)) {
                finaAdress = mProvince;
                if(!TextUtils.isEmpty(mCity)) {
                    finaAdress=finaAdress+mCity;
                    if(!TextUtils.isEmpty(mArea)) {
                        finaAdress=finaAdress+mArea;
                        if(!TextUtils.isEmpty(mDetail)) {
                            finaAdress=finaAdress+mDetail;
                        }
                    }
                }
            }
            if(!TextUtils.isEmpty(finaAdress)){
                mAdressTxt.setText("收货地址：" +finaAdress);
            }
        }
    }
}
