/*
 * Shows the outcome of a bank-card change: it inflates the "activity_card_result" layout, looks up
 * its text views and fills them from the launching Activity's intent, then closes the screen when
 * the button is tapped. The merchant name and ID number come from the serializable "Data" extra, a
 * ChangeCardOutBean. The card number, phone, bank name, bank address, second bank line and channel
 * text come from separate string extras. obtainRootView runs initView before initData because
 * initData writes into the fields initView assigns, and the context passed in must be an Activity,
 * since both the intent reads and finish cast it to one.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.bean.ChangeCardOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class CardResultView extends BaseView implements View.OnClickListener {

    private LayoutInflater mInflater;
    private View mView;
    /**
     * Each view is written only when its value is non-empty, so a missing value leaves whatever
     * text the layout defines.
     */
    private TextView mNameTxt, mIdNoTxt, mBankNoTxt, mPhoneTxt, mBankNameTxt, mAdressTxt, mBankTwoTxt, mTongDaoTxt;
    private ChangeCardOutBean mBean;

    public CardResultView(Context mContext) {
        super(mContext);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        // Layout and view IDs are resolved by name at runtime through MResource instead of R
        // constants; the view is inflated without a parent, and BaseView receives it as the return
        // value.
        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_card_result"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mNameTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","name"));
        mIdNoTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","id_no"));
        mBankNoTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","bank_no"));
        mPhoneTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","phone"));
        mBankNameTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","bank_name"));
        mAdressTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","adress"));
        mBankTwoTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","banktwo"));
        mTongDaoTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","td_txt"));

        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext,"id","btn"), this);
    }

    private void initData() {
        // If the "Data" extra or its data part is absent, the name and ID fields are skipped
        // entirely while the string extras below are still applied.
        mBean = (ChangeCardOutBean) ((Activity) mContext).getIntent().getSerializableExtra("Data");
        if (null != mBean && null != mBean.getData()) {
            ChangeCardOutBean.Data data = mBean.getData();

            if (data.getMerchant() != null) {
                // TextUtils.isEmpty is true for both null and "", so either case keeps the
                // layout's default text.
                if (!TextUtils.isEmpty(data.getMerchant().getName())) {
                    mNameTxt.setText(data.getMerchant().getName());
                }
                if (!TextUtils.isEmpty(data.getMerchant().getIDCardNo())) {
                    mIdNoTxt.setText(data.getMerchant().getIDCardNo());
                }
            }


        }
        // These extras are read independently of the bean, so they appear even when "Data" is
        // missing.
        String carno = ((Activity) mContext).getIntent().getStringExtra("carno");
        String phone = ((Activity) mContext).getIntent().getStringExtra("phone");
        String bankName = ((Activity) mContext).getIntent().getStringExtra("bankName");
        String bankAdress = ((Activity) mContext).getIntent().getStringExtra("bankAdress");
        String bankTwo = ((Activity) mContext).getIntent().getStringExtra("bankTwo");
        String tdTxt = ((Activity) mContext).getIntent().getStringExtra("tdTxt");
        if (!TextUtils.isEmpty(carno)) {
            mBankNoTxt.setText(carno);
        }
        if (!TextUtils.isEmpty(phone)) {
            mPhoneTxt.setText(phone);
        }
        if (!TextUtils.isEmpty(bankName)) {
            mBankNameTxt.setText(bankName);
        }
        if (!TextUtils.isEmpty(bankAdress)) {
            mAdressTxt.setText(bankAdress);
        }
        if (!TextUtils.isEmpty(bankTwo)) {
            mBankTwoTxt.setText(bankTwo);
        }
        if (!TextUtils.isEmpty(tdTxt)) {
            mTongDaoTxt.setText(tdTxt);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The button ID is looked up by name again on each click and compared with the clicked
        // view's ID.
        if (id == MResource.getIdByName(mContext, "id", "btn")) {
            ((Activity) mContext).finish();

        }
    }
}
