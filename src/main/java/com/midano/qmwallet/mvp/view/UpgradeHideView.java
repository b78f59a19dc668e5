/*
 * Shows a screen with a single button that asks for confirmation and then calls the customer
 * service number from WholeConfig. The number is copied once when the view is built; initData
 * stores an empty string when it is missing, and the call is then skipped. Dialing goes through
 * CommonUtils.playPhone with request code 100. onRequestPermissionsResult retries the call when a
 * result with that code comes back granted.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class UpgradeHideView extends BaseView implements View.OnClickListener{

    private LayoutInflater mInflater;
    private View mView;

    private Dialog mPhoneDialog;    //拨打电话的dialog
    /**
     * Must match the code passed to playPhone, or onRequestPermissionsResult will never retry the
     * call.
     */
    private int mRequestCode = 100;  //请求码
    private String mPhoneNo;    //电话号码

    public UpgradeHideView(Context context){
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_upgrade_hide"), null);
        initView();
        initData();
        return mView;
    }

    private void initView(){
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
    }

    private void initData(){
        // A null or empty configured number becomes "", which blocks dialing in both the dialog
        // and the permission callback.
        if (!TextUtils.isEmpty(WholeConfig.CustomerServicePhone)) {
            mPhoneNo = WholeConfig.CustomerServicePhone;
        } else {
            mPhoneNo = "";
        }
    }

    // 权限请求回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, and only for request code 100.
        if (requestCode == mRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(mPhoneNo)) {
                    CommonUtils.playPhone(mContext, mPhoneNo, mRequestCode);
                }
            }
        }
    }

    //客服打电话
    private void playKeFu() {
        // The dialog layout needs views with the ids content, btn_dialog_confirm and
        // btn_dialog_cancel.
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
        TextView content = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
        TextView sure = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView cancle = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));
        content.setText("确定拨打客服电话？");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
                // The dialog is dismissed before dialing, so it does not stay open behind the
                // call.
                if (!TextUtils.isEmpty(mPhoneNo)) {
                    CommonUtils.playPhone(mContext, mPhoneNo, mRequestCode);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
            }
        });
        // The dialog is stored so that both buttons can dismiss it; opening it again replaces the
        // reference.
        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The id is looked up by name at runtime and compared by value.
        if(viewId == MResource.getIdByName(mContext, "id", "btn")){
            //跳转客服
            this.playKeFu();
        }
    }
}
