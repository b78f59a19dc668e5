/*
 * Builds the bill screen: it inflates a layout, finds its views by resource name, and fills a
 * pager with three BillFragment pages that cannot be swiped. Each of three tab labels slides an
 * underline, recolors the labels, switches the pager page and calls getMoney on that page's
 * fragment. A tap on the header opens MoreBillActivity with the number of the last chosen tab.
 * setData must run before obtainRootView, because initData reads the activity's fragment manager.
 * A static reference to the last built instance is returned by getInstance, and setMoney writes
 * the day figure with two decimals.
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
import com.midano.qmwallet.activity.MoreBillActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.BillFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MyBillContract;
import com.midano.qmwallet.mvp.presenter.MyBillPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.NoScrollowViewPager;

import java.util.ArrayList;

public class MyBillView extends BaseView implements MyBillContract.View,View.OnClickListener{
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private View mView;
    /**
     * Underline width in pixels, set in initData from 85dp.
     */
    private int mLineWeith = 0 ;//线宽
    private NoScrollowViewPager mViewPager;//viewPager
    private TextView mPersonTxt,mBusinessTxt,mMposTxt;//个人、商户、mpos
    private View mLine;//线
    private MyBillPresenter mPresenter;
    /**
     * X offset where the underline now rests. Each slide starts from it, so every tab branch must
     * update it afterwards, or the next slide would start from the wrong spot and jump.
     */
    private int mOldPlace = 0 ;//滑动的
    /**
     * The underline's x offsets for the three tabs, computed once from the screen width in
     * initData.
     */
    private int mOnePlace = 0 ;
    private int mTwoPlace = 0 ;
    private int mThreePlace = 0 ;
    private BillFragment mFragment1,mFragment2,mFragment3;
    /**
     * Tab number sent as the "flag" extra: 1 for person, 2 for business, 3 for mpos.
     */
    private int mFlag = 1 ;
    /**
     * Set in initView, so getInstance returns null until some instance has run obtainRootView.
     */
    private static MyBillView mThis;
    private TextView mDayProfit;//当日收益
    private MyBillActivity mActivity;

    public MyBillView(Context context) {
        super(context);
    }
    public static MyBillView getInstance(){
        return mThis;
    }
    public void setData(MyBillActivity activity){
        this.mActivity = activity;
    }
    @Override
    public View obtainRootView() {
        // initView must run before initData, because initData animates mLine and configures
        // mViewPager.
        mView = mInflater.inflate(R.layout.activity_mybill,null);
        initView();
        initData();
        return mView;
    }
    private void initView() {
        mThis = this;
        mViewPager = (NoScrollowViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","viewpager"));
        mPersonTxt = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","person_layout"));
        mBusinessTxt = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","business_layout"));
        mMposTxt = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","mpos_layout"));
        mLine = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","line"));
        mDayProfit = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","day_profit"));
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","person_layout"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","business_layout"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","mpos_layout"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","top_layout"),this);
    }
    private void initData() {
        // Example with a screen width of 1080 and a line width of 255: mOnePlace = (540 - 255) / 2
        // = 142, which centers the line in the left half. mTwoPlace = 540 + 142 = 682. In integer
        // math, W*2/2 is W, so mThreePlace = W + mOnePlace.
        mLineWeith = CommonUtils.dip2px(mContext,85);
        mOnePlace = (WholeConfig.mScreenWidth/2-mLineWeith)/2;
        mTwoPlace = (WholeConfig.mScreenWidth/2)+mOnePlace;
        mThreePlace = (WholeConfig.mScreenWidth*2/2)+mOnePlace;
        // The first slide runs from 0 to mOnePlace and fill-after keeps it there, so the underline
        // starts under the person tab.
        setAnimation(mOldPlace,mOnePlace);
        mOldPlace = mOnePlace;
        ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
        mFragment1 = BillFragment.getInstance(1);
        mFragment2 = BillFragment.getInstance(2);
        mFragment3 = BillFragment.getInstance(3);
        // Pages go in the order 1, 3, 2: page 0 is mFragment1, page 1 is mFragment3 and page 2 is
        // mFragment2. The setCurrentItem indices in onClick follow this order.
        mFragmentList.add(mFragment1);
        mFragmentList.add(mFragment3);
        mFragmentList.add(mFragment2);
        mViewPager.setNoScroll(true);
        // With three pages and a limit of 3, ViewPager keeps all pages created, so none is torn
        // down when another tab is chosen.
        mViewPager.setOffscreenPageLimit(3);//设置预加载
        mViewPager.setAdapter(new MyFrageStatePagerAdapter
                (mActivity.getSupportFragmentManager(),mContext,mFragmentList));
        mViewPager.setCurrentItem(0);
    }

    public void setPresenter(MyBillPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Uses the default locale's format, so 3.5 shows as "3.50".
     */
    public void setMoney(double money) {
        mDayProfit.setText(String.format("%.2f",money));
    }

    /**
     * 滑动
     * @param fromx
     * @param tox
     */
    private void setAnimation(int fromx, int tox) {
        // Moves only along X, by absolute pixel offsets relative to the line's layout position.
        TranslateAnimation animation = new TranslateAnimation(fromx,tox,0,0);
        //设置动画播放时间
        animation.setDuration(200);
        //设置停留在最后一帧 (如果不设置 他会在完成后闪现到原来位置)
        animation.setFillAfter(true);
        //开始动画
        mLine.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Each id is looked up by name on every click and compared. Each tab branch does the same
        // steps: slide, recolor, record the position, switch the page, set the flag and call
        // getMoney.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext,"id","person_layout")) {//个人
            setAnimation(mOldPlace, mOnePlace);
            mPersonTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","black")));
            mBusinessTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","color_9")));
            mMposTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","color_9")));

            // Recorded after starting the animation, so that the next tap slides from here.
            mOldPlace = mOnePlace;
            mViewPager.setCurrentItem(0);
            mFlag = 1;
            mFragment1.getMoney();

        } else if (id == MResource.getIdByName(mContext,"id","business_layout")) {//商户
            setAnimation(mOldPlace, mThreePlace);
            mPersonTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","color_9")));
            mBusinessTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","black")));
            mMposTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","color_9")));
            mOldPlace = mThreePlace;
            // Business maps to page 2, which holds mFragment2, matching the order of the list.
            mViewPager.setCurrentItem(2);
            mFlag = 2;mFragment2.getMoney();
        } else if (id == MResource.getIdByName(mContext,"id","mpos_layout")) {//mpos
            setAnimation(mOldPlace, mTwoPlace);
            mPersonTxt.setTextColor(mContext.getResources()
                    .getColor(MResource.getIdByName(mContext,"color","color_9")));
            mBusinessTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","color_9")));
            mMposTxt.setTextColor(mContext.getResources().
                    getColor(MResource.getIdByName(mContext,"color","black")));
            mOldPlace = mTwoPlace;
            // Mpos maps to page 1, which holds mFragment3.
            mViewPager.setCurrentItem(1);
            mFlag = 3;mFragment3.getMoney();
        }else if (id == MResource.getIdByName(mContext,"id","top_layout")) {
            // Passes the last chosen tab number, which is 1 by default if no tab was tapped.
            mContext.startActivity(new Intent(mContext,MoreBillActivity.class).putExtra("flag",mFlag));
        }
    }
}
