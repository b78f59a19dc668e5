/*
 * Builds a screen with up to six text tabs, a sliding underline beneath them and a pager holding
 * one FnrunFragment per tab, plus a label for a daily amount. setData must supply the owning
 * FenRunActivity before obtainRootView, because initData takes that Activity's fragment manager to
 * build the pager adapter. jiSuan computes the underline's x offsets from the screen width and the
 * slot count. onClick then animates the underline from the last offset (mOldPlace) to the tab's
 * offset, recolours the tabs, selects the page, records mFlag and asks that tab's fragment for its
 * amount. The most recently built instance is kept in a static field and returned by getInstance.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midano.qmwallet.Adapter.MyFrageStatePagerAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FenRunActivity;
import com.midano.qmwallet.activity.MoreFenRunActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.FnrunFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.NoScrollowViewPager;

import java.util.ArrayList;

/**
 * 酬劳管理
 */
public class FenRunView extends BaseView implements View.OnClickListener {
    private FenRunActivity mActivity;
    private View mView;
    /**
     * Set each time obtainRootView runs and never cleared, so it refers to the last built view and
     * is null before any is built.
     */
    private static FenRunView mThis;
    private LayoutInflater mInflater;
    private TextView mPersonTxt;
    private TextView mBusinessTxt;
    private TextView mGuanJiaTxt;
    private TextView mMposTxt;
    private View mLine;
    private NoScrollowViewPager mViewPager;
    private FnrunFragment mFragment1;
    private FnrunFragment mFragment2;
    private FnrunFragment mFragment3;
    private FnrunFragment mFragment4;
    // 滑动线的宽度
    private int mLineWeith = 0;
    // 滑动的移动距离
    private int mOldPlace = 0;
    /**
     * Underline x offsets in pixels for the first to fourth slot, filled by jiSuan; the business,
     * value-added and red packet tabs all share mFourPlace.
     */
    private int mOnePlace = 0;
    private int mTwoPlace = 0;
    private int mThreePlace = 0;
    private int mFourPlace = 0;
    // 日分润文本
    private TextView mDayTxt;
    // 1个人2商圈3管家4MPOS5增值服务6红包
    private int mFlag = 1;
    // 增值服务
    private TextView mIncrementTxt;
    private TextView mRedBagTxT;
    private FnrunFragment mFragment5;
    private FnrunFragment mFragment6;

    public FenRunView(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Returns null until obtainRootView has run on some instance.
     */
    public static FenRunView getInstance() {
        return mThis;
    }

    /**
     * Has to be called before obtainRootView, since initData dereferences mActivity.
     */
    public void setData(FenRunActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public View obtainRootView() {
        // Recording the instance before inflating makes getInstance return it even while initView
        // and initData are running.
        mThis = FenRunView.this;
        mView = mInflater.inflate(R.layout.activity_fenrun, null);
        initView();
        initData();
        return mView;
    }

    /**
     * The tab labels double as click targets; each is found by its resource name through MResource
     * rather than an R constant.
     */
    private void initView() {
        mPersonTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "person_layout"));
        mBusinessTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "business_layout"));
        mGuanJiaTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "guanjia_layout"));
        mMposTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "mops_layout"));
        mIncrementTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "increment_layout"));
        mRedBagTxT = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "redbag_layout"));
        mViewPager = (NoScrollowViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
        mLine = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line"));
        mDayTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "day_profit"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "person_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "business_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "guanjia_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "guanjia_layout"), this);
        // top_layout has no field; clicking it opens the more-detail screen in onClick.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "top_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "mops_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "increment_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "redbag_layout"), this);
    }

    private void initData() {
        // The housekeeper tab is shown only when mShowYangKa is exactly the string "true"; then
        // the underline is laid out over four slots, otherwise over three.
        if (!TextUtils.isEmpty(WholeConfig.mShowYangKa)) {
            if (WholeConfig.mShowYangKa.equals("true")) {
                // 如果是true就显示
                mGuanJiaTxt.setVisibility(View.VISIBLE);
                jiSuan(4);
            } else {
                // false隐藏
                mGuanJiaTxt.setVisibility(View.GONE);
                jiSuan(3);
            }
        } else {
            mGuanJiaTxt.setVisibility(View.GONE);
            jiSuan(3);
        }
        // 集合
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        mFragment1 = FnrunFragment.getInstance(1);
        mFragment2 = FnrunFragment.getInstance(2);
        mFragment3 = FnrunFragment.getInstance(3);
        mFragment4 = FnrunFragment.getInstance(4);
        // 增值服务
        mFragment5 = FnrunFragment.getInstance(5);
        mFragment6 = FnrunFragment.getInstance(6);

        // Pager order differs from fragment numbers: page 0 holds fragment 1, page 1 fragment 4,
        // page 2 fragment 3, page 3 fragment 2, then 5 and 6; the setCurrentItem indexes in
        // onClick follow this order.
        mFragmentList.add(mFragment1);
        mFragmentList.add(mFragment4);
        mFragmentList.add(mFragment3);
        mFragmentList.add(mFragment2);
        // 增值服务
        mFragmentList.add(mFragment5);
        mFragmentList.add(mFragment6);
        mViewPager.setNoScroll(true);
        // A limit of 5 with six pages keeps every other page retained, so switching tabs does not
        // destroy fragments.
        mViewPager.setOffscreenPageLimit(5);

        // The fragment manager comes from mActivity, which setData must have set.
        MyFrageStatePagerAdapter adapter = new MyFrageStatePagerAdapter(this.mActivity.getSupportFragmentManager(), mContext, mFragmentList);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Splits the screen width into quantity equal slots and centres the fixed-width underline in
     * each. Example: width 1080 and a 180 px line with quantity 4 give slot 270, mOnePlace
     * (270-180)/2 = 45, mTwoPlace 315, mThreePlace 585, mFourPlace 855; quantity 3 gives slot 360
     * and offsets 90, 450, 810. It then animates the line from mOldPlace (0 on first call) to the
     * first slot and stores that as the new start.
     */
    private void jiSuan(int quantity) {
        mLineWeith = CommonUtils.dip2px(mContext, 60);
        // 第一个位置移动多少
        mOnePlace = (WholeConfig.mScreenWidth / quantity - mLineWeith) / 2;
        mTwoPlace = WholeConfig.mScreenWidth / quantity + mOnePlace;
        if (quantity == 4) {
            // 第三个位置移动多少
            mThreePlace = (WholeConfig.mScreenWidth / quantity) * 2 + mOnePlace;
            mFourPlace = (WholeConfig.mScreenWidth / quantity) * 3 + mOnePlace;
        } else {
            // 第三个位置移动多少
            mThreePlace = (WholeConfig.mScreenWidth / quantity) * 2 + mOnePlace;
            // In three-slot mode the fourth offset reuses the third slot, so tabs mapped to
            // mFourPlace land under the third position.
            mFourPlace = (WholeConfig.mScreenWidth / quantity) * 2 + mOnePlace;
        }
        // 设置下划线
        setAnimation(mOldPlace, mOnePlace);
        // 初始化mOldPlace
        mOldPlace = mOnePlace;
    }

    // 设置日分润的值
    public void setMoney(double money) {
        // Shows two decimals, e.g. 3.5 as 3.50; String.format without a Locale uses the default
        // locale, so the separator may be a comma.
        mDayTxt.setText(String.format("%.2f", money));
    }

    /**
     * TranslateAnimation moves only the drawing, not the view's layout position, so offsets are
     * measured from the line's laid-out place. fillAfter keeps it drawn at tox, and callers must
     * store tox in mOldPlace so the next animation starts where this one ended.
     */
    private void setAnimation(int fromx, int tox) {
        TranslateAnimation animation = new TranslateAnimation(fromx, tox, 0, 0);
        // 过渡200ms
        animation.setDuration(200);
        // 设置true动画完成后停留在结束位置
        animation.setFillAfter(true);
        mLine.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click and compared in order; only the matching
        // branch runs.
        int id = v.getId();
        // Each tab branch follows the same steps: animate from mOldPlace to the tab's offset,
        // paint the chosen label black and the rest color_9, save the offset, select the pager
        // page, set mFlag and call getMoney on that tab's fragment.
        if (id == MResource.getIdByName(mContext, "id", "person_layout")) {
            setAnimation(mOldPlace, mOnePlace);
            mPersonTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "black")));
            mBusinessTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mGuanJiaTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mIncrementTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mRedBagTxT.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mOldPlace = mOnePlace;
            mViewPager.setCurrentItem(0);
            mFlag = 1;
            mFragment1.getMoney();
        } else if (id == MResource.getIdByName(mContext, "id", "business_layout")) {
            // Business uses page 3 and the fourth offset, sharing the underline spot with the
            // value-added and red packet tabs.
            setAnimation(mOldPlace, mFourPlace);
            mPersonTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mBusinessTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "black")));
            mGuanJiaTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mIncrementTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mRedBagTxT.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mOldPlace = mFourPlace;
            mViewPager.setCurrentItem(3);
            mFlag = 2;
            mFragment2.getMoney();
        } else if (id == MResource.getIdByName(mContext, "id", "guanjia_layout")) {
            setAnimation(mOldPlace, mThreePlace);
            mPersonTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mBusinessTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mGuanJiaTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "black")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mIncrementTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mRedBagTxT.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mOldPlace = mThreePlace;
            mViewPager.setCurrentItem(2);
            mFlag = 3;
            mFragment3.getMoney();
        } else if (id == MResource.getIdByName(mContext, "id", "mops_layout")) {
            setAnimation(mOldPlace, mTwoPlace);
            mPersonTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mBusinessTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mGuanJiaTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "black")));
            mIncrementTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mRedBagTxT.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mOldPlace = mTwoPlace;
            mViewPager.setCurrentItem(1);
            mFlag = 4;
            mFragment4.getMoney();
        } else if (id == MResource.getIdByName(mContext, "id", "increment_layout")) {
            // Value-added tab: page 4, mFlag 5.
            setAnimation(mOldPlace, mFourPlace);
            mPersonTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mBusinessTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mGuanJiaTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mIncrementTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "black")));
            mRedBagTxT.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mOldPlace = mFourPlace;
            mViewPager.setCurrentItem(4);
            mFlag = 5;
            mFragment5.getMoney();
        } else if (id == MResource.getIdByName(mContext, "id", "redbag_layout")) {
            setAnimation(mOldPlace, mFourPlace);
            mPersonTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mBusinessTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mGuanJiaTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mMposTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mIncrementTxt.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            mRedBagTxT.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "black")));
            mOldPlace = mFourPlace;
            mViewPager.setCurrentItem(5);
            mFlag = 6;
            mFragment6.getMoney();
        } else if (id == MResource.getIdByName(mContext, "id", "top_layout")) {
            // Passes the current mFlag, 1 by default, so the opened screen knows which tab was
            // last selected.
            mContext.startActivity(new Intent(mContext, MoreFenRunActivity.class)
                    .putExtra("flag", mFlag));
        }
    }
}
