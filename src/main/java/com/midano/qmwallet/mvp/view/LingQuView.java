/*
 * Confirms a claim and offers two actions: calling customer service or returning to FirstActivity.
 * The launching intent's "type" extra, defaulting to 0, changes only the service button's label.
 * The service number is read from a string resource when the dialog is confirmed and kept in
 * mPhone. onRequestPermissionsResult then uses it to place the call directly once the permission
 * for mRequestCode is granted.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class LingQuView extends BaseView implements View.OnClickListener {

    private Button mBtn;
    private View mView;
    private int mType;
    private String mPhone;
    /**
     * This request code is passed to playPhone and matched in onRequestPermissionsResult, so the
     * two uses must stay equal.
     */
    private int mRequestCode = 1;

    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    public LingQuView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_lingqu, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // The button is found through the generated R id, while its click listener is attached
        // through the MResource lookup of the same name, "kefu". Both must refer to one view.
        mBtn = (Button) ViewHelper.findView(mView, R.id.kefu);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "kefu"), this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext, "id","return_main"),this);
    }

    private void initData() {
        mType = ((Activity) mContext).getIntent().getIntExtra("type", 0);
        // Type 1 labels the button for paid contact. Any other value, including a missing extra,
        // gives the plain label.
        if (mType == 1) {
            mBtn.setText("联系客服付费");
        } else {
            mBtn.setText("联系客服");
        }
    }

    private Dialog mPhoneDialog;

    private void playKeFu() {
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);

        TextView content = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
        TextView sure = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView cancle = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));

        content.setText("确定拨打客服电话？");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }

                // mPhone is set only here, when the dialog is confirmed. The permission-result
                // path below therefore dials the number stored by the latest confirmation.
                mPhone = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_my_service_tel"));

                if (!TextUtils.isEmpty(mPhone)) {
                    CommonUtils.playPhone(mContext, mPhone, mRequestCode);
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

        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
    }

    /**
     * A grant for mRequestCode starts an ACTION_CALL intent with a tel: URI built from mPhone. A
     * denial or an empty result does nothing here, whereas LingQuPosView shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == mRequestCode) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + mPhone);
                    intent.setData(data);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == MResource.getIdByName(mContext, "id", "kefu")) {
            playKeFu();
        } else if (id == MResource.getIdByName(mContext, "id","return_main")) {
            // Starts FirstActivity with no extra flags and does not finish this screen.
            mContext.startActivity(new Intent(mContext,FirstActivity.class));
        }
    }
}
