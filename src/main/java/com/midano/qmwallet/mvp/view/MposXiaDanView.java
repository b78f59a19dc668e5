/*
 * Builds the order screen for a fixed-amount order. It loads the merchant's saved addresses
 * through the presenter, shows the default one, and lets the user pick another through a chooser
 * activity. On confirm it checks location permission and starts the location client, and the first
 * location fix submits the order with the coordinates and the chosen address ID. mID is the state
 * these paths share, where an empty value means no address is chosen. setPresenter must run before
 * obtainRootView, since initData calls mPresenter.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midano.qmwallet.App;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.JwxfAdressChooseActivity;
import com.midano.qmwallet.activity.LingQuActivity;
import com.midano.qmwallet.bean.JwxfAdressOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.model.AdressOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MposXiaDanContract;
import com.midano.qmwallet.mvp.presenter.MposXiaDanPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.List;

public class MposXiaDanView extends BaseView implements MposXiaDanContract.View, View.OnClickListener {
    private LayoutInflater mInflater;
    private MposXiaDanPresenter mPresenter;
    private View mView;
    private TextView mAdressTxt;
    /**
     * Request code for the address chooser; onActivityResult accepts a picked address only when
     * this code comes back with result code 2.
     */
    private int mRequestCode=1;
    private AdressOutBean mBean;
    /**
     * Empty means no address is selected, and the confirm button refuses to proceed until a
     * default or chosen address fills it.
     */
    private String mID="";
    private String mName="";
    private String mPhone="";
    private String mProvince="";
    private String mCity="";
    private String mArea="";
    private String mDetail="";
    /**
     * Sent as the order amount through string concatenation, so 99 becomes "99.0" in the request.
     */
    private double mMoney=99;
    private TextView mPhoneTxt;
    private TextView mNameTxt;
    private PercentRelativeLayout mRelay;
    private LinearLayout mLine1;
    public LocationClient mLocationClient = null;
    /**
     * These stay 0 until the first location callback writes them.
     */
    double latitude=0;
    double longitude=0;
    public MyLocationListener myListener = new MyLocationListener();

    public MposXiaDanView(Context context) {
        super(context);
        mInflater=LayoutInflater.from(mContext);
    }
    
    public void setPresenter(MposXiaDanPresenter presenter){
        mPresenter=presenter;
    }
    
    @Override
    public View obtainRootView() {
        // Inflated without a parent; initView must run before initData because refresh and
        // refreshView write to the views found there.
        mView=mInflater.inflate(R.layout.activity_mpos_linqu,null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mAdressTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","adress"));
        mPhoneTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","phone"));
        mNameTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","name"));
        mRelay = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","top_relay"));
        mLine1 = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","line1"));

        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","top_layout"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","sure_btn"),this);
    }

    private void initData() {
        // A request is made only when a logged-in merchant with a non-empty merchant number
        // exists; otherwise the address area keeps its layout defaults.
        if (WholeConfig.mLoginBean != null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            MerchantOnBean bean=new MerchantOnBean(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
            mPresenter.getAdress(bean);
        }
        // The client is built and the listener registered here, but it is not started until the
        // confirm button passes its checks.
        mLocationClient = new LocationClient(App.getInstance().getApplicationContext());
        initLocation();
        mLocationClient.registerLocationListener(myListener);

    }
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        int span=1000;
        // Although a 1000 ms span asks for repeated fixes, the listener stops the client on its
        // first result, so each start leads to one order request.
        option.setScanSpan(span);//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效

        option.setOpenGps(true);//可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        mLocationClient.setLocOption(option);
    }

    /**
     * Applies an address returned by the chooser and stores all its fields. The name and phone
     * labels are left unchanged when the new values are empty.
     */
    private void refresh(AdressOutBean bean) {
        if (bean!=null)
        {
            mLine1.setVisibility(View.INVISIBLE);
            mRelay.setVisibility(View.VISIBLE);
            mName = bean.getName();
            if (!TextUtils.isEmpty(mName)){
                mNameTxt.setText("收货人："+mName);
            }
            mPhone = bean.getPhoneNumber();
            if (!TextUtils.isEmpty(mPhone)){
                mPhoneTxt.setText(mPhone);
            }
            mID = bean.getID();
            mProvince = bean.getProviceName();
            mCity = bean.getCityName();
            mArea = bean.getAreaName();
            mDetail = bean.getDetailAdress();
            // Parts are joined only while each earlier part is present: province "A", empty city
            // and area "C" gives "A", because the area is never reached.
            String finaAdress="";
            if (!TextUtils.isEmpty(mProvince))
            {
                finaAdress=mProvince;
                if (!TextUtils.isEmpty(mCity))
                {
                    finaAdress+=mCity;
                    if (!TextUtils.isEmpty(mArea))
                    {
                        finaAdress+=mArea;
                        if (!TextUtils.isEmpty(mDetail))
                        {
                            finaAdress+=mDetail;
                        }
                    }
                }
            }
            // An address with no province leaves the previous address label in place.
            if (!TextUtils.isEmpty(finaAdress))
            {
                mAdressTxt.setText("收货地址："+finaAdress);
            }

        }
    }


    /**
     * mBean is reset before the search. If no item has IsDefault "1", no address stays selected.
     */
    private void refreshView(List<AdressOutBean> mData) {
        mBean=null;
        for (AdressOutBean item : mData) {
            if ("1".equals(item.getIsDefault())) {
                mBean=item;
                break;
            }
        }
        if (mBean!=null)
        {
            // Only mID is stored from the default item; the name, phone and region fields keep
            // whatever values they held before.
            mID = mBean.getID();
            mLine1.setVisibility(View.INVISIBLE);
            mRelay.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBean.getName())){
                mNameTxt.setText("收货人："+mBean.getName());
            }
            if (!TextUtils.isEmpty(mBean.getPhoneNumber())){
                mPhoneTxt.setText(mBean.getPhoneNumber());
            }
            String finaAdress="";
            if (!TextUtils.isEmpty(mBean.getProviceName()))
            {
                finaAdress=mBean.getProviceName();
                if (!TextUtils.isEmpty(mBean.getCityName()))
                {
                    finaAdress+=mBean.getCityName();
                    if (!TextUtils.isEmpty(mBean.getAreaName()))
                    {
                        finaAdress+=mBean.getAreaName();
                        if (!TextUtils.isEmpty(mBean.getDetailAdress()))
                        {
                            finaAdress+=mBean.getDetailAdress();
                        }
                    }
                }
            }
            // Unlike refresh, the label is written even when the joined address is empty, leaving
            // just the prefix.
            mAdressTxt.setText("收货地址："+finaAdress);
        }
        else
        {
            mLine1.setVisibility(View.VISIBLE);
            mRelay.setVisibility(View.INVISIBLE);
            mID="";

        }
    }

    /**
     * A public method rather than an override; it acts only when called with the host activity's
     * result. Any other request or result code reloads the list, so backing out of the chooser
     * shows the server's default again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==mRequestCode&&resultCode==2)
        {
           if (data!=null)
           {
               AdressOutBean bean= (AdressOutBean) data.getSerializableExtra("data");
               if (bean!=null)
               {
                    refresh(bean);
               }
               else {
                   // A result with no address clears the selection but leaves the old labels
                   // visible.
                   mID="";
               }
           }
        }
        else
        {
            if (WholeConfig.mLoginBean != null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                MerchantOnBean bean=new MerchantOnBean(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
                mPresenter.getAdress(bean);
            }
        }
    }

    @Override
    public void getAdressSuccess(JwxfAdressOutBean obj) {
        // An empty or null list clears both the selection and all three labels and shows the
        // empty-state row.
        List<AdressOutBean> mData = obj.getData();
        if (mData!=null&&mData.size()>0)
        {
            refreshView(mData);
        }
        else
        {
            mID="";
            mLine1.setVisibility(View.VISIBLE);
            mRelay.setVisibility(View.INVISIBLE);
            mNameTxt.setText("");
            mPhoneTxt.setText("");
            mAdressTxt.setText("");
        }
    }

    @Override
    public void xiaDanSuccess() {
        // Opens the follow-up screen with type 1 once the presenter reports a successful order.
        mContext.startActivity(new Intent(mContext,LingQuActivity.class).putExtra("type",1));
    }

    @Override
    public void JiFenXiaDanSuccess(String orderAmount, String orderNo) {

    }

    @Override
    public void onClick(View v) {
        // View IDs are resolved by name on each click and compared with the clicked view's ID.
        int vi=v.getId();
        if (vi==MResource.getIdByName(mContext,"id","top_layout"))
        {
            Intent mIntent = new Intent(mContext, JwxfAdressChooseActivity.class);
            ((Activity) mContext).startActivityForResult(mIntent,mRequestCode);
        }
        else if (vi==MResource.getIdByName(mContext,"id","sure_btn"))
        {
            if (TextUtils.isEmpty(mID)) {
                showToast("请选择收货地址");
            } else {
                int i1 = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
                int i2 = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Permission is requested only when both fine and coarse are denied; holding
                // either one is enough to start locating.
                if (i1 != PackageManager.PERMISSION_GRANTED && i2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10000);
                } else {
                    // The result arrives in MyLocationListener, which submits the order.
                    mLocationClient.start();
                }

            }
        }
    }

    /**
     * Inner listener that turns the first location fix into an order request, reading mID and
     * mMoney from the enclosing view.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            latitude=bdLocation.getLatitude();//获取纬度信息
            longitude=bdLocation.getLongitude();
            // Stopping here keeps the 1000 ms scan from producing further fixes and duplicate
            // orders.
            mLocationClient.stop();
            if (WholeConfig.mLoginBean != null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                // Coordinates are sent as decimal strings built by concatenation, together with
                // the merchant number and the selected address ID.
                MposXDOnBean bean=new MposXDOnBean(mMoney+"",WholeConfig.mLoginBean.getMerchant().getMerchantNo(),1,1,"K0","","3100",latitude+"",longitude+"",mID);
                mPresenter.xiaDan(bean);
            }
            else
            {
                // The toast is posted through MainHandler, not shown directly from the location
                // callback.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("出现错误，请退出重新登录");
                    }
                });
            }
        }
    }
}
