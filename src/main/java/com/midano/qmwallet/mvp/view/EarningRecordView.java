/*
 * Shows the merchant's earning records in a pull-to-refresh list, fetched ten per page. initData
 * sends the first request for page 1 with type 1. Pulling down resets to page 1 with type 1, and
 * pulling up asks for the next page with type 2. The presenter answers through
 * getEarningRecordSucess, which either replaces or appends to the shared list behind the adapter,
 * and uses the server's page count to stop paging. setmPresenter must be called before
 * obtainRootView.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.EarnRecordAdapter;
import com.midano.qmwallet.bean.EarnRecordOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.EarningRecordContract;
import com.midano.qmwallet.mvp.presenter.EarningRecordPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.NetUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收益记录的view
 */

public class EarningRecordView extends BaseView implements EarningRecordContract.View{
    private EarningRecordPresenter mPresenter;
    private LayoutInflater mInflater;
    private View mView;
    private PullToRefreshListView mListView;
    /**
     * One-based page of the last request; pull-down resets it and pull-up advances it.
     */
    private int page = 1;
    /**
     * Total page count from the last successful response; compared with page to detect the bottom.
     */
    private int mPageCount;
    private final int pageSize = 10;
    private EarnRecordAdapter mAdapter;
    /**
     * Stays "" when no merchant number is logged in; requests are still sent with the empty value.
     */
    private String machNo = "";
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * HH:mm:ss time of the latest refresh, passed to CommonUtils.initListView.
     */
    private String lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
    /**
     * The single list handed to the adapter: it is cleared on refresh and extended on load-more,
     * so the adapter keeps the same backing list.
     */
    List<EarnRecordOutBean.Data.RecommendPostCashBean> list = new ArrayList<>();

    public EarningRecordView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(EarningRecordPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_earnrecord"), null);
        initView();
        initData();
        return mView;
    }

    private void initData() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            machNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }

        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        setOnRefreshListener();

        // Without a network only a toast is shown, and the list stays empty until a later pull.
        if (NetUtil.isConnectionNet(mContext)){
            mPresenter.getEarningRecord(machNo, pageSize + "",page + "",1);
        }else {
            showToast("当前无网络连接");
        }
    }

    private void initView() {
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listView"));
    }

    private void setOnRefreshListener(){

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView,lastUpdateTime);
                if (NetUtil.isConnectionNet(mContext)){
                    mPresenter.getEarningRecord(machNo, pageSize + "",page + "",1);
                }else {
                    showToast("当前无网络连接");
                    // No response will arrive to end the refresh indicator, so it is closed here.
                    mListView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; if it goes past the last page,
                // getEarningRecordSucess pulls it back, and without a network it is stepped back.
                page = page + 1;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView,lastUpdateTime);
                if (NetUtil.isConnectionNet(mContext)){
                    mPresenter.getEarningRecord(machNo, pageSize + "",page + "", 2);
                }else {
                    showToast("当前无网络连接");
                    page = page - 1;
                    mListView.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void getEarningRecordSucess(EarnRecordOutBean earnRecordOutBean,int pType) {
        // The refresh indicator is ended before any checks, so it stops even when the result code
        // is not 1.
        mListView.onRefreshComplete();
        ArrayList<EarnRecordOutBean.Data.RecommendPostCashBean> RecommendPostCash = earnRecordOutBean.getData().getRecommendPostCash();
        if (earnRecordOutBean != null && earnRecordOutBean.getnResul() == 1) {
            mPageCount = earnRecordOutBean.getData().getPageCount();
            // Type 1 is a refresh: the old rows are dropped so page 1 replaces them, and an empty
            // or null result shows the no-data toast.
            if (pType == 1) {
                list.clear();
                if ((RecommendPostCash != null && RecommendPostCash.size() == 0) || RecommendPostCash == null) {
                    showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
                }
            } else if (pType == 2) {
                // With mPageCount 3, page 3 shows the bottom toast but its rows are still
                // appended. Page 4 pulls page back to 3, shows the toast and returns without
                // appending. A page count of 0 is raised to 1 so page never drops to 0.
                if (page == mPageCount) {
                    showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                } else if (page > mPageCount) {
                    if (mPageCount == 0) {
                        mPageCount = 1;
                    }
                    page = mPageCount;
                    showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                    return;
                }
            }
            // The first response creates the adapter over list. Later responses append to list and
            // pass the same list to setData.
            if (mAdapter == null) {
                list.clear();
                if (RecommendPostCash != null && RecommendPostCash.size() > 0) {
                    list.addAll(RecommendPostCash);
                }
                mAdapter = new EarnRecordAdapter(list,mContext);
                mListView.setAdapter(mAdapter);
            }else {
                if (RecommendPostCash != null && RecommendPostCash.size() > 0) {
                    for (EarnRecordOutBean.Data.RecommendPostCashBean giftListBean : RecommendPostCash) {
                        list.add(giftListBean);
                    }
                }
                mAdapter.setData(list);
            }


        }
    }

}
