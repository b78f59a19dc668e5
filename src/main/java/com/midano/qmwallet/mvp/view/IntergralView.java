/*
 * Shows a paged, pull-to-refresh list of integral detail records for the logged-in merchant.
 * Callers set the presenter with setmPresenter, build the view with obtainRootView, choose the
 * record kind with setData and then call loaData; pull gestures later request further pages.
 * Results arrive in getIntergralDetailsSuccess, which fills mListUse, the list shared with the
 * adapter. A static reference to the most recently built instance is kept in mThis so other code
 * can reach it through getInstance.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.IntergralDetailsAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.bean.IntergralDetailsOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.IntergralContract;
import com.midano.qmwallet.mvp.presenter.IntergralPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 积分明细
 */
public class IntergralView extends BaseView implements IntergralContract.View {
    private PullToRefreshListView mListView;
    private IntergralDetailsAdapter mAdapter;
    private LayoutInflater mInflater;
    private IntergralPresenter mPresenter;
    private View mView;
    /**
     * Assigned in initView, so getInstance returns null until some instance has built its root
     * view, and the latest such instance after that.
     */
    private static IntergralView mThis;
    public static IntergralView getInstance() {
        return mThis;
    }

    public IntergralView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(IntergralPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(
                R.layout.fragment_intergral, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mThis = this;
        mListView = ViewHelper.findView(mView, R.id.listview);
    }

    /**
     * One-based page sent with each request; loaData and pull-down reset it to 1, pull-up
     * increments it, and the success callback pulls it back when it passes the page count.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * Sent in every request and handed to the adapter; it stays 0, and mIntegralType stays null,
     * until setData is called.
     */
    private int mFlag = 0;
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(new Date(System
            .currentTimeMillis()));

    private void initData() {
        CommonUtils.initListView(mListView, mLastUpdateTime);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mPage = 1;
                        mLastUpdateTime = mDateFormat2.format(new Date(System
                                .currentTimeMillis()));
                        CommonUtils.initListView(mListView, mLastUpdateTime);
                        getData(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mPage++;
                        mLastUpdateTime = mDateFormat2.format(new Date(System
                                .currentTimeMillis()));
                        CommonUtils.initListView(mListView, mLastUpdateTime);
                        getData(2);
                    }

                });
    }

    private String mIntegralType;

    /**
     * Only stores the values; nothing is requested until loaData or a pull gesture.
     */
    public void setData(int flag, String integraltype) {
        mFlag = flag;
        mIntegralType = integraltype;
    }

    public void loaData() {
        mPage = 1;
        getData(1);
    }

    /**
     * No request is made without a logged-in merchant, and a merchant with an empty number gets an
     * error toast instead of a request.
     */
    private void getData(int type) {
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    String Merchantno = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                    IntergralDetailsOnBean bean = new IntergralDetailsOnBean(Merchantno, mFlag, mPageSize, mPage, mIntegralType);
                    mPresenter.getIntergralDetails(bean, mListView, type);
                } else {
                    showToast("出现错误");
                }
            }
        }
    }

    private int mPageCount;

    @Override
    public void getIntergralDetailsSuccess(int pagecount, String integral, ArrayList<IntergralDetailsOutBean> list, int type) {
        this.mPageCount = pagecount;
        if (type == 1) {
            mListUse.clear();
            if ((list != null && list.size() == 0) || list == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (type == 2) {
            if (mPage == mPageCount) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
            } else if (mPage > mPageCount) {
                if (mPageCount == 0) {
                    mPageCount = 1;
                }
                mPage = mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                return;

            }
        }
        // The first result builds the adapter over mListUse with the current mFlag; later results
        // refresh it with the same list and whatever mFlag is at that time.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null && list.size() > 0)
                mListUse.addAll(list);
            mAdapter = new IntergralDetailsAdapter(mContext, mListUse, mFlag);
            mListView.setAdapter(mAdapter);
        } else {
            if (list != null && list.size() > 0) {
                for (IntergralDetailsOutBean item : list) {
                    mListUse.add(item);
                }
            }
            mAdapter.setData(mListUse, mFlag);
        }
    }

    /**
     * Declared last but initialised with the instance, before any callback can run.
     */
    private ArrayList<IntergralDetailsOutBean> mListUse = new ArrayList<IntergralDetailsOutBean>();
}
