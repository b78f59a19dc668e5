/*
 * Collects a new store's category, name and settlement region, then sends them to the presenter as
 * one AddStoreOnBean. Picking a category is a round trip. The click clears the cached name list
 * and asks the presenter for the category map. getMerchantTypeSuccess then fills the list from the
 * map's values and shows a wheel picker, whose choice is mapped back to its code. The region comes
 * from an address popup that calls back into the five-argument onClick, and a successful add opens
 * MyTouchCardActivity.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.MyTouchCardActivity;
import com.midano.qmwallet.bean.AddStoreOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.AddTouchCardContract;
import com.midano.qmwallet.mvp.presenter.AddTouchCardPresenter;
import com.midano.qmwallet.myview.ChangeAddressPopwindow;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AddTouchCardView extends BaseView implements View.OnClickListener, AddTouchCardContract.View, ChangeAddressPopwindow.OnAddressCListener {

    private AddTouchCardPresenter mPresenter;
    /**
     * Read from the launching intent's sort extra, 0 when the extra is absent, and passed
     * unchanged into the store bean.
     */
    private int mSort;
    private View mView;
    private EditText mMerchantName;//商户名称
    private TextView mMerchantType;//商户类型
    private TextView mAddressText;//落户地址
    private String mProvince = "";
    /**
     * Set only by the picker's reverse lookup from name to code, so it stays null until a category
     * is chosen.
     */
    private String mMerchantMccType;//商户code 接口
    private String mMerchantMccTypeName;//商户类型
    private String mAreaName;
    private String mCityName;
    private int mProvinceId;
    private int mCityId;
    /**
     * Index of the last chosen category, used to preselect that row the next time the picker
     * opens.
     */
    private int mSelectIndex;
    private LayoutInflater mInflater;

    /**
     * Rebuilt on each category request in the map's iteration order; the picker's row index points
     * into this list.
     */
    ArrayList<String> mTypeNameList = new ArrayList<String>();

    public AddTouchCardView(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(AddTouchCardPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_add_touchcard,null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mMerchantName = (EditText) ViewHelper.findView(mView, R.id.merchant_name);
        mAddressText = (TextView) ViewHelper.findView(mView, R.id.address_area);
        mMerchantType = (TextView) ViewHelper.findView(mView, R.id.merchant_type);
        ViewHelper.setOnClickListener(mView, R.id.merchant_type_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.settled_area_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.add_store, this);
    }

    private void initData() {
        // Assumes mContext is an Activity; the cast throws otherwise.
        mSort = ((Activity) mContext).getIntent().getIntExtra("sort", 0);
    }

    //地址选择
    private void placeClick() {
        ChangeAddressPopwindow pw = new ChangeAddressPopwindow(mContext);
        pw.setAddress(mProvince, mCityName, mAreaName);
        pw.setOutsideTouchable(true);
        pw.setAddresskListener(this);
        // A background drawable is set so that an outside touch can dismiss the popup; on older
        // Android releases, setOutsideTouchable alone has no effect without one.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.backgroundAlpha(mContext, 1.0f);
            }
        });
        CommonUtils.backgroundAlpha(mContext, 1.0f);
        // The x offset converts -16 dp to pixels, for example -32 px at density 2.0; the y offset
        // of 20 is in raw pixels.
        pw.showAsDropDown(mAddressText, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16, mContext.getResources().getDisplayMetrics()), 20);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.merchant_type_layout://商户类型
                // The list is cleared before each request so that the callback does not append a
                // second copy of the names.
                mTypeNameList.clear();
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    // The request needs a merchant number; without one the click does nothing.
                    mPresenter.getMerchantType(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), "4001");
                }
                break;
            case R.id.settled_area_layout://落户地址
                placeClick();
                break;
            case R.id.add_store://添加门店
                // Fields are checked in the order category, name, region; the first empty one
                // shows its toast and stops the submit.
                if (TextUtils.isEmpty(mMerchantType.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "请选择商户类别");
                    return;
                }
                if (TextUtils.isEmpty(mMerchantName.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "请输入商户名称");
                    return;
                }
                if (TextUtils.isEmpty(mAddressText.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "请选择落户地区");
                    return;
                }
                // With no logged-in merchant number, the submit is dropped without a message.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    // The name is sent trimmed, the code and type name come from the picker, and
                    // the province, city and area come from the address callback.
                    AddStoreOnBean mBean = new AddStoreOnBean(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mMerchantName.getText().toString().trim(), mMerchantMccType, mMerchantMccTypeName, mProvince, mCityName, mAreaName, "4001", mSort);
                    mPresenter.addStore(mBean);
                }
                break;


        }

    }

    @Override
    public void onClick(String mProvince1, String mCity, String mArea, int mProvinceId, int mCityId) {
        // A zero id leaves the stored id unchanged, so only non-zero ids overwrite earlier ones.
        if (mCityId != 0) {
            this.mCityId = mCityId;
        }
        if (mProvinceId != 0) {
            this.mProvinceId = mProvinceId;
        }
        // All three names must be non-null, because trim is called on each.
        mCityName = mCity.trim();
        mProvince = mProvince1.trim();
        mAreaName = mArea.trim();
        // Only province and city are shown; the area name is kept for the store bean.
        mAddressText.setText(mProvince + mCityName);
    }

    @Override
    public void getMerchantTypeSuccess(final HashMap mMyCard) {
        // Each value is a category name, and the keys are the codes that the picker callback looks
        // up again later.
        Iterator iter = mMyCard.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            mTypeNameList.add(val);
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext,new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                try {
                    // The size check rejects an index past the list end, and the surrounding catch
                    // turns any error in the lookup into a printed stack trace.
                    if (mTypeNameList.size() > options1) {
                        mSelectIndex = options1;
                        mMerchantMccTypeName = mTypeNameList.get(mSelectIndex);
                        //根据类型名称获取code值
                        for (Object key : mMyCard.keySet()) {
                            if (mMyCard.get(key).equals(mMerchantMccTypeName))
                                mMerchantMccType = key.toString();
                        }
                        mMerchantType.setText(mMerchantMccTypeName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("商户类别")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(mContext.getResources().getColor(R.color.color_9))//标题文字颜色
                .setSubmitColor(mContext.getResources().getColor(R.color.color_3))//确定按钮文字颜色
                .setCancelColor(mContext.getResources().getColor(R.color.color_3))//取消按钮文字颜色
                .setTitleBgColor(mContext.getResources().getColor(R.color.color_white))//标题背景颜色
                .setBgColor(mContext.getResources().getColor(R.color.color_white))//滚轮背景颜色
                .setContentTextSize(21)
                .setLinkage(false)//不联动
                .setSelectOptions(mSelectIndex)
                .setLabels("", "", "")
                .setCyclic(false, false, false)
                .setOutSideCancelable(false)
                .isDialog(false)
                .build();
        // Rows come from mTypeNameList, the same list the selection callback indexes into.
        pvOptions.setPicker(mTypeNameList);
        pvOptions.show();
    }

    @Override
    public void addStoreSuccess() {
        // The new activity is started from mContext; this view does nothing else on success.
        mContext.startActivity(new Intent(mContext, MyTouchCardActivity.class));
    }
}
