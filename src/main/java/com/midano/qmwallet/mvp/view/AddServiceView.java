/*
 * Builds a service menu screen. Three of its entries ask the presenter for a web address, sending
 * the logged-in merchant number and the code 1, 2 or 3; the others show a coming-soon toast.
 * Before each request the click checks the global login state and stores a page title in mTitle.
 * Only when the presenter calls getUrlSuccess does the view open WebView2Activity with that title
 * and address, so the title is state shared between the click and the later callback.
 * obtainRootView must run before any click, because it inflates the layout and attaches the
 * listeners.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.WebView2Activity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.AddServiceContract;
import com.midano.qmwallet.mvp.presenter.AddServicePresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class AddServiceView extends BaseView implements AddServiceContract.View, View.OnClickListener {

    private AddServicePresenter mPresenter;
    /**
     * Each request method overwrites this before calling the presenter, and getUrlSuccess reads it
     * later as the page title, so the title shown is the one set by the most recent click.
     */
    private String mTitle = "";
    private View mView;
    private LayoutInflater mInflater;

    public AddServiceView(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(AddServicePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        // The layout is inflated with a null parent, so the root's own layout parameters are not
        // applied here; whoever receives the returned view decides how it is attached.
        mView = mInflater.inflate(R.layout.activity_add_service,null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Ids are looked up by resource name at run time, and onClick repeats the same lookups, so
        // a name changed here must also change there; all nine views share this one listener.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "apply_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "loan_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "credit_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "exchange_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "ht_img"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "kys_rel"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "pabx_rel"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "jfdh_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "cjd_search"), this);
    }

    private void initData() {
    }

    /**
     * 获取地址 成功
     */
    @Override
    public void getUrlSuccess(String url) {
        // A null or empty address is dropped silently, so no page opens and the user gets no
        // message.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, WebView2Activity.class);
            intent.putExtra("TopTitle", mTitle);
            intent.putExtra("url", url);
            // save_type and share_type are both 0 and NeedFile is true for every page opened from
            // this screen; their meaning is defined by WebView2Activity.
            intent.putExtra("save_type", 0);
            intent.putExtra("share_type", 0);
            intent.putExtra("NeedFile",true);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void getExchangeSucess() {

    }

    /**
     * 申请信用卡
     */
    private void applyCard(){
        // Without a login, the login check runs and the request is skipped; the user has to click
        // again after logging in.
        if (WholeConfig.mLoginBean==null){
            CommonUtils.checkLogin(mContext);
            return;
        }
        mTitle = "信用卡申请";
        // If the merchant or its number is missing, the method ends with no request and no
        // message, although mTitle has already changed.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            // The second argument is 1 here, 2 in loan and 3 in credit; apart from the title, it
            // is the only thing that differs between the three requests.
            mPresenter.getUrl(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),1);
        }
    }

    /**
     * 贷款中心
     */
    private void loan(){
        if (WholeConfig.mLoginBean==null){
            CommonUtils.checkLogin(mContext);
            return;
        }
        mTitle = "放款中心";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            mPresenter.getUrl(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),2);
        }
    }

    /**
     * 大数据征信
     */
    private void credit(){
        if (WholeConfig.mLoginBean==null){
            CommonUtils.checkLogin(mContext);
            return;
        }
        mTitle = "大数据征信";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            mPresenter.getUrl(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),3);
        }
    }

    /**
     * 兑换
     */
    private void exchange(){
        if (WholeConfig.mLoginBean==null){
            CommonUtils.checkLogin(mContext);
            return;
        }
        // 2 means the merchant has passed real-name verification
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2){
            // Any check state other than 2 sends the user to the real-name check instead of making
            // the exchange request.
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        // Empty strings are used when the merchant number or ID card number is missing, so the
        // presenter receives non-null values on this path.
        String merchantNo = "";
        String idCardNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            }
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo())){
                idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
            }
            mPresenter.getExchange(merchantNo,idCardNo);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked id is compared with each name lookup in turn; the first match wins, and an
        // id that matches none does nothing.
        int viewId = v.getId();
        if (viewId == MResource.getIdByName(mContext, "id", "apply_layout")){
            applyCard();
        }else if (viewId == MResource.getIdByName(mContext, "id", "loan_layout")){
            loan();
        }else if (viewId == MResource.getIdByName(mContext, "id", "credit_layout")){
            credit();
        }else if (viewId == MResource.getIdByName(mContext, "id", "exchange_layout")){
            // The exchange entry shows a coming-soon toast through ToastUtils instead of calling
            // exchange, and the five entries below show the same message through showToast.
            ToastUtils.showToast(mContext,"即将上线，敬请期待！");
        }else if (viewId == MResource.getIdByName(mContext, "id", "ht_img")){
            showToast("即将上线，敬请期待");
        }else if (viewId == MResource.getIdByName(mContext, "id", "kys_rel")){
            showToast("即将上线，敬请期待");
        }else if (viewId == MResource.getIdByName(mContext, "id", "pabx_rel")){
            showToast("即将上线，敬请期待");
        }else if (viewId == MResource.getIdByName(mContext, "id", "jfdh_layout")){
            showToast("即将上线，敬请期待");
        }else if (viewId == MResource.getIdByName(mContext, "id", "cjd_search")){
            showToast("即将上线，敬请期待");
        }
    }
}
