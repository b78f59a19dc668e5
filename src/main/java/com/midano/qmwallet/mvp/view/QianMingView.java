/*
 * Runs the signature screen: it shows the amount from the launching intent and lets the user draw
 * on a LinePathView, clear the drawing or confirm it. Confirm first checks storage write
 * permission, requesting it with code 1 when it is missing, and then calls save. save writes the
 * drawing to a PNG, reads it back, encodes it as Base64 and sends it to the presenter with a trade
 * number made from the system time and the merchant number's last six characters. On
 * upQianMingImgSuccess the presenter's success opens MoposPayActivity with the saved path. A
 * static field exposes the latest instance, and the search button asks the current ZftPayView
 * instance to load card info.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.midano.qmwallet.activity.MoposPayActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.UpQianMingOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.QianMingContract;
import com.midano.qmwallet.mvp.presenter.QianMingPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ReadImgToBinary2;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.LinePathView;

import java.io.File;

public class QianMingView extends BaseView implements QianMingContract.View,View.OnClickListener{

    private QianMingPresenter mPresenter;

    private LayoutInflater mInflater;

    private View mView;

    private LinePathView mPaintView;

    private String mPath = "";

    private String mMoney = "";

    /**
     * Holds the most recent instance once its layout is built; it is null until then.
     */
    public static QianMingView mThis;

    private TextView mMoneyTxt,mCardTxt;

    public static QianMingView getInstance(){

        return mThis;
    }


    public void setPresenter(QianMingPresenter presenter){
        mPresenter = presenter;
    }

    public QianMingView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        // Layout and view ids are looked up by name through MResource instead of generated R
        // constants.
        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_qianming"),null);
        initView();
        initData();
        return mView;
    }

    private void initView() {

        // Because the instance is published here, getInstance returns null until obtainRootView
        // has run.
        mThis = this;
        mPaintView = (LinePathView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","paintview"));
        mMoneyTxt = (TextView)ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","money"));
        mCardTxt = (TextView)ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","card_txt"));
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","clear_btn"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","sure_btn"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","btn_search"),this);
    }

    private void initData() {

        String money = ((Activity)mContext).getIntent().getStringExtra("money");
        if(!TextUtils.isEmpty(money)){
            mMoney = money;
            // The label is set only for a non-empty extra; otherwise mMoney stays empty and the
            // label keeps its layout text.
            mMoneyTxt.setText("您本次消费：¥"+mMoney);
        }

    }

    private void save(){

        // Nothing is saved or uploaded until the user has drawn on the pad.
        if(mPaintView.getTouched()){
            try {
                // The path is kept in mPath so that upQianMingImgSuccess can hand the same file to
                // the next screen.
                mPath = CommonUtils.getSdPartPath(mContext,"qianming.png");
                mPaintView.save(mPath,false, 10);
                String dir = CommonUtils.getSdAndChildPartPath(mContext);
                File file = new File(dir, "qianming.png");//将要保存图片的路径

                Bitmap mBitmap = null;
                if(!TextUtils.isEmpty(mPath)){
                    mBitmap = CommonUtils.getBitmapLocal(mPath);
                }

                // Stays empty when the saved file can't be read back as a bitmap, and the empty
                // string is then uploaded as the image.
                String imgStr2 = "";
                if(mBitmap != null){
                    imgStr2 = ReadImgToBinary2.imgToBase64(file.getAbsolutePath(),400,400,mBitmap,null);
                }

                String time = CommonUtils.getSystemTime();
                String mercht = "";
                if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
                    LoginOutBean.MerchantBean resultData = WholeConfig.mLoginBean.getMerchant();
                    if(!TextUtils.isEmpty(resultData.getMerchantNo())){
                        String merchan = resultData.getMerchantNo();
                        // Example: the merchant number 8612345678 gives the suffix 345678, while a
                        // number shorter than six characters adds no suffix at all.
                        if(merchan.length() >= 6){
                            mercht = merchan.substring(merchan.length() - 6,merchan.length());
                        }
                    }
                }

                String teadeNo = time+mercht;
                UpQianMingOnBean bean = new UpQianMingOnBean(teadeNo,imgStr2);

                mPresenter.upQianMingImg(bean);

            } catch (Exception e) {
                // Any failure while saving or encoding is only logged, and then no upload is made.
                e.printStackTrace();
            }
        }else{
            showToast("您没有签名");
        }
    }

    //回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 comes from the confirm button; if the permission is denied the signature
                // is not saved.
                if (grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        save();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if(id == MResource.getIdByName(mContext,"id","clear_btn")){
            mPaintView.clear();
        }

        else if(id == MResource.getIdByName(mContext,"id","sure_btn")){

            // Runtime requests exist only from API 23 on; once the permission is granted,
            // onRequestPermissionsResult performs the save.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    ((Activity)mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
            else{
                save();
            }
        }
        else if(id == MResource.getIdByName(mContext,"id","btn_search")){
            // Does nothing when no ZftPayView instance has been published.
            ZftPayView view1 = ZftPayView.getInstance();
            if(view1 != null){
                view1.getCardInfo();
            }
        }
    }

    @Override
    public void upQianMingImgSuccess() {
        // Hands the saved signature path to the payment activity.
        mContext.startActivity(new Intent(mContext,MoposPayActivity.class).putExtra("path",mPath));
    }
}
