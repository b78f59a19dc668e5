/*
 * Builds a screen with a date range and an amount shown above a three-page pager of
 * BilMorelFragment pages, one page per tab. The hosting activity must pass itself and the
 * presenter through setmPresenter before obtainRootView runs, because initData needs that
 * activity's fragment manager for the pager adapter. When a tab is clicked, onClick restyles the
 * three tabs, moves the pager to the matching page and copies that page's date and money into the
 * header views.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.midano.qmwallet.Adapter.MyFrageStatePagerAdapter;
import com.midano.qmwallet.activity.MoreBillActivity;
import com.midano.qmwallet.fragment.BilMorelFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MoreBillContract;
import com.midano.qmwallet.mvp.presenter.MoreBillPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.NoScrollowViewPager;

import java.util.ArrayList;
import java.util.List;

public class MoreBillView extends BaseView implements MoreBillContract.View, View.OnClickListener {
    private View mView;
    private MoreBillPresenter mPresenter;
    private TextView mDate;
    private TextView mMoney;
    private NoScrollowViewPager mViewPager;
    private BilMorelFragment mFragment1;
    private BilMorelFragment mFragment2;
    private BilMorelFragment mFragment3;
    private TextView mWeek; //7天
    private TextView mMonth;//30天
    private TextView mMore;//更多
    private MoreBillActivity mActivity;
    /**
     * Holds the most recently constructed instance so that other classes can reach this view
     * through getInstance.
     */
    private static MoreBillView mThis;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private LayoutInflater mInflater;

    public MoreBillView(Context context) {
        super(context);
        mThis = this;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns null until a MoreBillView has been constructed, and after that the latest one built.
     */
    public static MoreBillView getInstance() {
        return mThis;
    }


    /**
     * Must be called before obtainRootView, or initData will dereference a null mActivity when it
     * builds the adapter.
     */
    public void setmPresenter(MoreBillPresenter mPresenter, MoreBillActivity moreBillActivity) {
        this.mPresenter = mPresenter;
        mActivity = moreBillActivity;
    }

    @Override
    public View obtainRootView() {
        // The layout and every view id are looked up by resource name through MResource, not
        // through generated R constants.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_more_bill"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mDate = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "date_scope"));
        mMoney = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "profit_money"));
        mViewPager = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
        mWeek = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tv_week"));
        mMonth = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tv_month"));
        mMore = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tv_more"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "tv_week"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "tv_month"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "tv_more"), this);
    }

    private void initData() {
        // mContext must be an Activity for this cast to work. A missing "flag" extra gives 0, and
        // the same flag is passed to all three fragments.
        int flag = ((Activity) mContext).getIntent().getIntExtra("flag", 0);
        mViewPager.setNoScroll(true);
        // A limit of 3 covers every page, so all three fragments stay alive and their getDate and
        // getMoney stay available when tabs switch.
        mViewPager.setOffscreenPageLimit(3);
        // Only i values 0 to 2 create a fragment, so page positions 0, 1 and 2 hold fragments
        // built with indexes 0, 1 and 2.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                mFragment1 = BilMorelFragment.getInstance(0, flag);
            } else if (i == 1) {
                mFragment2 = BilMorelFragment.getInstance(1, flag);
            } else if (i == 2) {
                mFragment3 = BilMorelFragment.getInstance(2, flag);
            }
        }
        // The order of this list sets the page positions that onClick uses with setCurrentItem:
        // week is 0, month is 1, more is 2.
        mFragmentList.add(mFragment1);
        mFragmentList.add(mFragment2);
        mFragmentList.add(mFragment3);
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(mActivity.getSupportFragmentManager(), mContext, mFragmentList));
        mViewPager.setCurrentItem(0);
    }

    /**
     * Each value is shown only when it is non-null, non-empty and has no "null" substring. For
     * example, "null" or "2023-null" clears the view, while "12.50" is shown as it is.
     */
    public void setData(String date, String money) {
        if (!TextUtils.isEmpty(date) && !date.contains("null")) {
            mDate.setText(date);
        } else {
            mDate.setText("");
        }
        if (!TextUtils.isEmpty(money) && !money.contains("null")) {
            mMoney.setText(money);
        } else {
            mMoney.setText("");
        }
    }

    /**
     * Refreshes the header from the page that was just selected. If that fragment has not loaded
     * its values yet, null results leave the header blank.
     */
    private void getAndSetData(BilMorelFragment currentFragment) {
        String date = currentFragment.getDate();
        String money = currentFragment.getMoney();
        setData(date, money);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared against names resolved at click time. The selected tab gets a white
        // background and black text, and the other two get the tab color and #666666 gray.
        int id = view.getId();
        if (id == MResource.getIdByName(mContext, "id", "tv_week")) {
            mWeek.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_white"));
            mMonth.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mMore.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mMore.setTextColor(Color.parseColor("#666666"));
            mMonth.setTextColor(Color.parseColor("#666666"));
            mWeek.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_black")));
            mViewPager.setCurrentItem(0);
            getAndSetData(mFragment1);
        } else if (id == MResource.getIdByName(mContext, "id", "tv_month")) {
            mWeek.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mMonth.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_white"));
            mMore.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mWeek.setTextColor(Color.parseColor("#666666"));
            mMore.setTextColor(Color.parseColor("#666666"));
            mMonth.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_black")));

            mViewPager.setCurrentItem(1);
            getAndSetData(mFragment2);
        } else if (id == MResource.getIdByName(mContext, "id", "tv_more")) {
            // Before switching, the "more" tab calls showView on the third fragment; the other two
            // tabs make no such call.
            mFragment3.showView();
            mWeek.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mMonth.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mMore.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_white"));
            mWeek.setTextColor(Color.parseColor("#666666"));
            mMonth.setTextColor(Color.parseColor("#666666"));
            mMore.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_black")));
            mViewPager.setCurrentItem(2);
            getAndSetData(mFragment3);
        }
    }

}
