/*
 * Builds a two-tab screen where each tab shows a YueFragment page, created with arguments 1 and 2,
 * inside a NoScrollowViewPager, with a line under the active tab. obtainRootView inflates the
 * layout, finds its views by resource name through MResource, then runs initData. initData uses
 * mActivity's fragment manager, so setData must be called first. Tab clicks slide the line between
 * two precomputed offsets, swap the tab text colors and switch the pager page, with mOldPlace
 * recording where the line now sits.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midano.qmwallet.Adapter.MyFrageStatePagerAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FenRunActivity;
import com.midano.qmwallet.activity.FenRunYueActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.YueFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.FenRunYueContract;
import com.midano.qmwallet.mvp.presenter.FenRunYuePresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.NoScrollowViewPager;

import java.util.ArrayList;
import java.util.List;

public class FenRunYueView extends BaseView implements FenRunYueContract.View, View.OnClickListener {
    private TextView mNoCardTxt, mMposTxt;
    private View mLine;
    private int mLineWeith;
    private NoScrollowViewPager mViewPager;
    private FenRunYueActivity mActivity;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Line offsets for the first and second tab and the offset it was last moved to, all relative
     * to the line's laid-out position.
     */
    private int mOnePlace = 0, mTwoPlace = 0, mOldPlace = 0;
    private FenRunYuePresenter mPresenter;
    private LayoutInflater mInflater;
    private View mView;

    public FenRunYueView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(FenRunYueActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setPresenter(FenRunYuePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_fenrunyue, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mNoCardTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "nocard_txt"));
        mMposTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "mpos_txt"));
        mLine = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line"));
        mViewPager = (NoScrollowViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "nocard_txt"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "mpos_txt"), this);
    }

    private void initData() {
        mLineWeith = CommonUtils.dip2px(mContext, 94);
        // Centers the line in each half of the screen: with a 1080 px screen and a 282 px line,
        // mOnePlace is (540 - 282) / 2 = 129 and mTwoPlace is 540 + 129 = 669.
        mOnePlace = (WholeConfig.mScreenWidth / 2 - mLineWeith) / 2;
        mTwoPlace = WholeConfig.mScreenWidth / 2 + mOnePlace;
        // Slides the line from 0 to the first tab at startup and records that offset, so the first
        // tab click starts from there.
        setAnimation(mOldPlace, mOnePlace);
        mOldPlace = mOnePlace;
        mFragmentList.clear();
        YueFragment fragmentNocard = YueFragment.instance(1);
        YueFragment fragmentMpos = YueFragment.instance(2);
        mFragmentList.add(fragmentNocard);
        mFragmentList.add(fragmentMpos);
        mViewPager.setNoScroll(true);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(mActivity.getSupportFragmentManager(), mContext, mFragmentList));
        mViewPager.setCurrentItem(0);
    }

    /**
     * Without a login bean this goes to CommonUtils.checkLogin; a missing merchant or check state
     * 2 opens FenRunActivity; any other check state goes to CommonUtils.checkRealNanmeState.
     */
    public void rightClick() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
        } else if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null || WholeConfig.mLoginBean.getMerchant().getCheckState() == 2) {
            mContext.startActivity(new Intent(mContext, FenRunActivity.class));
        } else {
            CommonUtils.checkRealNanmeState(mContext);
        }
    }

    private void setAnimation(int from_x, int to_x) {
        TranslateAnimation animation = new TranslateAnimation(from_x, to_x, 0, 0);
        animation.setDuration(200);
        // A TranslateAnimation does not move the view's layout position, so fill-after is what
        // keeps the line at to_x once the 200 ms slide ends.
        animation.setFillAfter(true);
        mLine.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "nocard_txt")) {
            // The slide starts from mOldPlace, so that field is updated only after the animation
            // starts; clicking the active tab again animates from a position to itself.
            setAnimation(mOldPlace, mOnePlace);
            mNoCardTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
            mOldPlace = mOnePlace;
            mViewPager.setCurrentItem(0);
        } else if (id == MResource.getIdByName(mContext, "id", "mpos_txt")) {
            setAnimation(mOldPlace, mTwoPlace);
            mNoCardTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
            mOldPlace = mTwoPlace;
            mViewPager.setCurrentItem(1);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 and a data intent is handled; the "data" extra is
        // stored as the merchant's Alipay value on the shared login bean, which must then hold a
        // merchant.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            String mAlipayNumber = data.getStringExtra("data");
            WholeConfig.mLoginBean.getMerchant().setAlipay(mAlipayNumber + "");
        }
    }
}
