/*
 * Shows a merchant's name and a QR code built from its bar-code string. Data comes from the "data"
 * intent extra when present; otherwise ZhiShuPresenter is asked for it, using the shareholder
 * merchant number held in WholeConfig.mLoginBean. Both paths end in getGuDongInfoSuccess, which
 * fills mName and mEwmImg. setPresenter must be called before obtainRootView, since initData may
 * call the presenter.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ZhiShuContract;
import com.midano.qmwallet.mvp.presenter.ZhiShuPresenter;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.utils.ZXingUtils;

public class ZhiShuView extends BaseView implements ZhiShuContract.View {

    private ZhiShuPresenter mPresenter;// Presenter层引用

    private View mView;//根布局

    private ImageView mEwmImg;
    private TextView mName;

    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    public void setPresenter(ZhiShuPresenter presenter) {
        mPresenter = presenter;
    }

    public ZhiShuView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {

        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_zhishugudong"), null);
        // Views are bound before initData, which may fill them at once.
        initView();
        initData();
        return mView;
    }

    private void initView(){
        mEwmImg = (ImageView)ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","ewm_img"));
        mName = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","name"));
    }

    private void initData(){

        // 优先使用传入的数据，否则按股东商户号查询
        LoginOutBean.UserData mZhiShuBean = (LoginOutBean.UserData) ((Activity)mContext).getIntent().getSerializableExtra("data");
        // A passed-in object is drawn directly, with no request.
        if(mZhiShuBean!=null){
            getGuDongInfoSuccess(mZhiShuBean);
        }else {
            // When the login bean, its shareholder info or the merchant number is missing, no
            // request is made and the views keep their layout defaults.
            if (WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getShareholderInfo()!=null){
                LoginOutBean.ShareHolderBean bean = WholeConfig.mLoginBean.getShareholderInfo();
                if(bean!=null && !TextUtils.isEmpty(bean.getMerchantNo())){
                    GetUserInfoOnBean onBean = new GetUserInfoOnBean(bean.getMerchantNo());
                    mPresenter.getGuDongInfo(onBean);
                }
            }
        }

    }


    @Override
    public void getGuDongInfoSuccess(LoginOutBean.UserData bean) {

        // A null bean or merchant leaves both views untouched; name and bar code are checked
        // separately, so either one can be shown without the other.
        if(bean!=null && bean.getMerchant()!=null){
            LoginOutBean.MerchantBean merchantBean = bean.getMerchant();
            if(!TextUtils.isEmpty(merchantBean.getName())){
                mName.setText(merchantBean.getName());
            }
            if(!TextUtils.isEmpty(merchantBean.getBarCode())){
                String url = merchantBean.getBarCode();
                // Width and height are both 200dp converted to pixels through the display metrics;
                // at a density of 3.0 that gives a 600 by 600 pixel image.
                mEwmImg.setImageBitmap(new ZXingUtils().createQRImage(Is.isNoEmptyAll(url)?url:""
                        ,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                200,mContext.getResources().getDisplayMetrics()),(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                200,mContext.getResources().getDisplayMetrics()),null));
            }

        }
    }

}
