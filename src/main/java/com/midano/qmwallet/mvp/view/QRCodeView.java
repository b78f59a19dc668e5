/*
 * Runs the scan-to-pay screen: it reads the channel data, amount and coordinates from the
 * launching intent and the merchant number from the global login state, then waits for the ZXing
 * scanner to report a code. A non-empty scan becomes a ZfbOnBean that goes to the presenter's
 * fsWay together with the settlement card details. The presenter answers through fsReturn, which
 * opens StateActivity marked as success or failure. The host must call setmPresneter,
 * obtainRootView and then forward onStart, onStop, onDestroy and onRequestPermissionsResult,
 * because the scanner view only exists after obtainRootView and the camera starts only once
 * storage and camera permissions are both granted.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.StateActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.QRCodeContract;
import com.midano.qmwallet.mvp.presenter.QRCodePresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.ViewHelper;

///////////////////////////////////////////////////////////////////////////
// 扫一扫支付页面
///////////////////////////////////////////////////////////////////////////
public class QRCodeView extends BaseView implements QRCodeContract.View,cn.bingoogolapple.qrcode.core.QRCodeView.Delegate, View.OnClickListener {

    private QRCodePresenter mPresneter;

    private View mView;

    private ZXingView mZXingView;

    private View mTransView;

    /**
     * Flashlight state read and flipped by onClick: 1 means the light is off and the next tap
     * opens it, 2 means it is on and the next tap closes it.
     */
    private int mType = 1;

    /**
     * Limits the darkness tip to once per dark spell: 1 lets the next dark report show the toast,
     * 2 holds it back until a bright report resets the value to 1.
     */
    private int mIsBlack = 1;

    private String mMoney;

    private String mLatitude;

    private String mLongitude;

    /**
     * The card fields start empty and are replaced only by non-empty values from the intent's card
     * detail, so a missing value reaches fsWay as an empty string rather than null.
     */
    String mCardNo = "";

    String mSettleCardCode = "";

    String mBankName = "";

    String mBranchBankCode = "";

    String mPhoneNo = "";

    private String mMerchantNo = "";

    private TongDaoOutBean.DataBean mDataBeanss;

    /**
     * Kept as text and parsed only when a scan succeeds; null when the channel gives no routing
     * type.
     */
    private String mRoutingType;

    /**
     * Stays -1 when the channel data carries no pay class.
     */
    int payType = -1;

    private LayoutInflater mInflater;

    /**
     * Needs to run before a scan can succeed, since onScanQRCodeSuccess forwards every non-empty
     * result to this presenter.
     */
    public void setmPresneter(QRCodePresenter mPresneter) {
        this.mPresneter = mPresneter;
    }

    public QRCodeView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        // Inflated without a parent, so the caller attaches the returned view; initView runs first
        // because initData uses the views it finds.
        mView = mInflater.inflate(R.layout.activity_qrcode, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mTransView = ViewHelper.findView(mView, R.id.trans);
        mZXingView = (ZXingView) ViewHelper.findView(mView, R.id.zbarview);
        ViewHelper.setOnClickListener(mView, R.id.img_light, this);
        ViewHelper.setOnClickListener(mView,R.id.img_return,this);
        ViewHelper.setOnClickListener(mView,R.id.album,this);
    }

    private void initData() {

        // The cast means this view has to be built with an Activity context. When a status bar
        // height is reported, the spacer is shown and sized to full screen width by that height.
        int pHeight = CommonUtils.getStatusBarHeight((Activity) mContext);
        if (pHeight > 0) {
            mTransView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WholeConfig.mScreenWidth, pHeight);
            mTransView.setLayoutParams(params);
        }

        // Routes scan results, camera errors and brightness changes to this object.
        mZXingView.setDelegate(this);

        // Channel data, amount and coordinates all come from the launching intent, and any of them
        // may be absent and so null.
        mDataBeanss = (TongDaoOutBean.DataBean) ((Activity) mContext).getIntent().getSerializableExtra("data");
        mMoney = ((Activity) mContext).getIntent().getStringExtra("money");
        mLatitude = ((Activity) mContext).getIntent().getStringExtra("latitude");
        mLongitude = ((Activity) mContext).getIntent().getStringExtra("longitude");

        if (mDataBeanss != null) {
            if(mDataBeanss.getCardDetail() != null){
                TongDaoOutBean.CardDetail resultData = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(resultData.getCardNo())) {
                    mCardNo = resultData.getCardNo();
                }
                if (!TextUtils.isEmpty(resultData.getBankCode())) {
                    mSettleCardCode = resultData.getBankCode();
                }
                if (!TextUtils.isEmpty(resultData.getBankName())) {
                    mBankName = resultData.getBankName();
                }
                if (!TextUtils.isEmpty(resultData.getBranchCode())) {
                    mBranchBankCode = resultData.getBranchCode();
                }
                if (!TextUtils.isEmpty(resultData.getPhoneNo())) {
                    mPhoneNo = resultData.getPhoneNo();
                }
            }

            // The pay class has to be decimal integer text, because Integer.valueOf throws
            // NumberFormatException otherwise.
            if(mDataBeanss != null && mDataBeanss.getMerchantPass() != null){
                //刷卡类型
                if (!TextUtils.isEmpty(mDataBeanss.getMerchantPass().getPayClass())) {
                    payType = Integer.valueOf(mDataBeanss.getMerchantPass().getPayClass());
                }
                if (!TextUtils.isEmpty(mDataBeanss.getMerchantPass().getRoutingType())) {
                    mRoutingType = mDataBeanss.getMerchantPass().getRoutingType();
                }
            }

        }

        // Without a logged-in merchant the merchant number keeps its empty default.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {

            LoginOutBean.MerchantBean resultDate = WholeConfig.mLoginBean.getMerchant();

            mMerchantNo = resultDate.getMerchantNo();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result counts as an unreadable code, so only a toast is shown and nothing is
        // sent.
        if(!TextUtils.isEmpty(result)){
            // Routing type falls back to 0 when the channel gave none; for example the text "2"
            // becomes 2.
            int routingType = 0;
            if(!TextUtils.isEmpty(mRoutingType)){
                routingType = Integer.valueOf(mRoutingType);
            }
            // Concatenating with "" turns a null amount or coordinate into the text "null" instead
            // of passing null. The scanned text is passed along with the parsed pay class and
            // routing type.
            ZfbOnBean bean = new ZfbOnBean(""+mMoney, mMerchantNo, payType,"FS",1, 4,result,routingType,""+mLatitude,""+mLongitude);
            mPresneter.fsWay(bean,mCardNo,mSettleCardCode,mBankName,mBranchBankCode,mPhoneNo);
        }else{
            ToastUtils.showToast(mContext,"无效的二维码");
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "环境过暗，请打开闪光灯";
        // Example: the reports dark, dark, bright, dark give a toast on the first and the fourth
        // only.
        if (isDark) {
            if (mIsBlack == 1) {
                showToast(ambientBrightnessTip);
                mIsBlack = 2;
            }
        } else {
            if (mIsBlack == 2) {
                mIsBlack = 1;
            }
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showToast(mContext,"扫描失败");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void onStart() {
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)  ==  PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Both permissions are already held, so the camera opens and recognition starts with
            // the scan box drawn.
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
        else{
            // Request code 1 is matched in onRequestPermissionsResult, which starts the camera
            // only if both permissions come back granted.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},1);
        }
    }

    public void onStop() {
        // Releases the camera; onStart has to run again to resume scanning.
        mZXingView.stopCamera();
    }

    public void onDestroy() {
        mZXingView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                ((Activity)mContext).finish();
                break;
            case R.id.img_light:
                if (mType == 1) {
                    mZXingView.openFlashlight();
                    mType = 2;
                } else {
                    mZXingView.closeFlashlight();
                    mType = 1;
                }
                break;
        }
    }

    @Override
    public void fsReturn(String code, String msg) {
        // Only code "00" counts as success. StateActivity gets type 1 for success and 0 otherwise,
        // and a non-empty message is shown as a toast before the failure screen opens.
        if(!TextUtils.isEmpty(code) && code.equals("00")){
            mContext.startActivity(new Intent(mContext, StateActivity.class).putExtra("type", 1));
        }else{
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(mContext, msg);
            }
            mContext.startActivity(new Intent(mContext, StateActivity.class).putExtra("type", 0));
        }
    }

    //回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Results follow the order of the request, storage then camera, so both indexes
                // have to be granted.
                if (grantResults.length > 1  && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mZXingView.startCamera();
                    mZXingView.startSpotAndShowRect();
                }else {
                    showToast("需要存储和相机权限");
                }
                break;
        }
    }
}
