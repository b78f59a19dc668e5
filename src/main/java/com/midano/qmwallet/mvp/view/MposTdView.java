/*
 * Drives a card-reader payment screen: it lists fee channels from the presenter, checks the typed
 * amount against the chosen channel, gets a location fix, places an order, then logs into the
 * payment SDK and starts payment. The steps run as a chain of callbacks. A list click starts
 * location, the location listener calls xiaDan, the presenter answers with xiaDanSybSuccess, and
 * that runs LoginUserTask, whose onPostExecute calls startPay. mClickBean, mRateStr,
 * mChannelDicount, moneyStr and mChannel are set on the click and read by the later steps.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midano.qmwallet.Adapter.MposTdAdapter;
import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.HangYeOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MposTdOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MposTdContract;
import com.midano.qmwallet.mvp.presenter.MposTdPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MyLoadingDialog;
import com.midano.qmwallet.utils.ViewHelper;
import com.lanlador.paysdk.NetInterface;
import com.lanlador.paysdk.PaySdkEnvionment;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.beans.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * MPOS通道支付界面
 */
public class MposTdView extends BaseView implements MposTdContract.View {


    private View mView;
    private ListView mListView;
    private EditText mMoneyTxt;
    private TextView mCardTxt;
    /**
     * The channel row picked by the last valid click; xiaDan and LoginUserTask read its fee ID,
     * industry data and business code.
     */
    private MposTdOutBean.OutBean mClickBean;


    private MposTdAdapter mAdapter;
    private MposTdPresenter mPresenter;
    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    /**
     * 获取费率
     */
    private List<MposTdOutBean.OutBean> mListUse = new ArrayList<>();


    public MposTdView(Context mContext) {
        super(mContext);
    }


    @Override
    public View obtainRootView() {
        // The layout is inflated first because initView looks up children of mView, and initData
        // needs those views and also calls the presenter.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_mpostongdao"), null);
        initView();
        initData();
        return mView;
    }


    /**
     * Must be called before obtainRootView, since initData calls mPresenter.getHangYe straight
     * away.
     */
    public void setPresenter(MposTdPresenter presenter) {
        this.mPresenter = presenter;
    }


    private void initView() {
        mListView = (ListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
        mMoneyTxt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "money"));
        mCardTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "card_txt"));

    }

    private void initData() {
        //获取到账银行卡信息
        String bankNo = "";
        String bankId = "";
        // The card number is taken only when the login bean, its bank info and the card number all
        // exist; otherwise the label shows no tail digits.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getBankInfo() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getBankInfo().getCardNo()))
            bankNo = WholeConfig.mLoginBean.getBankInfo().getCardNo();
        // The last four characters are kept only when the number is longer than four, e.g.
        // "6222021234567890" gives "7890"; a number of exactly four characters leaves the tail
        // empty.
        if (!TextUtils.isEmpty(bankNo) && bankNo.length() > 4)
            bankId = bankNo.substring(bankNo.length() - 4, bankNo.length());

        String bankStr = "到账银行卡(尾号" + bankId + ")";
        // In the label, the five-character prefix, the bracket and the two characters before the
        // digits fill indices 0 to 7. So the colored span from 8 to length-1 covers just the tail
        // digits and leaves out the closing bracket; with "7890" the length is 13 and the span is
        // 8 to 12.
        CommonUtils.setDifferentColorText(mContext, mCardTxt, MResource.getIdByName(mContext, "color", "color_bule"), 8, bankStr.length() - 1, bankStr);

        // The location client is set up here but started only from a list click or from the
        // permission result, so no location is taken until the user picks a channel.
        mLocationClient = new LocationClient(App.getContext());
        initLocation();
        mLocationClient.registerLocationListener(mMyListener);

        // The channel comes from the launching Intent's "channel" extra, and it both picks the fee
        // list to load and decides later whether the location-and-SDK path runs.
        mChannel = ((Activity) mContext).getIntent().getStringExtra("channel");
        HangYeOnBean mHangYeBean = new HangYeOnBean(mChannel, "1", APPConfig.AgentID + "");
        mPresenter.getHangYe(mHangYeBean);

        //选择费率签约
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The amount is stored in moneyStr so that judgeAttachParams can use the value
                // that was checked here.
                moneyStr = mMoneyTxt.getText().toString();
                if (TextUtils.isEmpty(moneyStr)) {
                    showToast("请输入金额");
                    return;
                }

                // position indexes mListUse, which is the same list given to the adapter, so the
                // clicked row and the bean match.
                mClickBean = mListUse.get(position);

                if (mClickBean != null && mClickBean.getMerchantPass() != null) {

                    // A missing rate or discount falls back to "0.00", so judgeAttachParams can
                    // always parse both.
                    if (!TextUtils.isEmpty(mClickBean.getMerchantPass().getSinglePayMarket()))
                        mRateStr = mClickBean.getMerchantPass().getSinglePayMarket();
                    else
                        mRateStr = "0.00";

                    if (!TextUtils.isEmpty(mClickBean.getMerchantPass().getChannel_Discount()))
                        mChannelDicount = mClickBean.getMerchantPass().getChannel_Discount();
                    else
                        mChannelDicount = "0.00";


                    MposTdOutBean.DataBean mPassBean = mClickBean.getMerchantPass();
                    // Text that is not a number gets the same toast as an empty field and stops
                    // the flow before any location or order step.
                    double mJudgeMoney;
                    try {
                        mJudgeMoney = Double.parseDouble(moneyStr);
                    } catch (NumberFormatException e) {
                        showToast("请输入金额");
                        return;
                    }
                    // The bounds are inclusive: an amount equal to the minimum or the maximum goes
                    // through, and the toast shows the limit to two decimals.
                    if (mJudgeMoney < mPassBean.getSingleMinMoney()) {
                        showToast("单笔交易金额不能小于" + String.format("%.2f", mPassBean.getSingleMinMoney()) + "元");
                    } else if (mJudgeMoney > mPassBean.getSingleMaxMoney()) {
                        showToast("单笔交易金额不能大于" + String.format("%.2f", mPassBean.getSingleMaxMoney()) + "元");
                    } else {
                        // Only rows with enable equal to 1 go on; any other value shows the
                        // closed-channel toast.
                        if (mClickBean.getEnable() == 1) {
                            // Only channel "3001" goes on to locating and ordering; a valid click
                            // on any other channel does nothing more here.
                            if (!TextUtils.isEmpty(mChannel) && "3001".equals(mChannel)) {
                                // On API 23 and above, a missing fine or coarse location
                                // permission leads to a request with code 1. Below API 23 the
                                // location client is started directly.
                                if (((ActivityCompat.checkSelfPermission(mContext, permission.ACCESS_FINE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) ||
                                        (ActivityCompat.checkSelfPermission(mContext, permission.ACCESS_COARSE_LOCATION)
                                                != PackageManager.PERMISSION_GRANTED))
                                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    ((Activity) (mContext)).requestPermissions(new String[]{permission.ACCESS_FINE_LOCATION,
                                            android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

                                    // The flow stops here, and onRequestPermissionsResult with
                                    // code 1 starts location if both permissions are granted.
                                    return;
                                } else {
                                    mLocationClient.start();
                                }
                            }
                        } else {
                            showToast("此通道已关闭");
                        }
                    }
                }

            }
        });


    }

    /**
     * Stay 0.0 until the first location callback; xiaDan sends them to the presenter as strings.
     */
    private double mLatitude = 0.0;//纬度
    private double mLongitude = 0.0;//经度


    /**
     * 下单操作
     */
    public void xiaDan() {
        // The loading dialog opens here, before the order request goes to the presenter.
        MyLoadingDialog.showLoadingDialog(mContext);

        String orderNo = "";
        String merchantNo = "";

        String date = CommonUtils.getSystemTime();
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
            merchantNo = bean.getMerchantNo();
            if (!TextUtils.isEmpty(merchantNo) && !TextUtils.isEmpty(date)) {
                // The order number is the merchant number, then the system time string, then
                // "order". It stays empty if either of the first two is empty.
                orderNo = merchantNo + date + "order";  //订单号生成规则： 商户号+系统时间+order
            }
            // Upper-casing applies to the whole string, so the suffix is sent as "ORDER".
            orderNo = orderNo.toUpperCase();
        }

        // The sign value is a string resource looked up by name, not something computed.
        String sign = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "lakala_myjiaoyi"));
        String payChannel = "";
        if (!TextUtils.isEmpty(mChannel)) payChannel = mChannel;

        String feeTermInfoID = "";
        if (mClickBean != null && mClickBean.getMerchantPass() != null) {
            MposTdOutBean.DataBean mPassBean = mClickBean.getMerchantPass();
            // The fee ID comes from the clicked channel's MerchantPass and is empty if there is
            // none.
            if (!TextUtils.isEmpty(mPassBean.getID()))//费率ID
                feeTermInfoID = mPassBean.getID();
        }

        String amount = mMoneyTxt.getText().toString();


        // The amount is read again from the field here rather than taken from moneyStr.
        mPresenter.xiaDanSyb(feeTermInfoID, merchantNo, orderNo, payChannel, amount, mLatitude + "", mLongitude + "", sign);

    }


    @Override
    public void getHangYeSuccess(List<MposTdOutBean.OutBean> outBeans) {
        // The list is cleared and refilled in place, so the adapter, which holds the same list,
        // sees the new rows.
        mListUse.clear();
        if (outBeans != null) {
            for (MposTdOutBean.OutBean bean : outBeans) {
                mListUse.add(bean);
            }
            // The adapter is created once, on the first result; later results go to setData.
            if (mAdapter == null) {
                mAdapter = new MposTdAdapter(mListUse, mContext);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mListUse);
            }
        }
    }


    @Override
    public void xiaDanSybSuccess(String orderNo) {

        // Only channel "3001" goes on to the SDK login after an order succeeds.
        if (!TextUtils.isEmpty(mChannel) && mChannel.equals("3001")) {

            String phoneNo = "";
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(bean.getPhoneNumber())) phoneNo = bean.getPhoneNumber();
            }
            // The task gets the merchant phone number, a fixed password and the order number, in
            // that order; doInBackground reads them as params 0, 1 and 2.
            new LoginUserTask().execute(phoneNo, "888888", orderNo);
        }

    }


    public LocationClient mLocationClient = null;
    public MyLocationListener mMyListener = new MyLocationListener();

    /**
     * Set from the Intent in initData; "3001" is the only value that leads to location and
     * payment.
     */
    private String mChannel = "";//用户获取费率的通道
    /**
     * Set in onPostExecute from the business code. It keeps its earlier value, or null, when the
     * code is neither "3114" nor "3300".
     */
    EnumClass.TYPE_GETFUND mGetFoundType;


    /**
     * Asks for high-accuracy GPS fixes in bd09ll coordinates every 1000 ms. The listener stops the
     * client after the first fix, so each start leads to one order attempt.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 1000;
        option.setScanSpan(span);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Handles request code 1 from the click handler.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Both grants must be present and granted; an empty or one-item result counts as
                // denied.
                boolean flag = grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (flag) {
                    if (mLocationClient != null) {
                        mLocationClient.start();
                    }
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives each fix, stops the client, and places the order only when both coordinates differ
     * from Double.MIN_VALUE, which the code treats as a failed fix.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            // Stopping the client before ordering keeps the one-second updates from placing more
            // orders.
            mLocationClient.stop();
            if (mLatitude != Double.MIN_VALUE && mLongitude != Double.MIN_VALUE) {

                xiaDan();

            } else {
                ToastUtils.showToast(mContext, "定位失败,请检查网络是否正常");
            }
        }
    }


    /**
     * The amount text saved at the last click, read by judgeAttachParams.
     */
    String moneyStr;


    /**
     * 判断是否存在选填或可选字段
     */
    private String judgeAttachParams() {
        // Builds the optional JSON for startPay: an industry-hiding flag and the fee, as a JSON
        // string.
        JSONObject jsonobj = new JSONObject();
        String hideIndustry = "隐藏";
        // hideIndustry is set to the compared constant just above, so hide_ind_merc is always
        // added.
        if ("隐藏".equals(hideIndustry)) {
            jsonobj.put("hide_ind_merc", "1");
        }
        if (!TextUtils.isEmpty(mRateStr)) {
            double d0rate = Double.valueOf(mRateStr);
            double toacctFeeRate = Double.valueOf(mChannelDicount);
            double orderAmount = 0;
            if (!TextUtils.isEmpty(moneyStr))
                orderAmount = Double.valueOf(moneyStr);
            // The fee is the discount percent of the amount plus the flat rate. For example,
            // discount 0.6, amount 1000 and rate 3 give 0.01*0.6*1000+3 = 9, sent as "9.00".
            double cost = 0.01 * toacctFeeRate * orderAmount + d0rate;
            jsonobj.put("fee_d0", String.format("%.2f", cost));
            jsonobj.put("fee_t1", String.format("%.2f", cost));//交易费用
        }

        // Returns null only when nothing was added.
        if (0 == jsonobj.size()) {
            return null;
        } else {
            return jsonobj.toString();
        }
    }

    /**
     * Default fee values, replaced on each valid click by the channel's rate and discount.
     */
    String mRateStr = "0.00";
    private String mChannelDicount = "0.00";

    /**
     * Logs into the payment SDK on a background thread, then on the UI thread reads the result
     * code and, on success, starts payment with the login token.
     */
    private class LoginUserTask extends AsyncTask<String, Void, User> {
        String orderNo;

        public LoginUserTask() {
            orderNo = "";
        }

        @Override
        public User doInBackground(String... params) {
            // An empty order number keeps the empty default, and onPostExecute then uses a random
            // one.
            if (!TextUtils.isEmpty(params[2])) {
                orderNo = params[2];
            }

            NetInterface netInterface = PaySdkEnvionment.getNetInterfaceController();
            // If the SDK has no network controller, a failed User with code -3 is built here.
            // onPostExecute shows its message through the final else branch.
            if (netInterface == null) {
                User user = new User();
                user.setSuccess(false);
                user.setCode(-3);
                user.setMsg("PaySdk未初始化.");
                return user;
            }

            return netInterface.login(params[0], params[1]);
        }

        @Override
        public void onPostExecute(User ret) {
            // A null result or code -1 asks the user to try again.
            if (ret == null || ret.code == -1) {
                ToastUtils.showToast(mContext, "登录异常，请重新尝试");
                return;
            }
            if (ret.code == 0) {
                //登陆完成，获取用户Token
                String token = ret.getToken();
                if (token == null) {
                    showToast("请用户登录");
                    return;
                }

                // The amount is read again from the field at payment time.
                String strAmount = mMoneyTxt.getText().toString();
                if (TextUtils.isEmpty(strAmount)) {
                    showToast("请输入金额");
                    return;
                }

                // A fallback order number is a random UUID with the dashes removed, which gives 32
                // hex characters.
                if (TextUtils.isEmpty(orderNo))
                    orderNo = UUID.randomUUID().toString().replace("-", "");


                //定义行业信息
                IndustryInfo info = new IndustryInfo();
                if (mClickBean != null && mClickBean.getMerchantPass() != null) {
                    MposTdOutBean.DataBean mPassBean = mClickBean.getMerchantPass();
                    // Business code "3114" selects the default D0 fund type and "3300" the
                    // custom-industry D0 type.
                    if ("3114".equals(mPassBean.getBizCode())) {
                        mGetFoundType = EnumClass.TYPE_GETFUND.TYPE_GETFUND_DEFAULT_D0;//默认行业
                    } else if ("3300".equals(mPassBean.getBizCode())) {
                        mGetFoundType = EnumClass.TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_D0;//设置行业
                    }

                    if (!TextUtils.isEmpty(mPassBean.getIndustryName()))
                        info.setIndustryName(mPassBean.getIndustryName());  //行业名称
                    if (!TextUtils.isEmpty(mPassBean.getIndustryCode()))
                        info.setIndustryCode(mPassBean.getIndustryCode());  //行业标识
                    if (!TextUtils.isEmpty(mPassBean.getBizCode()))
                        info.setBizCode(mPassBean.getBizCode());  //业务编号
                }

                //开始支付
                PaySdkEnvionment.startPay((Activity) mContext, orderNo, strAmount, EnumClass.TYPE_OPEMODE.TYPE_NORMAL, mGetFoundType, info, null, null, judgeAttachParams(), token);

            } else if (ret.code == 918) {
                // Code 918 shows the SDK's message, the same as the else branch below.
                ToastUtils.showToast(mContext, ret.getMsg());

            } else {
                // Any other code, including the -3 built in doInBackground, shows the result's
                // message.
                ToastUtils.showToast(mContext, ret.getMsg());
            }
        }

    }
}
