/*
 * Paged grid of the merchant's purchased knowledge courses. setmPresenter must be called before
 * obtainRootView, because initData immediately asks the presenter for page 1. Pulling down resets
 * to page 1 and requests type 1, which replaces the list; pulling up increments the page and
 * requests type 2, which appends. The presenter answers through KnowledgeSucess with the items and
 * the total page count. A tap first requires a login and a check state of 2, then opens the
 * introduction for unbought courses or the details for bought ones.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.midano.qmwallet.Adapter.KnowledgeAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.CourseIntroductionActivity;
import com.midano.qmwallet.activity.KnowledgeDetailsActicity;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.CoursesPurchasedContract;
import com.midano.qmwallet.mvp.presenter.CoursesPurchasedPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 描述：已购买课程列表
 */
public class CoursesPurchasedView extends BaseView implements CoursesPurchasedContract.View {

    private LayoutInflater mInflater;
    private View mView;
    PullToRefreshGridView mGridView;
    private CoursesPurchasedPresenter mPresenter;
    private SimpleDateFormat mDateFormat2 =
            new SimpleDateFormat("HH:mm:ss");
    /**
     * Captured when the view is created and used as the grid's "last updated" label until the next
     * pull refreshes it.
     */
    private String mLastUpdateTime = mDateFormat2.format(
            new Date(System.currentTimeMillis()));
    String mMerchantNo;
    /**
     * mPageIndex is the page last requested; mPageCount is the total page count from the latest
     * response.
     */
    int mPageIndex = 1, mPageSize = 10, mPageCount;
    private KnowledgeAdapter mAdapter;
    private ArrayList<KnowledgeOutBean> mListUse = new ArrayList<>();

    public CoursesPurchasedView(Context mContext) {
        super(mContext);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(CoursesPurchasedPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_courses_purchased, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mGridView = (PullToRefreshGridView) ViewHelper.findView(mView, R.id.gridview);
    }

    private void initData() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            mMerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            // The first load passes page 1 and size 10 as literals, matching the field defaults.
            // With no logged-in merchant, no request is sent and mMerchantNo stays null, and later
            // pulls pass that null on to the presenter.
            mPresenter.Knowledge(mMerchantNo, "5000", 1, 10, mGridView, 1);
        }
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                try {
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    // The refresh label gets the current time before each request.
                    CommonUtils.initGridview(mGridView,mLastUpdateTime);
                    mPageIndex = 1;
                    mPresenter.Knowledge(mMerchantNo, "5000", mPageIndex, mPageSize, mGridView,1);
                } catch (Exception e) {
                    // On any exception, onRefreshComplete is still called so the pull indicator
                    // does not stay spinning.
                    e.printStackTrace();
                    mGridView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                try {
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initGridview(mGridView,mLastUpdateTime);
                    // The page is advanced before the request; KnowledgeSucess moves it back if it
                    // passes the last page.
                    mPageIndex++;
                    mPresenter.Knowledge(mMerchantNo, "5000", mPageIndex, mPageSize, mGridView,2);
                } catch (Exception e) {
                    e.printStackTrace();
                    mGridView.onRefreshComplete();
                }

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Login is checked first, then real-name verification; either failure shows its
                // prompt and blocks navigation.
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                } else if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                        && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
                // position indexes mListUse, the same list instance the adapter displays.
                KnowledgeOutBean mBean = mListUse.get(position);
                if (!mBean.isBuy()) {
                    mContext.startActivity(new Intent(mContext, CourseIntroductionActivity.class).putExtra("bean", mBean));
                } else {
                    mContext.startActivity(new Intent(mContext, KnowledgeDetailsActicity.class).putExtra("bean", mBean));
                }
            }
        });
    }

    @Override
    public void KnowledgeSucess(ArrayList<KnowledgeOutBean> list, int PageCount, int type) {
        this.mPageCount = PageCount;
        if (type == 1) {
            mListUse.clear();
            // True when the list is null or empty, in which case a "nodata" toast is shown after
            // clearing.
            if (list != null && list.size() == 0 || list == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (type == 2) {
            // Example with PageCount 3: reaching page 3 shows the bottom toast and still appends
            // page 3; pulling to page 4 resets the index to 3, shows the toast and returns without
            // appending. A count of 0 resets the index to 1.
            if (mPageIndex == mPageCount) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
            } else if (mPageIndex > mPageCount) {
                if (mPageCount == 0) {
                    mPageCount = 1;
                }
                mPageIndex = mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));

                return;
            }

        }
        // The first response creates the adapter over mListUse; later ones append to that list and
        // hand it back through setData.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null && list.size() > 0)
                mListUse.addAll(list);
            mAdapter = new KnowledgeAdapter(mContext, mListUse);
            mGridView.setAdapter(mAdapter);
        } else {
            if (list != null && list.size() > 0)
                for (KnowledgeOutBean bean : list) {
                    mListUse.add(bean);
                }
            mAdapter.setData(mListUse);
        }
    }
}
