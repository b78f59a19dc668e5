/*
 * Builds a screen with a date range and an amount shown above a three-page pager of
 * MoreFenRunFragment pages, one page per tab. The hosting activity must be passed in through
 * setData before obtainRootView runs. obtainRootView then reads the intent's "flag" into mFlag,
 * inflates the layout and builds the pager. Tab clicks restyle the tabs, switch the page and copy
 * that page's date and money into the header.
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
import com.midano.qmwallet.activity.MoreFenRunActivity;
import com.midano.qmwallet.fragment.MoreFenRunFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.NoScrollowViewPager;

import java.util.ArrayList;
import java.util.List;

public class MoreFenRunView extends BaseView implements View.OnClickListener {
    private View mView;
    private TextView mDate;
    private TextView mMoney;
    private NoScrollowViewPager mViewPager;
    private MoreFenRunFragment mFragment1;
    private MoreFenRunFragment mFragment2;
    private MoreFenRunFragment mFragment3;
    private TextView mWeek; //七天
    private TextView mMonth;//30天
    private TextView mMore;//更多
    private MoreFenRunActivity mActivity;
    /**
     * Public and static, this field points to the most recently constructed instance, and
     * getInstance returns it.
     */
    public static MoreFenRunView mThis;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Set from the intent in obtainRootView before initData runs, so each fragment and the
     * showView call on the "more" tab receive the same value.
     */
    private int mFlag=0;

    public MoreFenRunView(Context context) {
        super(context);
        mThis = this;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only stores the activity. It must be called before obtainRootView, because initData uses its
     * fragment manager.
     */
    public void setData(MoreFenRunActivity moreFenRunActivity) {
        mActivity = moreFenRunActivity;
    }

    public static MoreFenRunView getInstance() {
        return mThis;
    }

    @Override
    public View obtainRootView() {
        // mContext must be an Activity for this cast. A missing "flag" extra gives 0.
        mFlag = ((Activity)mContext).getIntent().getIntExtra("flag",0) ;
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_more_profit"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mViewPager = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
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
        // The fragments get indexes 1 to 3 while their pager positions are 0 to 2, so the week tab
        // shows index 1, month shows index 2 and more shows index 3.
        mFragment1 = MoreFenRunFragment.getInstance(1,mFlag);
        mFragment2 = MoreFenRunFragment.getInstance(2,mFlag);
        mFragment3 = MoreFenRunFragment.getInstance(3,mFlag);

        mFragmentList.add(mFragment1);
        mFragmentList.add(mFragment2);
        mFragmentList.add(mFragment3);
        // A limit of 3 covers every page, which keeps all fragments alive so their date and money
        // can still be read after a tab switch.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(mActivity.getSupportFragmentManager(), mContext, mFragmentList));
        mViewPager.setCurrentItem(0);
    }

    /**
     * Reads the values held by the chosen fragment. If the fragment has not filled them yet, null
     * or "null" text clears the header through setMyData.
     */
    private void getAndSetData(MoreFenRunFragment currentFragment) {
        String date = currentFragment.getDate();
        String money = currentFragment.getMoney();
        setMyData(date,money);
    }

    /**
     * Any value that is empty, null or contains "null" blanks its view. For example, money "null"
     * shows nothing, while "8.00" is shown as it is.
     */
    public void setMyData(String date,String money){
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

    @Override
    public void onClick(View view) {
        // View ids are resolved by name and compared on each click. The selected tab gets a white
        // background and black text, and the others get the tab color and #666666 gray.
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
            // Only the "more" tab calls showView, and it passes the same mFlag that the fragments
            // were created with.
            mFragment3.showView(mFlag);
            mWeek.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mMonth.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_tab"));
            mMore.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_white"));
            mWeek.setTextColor(Color.parseColor("#666666"));
            mMonth.setTextColor(Color.parseColor("#666666"));
            mMore.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_black")));
            // The page changes before the header refresh, and the header reads its values from the
            // same fragment whose page is now shown.
            mViewPager.setCurrentItem(2);
            getAndSetData(mFragment3);
        }
    }
}
