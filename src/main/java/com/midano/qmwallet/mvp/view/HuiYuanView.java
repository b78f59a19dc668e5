/*
 * Builds a seven-tab screen whose tabs switch a pager of seven HuiYuanFragment pages, one per tab.
 * setData must supply the activity before obtainRootView inflates the layout. initView then binds
 * the tab labels, indicator lines and click areas, and initData builds the page list and the pager
 * adapter from that activity's fragment manager. Each tap on a tab area reaches onClick, which
 * recolours all seven labels, asks changeLine to move the indicator line from the old tab to the
 * new one, and sets the pager to the matching page. The only selection state is mNowPosition and
 * mOldPosition, both kept as 1-based tab numbers.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midano.qmwallet.Adapter.MyFrageStatePagerAdapter;
import com.midano.qmwallet.activity.HuiYuanActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.HuiYuanFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.HuiYuanContract;
import com.midano.qmwallet.mvp.presenter.HuiYuanPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.NoScrollowViewPager;

import java.util.ArrayList;
import java.util.List;

public class HuiYuanView extends BaseView implements View.OnClickListener, HuiYuanContract.View {

    /**
     * Root of the inflated layout; every lookup in initView searches inside it, so it must be set
     * before initView runs.
     */
    private View mView;
    /**
     * Label and indicator line for each tab, numbered 1 to 7 in the same order as the click areas
     * and the pages.
     */
    private TextView mPartTxt1, mPartTxt2, mPartTxt3, mPartTxt4, mPartTxt5, mPartTxt6, mPartTxt7;
    private View mLine1, mLine2, mLine3, mLine4, mLine5, mLine6, mLine7;
    private NoScrollowViewPager mViewPager;
    private List<Fragment> mList;
    /**
     * Selected tab as a 1-based number from 1 to 7; the pager index is this number minus one. Both
     * fields start at 1, so tab 1 counts as already selected and a first tap on it does nothing.
     */
    private int mNowPosition = 1;
    private int mOldPosition = 1;
    /**
     * Field initializers run after the BaseView constructor returns, so this relies on mContext
     * having been set there.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private HuiYuanActivity mActivity;
    private HuiYuanPresenter mPresenter;
    /**
     * Indicator line width in pixels, converted from 55 dp in initData.
     */
    private int mLineWeith;
    /**
     * Left offsets that centre a line of mLineWeith pixels within each quarter of the screen
     * width, filled in by initData.
     */
    private int mOnePlace = 0, mTwoPlace = 0, mThreePlace = 0, mFourPlace = 0, mOldPlace = 0;

    public HuiYuanView(Context context) {
        super(context);
    }

    /**
     * Must be called before obtainRootView: initData dereferences mActivity to get the fragment
     * manager, so a null activity there throws a NullPointerException. The presenter is only
     * stored here.
     */
    public void setData(HuiYuanActivity activity, HuiYuanPresenter presenter) {
        mActivity = activity;
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        // The layout id is resolved by name at run time through MResource, and the null parent
        // returns the root unattached. initView and initData must run in this order, since
        // initData uses the mViewPager that initView finds.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_huiyuan"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mPartTxt1 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_1"));
        mPartTxt2 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_2"));
        mPartTxt3 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_3"));
        mPartTxt4 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_4"));
        mPartTxt5 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_5"));
        mPartTxt6 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_6"));
        mPartTxt7 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_7"));
        mLine1 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_1"));
        mLine2 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_2"));
        mLine3 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_3"));
        mLine4 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_4"));
        mLine5 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_5"));
        mLine6 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_6"));
        mLine7 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_7"));
        // Taps are registered on the clik_N areas, not on the part_N labels, and all seven share
        // this object as their listener, so onClick tells them apart by id.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "clik_1"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "clik_2"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "clik_3"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "clik_4"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "clik_5"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "clik_6"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "clik_7"), this);
        mViewPager = (NoScrollowViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
    }

    private void initData() {
        // For example, on a screen where dip2px returns 165 for 55 dp and WholeConfig.mScreenWidth
        // is 1080, each quarter is 270 pixels wide.
        mLineWeith = CommonUtils.dip2px(mContext, 55.0F);
        // Continuing that example, (270 - 165) / 2 = 52 with integer division, and the next lines
        // give 322, 592 and 862: the same margin past the start of the second, third and fourth
        // quarters.
        mOnePlace = (WholeConfig.mScreenWidth / 4 - mLineWeith) / 2;
        mTwoPlace = WholeConfig.mScreenWidth / 4 + mOnePlace;
        mThreePlace = WholeConfig.mScreenWidth / 2 + mOnePlace;
        mFourPlace = WholeConfig.mScreenWidth * 3 / 4 + mOnePlace;
        // getInstance receives the 1-based tab number, and the list order below fixes the pager
        // index, so fragment N sits at index N - 1 and is reached by tapping tab N.
        HuiYuanFragment fragment1 = HuiYuanFragment.getInstance(1);
        HuiYuanFragment fragment2 = HuiYuanFragment.getInstance(2);
        HuiYuanFragment fragment3 = HuiYuanFragment.getInstance(3);
        HuiYuanFragment fragment4 = HuiYuanFragment.getInstance(4);
        HuiYuanFragment fragment5 = HuiYuanFragment.getInstance(5);
        HuiYuanFragment fragment6 = HuiYuanFragment.getInstance(6);
        HuiYuanFragment fragment7 = HuiYuanFragment.getInstance(7);
        mList = new ArrayList<>();
        mList.add(fragment1);
        mList.add(fragment2);
        mList.add(fragment3);
        mList.add(fragment4);
        mList.add(fragment5);
        mList.add(fragment6);
        mList.add(fragment7);
        //禁止左右滑动
        mViewPager.setNoScroll(true);
        // A limit of 7 covers the six neighbouring pages on either side, so all seven fragments
        // stay alive once created rather than being destroyed when the user jumps between distant
        // tabs.
        mViewPager.setOffscreenPageLimit(7);
        // The adapter uses the activity's support fragment manager, which is why setData has to
        // run first.
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(mActivity.getSupportFragmentManager(), mContext, mList));
    }

    /**
     * Takes 1-based tab numbers; a value outside 1 to 7 matches no branch and leaves the lines
     * unchanged.
     */
    private void changeLine(int nowPosi, int oldPosi) {
        //显示当前选中项的指示线
        if (nowPosi == 1) {
            mLine1.setVisibility(View.VISIBLE);
        } else if (nowPosi == 2) {
            mLine2.setVisibility(View.VISIBLE);
        } else if (nowPosi == 3) {
            mLine3.setVisibility(View.VISIBLE);
        } else if (nowPosi == 4) {
            mLine4.setVisibility(View.VISIBLE);
        } else if (nowPosi == 5) {
            mLine5.setVisibility(View.VISIBLE);
        } else if (nowPosi == 6) {
            mLine6.setVisibility(View.VISIBLE);
        } else if (nowPosi == 7) {
            mLine7.setVisibility(View.VISIBLE);
        }

        //隐藏之前选中项的指示线
        if (oldPosi == 1) {
            mLine1.setVisibility(View.INVISIBLE);
        } else if (oldPosi == 2) {
            mLine2.setVisibility(View.INVISIBLE);
        } else if (oldPosi == 3) {
            mLine3.setVisibility(View.INVISIBLE);
        } else if (oldPosi == 4) {
            mLine4.setVisibility(View.INVISIBLE);
        } else if (oldPosi == 5) {
            mLine5.setVisibility(View.INVISIBLE);
        } else if (oldPosi == 6) {
            mLine6.setVisibility(View.INVISIBLE);
        } else if (oldPosi == 7) {
            mLine7.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        //点击不同的分组，改变导航栏的样式
        int id = v.getId();
        // Ids are looked up by name on every click rather than being compile-time constants, so an
        // if chain is used where a switch could not be. A view whose id matches none of the seven
        // names is ignored.
        if (id == MResource.getIdByName(mContext, "id", "clik_1")) {
            // Tapping the tab that is already selected skips all work, leaving the colours, the
            // line and the page as they are.
            if (mOldPosition != 1) {
                // color_3 marks the selected label and color_6 every other one. All seven labels
                // are set each time, so the previously selected tab loses its highlight whichever
                // tab it was.
                mPartTxt1.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
                mPartTxt2.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt3.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt4.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt5.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt6.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt7.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                // Order matters: mNowPosition is set first, changeLine then receives the still-old
                // mOldPosition so it can hide that tab's line, and only after that is mOldPosition
                // updated to the new tab.
                mNowPosition = 1;
                changeLine(mNowPosition, mOldPosition);
                mOldPosition = 1;
                // Pager indices are 0-based, so tab 1 maps to item 0.
                mViewPager.setCurrentItem(0);
            }
        } else if (id == MResource.getIdByName(mContext, "id", "clik_2")) {
            if (mOldPosition != 2) {
                mPartTxt1.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt2.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
                mPartTxt3.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt4.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt5.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt6.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt7.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mNowPosition = 2;
                changeLine(mNowPosition, mOldPosition);
                mOldPosition = 2;
                // Tab 2 opens item 1; each later branch repeats this pattern with its own tab
                // number.
                mViewPager.setCurrentItem(1);
            }
        } else if (id == MResource.getIdByName(mContext, "id", "clik_3")) {
            if (mOldPosition != 3) {
                mPartTxt1.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt2.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt3.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
                mPartTxt4.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt5.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt6.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt7.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mNowPosition = 3;
                changeLine(mNowPosition, mOldPosition);
                mOldPosition = 3;
                mViewPager.setCurrentItem(2);
            }
        } else if (id == MResource.getIdByName(mContext, "id", "clik_4")) {
            if (mOldPosition != 4) {
                mPartTxt1.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt2.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt3.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt4.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
                mPartTxt5.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt6.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt7.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mNowPosition = 4;
                changeLine(mNowPosition, mOldPosition);
                mOldPosition = 4;
                mViewPager.setCurrentItem(3);
            }
        } else if (id == MResource.getIdByName(mContext, "id", "clik_5")) {
            if (mOldPosition != 5) {
                mPartTxt1.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt2.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt3.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt4.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt5.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
                mPartTxt6.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt7.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mNowPosition = 5;
                changeLine(mNowPosition, mOldPosition);
                mOldPosition = 5;
                mViewPager.setCurrentItem(4);
            }
        } else if (id == MResource.getIdByName(mContext, "id", "clik_6")) {
            if (mOldPosition != 6) {
                mPartTxt1.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt2.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt3.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt4.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt5.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt6.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
                mPartTxt7.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mNowPosition = 6;
                changeLine(mNowPosition, mOldPosition);
                mOldPosition = 6;
                mViewPager.setCurrentItem(5);
            }
        } else if (id == MResource.getIdByName(mContext, "id", "clik_7")) {
            if (mOldPosition != 7) {
                mPartTxt1.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt2.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt3.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt4.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt5.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt6.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_6")));
                mPartTxt7.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_3")));
                mNowPosition = 7;
                changeLine(mNowPosition, mOldPosition);
                mOldPosition = 7;
                // Tab 7 opens item 6, the last of the seven pages in mList.
                mViewPager.setCurrentItem(6);
            }
        }
    }
}
