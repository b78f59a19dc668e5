/*
 * Collects and checks the payee's name, ID number, reserved phone and bank card on the quick-pay
 * screen. Fields are prefilled from the logged-in merchant in WholeConfig and from values saved
 * earlier under the ID number. obtainRootView inflates the layout, binds the text views in
 * initView and only then fills them in initData, so that order must hold. A tap on submit runs
 * commitClick, which validates the fields in order, saves phone and card in shared preferences,
 * and then asks the host activity for any missing runtime permissions.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.activity.KuaiJieActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.KuaiJieContract;
import com.midano.qmwallet.mvp.presenter.KuaiJiePresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class KuaiJieView extends BaseView implements KuaiJieContract.View, View.OnClickListener {

    private KuaiJiePresenter mPresenter;
    private View mView;
    private TextView mNameTxt;
    private TextView mIdNoTxt;
    private TextView mPhoneTxt;
    private TextView mBankNoTxt;
    private String mIdCardNo;
    private String mMoney;
    private String mNo;
    private String mMerchantNo;
    /**
     * The base class's context is cast once, at field initialisation. The view must be hosted by
     * KuaiJieActivity, because requestNeedPermissions calls requestPermissions on this reference.
     */
    private KuaiJieActivity mActvity = (KuaiJieActivity)mContext;

    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    public KuaiJieView(Context context) {
        super(context);
    }

    public void setPresenter(KuaiJiePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_kuaijie"),null);
        initView();
        initData();
        return mView;
    }

    private void initView(){
        mNameTxt = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id","write_sk_name"));
        mIdNoTxt = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id","write_sk_id"));
        mPhoneTxt = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id","write_sk_phone"));
        mBankNoTxt = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id","write_bank_number"));

        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext, "id","submit"),this);
    }

    private void initData(){
        // The "money" and "NO" extras come from the launching intent and stay null when absent.
        mMoney = ((Activity) mContext).getIntent().getStringExtra("money");
        mNo = ((Activity) mContext).getIntent().getStringExtra("NO");
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
            mMerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())){
                mNameTxt.setText(WholeConfig.mLoginBean.getMerchant().getName());
            }

            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo())){
                mIdCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
                mIdNoTxt.setText(mIdCardNo);

                // Phone and card are looked up by keys made of the ID number plus a suffix, so ID
                // "X" gives "Xphone" and "Xcard". commitClick writes the same keys, so a later
                // visit prefills what was last submitted.
                String phone = SharedPreferencesUtil.getShare(mContext,mIdCardNo + "phone");
                String card = SharedPreferencesUtil.getShare(mContext,mIdCardNo + "card");
                if (!TextUtils.isEmpty(phone)){
                    mPhoneTxt.setText(phone);
                }

                if (!TextUtils.isEmpty(card)){
                    mBankNoTxt.setText(card);
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast. The order
     * is a non-empty name, an 18-character ID, an 11-character phone, then a card number of at
     * least 12 characters. Only character counts are checked, so any 11 characters pass the phone
     * check.
     */
    private void commitClick(){
        String name = mNameTxt.getText().toString();
        if (name != null && !name.equals("")){
            String id = mIdNoTxt.getText().toString();
            if (id != null && !id.equals("")){
                if (id.length() == 18){
                    String phone = mPhoneTxt.getText().toString();
                    if (phone != null && !phone.equals("")){
                        if (phone.length() == 11){
                            String number = mBankNoTxt.getText().toString();
                            if (number != null && !number.equals("")){
                                if (number.length() >= 12){
                                    // Values are saved only when the merchant had an ID number at
                                    // load time. The key, however, is built from the ID typed in
                                    // the field, so an edited ID stores them under the new ID.
                                    if (!TextUtils.isEmpty(mIdCardNo)){
                                        SharedPreferencesUtil.setShare(mContext,id + "phone",phone);
                                        SharedPreferencesUtil.setShare(mContext,id + "card",number);
                                    }
                                    // A successful validation leads only to the permission
                                    // request; this method submits nothing else.
                                    requestNeedPermissions();
                                } else {
                                    showToast("银行卡号最少为12位");
                                }
                            } else {
                                showToast("银行卡号不能为空");
                            }
                        } else {
                            showToast("预留手机不正确");
                        }
                    } else {
                        showToast("预留手机不正确");
                    }
                } else {
                    showToast("收款人身份证不正确");
                }
            } else {
                showToast("收款人身份证不正确");
            }
        } else {
            showToast("收款人姓名不能为空");
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the method does nothing there. On
     * newer versions every ungranted permission is collected. If any are missing, all of them are
     * requested at once from the host activity with request code 111, and the answer goes to that
     * activity's onRequestPermissionsResult.
     */
    private void requestNeedPermissions(){
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<>();
            final List<String> permissionsList = new ArrayList<>();
            if (!addPermission(mContext, permissionsList, Manifest.permission.READ_PHONE_STATE))
                permissionsNeeded.add("获取手机信息");
            if (!addPermission(mContext, permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("读取数据卡");
            if (!addPermission(mContext, permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("定位");
            if (!addPermission(mContext, permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
                permissionsNeeded.add("定位");

            if (permissionsList.size() > 0) {
                mActvity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),111);
                return;
            }
        }
    }

    /**
     * Adds the permission to the list when it is not yet granted. It returns false only when the
     * permission is ungranted and a rationale should be shown. An ungranted permission with no
     * rationale still returns true, so the result does not tell whether the permission was added.
     */
    private boolean addPermission(Context context, List<String> permissionsList, String permission) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (((Activity) context).shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The resource ID is resolved by name through MResource on each click, not taken from an R
        // constant.
        if (id == MResource.getIdByName(mContext, "id","submit")){
            commitClick();
        }
    }
}
