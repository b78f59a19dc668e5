/*
 * Inflates the daily red bag screen, wires its two buttons to RedBagStateActivity, and asks the
 * presenter for the merchant's red bag total. The presenter returns the total through
 * getRedBagSumMoneySucess, which writes it into the sum text view. setmPresenter must be called
 * before obtainRootView, because initData uses mPresenter while the view is being built. The
 * merchant number comes from the shared WholeConfig.mLoginBean. With no login, no merchant or an
 * empty number, no request is sent and the total keeps its layout text.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.RedBagStateActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.DailyRedBagContract;
import com.midano.qmwallet.mvp.presenter.DailyRedPresenter;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * 日常红包的view
 */

public class DailyRedBagView extends BaseView implements View.OnClickListener, DailyRedBagContract.View{

    private DailyRedPresenter mPresenter;
    private LayoutInflater mInflater;
    private View mView;
    //红包总金额
    private TextView mRedBagSumMoney;

    public DailyRedBagView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(DailyRedPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_daily_redbag, null);
        // initView runs first so mRedBagSumMoney is assigned before any result callback can write
        // to it.
        initView();
        initData();
        return mView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRedBagSumMoney = ViewHelper.findView(mView, R.id.summoney);
        ViewHelper.setOnClickListener(mView, R.id.btn_getMoney_redbag, this);
        ViewHelper.setOnClickListener(mView, R.id.btn_unfrozen_redbag, this);
    }

    private void initData() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            mPresenter.getMerchantRedBagSumMoney(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_getMoney_redbag) {
            // Both buttons open the same activity and differ only by the "type" extra: 1 for
            // btn_getMoney_redbag, 0 for btn_unfrozen_redbag.
            mContext.startActivity(new Intent(mContext, RedBagStateActivity.class).putExtra("type", 1));
        } else if (id == R.id.btn_unfrozen_redbag) {
            mContext.startActivity(new Intent(mContext, RedBagStateActivity.class).putExtra("type", 0));
        }
    }

    @Override
    public void getRedBagSumMoneySucess(double ReadEnveMoneySum) {
        // Two decimals with a ¥ prefix, e.g. 12.5 is shown as "¥12.50".
        mRedBagSumMoney.setText("¥" + String.format("%.2f",ReadEnveMoneySum));
    }
}
