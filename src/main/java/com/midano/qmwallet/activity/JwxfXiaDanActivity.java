/*
 * Confirms an order for a product: it loads the merchant's default shipping address from the
 * server, lets the user pick another one, and places the order on the confirm button. A tap on the
 * button first gets a location fix. The location listener then stops the client and calls xiaDan,
 * which picks the payment path from the "type" intent extra. Quick-pay and WeChat orders go
 * through MainFgPresenter, whose replies arrive in getKJInfo and getWXInfo and open a payment
 * page. mID, the selected address id, must be non-empty before any order is sent, and
 * latitude/longitude are filled by the listener just before xiaDan reads them.
 */
package com.midano.qmwallet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midano.qmwallet.bean.JwxfAdressOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.model.JyBean;
import com.midano.qmwallet.home.presenter.MainFgPresenter;
import com.midano.qmwallet.home.view.IMainFgView;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.model.AdressOutBean;
import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IMainFgView so that MainFgPresenter can hand back order replies; only the quick-pay
 * and WeChat callbacks do anything here.
 */
public class JwxfXiaDanActivity extends BaseActivity implements IMainFgView {
    private Context mContext;

    private TextView mTvTitle;
    private ImageView mImg;
    private TextView mXfjeTxt;
    private Button mSureBtn;
    private TextView mNameTxt;
    private TextView mPhoneTxt;
    private TextView mAdressTxt;
    private PercentRelativeLayout mRelay, mTopRelay;
    private LinearLayout mLine1;

    private Gson mGson = new Gson();
    private Handler handler = new Handler();

    private MainFgPresenter mainFgPresenter;


    /**
     * Address parts are stored only by refresh(), for an address chosen in the picker;
     * refreshView() fills the labels without touching them.
     */
    private String mName = "", mPhone = "", mProvince = "", mCity = "", mArea = "", mDetail = "";
    /**
     * Merchant number from the logged-in user, set in initData and getAdress; it stays empty when
     * no merchant is logged in and is passed as-is into the order beans.
     */
    String merchantNo = "";

    /**
     * Quick-pay amount for type "0": sent as the string "200.0" in the order and shown as "200.00"
     * on the payment page.
     */
    private double mPayMoney = 200;
    /**
     * WeChat amount for type "2": the label reads "消费金额:150.0" because a double is concatenated
     * directly, while the payment page gets "150.00".
     */
    private double mMoney = 150;
    /**
     * Id of the selected address; empty means none is selected, and xiaDan then refuses to order
     * and shows a toast instead.
     */
    private String mID = "";
    /**
     * Request code for the address picker, compared in onActivityResult.
     */
    private int mRequestCode = 1;
    private AdressOutBean mBean;
    /**
     * Order type from the intent: "0" quick pay, "1" open the pay-way screen, "2" WeChat; any
     * other value places no order.
     */
    private String mType;

    /**
     * Stays null until initView creates it, so the button listener and initLocation depend on
     * initView having run.
     */
    public LocationClient mLocationClient = null;


    /**
     * Both stay 0 until the first location fix, so an order always carries the last fix, formatted
     * as strings such as "0.0".
     */
    double latitude=0,longitude=0;

    public MyLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The presenter is created before the views exist; it is only used later, from xiaDan.
        mainFgPresenter=new MainFgPresenter(this,mContext);
        // The layout and every view id are resolved by resource name through MResource rather than
        // by R constants.
        setContentView(MResource.getIdByName(this, "layout", "activity_jwxf_dingdan"));
        setTitle("确认订单", "", true);
        initView();
        // initData must follow initView because it writes to the labels and starts the address
        // request whose callback updates them.
        initData();

    }


    private void initView() {
        mTvTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"));
        mImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "img"));
        mXfjeTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "xfje_text"));
        mSureBtn = (Button) findViewById(MResource.getIdByName(this, "id", "sure_btn"));
        mNameTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "name"));
        mPhoneTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "phone"));
        mAdressTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "adress"));
        mRelay = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "top_relay"));
        mTopRelay = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "top_layout"));
        mLine1 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "line1"));


        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A permission request is made only when both fine and coarse location are denied;
                // holding either one is enough to go on and locate.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Returns without starting location, and nothing in this class resumes the
                    // order after the permission dialog.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            10000);
                    return;
                }
                // Placing the order is asynchronous: xiaDan runs from MyLocationListener once a
                // fix arrives, not from this click.
                mLocationClient.start();
            }
        });

        mTopRelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result comes back to onActivityResult, which accepts it only when
                // the result code is 2.
                Intent mIntent = new Intent(mContext, JwxfAdressChooseActivity.class);
                startActivityForResult(mIntent, mRequestCode);
            }
        });

        // The client must exist before initLocation configures it and before the listener is
        // registered on it.
        mLocationClient = new LocationClient(getApplicationContext());

        //初始化定位
        initLocation();
        //注册定位监听
        mLocationClient.registerLocationListener( myListener);
    }


    /**
     * Sets high-accuracy mode with Baidu bd09ll coordinates, GPS and GPS notifications.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        String coorType = "bd09ll";
        option.setCoorType(coorType);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        int span = 1000;
        // A span of 1000 ms asks for a fix every second; the listener stops the client after the
        // first one, so each start produces at most one xiaDan call.
        option.setScanSpan(span);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        mLocationClient.setLocOption(option);
    }


    /**
     * Sends the order for the current mType using the selected address id and the latest
     * coordinates.
     */
    private void xiaDan() {


        if (!TextUtils.isEmpty(mID)) {

            //快捷支付：
            if (mType.equals("0")) {
                // Quick pay sends mPayMoney, e.g. "200.0", together with the merchant number, the
                // coordinates as strings and the address id; the reply comes back in getKJInfo.
                mainFgPresenter.KJTrans(new JyBean("" + mPayMoney, merchantNo, 1, "K0", 1, 4, "", 123, latitude + "", longitude + "", mID));
            } else if (mType.equals("1")) {
                // Type "1" opens the pay-way screen with no extras, so the location and address id
                // are not passed on.
                startActivity(new Intent(this,JwxfPayWayActivity.class));
            } else if (mType.equals("2")) {
                //微信
                mainFgPresenter.WXTrans(new JyBean("" + mMoney, merchantNo, 1, "Z0", 1, 4, "", 198, latitude + "", longitude + "", mID));
            }
        } else {
            // Reached when no address is selected, whether the server returned none or none was
            // marked as default.
            ToastUtils.showToast(mContext, "请选择收货地址");
        }

    }

    private void initData() {

        // May be null; the checks below then leave the layout's own texts and image in place,
        // which is also what type "0" gets.
        mType = getIntent().getStringExtra("type");

        if (!TextUtils.isEmpty(mType)) {
            if ("1".equals(mType)) {
                mXfjeTxt.setVisibility(View.GONE);
                mSureBtn.setText("确认消费");
            } else if ("2".equals(mType)) {
                // With mMoney 150 this shows "消费金额:150.0".
                mXfjeTxt.setText("消费金额:" + mMoney);
                mSureBtn.setText("提交订单");
                mTvTitle.setText("卡神秘籍");
                mImg.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_jwxf_product"));
            }
        }


        // The merchant number is copied only when the login bean, its merchant and the number are
        // all present; otherwise it stays "".
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                }
            }
        }

        getAdress();
    }

    /**
     * Shows the first address whose isDefault is "1". A non-empty list without such an entry shows
     * the empty state and clears mID, so the user has to choose an address.
     */
    private void refreshView(List<AdressOutBean> list) {
        mBean = null;
        for (AdressOutBean bean : list) {
            if ("1".equals(bean.getIsDefault())) {
                mBean = bean;
                break;
            }
        }

        if (mBean != null) {
            mID = mBean.getID();
            mLine1.setVisibility(View.INVISIBLE);
            mRelay.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBean.getName()))
                mNameTxt.setText("收货人：" + mBean.getName());
            if (!TextUtils.isEmpty(mBean.getPhoneNumber()))
                mPhoneTxt.setText(mBean.getPhoneNumber());

            // Parts are appended only while each earlier part is non-empty: province "A", empty
            // city, area "C" gives just "A".
            String finaAdress = "";
            if (!TextUtils.isEmpty(mBean.getProviceName())) {
                finaAdress = mBean.getProviceName();
                if (!TextUtils.isEmpty(mBean.getCityName())) {
                    finaAdress = finaAdress + mBean.getCityName();

                    if (!TextUtils.isEmpty(mBean.getAreaName())) {
                        finaAdress = finaAdress + mBean.getAreaName();

                        if (!TextUtils.isEmpty(mBean.getDetailAdress())) {
                            finaAdress = finaAdress + mBean.getDetailAdress();

                        }
                    }
                }
            }
            // Set even when the address is empty, leaving only the "收货地址：" prefix.
            mAdressTxt.setText("收货地址：" + finaAdress);
        } else {
            mLine1.setVisibility(View.VISIBLE);
            mRelay.setVisibility(View.INVISIBLE);
            mID = "";
        }
    }

    /**
     * Shows an address returned by the picker and stores its parts in the fields. Name, phone and
     * address labels change only when their new text is non-empty, so a blank value leaves the
     * previous text showing.
     */
    private void refresh(AdressOutBean mBean) {
        if (mBean != null) {
            mLine1.setVisibility(View.INVISIBLE);
            mRelay.setVisibility(View.VISIBLE);
            mName = mBean.getName();
            if (!TextUtils.isEmpty(mName)) {
                mNameTxt.setText("收货人：" + mName);
            }

            mPhone = mBean.getPhoneNumber();

            if (!TextUtils.isEmpty(mPhone)) {
                mPhoneTxt.setText(mPhone);
            }


            // mID is taken from the chosen bean, replacing any default id from the server.
            mID = mBean.getID();
            mProvince = mBean.getProviceName();
            mCity = mBean.getCityName();
            mArea = mBean.getAreaName();
            mDetail = mBean.getDetailAdress();

            String finaAdress = "";
            if (!TextUtils.isEmpty(mProvince)) {
                finaAdress = mProvince;
                if (!TextUtils.isEmpty(mCity)) {
                    finaAdress = finaAdress + mCity;
                    if (!TextUtils.isEmpty(mArea)) {
                        finaAdress = finaAdress + mArea;

                        if (!TextUtils.isEmpty(mDetail)) {
                            finaAdress = finaAdress + mDetail;
                        }
                    }
                }
            }

            // Unlike refreshView, an empty address leaves the old label untouched.
            if (!TextUtils.isEmpty(finaAdress)) {
                mAdressTxt.setText("收货地址：" + finaAdress);
            }
        }

    }

    /**
     * Fetches the merchant's addresses. Without a logged-in merchant with a number it sends
     * nothing, and the screen keeps its layout defaults.
     */
    private void getAdress() {
        if (WholeConfig.mLoginBean != null)
            if (WholeConfig.mLoginBean.getMerchant() != null)
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {

                    long transTyp = 1099;
                    long mTime = EncryptionHelper.getDate();
                    String transTy = transTyp + "" + mTime;
                    // The request key is the MD5 of the type and timestamp joined as text: a
                    // timestamp of 123 gives md5("1099123").
                    String transKe = EncryptionHelper.md5(transTy);

                    Map<String, String> map = new ArrayMap<>();
                    map.put("TransType", transTyp + "");
                    map.put("TransKey", transKe);
                    // The header key is sent with the spelling "TrasnTimeSpan".
                    map.put("TrasnTimeSpan", mTime + "");

                    merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();

                    MerchantOnBean bean = new MerchantOnBean(merchantNo);

                    // The request body is the JSON form of a bean that holds only the merchant
                    // number.
                    String value = mGson.toJson(bean);

                    OkHttpNew.get(map, value, new HttpCallback() {
                        @Override
                        public void onFailure(String errmsg) {
                            if (!TextUtils.isEmpty(errmsg)) {
                                ToastUtils.showToast(getApplicationContext(), errmsg);
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JwxfAdressOutBean bean = mGson.fromJson(response, JwxfAdressOutBean.class);
                                    int nResul = bean.getnResul();
                                    String sMessage = bean.getsMessage();
                                    // An nResul of 1 means success; any other value only shows
                                    // sMessage when present and leaves the screen unchanged.
                                    if (nResul == 1) {

                                        List<AdressOutBean> list = bean.getData();

                                        if (list != null && list.size() > 0) {

                                            refreshView(list);

                                        } else {
                                            // An empty or missing list clears the selection and
                                            // all labels and shows the empty state.
                                            mID = "";
                                            mLine1.setVisibility(View.VISIBLE);
                                            mRelay.setVisibility(View.INVISIBLE);
                                            mNameTxt.setText("");
                                            mPhoneTxt.setText("");
                                            mAdressTxt.setText("");
                                        }

                                    } else {

                                        if (!TextUtils.isEmpty(sMessage)) {
                                            ToastUtils.showToast(mContext, sMessage);
                                        }
                                    }

                                } catch (Exception e) {
                                    // Parse errors are only logged, so a malformed reply leaves
                                    // the screen as it was.
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
                }
    }


    /**
     * Handles the WeChat order reply: code "00" opens PayCodeActivity with the pay_url, the
     * merchant name and the amount formatted from mMoney, e.g. "150.00". Any other code shows the
     * server's msg.
     */
    @Override
    public void getWXInfo(String json) {

        Log.d("zanZQ", "getWXInfo: " + json);
        if(json!=null&&!json.equals("")) {
            try {
                JSONObject object = new JSONObject(json);
                // A missing "code" or "pay_url" throws a JSONException, which is caught below and
                // shown as a generic failure.
                if (object.getString("code").equals("00")) {
                    String url = object.getString("pay_url");
                    Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();

                    String name = "";

                    if (WholeConfig.mLoginBean != null) {
                        if (WholeConfig.mLoginBean.getMerchant() != null) {
                            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                                name = WholeConfig.mLoginBean.getMerchant().getName();
                            }
                        }
                    }

                    // The extra key "monet_type" is spelled this way, and the receiver has to read
                    // the same key.
                    startActivity(new Intent(this, PayCodeActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_wx")))
                            .putExtra("name", name).putExtra("money", "" + String.format("%.2f", mMoney))
                            .putExtra("monet_type", "1"));

                } else {
                    String msg = object.getString("msg");
                    if (msg == null || msg.equals("")) {
                        msg = "下单失败！";
                    }
                    // A non-"00" reply whose msg says success is shown as a failure instead, so a
                    // failed order never reads as a success.
                    if (msg.equals("下单成功")) {
                        msg = "下单失败！";
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,"下单失败！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getZFBInfo(String json) {

    }

    /**
     * Handles the quick-pay reply the same way, but opens RWebActivity with type 1 and the amount
     * formatted from mPayMoney, e.g. "200.00".
     */
    @Override
    public void getKJInfo(String json) {
        if(json!=null&&!json.equals("")) {

            try {
                JSONObject object = new JSONObject(json);
                if (object.getString("code").equals("00")) {

                    Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();

                    String name = "";


                    if (WholeConfig.mLoginBean != null) {
                        if (WholeConfig.mLoginBean.getMerchant() != null) {
                            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                                name = WholeConfig.mLoginBean.getMerchant().getName();
                            }
                        }
                    }

                    startActivity(new Intent(this, RWebActivity.class)
                            .putExtra("url", object.getString("pay_url"))
                            .putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_kj")))
                            .putExtra("type", 1).putExtra("name", name)
                            .putExtra("money", "" + String.format("%.2f", mPayMoney)));

                } else {

                    String msg = object.getString("msg");
                    if (msg == null || msg.equals("")) {
                        msg = "下单失败！";
                    }
                    if (msg.equals("下单成功")) {
                        msg = "下单失败！";
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(this,"下单失败！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getYlInfo(String json) {

    }

    /**
     * Only request code 1 with result code 2 applies the picked address. Any other combination,
     * such as the user backing out, reloads the default address from the server, which can replace
     * an earlier choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCode && resultCode == 2) {
            if (data != null) {
                // This local variable hides the field, so the field mBean is not updated by a
                // picked address.
                AdressOutBean mBean = (AdressOutBean) data.getSerializableExtra("data");
                if (mBean != null) {
                    refresh(mBean);
                } else {
                    // A result with no bean clears the selection but leaves the old labels
                    // visible; a null data intent changes nothing.
                    mID = "";
                }
            }
        } else {
            getAdress();
        }
    }

    /**
     * Receives fixes from the location client registered in initView.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Stopping before xiaDan ensures the one-second periodic updates cannot place a second
            // order from the same tap.
            mLocationClient.stop();
            xiaDan();
        }
    }
}
