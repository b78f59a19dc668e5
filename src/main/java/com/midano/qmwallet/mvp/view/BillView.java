/*
 * Shows a pull-to-refresh list of one merchant's bills, fetched page by page through BillPresenter
 * and drawn with BillAdapter. The type set by setData decides where the merchant number comes from
 * in WholeConfig.mLoginBean, and type 3 also fixes the pay type. Building the view fetches
 * nothing: loaData does the first load, pulling down reloads page 1, and pulling up asks for the
 * next page. getBillInfoSuccess merges each result into mListUse and passes the returned total
 * amount to MyBillView's instance.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.BillAdapter;
import com.midano.qmwallet.bean.BillOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MyBillOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.BillContract;
import com.midano.qmwallet.mvp.presenter.BillPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BillView extends BaseView implements BillContract.View {
    private LayoutInflater mInflater;
    private View mView;
    private BillPresenter mPresenter;
    private PullToRefreshListView mListView;
    /**
     * mPageCount keeps the count from the last response and is compared with mPage to find the
     * last page; mType is the source chosen by setData.
     */
    private int mPageCount, mType;
    private BillAdapter mAdapter;
    private String mPayType = "", mStartTime = "", mEndTime = "";
    private int mPage = 1;
    /**
     * Rows per request, sent as a string in BillOnBean.
     */
    private int mPageSize = 30;
    /**
     * Backing list shared with the adapter; load-more pages add to it and a reload clears it.
     */
    private ArrayList<MyBillOutBean.Item> mListUse = new ArrayList<>();
    private String mMerchantNo = "";
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Time of the last refresh as HH:mm:ss, passed to CommonUtils.initListView on every pull.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private double mMoney = 0.0;

    public BillView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(BillPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_bill"), null);
        initView();
        initData();

        return mView;
    }

    // Set type
    public void setData(int type) {
        // Types 1 and 3 read the merchant number from getMerchant and type 2 from
        // getBuesinessMerchantInfo; any other value leaves mMerchantNo unchanged, so if it was
        // never set no request is made.
        mType = type;
    }

    private void initView() {
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
    }

    private void initData() {
        // All pull up and pull down
        CommonUtils.initListView(mListView, mLastUpdateTime);
        // BOTH allows pulling down and pulling up; the callbacks pass 1 and 2 to getData, and
        // getBillInfoSuccess uses that to tell a reload from an append.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down, refresh data
                mPage = 1;
                // Update time
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up, load more data
                mPage++;
                // Update time
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(2);
            }
        });
    }

    /**
     * Sends the total from the last successful response, which is 0.0 before any response arrives.
     */
    public void getMoney(){
        // Return total amount
        MyBillView.getInstance().setMoney(mMoney);
    }

    private void getData(int type) {
        // Get data
        if (mType == 1) {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(merchantBean.getMerchantNo())) {
                    mMerchantNo = merchantBean.getMerchantNo();
                }
            }
        } else if (mType == 2) {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null) {
                LoginOutBean.BuesinessMerchantBean merchantBean = WholeConfig.mLoginBean.getBuesinessMerchantInfo();
                if (!TextUtils.isEmpty(merchantBean.getMerchantNo())) {
                    mMerchantNo = merchantBean.getMerchantNo();
                }
            }
        }else if(mType == 3){
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(merchantBean.getMerchantNo())) {
                    mMerchantNo = merchantBean.getMerchantNo();
                }
            }

            mPayType = "MP";
        }

        // mMerchantNo keeps an earlier value when the login data is missing now; start and end are
        // both set from getSystemDayTime when the request is made.
        if(!TextUtils.isEmpty(mMerchantNo)){
            mStartTime = CommonUtils.getSystemDayTime();
            mEndTime = CommonUtils.getSystemDayTime();
            BillOnBean billOnBean = new BillOnBean(mStartTime, mEndTime, mMerchantNo, mPayType, mPageSize+"", mPage+"", "0");
            mPresenter.getBillInfo(billOnBean,mListView, type);
        }
    }

    public void loaData(){
        getData(1);
    }

    @Override
    public void getBillInfoSuccess(int count, double sumMoney, ArrayList<MyBillOutBean.Item> items, int type) {
        mPageCount = count;

        if (type == 1) {
            mListUse.clear();
            // An empty or null result on a reload shows the no-data toast, and the cleared list
            // still goes to the adapter below, so old rows disappear.
            if ((items != null && items.size() == 0) || items == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (type == 2) {
            // Example: with 3 pages, pulling up to mPage 3 shows the bottom toast but still
            // appends page 3; pulling again makes mPage 4, which resets to 3 with the toast and
            // adds nothing. A count of 0 counts as 1, so mPage never drops to 0.
            if (mPage == mPageCount) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
            } else if (mPage > mPageCount) {
                if(mPageCount == 0){
                    mPageCount = 1;
                }
                mPage = mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                return;
            }
        }

        // The first response builds the adapter over mListUse; later responses add to the same
        // list and call setData, so a reload depends on the clear above.
        if (mAdapter == null) {
            mListUse.clear();
            if (items != null && items.size() > 0) {
                mListUse.addAll(items);
            }
            mAdapter = new BillAdapter(mContext, mListUse);
            mListView.setAdapter(mAdapter);
        } else {
            if (items != null && items.size() > 0) {
                for (MyBillOutBean.Item obj : items) {
                    mListUse.add(obj);
                }
            }
            mAdapter.setData(mListUse);
        }

        // Total amount
        mMoney = sumMoney;
        // MyBillView.getInstance() must return a live instance here, or this line throws
        // NullPointerException.
        MyBillView.getInstance().setMoney(sumMoney);
    }
}
