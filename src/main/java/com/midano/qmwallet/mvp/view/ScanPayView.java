/*
 * Shows the fixed payment channels, one row per distinct pay type, and opens ChoosePayTypeActivity
 * with the pay type of the tapped row. obtainRootView inflates the layout, finds the
 * pull-to-refresh list and asks the presenter for channels, so setmPresenter must run first. The
 * first load and each pull-down call getScanType with the same arguments. The presenter answers
 * through getScanTypeSuccess, which drops repeated pay types and stores the result in mListUse,
 * the list that the adapter shows and the click handler indexes.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.ScanPayAdapter;
import com.midano.qmwallet.activity.ChoosePayTypeActivity;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ScanPayContract;
import com.midano.qmwallet.mvp.presenter.ScanPayPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScanPayView extends BaseView implements ScanPayContract.View {
    /**
     * Deduplicated channels on screen. The same object goes to the adapter and is read by the
     * click handler, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<TongDaoOutBean.DataBean> mListUse = new ArrayList<>();
    private ScanPayAdapter mAdapter;
    private ScanPayPresenter mPresenter;
    private View mView;
    private PullToRefreshListView mListView;

    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Time of the last refresh as HH:mm:ss, passed to CommonUtils.initListView. It starts at
     * construction time and is reset on each pull-down.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private LayoutInflater mInflater;

    public ScanPayView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(ScanPayPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_scan_pay"), null);
        // initView must run before initData, because initData sets listeners on the list that
        // initView looks up.
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
    }

    /**
     * Asks for channels before the list is configured. mPresenter is used here, so without an
     * earlier setmPresenter call inflation fails. The mode allows only pull-down, so the pull-up
     * callback below stays empty.
     */
    private void initData() {
        //获取固定支付通道信息
        mPresenter.getScanType("", 0, mListView);
        CommonUtils.initListView(mListView, mLastUpdateTime);
        //设置拉动刷新
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                mPresenter.getScanType("", 0, mListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the pull-to-refresh ListView counts its header view as
                // position 0. Tapping the first row gives position 1 and reads mListUse.get(0).
                TongDaoOutBean.DataBean mBean = mListUse.get(position - 1);
                String paytype = mBean.getMerchantPass().getPayType();
                mContext.startActivity(new Intent(mContext, ChoosePayTypeActivity.class).putExtra("type", paytype));
            }
        });
    }

    //判断集合中的数据是否有重复的；
    public boolean isContainString(String paytype, ArrayList<TongDaoOutBean.DataBean> mListUse) {
        // Linear scan that compares pay types with equals and returns on the first match. An empty
        // list yields false.
        for (int i = 0; i < mListUse.size(); i++) {
            TongDaoOutBean.DataBean mBean = mListUse.get(i);
            if (mBean.getMerchantPass().getPayType().equals(paytype)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取固定支付结果
     */
    @Override
    public void getScanTypeSuccess(TongDaoOutBean mBean) {
        ArrayList<TongDaoOutBean.DataBean> list = mBean.getData();
        ArrayList<TongDaoOutBean.DataBean> listUse = new ArrayList<>();
        // Keeps the first bean of each pay type in response order: pay types A, B, A, C give A, B,
        // C.
        if (list != null && list.size() > 0) {
            //根据类型去除相同的
            for (int i = 0; i < list.size(); i++) {
                TongDaoOutBean.DataBean beans = list.get(i);
                String paytype = beans.getMerchantPass().getPayType();
                //判断集合中的数据是否有重复的；
                if (!isContainString(paytype, listUse)) {
                    listUse.add(beans);
                }
            }
            mListUse.clear();
            mListUse.addAll(listUse);
            // A new adapter is built over mListUse unless Is.isNoEmptyAll accepts mAdapter.
            // Otherwise the refreshed list goes through setData.
            if (!Is.isNoEmptyAll(mAdapter)) {
                mAdapter = new ScanPayAdapter(mListUse, mContext);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mListUse);
            }
        } else {
            //没有固定通道，清空列表
            mListUse.clear();
            // A null or empty data list clears the rows. With no adapter yet, there are no rows on
            // screen to update.
            if (mAdapter != null) {
                mAdapter.setData(mListUse);
            }
        }
    }
}
