/*
 * Shows a paged, pull-to-refresh list of pushed messages for the logged-in merchant and opens a
 * detail screen when one is tapped. obtainRootView inflates the layout, finds the views and runs
 * initData. initData decides what is visible, sends the first page request and installs the
 * refresh and click listeners. Requests go out through the presenter given to setPresenter, which
 * must be set before obtainRootView runs. Results come back in getMessageSuccess and
 * getInfoSignSuccess. mListUse is the one list shared with the adapter, and mPage holds the page
 * the next request asks for.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.InfoAdapter;
import com.midano.qmwallet.activity.InfoDetailActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.SingnReadOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.InfoFragmentContract;
import com.midano.qmwallet.mvp.presenter.InfoFragmentPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfoFragmentView extends BaseView implements InfoFragmentContract.View {

    private InfoFragmentPresenter mPresenter;
    private PullToRefreshListView mListView;
    private InfoAdapter mAdapter;
    private LayoutInflater mInflater;
    private View mView;
    private TextView mMessage;
    private View mTransView;

    /**
     * isFragment only matters in initData, where it turns on the status-bar spacer; mInflater is
     * taken from the context that BaseView keeps.
     */
    public InfoFragmentView(Context context,boolean isFragment) {
        super(context);
        this.mIsFragment=isFragment;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(InfoFragmentPresenter presenter) {
        this.mPresenter = presenter;
    }

    private boolean mIsFragment;

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_info"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mTransView = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","trans"));
        mListView = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "info_lv"));
        mMessage = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "nomeg"));
    }

    /**
     * Backing list handed to InfoAdapter; every later change mutates this same instance and then
     * calls setData, and click positions index into it.
     */
    private List<MessageOutBean.SmsPushDetailBean> mListUse = new ArrayList<>();
    /**
     * One-based page number sent with each request; pull-down resets it to 1, pull-up increments
     * it before requesting, and getMessageSuccess pulls it back when it overshoots.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Time of the last refresh as HH:mm:ss, for example 14:05:09, passed to
     * CommonUtils.initListView along with the list on each refresh.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    /**
     * Page total from the last response, compared with mPage to detect the end of the list.
     */
    private int mPageCount;

    private void initData() {
        // In fragment mode the trans view becomes a spacer as wide as the screen and exactly as
        // tall as the status bar; if the measured height is zero or less, the view keeps its
        // layout visibility.
        if(mIsFragment){
            int statusbarheight = CommonUtils.getStatusBarHeight((Activity) mContext);
            if(statusbarheight>0){
                mTransView.setVisibility(View.VISIBLE);
                PercentRelativeLayout.LayoutParams f = new PercentRelativeLayout.LayoutParams(WholeConfig.mScreenWidth,statusbarheight);
                mTransView.setLayoutParams(f);
            }
        }
        // The no-message text replaces the list when APPConfig.ISHIDE is set, when nobody is
        // logged in, or when the merchant's phone number equals the fixed value compared here. Any
        // other logged-in state shows the list, including one with no merchant or an empty phone
        // number.
        if (APPConfig.ISHIDE) {
            mMessage.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            if (WholeConfig.mLoginBean != null) {
                if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null || TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())
                        || !WholeConfig.mLoginBean.getMerchant().getPhoneNumber().equals("13000000000")) {
                    mMessage.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mMessage.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else {
                mMessage.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
        // The first page is requested even when the list is hidden, so the adapter is still built
        // when a response arrives.
        loaData();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        CommonUtils.initListView(mListView, mLastUpdateTime);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mPage = 1;
                        mLastUpdateTime = mDateFormat2.format(new Date(System
                                .currentTimeMillis()));
                        CommonUtils.initListView(mListView, mLastUpdateTime);
                        getList(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Incremented before the request so the presenter asks for the next page;
                        // for example, after page 2 a pull-up requests page 3 as type 2, which
                        // appends.
                        mPage++;
                        mLastUpdateTime = mDateFormat2.format(new Date(System
                                .currentTimeMillis()));
                        CommonUtils.initListView(mListView, mLastUpdateTime);
                        getList(2);
                    }

                });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is shifted down by one to index mListUse, and the same
                // shifted index is sent to getInfoSign so getInfoSignSuccess can update that row.
                MessageOutBean.SmsPushDetailBean bean = mListUse.get(position - 1);
                mContext.startActivity(
                        new Intent(mContext, InfoDetailActivity.class)
                                .putExtra("infoBean", bean)

                );
                // The detail screen is started first in every case. Only messages whose
                // IsNotifyAll is 1 are then reported as read, with the merchant ID as text, or an
                // empty string when no merchant is logged in.
                if (bean != null) {
                    if (bean.getIsNotifyAll() == 1) {
                        String merchantid = "";
                        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                            merchantid = merchant.getID() + "";
                        }
                        SingnReadOnBean beanIn = new SingnReadOnBean(bean.getSMSPushID() + "", merchantid);
                        mPresenter.getInfoSign(beanIn, position - 1);
                    }
                }
            }
        });
    }

    /**
     * Requests the current mPage as a fresh load (type 1), so a successful response replaces the
     * list.
     */
    public void loaData() {
        getList(1);
    }

    private void getList(int type) {
        // Nothing is sent unless a merchant is logged in. An empty merchant number is sent as an
        // empty string rather than skipped, and page size and page go as strings.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            String MerchantNo = "";
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                MerchantNo = merchant.getMerchantNo();
            }
            MessageListOnBean bean = new MessageListOnBean(MerchantNo, mPageSize + "", mPage + "");
            mPresenter.getMessage(bean, mListView, type);
        }
    }

    @Override
    public void getMessageSuccess(List<MessageOutBean.SmsPushDetailBean> list, int PageCount, int type) {
        this.mPageCount = PageCount;
        if (type == 1) {
            // Clearing here makes a type 1 result that falls through to the append branch below
            // replace the old rows; a null or empty first page also shows the no-data toast and
            // leaves the list empty.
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
        // The adapter is created on the first result of any type; later results reuse it and
        // refresh it with the shared list.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null && list.size() > 0)
                mListUse.addAll(list);
            mAdapter = new InfoAdapter(mContext, mListUse);
            mListView.setAdapter(mAdapter);
        } else {
            if (list != null && list.size() > 0) {
                for (MessageOutBean.SmsPushDetailBean item : list) {
                    mListUse.add(item);
                }
            }
            mAdapter.setData(mListUse);
        }
    }

    @Override
    public void getInfoSignSuccess(int position) {
        if (mListUse.size() > position) {
            mListUse.get(position).setIsNotifyAll(0);
            mAdapter.setData(mListUse);
        }
    }
}
