/*
 * Shows a pull-to-refresh list of paged items for the logged-in merchant, filtered by a date,
 * source, merchant type and payment type taken from the launching Activity's intent. Building the
 * root view reads those extras, requests page 1 and wires pull-down (reload from page 1) and
 * pull-up (next page) to getData. getData hands a request bean to the presenter with a mode flag,
 * 1 to replace and 2 to append, and the presenter reports back through getFenRunInfoSuccess, which
 * merges results into one list shared with the adapter.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.FenRunAdapter;
import com.midano.qmwallet.bean.FenRunDetailOnBean;
import com.midano.qmwallet.bean.FenRunOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.FenRunDetailContract;
import com.midano.qmwallet.mvp.presenter.FenRunDetailPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class FenRunDetailView extends BaseView implements FenRunDetailContract.View {
    private FenRunDetailPresenter mPresenter;
    private View mView;
    private LayoutInflater mInflater;
    private PullToRefreshListView mListView;
    private FenRunAdapter mAdapter;
    /**
     * Formats only the clock time used as the list's last-update label.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(new Date(System
            .currentTimeMillis()));
    /**
     * mPage is 1-based and is advanced before a pull-up request; mPageCount holds the total pages
     * from the last response and stops paging past the end.
     */
    private int mPage = 1;
    private int mPageCount;
    private int mPageSize = 30;
    private String mStartTime = "";
    private String mEndTime = "";
    private int mSource;
    private String mType = "";
    private int mMerchantType;

    public FenRunDetailView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(FenRunDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        // Inflation must come before initView and initData because both look up children of mView.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_fenrun_detail"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
    }

    /**
     * mContext is cast to Activity here, so this view only works when constructed with an Activity
     * context.
     */
    private void initData() {
        // 接收交易流水传递过来的日期
        String time = ((Activity) mContext).getIntent().getStringExtra("time");
        mSource = ((Activity) mContext).getIntent().getIntExtra("Source", 0);
        mMerchantType = ((Activity) mContext).getIntent().getIntExtra("MerchantType", 0);
        // 支付方式
        String Type = ((Activity) mContext).getIntent().getStringExtra("Type");
        // A single date becomes both start and end, so the query covers that one value; with no
        // date both stay empty.
        if (!TextUtils.isEmpty(time)) {
            mStartTime = time;
            mEndTime = time;
        }
        if (!TextUtils.isEmpty(Type)) {
            mType = Type;
        }
        // The first load uses mode 1 so the list is replaced, not appended.
        getData(1);
        CommonUtils.initListView(mListView, mLastUpdateTime);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging from the first page and replaces the list.
                mPage = 1;
                // 获取更新的时间
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page in append mode; if that page lies past the last
                // one, the success handler rolls mPage back.
                ++mPage;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(2);
            }
        });
    }

    // 拉取数据
    public void getData(int type) {
        // Nothing is requested when there is no login or merchant; an empty merchant number only
        // shows an error toast.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            String MerchantNo;
            LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchantBean.getMerchantNo())) {
                MerchantNo = merchantBean.getMerchantNo();
                // Numeric fields are sent as strings; for example page 2 with the fixed size of 30
                // sends "30" and "2".
                FenRunDetailOnBean onBean = new FenRunDetailOnBean(MerchantNo, mSource + "", mStartTime, mEndTime, mPageSize + "", mPage + "", mMerchantType + "", mType);
                mPresenter.getFenRunInfo(onBean, mListView, type);
            } else {
                showToast("出现错误");
            }
        }
    }

    //初始化列表数据
    private ArrayList<FenRunOutBean.Item> mListUse = new ArrayList<>();

    @Override
    public void getFenRunInfoSuccess(int groupType, int pageCount, double transProfit, ArrayList<FenRunOutBean.Item> list, int type) {
        // type mirrors the mode given to getData: 1 clears the shown list first and warns when the
        // result is null or empty, 2 checks the page against the total.
        mPageCount = pageCount;
        if (type == 1) {
            mListUse.clear();
            if ((null != list && list.size() == 0) || null == list) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (type == 2) {
            // Reaching exactly the last page warns that the bottom is reached but still appends
            // that page.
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
        // The adapter is created once over mListUse; later results are added to that same list and
        // handed back through setData, so a mode 1 clear followed by adding acts as a replace.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null && list.size() > 0) {
                mListUse.addAll(list);
            }
            mAdapter = new FenRunAdapter(mContext, mListUse, groupType);
            mListView.setAdapter(mAdapter);
        } else {
            if (list != null && list.size() > 0) {
                Iterator<FenRunOutBean.Item> it = list.iterator();
                while (it.hasNext()) {
                    FenRunOutBean.Item item = it.next();
                    mListUse.add(item);
                }
            }
            mAdapter.setData(mListUse, groupType);
        }
    }
}
