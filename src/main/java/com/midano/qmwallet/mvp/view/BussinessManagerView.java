/*
 * Builds a screen with three tappable rows and sends each tap to a different destination. Each tap
 * handler reads the global WholeConfig.mLoginBean at the moment of the tap, not when the view is
 * built. Each handler first sends a logged-out user to CommonUtils.checkLogin. It then sends a
 * user whose merchant check state is not 2 to CommonUtils.checkRealNanmeState. Only after both
 * checks does it start an activity chosen from the login data or from WholeConfig.mShowUpdate.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.activity.UpgradeHideActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.BusinessUplevelActivity;
import com.midano.qmwallet.home.MerchantActivity;
import com.midano.qmwallet.home.MerchantPayActivity;
import com.midano.qmwallet.home.MyMerchantsActivity;
import com.midano.qmwallet.home.QiaoMeiManagerRootActivity;
import com.midano.qmwallet.home.view.MerchantEchoActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class BussinessManagerView extends BaseView implements View.OnClickListener {

    private View         mView;
    /**
     * Field initializers run after the super constructor returns, so this inflater sees whatever
     * mContext BaseView stored.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    public BussinessManagerView(Context mContext) {
        super(mContext);
    }

    @Override
    public View obtainRootView() {
        // Layout and ids are looked up by name through MResource at runtime; obtainRootView must
        // run before any click, since initView attaches the listeners to the inflated mView.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_bussinessmanager"), null);
        initView();
        initData();
        return mView;
    }
    private void initView() {
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "zhanggui_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "shangjia_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "daili_layout"), this);
    }
    private void initData() {

    }
    /**
     * Routes by the business merchant record: no record or an empty merchant number opens
     * QiaoMeiManagerRootActivity; otherwise getCheckSate picks the screen.
     */
    private void qiaoMeiZhangGui() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState()
                    != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        LoginOutBean.BuesinessMerchantBean mBean = null;
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null) {
            mBean = WholeConfig.mLoginBean.getBuesinessMerchantInfo();
        }
        if (mBean == null || mBean.getMerchantNo() == null || mBean.getMerchantNo().length() == 0) {
            mContext.startActivity(new Intent(mContext, QiaoMeiManagerRootActivity.class));
        } else {
            // States 0, 3 and 5 open MerchantEchoActivity with pagetype "1", states 1 and 4 open
            // it without pagetype, and any other state goes by IsRecharge; for example, state 2
            // with IsRecharge 0 opens MerchantPayActivity with the merchant number.
            if (mBean.getCheckSate() == 0 || mBean.getCheckSate() == 3 || mBean.getCheckSate() == 5) {
                mContext.startActivity(new Intent(mContext, MerchantEchoActivity.class)
                        .putExtra("loginInfo", WholeConfig.mLoginBean)
                        .putExtra("pagetype", "1")
                        .putExtra("CheckSate", mBean.getCheckSate() + "")
                        .putExtra("IsRecharge", mBean.getIsRecharge() + ""));
            } else if (mBean.getCheckSate() == 1 || mBean.getCheckSate() == 4) {
                mContext.startActivity(new Intent(mContext, MerchantEchoActivity.class)
                        .putExtra("loginInfo", WholeConfig.mLoginBean)
                        .putExtra("CheckSate", mBean.getCheckSate() + "")
                        .putExtra("IsRecharge", mBean.getIsRecharge() + ""));
            } else {
                // A non-zero IsRecharge opens MerchantActivity with the payment code as its url
                // extra.
                if (mBean.getIsRecharge() == 0) {
                    mContext.startActivity(new Intent(mContext, MerchantPayActivity.class)
                            .putExtra("loginInfo", WholeConfig.mLoginBean)
                            .putExtra("merchantNo", mBean.getMerchantNo()));
                } else {
                    mContext.startActivity(new Intent(mContext, MerchantActivity.class)
                            .putExtra("loginInfo", WholeConfig.mLoginBean)
                            .putExtra("url", mBean.getPaymentCode()));
                }
            }
        }
    }

    private void bussiness() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        // Starts as "" so the merchantNo extra is present even when the login data has no merchant
        // number.
        String MerchantNo = "";
        if (WholeConfig.mLoginBean != null &&WholeConfig.mLoginBean.getMerchant() != null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            MerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        mContext.startActivity(new Intent(mContext, MyMerchantsActivity.class)
                .putExtra("merchantNo", MerchantNo));
    }

    private void agend() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState()
                    != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        // Only the exact string "true" opens BusinessUplevelActivity; null, empty or any other
        // text, such as "TRUE", opens UpgradeHideActivity with a title extra.
        if (!TextUtils.isEmpty(WholeConfig.mShowUpdate) && WholeConfig.mShowUpdate.equals("true")) {
            mContext.startActivity(new Intent(mContext, BusinessUplevelActivity.class));
        } else {
            mContext.startActivity(new Intent(mContext, UpgradeHideActivity.class)
                    .putExtra("title", "我要代理"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared in turn; a view with none of the
        // three ids does nothing.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "zhanggui_layout")) {
            qiaoMeiZhangGui();
        } else if (id == MResource.getIdByName(mContext, "id", "shangjia_layout")) {
            bussiness();
        } else if (id == MResource.getIdByName(mContext, "id", "daili_layout")) {
            agend();
        }
    }
}
