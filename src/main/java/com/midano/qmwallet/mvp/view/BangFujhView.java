/*
 * Shows a screen with one join button whose state comes from the logged-in merchant in
 * WholeConfig.mLoginBean. When the merchant's help-member-leave flag is "1" the button is disabled
 * and greyed; otherwise it is enabled. Pressing it sends a fixed order through the presenter and
 * then opens a confirm dialog for calling the customer-service number. Layout, view and drawable
 * ids are all resolved by name through MResource at runtime. setPresenter must be called before
 * the button is pressed, and onRequestPermissionsResult places the call for request code 1 once
 * the phone permission is granted.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.BangFujhContract;
import com.midano.qmwallet.mvp.presenter.BangFujhPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class BangFujhView extends BaseView implements View.OnClickListener, BangFujhContract.View {
    private View mView;
    private LayoutInflater mInflater;
    private Button mBtn;
    private BangFujhPresenter mPresenter;
    /**
     * Customer-service number taken in initData; when none is configured it is empty, and both the
     * dialog and the permission path then skip dialling.
     */
    private String mKefuPhone;
    /**
     * Kept so both dialog buttons can dismiss the dialog that playKeFu created.
     */
    private Dialog mPhoneDialog;

    public BangFujhView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(BangFujhPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_bfjh"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mBtn = (Button) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "btn"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
    }

    private void initData() {
        // Read once when the view is built, so a number set in WholeConfig afterwards is not
        // picked up.
        if(!TextUtils.isEmpty(WholeConfig.CustomerServicePhone)){
            mKefuPhone = WholeConfig.CustomerServicePhone;
        }else {
            mKefuPhone = "";
        }

        // With no login or merchant data, the button keeps whatever state the layout gives it.
        if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
            LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
            // Any value other than "1", including null or empty, leaves the button enabled.
            if(!TextUtils.isEmpty(merchantBean.getHelpMemberLeave()) && "1".equals(merchantBean.getHelpMemberLeave())){
                // 不可用
                mBtn.setClickable(false);
                // A disabled button also stops clicks from reaching onClick, so no order can be
                // sent.
                mBtn.setEnabled(false);
                mBtn.setBackgroundColor(Color.parseColor("#BEBEBE"));
                mBtn.setText("完成参与");
            }else {
                // 可用
                mBtn.setClickable(true);
                mBtn.setEnabled(true);
                mBtn.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "rectangle_blue"));
                mBtn.setText("立即参与");
            }
        }
    }

    private void playKeFu() {
        // Each call inflates a fresh dialog view and replaces the mPhoneDialog reference that the
        // buttons dismiss.
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
        TextView mContent = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
        TextView mBtnSure = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView mBtnCancel = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));
        mContent.setText("确定拨打客服电话？");
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }

                if (!TextUtils.isEmpty(mKefuPhone)) {
                    // The 1 passed here matches the request code handled in
                    // onRequestPermissionsResult.
                    CommonUtils.playPhone(mContext, mKefuPhone, 1);
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
            }
        });

        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
    }


    /**
     * 权限处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: //对应拨打电话请求码
                // Only the first result is checked, as one phone permission is involved.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功
                    if (!TextUtils.isEmpty(mKefuPhone)) {
                        CommonUtils.playPhone(mContext, mKefuPhone, 1);
                    }
                } else {
                    //授权失败 -->指的是用户拒绝了
                    showToast("请开启电话权限");
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int _id = v.getId();
        // The id is resolved by the same name as in initView, so this matches the bound button.
        if (_id == MResource.getIdByName(mContext, "id", "btn")) {
            // 下单
            String memberNo = "";
            // Without a merchant number the order is still sent, with an empty member number.
            if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
                if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                    memberNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                }
            }

            // All order fields are fixed values except the member number.
            MposXDOnBean mposXDOnBean = new MposXDOnBean("3000",
                    memberNo, 1,
                    1, "K0", "",
                    "3101", "", "", "0");
            // The order request and the call dialog start on the same press; the dialog does not
            // wait for xiaDan to finish.
            mPresenter.xiaDan(mposXDOnBean);

            // 拨打电话
            playKeFu();
        }
    }

    /**
     * Presenter callback after a successful order; it makes no change to the screen.
     */
    @Override
    public void xiaDanSuccess() {
    }
}
