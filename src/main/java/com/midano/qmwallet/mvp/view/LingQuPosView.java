/*
 * Shows the screen for claiming a POS terminal, with one button that opens MposXiaDanActivity and
 * another that offers to call customer service. The service number is read once from WholeConfig
 * when the view is built. The call goes through a confirmation dialog and CommonUtils.playPhone
 * with request code 1. onRequestPermissionsResult retries the call for that same code once the
 * phone permission is granted.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.activity.MposXiaDanActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.LingQuPosContract;
import com.midano.qmwallet.mvp.presenter.LingQuPosPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class LingQuPosView extends BaseView implements LingQuPosContract.View, View.OnClickListener {

    private LingQuPosPresenter mPresenter;
    private View mView;

    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private String mKefuPhone;

    private Dialog mPhoneDialog;

    public LingQuPosView(Context context) {
        super(context);
    }

    public void setPresenter(LingQuPosPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_lingqupos"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "lingqu"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "lxkf"), this);
    }

    private void initData() {
        // A missing number becomes the empty string, so later checks only need isEmpty. With no
        // number the dialog still appears, but confirming dials nothing.
        if (!TextUtils.isEmpty(WholeConfig.CustomerServicePhone)) {
            mKefuPhone = WholeConfig.CustomerServicePhone;
        } else {
            mKefuPhone = "";
        }
    }

    private void playKeFu() {
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);

        TextView content = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
        TextView sure = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView cancle = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));

        content.setText("确定拨打客服电话？");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons dismiss the dialog first. mPhoneDialog is set by the assignment at
                // the end of this method, which has always run by the time either button can be
                // tapped.
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }

                if (!TextUtils.isEmpty(mKefuPhone)) {
                    CommonUtils.playPhone(mContext, mKefuPhone, 1);
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
            }
        });

        // Each call to playKeFu inflates a new dialog and overwrites mPhoneDialog.
        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
    }

    /**
     * Only request code 1, the code passed to playPhone above, is handled here. The first grant
     * result decides the outcome. A denial or an empty result shows a toast asking the user to
     * turn on the phone permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(mKefuPhone)) {
                    CommonUtils.playPhone(mContext, mKefuPhone, 1);
                }
            } else {
                showToast("请开启电话权限");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MResource.getIdByName(mContext, "id", "lingqu")) {
            mContext.startActivity(new Intent(mContext, MposXiaDanActivity.class));
        } else if (id == MResource.getIdByName(mContext, "id", "lxkf")) {
            playKeFu();
        }
    }
}
