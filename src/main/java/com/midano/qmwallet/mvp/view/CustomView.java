/*
 * Merchant list screen: a pull-to-refresh list of the merchants under the logged-in merchant, with
 * a header showing their total. The host calls setPresenter, then obtainRootView, then loadData.
 * loadData snapshots WholeConfig.mLoginBean into mBean, and the pull handlers rely on that
 * snapshot, so before loadData runs a pull only ends the refresh. The presenter returns results
 * through getUserInfoSuccess with the page count and total as strings, plus type 1 to replace the
 * list or type 2 to append to it.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.CustomAdapter;
import com.midano.qmwallet.bean.CustomOutBean;
import com.midano.qmwallet.bean.CustorOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.CustomContract;
import com.midano.qmwallet.mvp.presenter.CustomPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomView extends BaseView implements CustomContract.View {

    private View mView;
    private CustomAdapter mAdapter;
    private List<CustomOutBean> mList= new ArrayList<>();

    private PullToRefreshListView mListView;
    private String mOrderId = "";
    private TextView mHead;
    private SimpleDateFormat mDateFormat2 =
            new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(
            new Date(System.currentTimeMillis()));
    private int mPageSize = 10, mPageIndex = 1, mPageCount;
    /**
     * Backing list shared with CustomAdapter; it is cleared and refilled in place so the adapter
     * keeps the same instance.
     */
    private List<CustorOutBean> mListUse = new ArrayList<>();
    private LoginOutBean.UserData mBean;
    private CustomPresenter mPresenter;

    public CustomView(Context context) {
        super(context);
    }

    public void setPresenter(CustomPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fragment_custom"), null);
        initView();
        initData();
        return mView;
    }

    public void loadData() {
            // Re-read on every call, so a later login or logout is picked up the next time
            // loadData runs.
            mBean = WholeConfig.mLoginBean;
            if (mBean != null && mBean.getMerchant() != null && !TextUtils.isEmpty(mBean.getMerchant().getMerchantNo()))
                mPresenter.getUserInfo(mBean.getMerchant().getMerchantNo(), mPageIndex, mPageSize, 1, mListView);
            else {
                // mHead is null until obtainRootView has run, hence the check before showing a
                // count of zero.
                if (mHead != null)
                    mHead.setText("你当前拥有：" + "0" + "商户");
            }
    }

	private void initView() {
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
        mHead = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "head"));
	}

    private void initData() {
        CommonUtils.initListView(mListView, mLastUpdateTime);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageIndex = 1;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);

                if (mBean != null && mBean.getMerchant() != null && !TextUtils.isEmpty(mBean.getMerchant().getMerchantNo()))
                    mPresenter.getUserInfo(mBean.getMerchant().getMerchantNo(), mPageIndex, mPageSize, 1, mListView);
                else
                    mListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; getUserInfoSuccess steps it back when
                // it overshoots.
                mPageIndex = mPageIndex + 1;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                if (mBean != null && mBean.getMerchant() != null && !TextUtils.isEmpty(mBean.getMerchant().getMerchantNo()))
                    mPresenter.getUserInfo(mBean.getMerchant().getMerchantNo(), mPageIndex, mPageSize, 2, mListView);
                else
                    mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void getUserInfoSuccess(String PageCount, String Count, List<CustorOutBean> beanList, int type) {
        if (mHead != null && !TextUtils.isEmpty(Count))
            mHead.setText("你当前拥有：" + Count + "商户");
        // An empty PageCount keeps the previous total.
        if (!TextUtils.isEmpty(PageCount))
            mPageCount = Integer.parseInt(PageCount);
        // Example with PageCount 2: a pull to page 2 toasts "already at bottom" and appends page
        // 2; a pull to page 3 resets the index to 2, toasts and returns without touching the list.
        // When the index is 1 and the total is also 1, the list is cleared so page 1 replaces it.
        if (mPageIndex == mPageCount) {
            if (2 == type)
                showToast("已经到底了");
                if (mPageIndex == 1)
                    mListUse.clear();
        } else if (mPageIndex > mPageCount) {
                if (mPageCount == 0) {
                    mPageCount = 1;
                }
                mPageIndex = mPageCount;
            if (2 == type)
                showToast("已经到底了");
                return;
        }else if (mPageIndex == 1) {
            if (beanList.size() == 0 && 1 == type) {
                showToast("没有查询到相关信息");
            }
            mListUse.clear();
        }
        // The first response builds the adapter over mListUse and attaches it to the list view.
        if (mAdapter == null) {
            mListUse.clear();
            mListUse.addAll(beanList);
            MResource.getIdByName(mContext, "layout", "item_custor_manager");
            mAdapter = new CustomAdapter(mContext, mListUse);
            mListView.setAdapter(mAdapter);

        } else {
            // Later responses append, and setData runs only when the batch has items.
            if (beanList != null && beanList.size() > 0) {
                for (CustorOutBean bean : beanList) {
                    mListUse.add(bean);
                }
                mAdapter.setData(mListUse);
            }
        }
    }

}
