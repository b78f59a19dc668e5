/*
 * Shows an instalment payment summary built from the launching activity's intent extras: amount,
 * fee, net amount, instalment count and amount per instalment. When location permission is held,
 * the button starts the location client. The first fix stops the client and calls requestTongDao,
 * which builds a KuaiJieOnBean from the amount, merchant number, routing fields and coordinates,
 * then passes it with the card details to the presenter. The presenter answers through
 * kuaiJieReturn, which opens WebViewNoActivity on the returned pay url. mContext must be an
 * Activity, and setPresenter must be called before a location arrives.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midano.qmwallet.App;
import com.midano.qmwallet.activity.WebViewNoActivity;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.FenQiTwoContract;
import com.midano.qmwallet.mvp.presenter.FenQiTwoPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.google.gson.Gson;

public class FenQiTwoView extends BaseView implements FenQiTwoContract.View,View.OnClickListener{
    private FenQiTwoPresenter mPresenter;
    private LayoutInflater mInflater;
    private View mView;
    private TextView mMoneyTxt;//消费金额
    private TextView mSxfTxt;//手续费
    private TextView mRealMoneyTxt;//实际到账金额
    private TextView mMoneyMonthTxt;//每期金额
    private TextView mQiXuTxt;//期数
    private TextView mQiShuDetailTxt;//期数详情
    //定位
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Both coordinates stay 0.0 until the first location fix.
     */
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    /**
     * Taken from the "data" extra and may be null, in which case routing and card fields keep
     * their defaults.
     */
    private TongDaoOutBean.DataBean mDataBeanss;
    private Gson mGson = new Gson();
    private double mMoney;
    private double mRate;
    /**
     * Fixed fee added on top of the percentage fee from mRate.
     */
    private double mExtraMoney;
    private String mItemStr;
    /**
     * Only "FQ" leads to an order in requestTongDao, and nothing in this class reassigns it.
     */
    private String mPayType = "FQ";//默认分期

    public FenQiTwoView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(FenQiTwoPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_fenqi_two"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mMoneyTxt = ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "money"));
        mSxfTxt =  ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "sxf_txt"));
        mRealMoneyTxt =  ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "real_money"));
        mMoneyMonthTxt =  ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "money_month"));
        mQiXuTxt =  ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "qs_txt"));
        mQiShuDetailTxt = ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "qishu_detail"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
    }

    private void initData() {
        // Every extra is read through a cast to Activity, so any other Context throws
        // ClassCastException.
        mMoney = ((Activity) mContext).getIntent().getDoubleExtra("money", 0.00);
        mRate = ((Activity) mContext).getIntent().getDoubleExtra("rate", 0.00);
        mExtraMoney = ((Activity) mContext).getIntent().getDoubleExtra("extra_money", 0.00);
        mDataBeanss = (TongDaoOutBean.DataBean) ((Activity) mContext).getIntent().getSerializableExtra("data");
        mItemStr = ((Activity) mContext).getIntent().getStringExtra("itemStr");
        String numberStr = ((Activity) mContext).getIntent().getStringExtra("number");
        // The amount is shown by string concatenation without formatting, e.g. 1000.0 shows as
        // "1000.0".
        mMoneyTxt.setText("" + mMoney);
        double shoudxu = 0.00;//手续费
        // Fee is money × rate% + extra, e.g. 1000 × 0.6 × 0.01 + 2 = 8.00, which gives a real
        // amount of 992.00. When both rate and extra are 0, the fee text keeps its layout value.
        if (mRate > 0.00 || mExtraMoney > 0.00){
            double itemSxf = mMoney * mRate * 0.01;

            shoudxu = itemSxf + mExtraMoney;
            mSxfTxt.setText(String.format("%.2f", shoudxu));

        }

        double real = mMoney - shoudxu;
        // A real amount of zero or less leaves the real-amount text unset.
        if (real > 0.00){
            mRealMoneyTxt.setText(String.format("%.2f", real));
        }

        if (!TextUtils.isEmpty(numberStr)){
            // Only the text before the first full-width semicolon is used. It is cut at its last
            // "|" and its last full-width "（", then the digits before "期" are parsed. E.g.
            // "12期（x）" gives 12 instalments and 1000 / 12 = 83.33 each.
            String[] split = numberStr.split("；");
            if (split != null && split.length > 0 && !TextUtils.isEmpty(split[0])){
                String str = split[0];
                if (str.contains("|")){
                    str = str.substring(0,str.lastIndexOf("|"));
                }

                if (str.contains("（")){
                    str = str.substring(0,str.lastIndexOf("（"));
                }
                // If "期" is missing, substring is left empty and the instalment fields stay
                // unset.
                String substring = str.contains("期") ? str.substring(0, str.indexOf("期")) : "";
                if (!TextUtils.isEmpty(substring)){

                    try {
                        // Non-numeric text throws NumberFormatException, which is caught and
                        // printed, and the instalment fields stay unset.
                        int i = Integer.parseInt(substring);
                        if (i > 0){
                            double mmm = mMoney / i;
                            try {
                                mQiXuTxt.setText("" + i);

                                mQiShuDetailTxt.setText("计划配置：" + i + "期");
                                mMoneyMonthTxt.setText(String.format("%.2f", mmm));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                }

            }
        }

        // The client is created and its listener registered here, but it only starts when the
        // button is clicked.
        mLocationClient = new LocationClient(App.getContext());
        initLocation();
        mLocationClient.registerLocationListener(myListener);
    }
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLatitude = bdLocation.getLatitude();
            mLongitude = bdLocation.getLongitude();
            // The client stops on the first fix, since the 1000 ms scan span would otherwise
            // deliver more fixes and send more orders.
            mLocationClient.stop();
            //根据位置获取通道
            requestTongDao(mLatitude, mLongitude);

        }
    }
    /**
     *
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void requestTongDao(double latitude, double longitude) {
        // Defaults apply when there is no merchant pass or its fields are empty: routingType 0 and
        // payClass -1.
        int routingType = 0;
        int payClass = -1;
        if (mDataBeanss != null && mDataBeanss.getMerchantPass() != null){
            String type = mDataBeanss.getMerchantPass().getRoutingType();
            if (!TextUtils.isEmpty(type)){
                routingType = Integer.valueOf(type);
            }

            String payType = mDataBeanss.getMerchantPass().getPayClass();
            if (!TextUtils.isEmpty(mDataBeanss.getMerchantPass().getPayClass())){
                payClass = Integer.valueOf(payType);
            }

        }

        if (mPayType.equals("FQ")){
            //卡号
            String cardNo = "";
            String settleCardCode = "";
            String bankName = "";//银行名称
            String branchBankCode = "";//支行行号
            String phoneNo = "";//银行卡绑定的手机号码
            // Each card field falls back to "" when it is missing.
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null){
                TongDaoOutBean.CardDetail cardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(cardDetail.getCardNo())){
                    cardNo = cardDetail.getCardNo();//卡号
                }

                if (!TextUtils.isEmpty(cardDetail.getBankCode())){
                    settleCardCode = cardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(cardDetail.getBankName())){
                    bankName = cardDetail.getBankName();//银行名称
                }
                if (!TextUtils.isEmpty(cardDetail.getBranchCode())){
                    branchBankCode = cardDetail.getBranchCode();//支行行号
                }
                if (!TextUtils.isEmpty(cardDetail.getPhoneNo())){
                    phoneNo = cardDetail.getPhoneNo();//银行卡绑定的手机号码
                }
            }

            // The order is sent only when the login has a merchant; otherwise nothing is sent and
            // no message is shown.
            if (WholeConfig.mLoginBean.getMerchant() != null){
                LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                String MerchantNo = merchant.getMerchantNo();
                // The amount and coordinates are passed as strings built by concatenation.
                mPresenter.kJWay(new KuaiJieOnBean("" + mMoney,MerchantNo, payClass, mPayType, 3, 4, "", routingType, "" + latitude, "" + longitude), cardNo,settleCardCode,bankName,branchBankCode,phoneNo,mItemStr);
            }
        }

    }

    private void initLocation () {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode, bd09ll coordinates, a fix every 1000 ms, and GPS enabled.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 1000;
        option.setScanSpan(span);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        mLocationClient.setLocOption(option);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MResource.getIdByName(mContext, "id", "btn")) {
            //获取权限-定位使用
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions((Activity) mContext, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 10000);
                return;
            }
            mLocationClient.start();

        }
    }

    @Override
    public void kuaiJieReturn(String outTradeNo, String pay_url) {
        showToast("下单成功");
        // An outTradeNo of "html" adds html=true to the extras; otherwise the same intent is sent
        // without it. An empty pay_url is passed as "".
        if (!TextUtils.isEmpty(outTradeNo) && outTradeNo.equals("html")){
            Intent intent = new Intent(mContext, WebViewNoActivity.class);
            String str = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));

            String TopTitle = str + "-快捷支付";
            intent.putExtra("TopTitle", TopTitle);
            String url = "";
            if (!TextUtils.isEmpty(pay_url)){
                url = pay_url;

            }
            intent.putExtra("url", url);
            intent.putExtra("save_type", 0);
            intent.putExtra("share_type", 0);
            intent.putExtra("html", true);
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, WebViewNoActivity.class);
            String str = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));

            String TopTitle = str + "-快捷支付";
            intent.putExtra("TopTitle", TopTitle);
            String url = "";
            if (!TextUtils.isEmpty(pay_url)){
                url = pay_url;

            }
            intent.putExtra("url", url);
            intent.putExtra("save_type", 0);
            intent.putExtra("share_type", 0);

            mContext.startActivity(intent);
        }

    }
}
