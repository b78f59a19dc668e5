/*
 * Shows a paged list of knowledge items with pull-down to reload and pull-up to load more. getData
 * passes the current page and a type, 1 for reload and 2 for append, to the presenter, whose
 * KnowledgeSucess callback merges the result into mListUse, the list backing the adapter. Tapping
 * an item opens a detail screen with that item.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.MustLearnAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.KnowledgeDetailsActicity;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MustLearnContract;
import com.midano.qmwallet.mvp.presenter.MustLearnPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MustLearnView extends BaseView implements MustLearnContract.View {
    private MustLearnPresenter mPresenter;
    private View mView;
    private LayoutInflater mInflater;
    private PullToRefreshListView mListView;
    /**
     * Formats the "last updated" time shown in the pull-to-refresh header.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private MustLearnAdapter mAdapter;
    /**
     * One-based page index, raised before each load-more and reset to 1 on reload.
     */
    private int mPage=1;
    private ArrayList<KnowledgeOutBean> mListUse=new ArrayList<>();
    private int mPageSize=10;
    /**
     * Total page count from the latest response, used to stop paging past the end.
     */
    int mPageCount;

    public MustLearnView(Context context) {
        super(context);
        mInflater=LayoutInflater.from(mContext);
    }

    public void setmPresenter(MustLearnPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView=mInflater.inflate(R.layout.activity_must_learn,null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mListView = ViewHelper.findView(mView, R.id.listview);
    }

    private void initData() {
        // The first load uses page 1 and type 1, so it replaces the list.
        getData(1);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage++;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(2);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from mListUse, so position 1 maps to index 0.
                KnowledgeOutBean mBean=mListUse.get(position-1);
                mContext.startActivity(new Intent(mContext,KnowledgeDetailsActicity.class).putExtra("bean",mBean));
            }
        });

    }

    private void getData(int type) {
        if (WholeConfig.mLoginBean != null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            // The list view is passed along with the page values, and the type is handed back
            // unchanged in KnowledgeSucess. Nothing is requested without a logged-in merchant.
            mPresenter.Knowledge(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),"5000",mPage,mPageSize,mListView,type);
        }
    }

    @Override
    public void KnowledgeSucess(ArrayList<KnowledgeOutBean> mResult, int mPageCount,int type) {
        this.mPageCount=mPageCount;
        if (type==1)
        {
            mListUse.clear();
            // Reads as (non-null and empty) or null, so either case shows the no-data toast.
            if (mResult!=null&&mResult.size()==0||mResult==null){
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext,"string","nodata")));
            }
        }else if (type==2)
        {
            // On the last page the bottom toast is shown but the results are still appended. Past
            // the end, with mPageCount 3 and mPage raised to 4, mPage is clamped back to 3 and the
            // method returns without adding anything.
            if (mPage==this.mPageCount )
            {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext,"string","isbottom")));
            }else if (mPage>this.mPageCount){
                // A count of 0 is treated as 1, so mPage never drops to 0.
                if (this.mPageCount==0)
                {
                    this.mPageCount=1;
                }
                mPage=this.mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext,"string","isbottom")));
                return;
            }
        }
        // The first response builds the adapter over mListUse; later responses append to that same
        // list and hand it to setData.
        if (mAdapter == null) {
            mListUse.clear();
            if (mResult!=null&&mResult.size()>0)
            {
                mListUse.addAll(mResult);
            }
            mAdapter=new MustLearnAdapter(mContext,mListUse);
            mListView.setAdapter(mAdapter);
        }else {
            if (mResult!=null&&mResult.size()>0)
            {
                for (KnowledgeOutBean bean:mResult) {
                    mListUse.add(bean);
                }
            }
            mAdapter.setData(mListUse);
        }
    }
}
