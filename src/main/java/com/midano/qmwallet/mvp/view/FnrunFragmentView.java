/*
 * Shows one day's profit-share records for the logged-in merchant in a pull-to-refresh list and
 * reports the period total. setData picks the record category, and obtainRootView builds the list
 * and wires the pull gestures. loaData or a pull calls getData, which sends a request with the
 * current page through the presenter. getFenRunInfoSuccess takes the returned page, either
 * replacing or extending mListUse (the list the adapter is built from), and forwards the total to
 * FenRunView. mPage, mPageCount and mGroupType carry state between requests, and the presenter
 * must be set before any request is made.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.FenRunAdapter;
import com.midano.qmwallet.activity.FenRunDetailActivity;
import com.midano.qmwallet.bean.FenRunDetailOnBean;
import com.midano.qmwallet.bean.FenRunOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.FnrunFragmentContract;
import com.midano.qmwallet.mvp.presenter.FnrunFragmentPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FnrunFragmentView extends BaseView implements FnrunFragmentContract.View {
    private FnrunFragmentPresenter mPresenter;

    /**
     * Must be called before loaData or any pull, since getData calls mPresenter without a null
     * check.
     */
    public void setPresenter(FnrunFragmentPresenter presenter){mPresenter=presenter;}

    //分润明细列表
    private PullToRefreshListView mListView;
    /**
     * Created on the first successful response from mListUse and reused afterwards; later
     * responses hand the grown list back through setData.
     */
    private FenRunAdapter mAdapter;
    //集合
    private ArrayList<FenRunOutBean.Item> mListUse=new ArrayList<>();

    private View mView;
    /**
     * Starts at 1; a pull-up increments it before the request and a pull-down resets it to 1.
     */
    private int mPage=1;//当前页码
    private int mPageSize=30;//每一页大小
    /**
     * Taken from each response and used to stop paging once mPage goes past it.
     */
    private int mPageCount;//总页数
    private double mAllMoney;//总分润（收益）
    private int mGroupType;//分组类型（1：需要分组）
    private String mStartTime;//开始时间
    private String mEndTime;//结束时间
    /**
     * Sent as the source field; getData sets it to 6 when the merchant type is 5, and nothing in
     * this class sets it back.
     */
    private int mSource=0;
    private int mMerchantType=1;//mMerchantType （1.交易分润  2.代理收益）
    private int mFlag;//标识 1 交易分润      2 代理收益
    /**
     * Only ever holds an empty string in this class; it is sent in each request and passed on to
     * the detail screen.
     */
    private String mType="";



    //页面刷新相关
    private SimpleDateFormat mDateFormat2=new SimpleDateFormat("HH:mm:ss");
    /**
     * Time of the last refresh as HH:mm:ss, handed to CommonUtils.initListView; it starts at
     * construction time and is renewed on every pull.
     */
    private String mLastUpdateTime=mDateFormat2.format(new Date(System.currentTimeMillis()));

    private LayoutInflater mInflater;

    /**
     * 设置数据
     * @param flag      1:交易分润       2:代理收益
     */
    public void setData(int flag){
        // Flags 1 to 6 map to the same merchant type; any other value keeps the current
        // mMerchantType, which starts at 1. For example, setData(5) gives type 5, and getData then
        // also uses source 6.
        mFlag=flag;
        if(mFlag==1){
            //交易分润
            mMerchantType=1;
        }else if(mFlag==2){
            //代理收益
            mMerchantType=2;
        }else if(mFlag==3){
            mMerchantType=3;
        }else if(mFlag==4){
            mMerchantType=4;
        }else if(mFlag==5){
            mMerchantType=5;
        }else if(mFlag==6){
            mMerchantType=6;
        }
    }


    public FnrunFragmentView(Context context) {
        super(context);
        // Relies on mContext as BaseView's constructor left it, since super(context) runs first.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        // The layout is looked up by name at run time; initView must run before initData because
        // initData uses mListView.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_bill"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mListView = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","listview"));//分润列表
    }

    private void initData() {
        CommonUtils.initListView(mListView,mLastUpdateTime);
        // 设置模式为：同时可上拉加载、下拉刷新
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1, and getData(1) makes the response replace
                // the list.
                mPage=1;
                //当前页码请求数据
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView,mLastUpdateTime);
                getData(1);//下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; if the server reports fewer pages,
                // getFenRunInfoSuccess walks mPage back.
                mPage++;
                //下一页码请求数据
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView,mLastUpdateTime);
                getData(2);//上拉加载更多
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only grouped results open a detail screen, and rows of other group types ignore
            // clicks. position counts the list's header row, so the data index is position - 1.
            if(mGroupType==1){
                FenRunOutBean.Item beanData=mListUse.get(position-1);
                if(beanData!=null){
                    Intent intent=new Intent(mContext, FenRunDetailActivity.class);
                    String searchTime="";
                    // The search time is the first 10 characters of the settle date; an empty
                    // value or one shorter than 10 characters sends an empty string.
                    if(!TextUtils.isEmpty(beanData.getSettleDate())){
                        if(beanData.getSettleDate().length()>=10){
                             searchTime=beanData.getSettleDate().substring(0,10);
                        }
                    }
                    intent.putExtra("time",searchTime);
                    intent.putExtra("Source",mSource);
                    intent.putExtra("MerchantType",mMerchantType);
                    intent.putExtra("Type",mType);

                    mContext.startActivity(intent);
                }
            }
            }
        });
    }

    //加载数据
    public void loaData(){
        // Uses type 1, so the response replaces the list; the page sent is whatever mPage
        // currently holds.
        getData(1);//请求第一页数据
    }


    public void getMoney(){
        FenRunView.getInstance().setMoney(mAllMoney);
    }

    public void getData(int type){

        //获取分润明细列表
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean mBean=WholeConfig.mLoginBean.getMerchant();
            String merchantNo = "";
            if(!TextUtils.isEmpty(mBean.getMerchantNo())){
                merchantNo = mBean.getMerchantNo();

            }else{
                showToast("出现错误");
                return;
            }
            // Start and end are both today's date, so each request covers a single day.
            mEndTime= CommonUtils.getSystemDayTime();//当前日期
            mStartTime=CommonUtils.getSystemDayTime();//当前日期

            if(mMerchantType==5){
                mSource=6;
            }
            // Every number is sent as a string; with the defaults this asks for page 1 with 30
            // rows.
            FenRunDetailOnBean bean=new FenRunDetailOnBean(merchantNo,""+mSource,mStartTime,mEndTime,""+mPageSize,""+mPage,""+mMerchantType,mType);
            mPresenter.getFenRunInfo(bean,mListView,type);
        }
    }

    @Override
    public void getFenRunInfoSuccess(int groupType,int pageCount,double transProfit, ArrayList<FenRunOutBean.Item> items, int type) {

        // Group type, total and page count from every response overwrite the stored ones, even
        // when the page is then dropped below.
        mGroupType=groupType;
        mAllMoney=transProfit;
        mPageCount=pageCount;

        if (type == 1) {
            mListUse.clear();
            // A reload with null or empty items clears the list and shows the no-data toast; the
            // empty list still reaches the adapter below.
            if ((items != null && items.size() == 0) || items == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));//暂无数据
            }
        } else if (type == 2) {
            // Reaching the last page only warns and still appends it. Going past it, e.g. mPage 4
            // with mPageCount 3, resets mPage to 3 and drops the response; a count of 0 is treated
            // as 1, so mPage never falls below 1.
            if (mPage == mPageCount) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));//当前已到底部
            } else if (mPage > mPageCount) {
                if(mPageCount==0){
                    mPageCount=1;
                }
                mPage=mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));//当前已到底部
                return;
            }
        }

        // The first response builds the adapter with groupType; later ones append to mListUse and
        // pass it again with the stored mGroupType. For type 1 the list was cleared above, so
        // appending amounts to a full replacement.
        if (mAdapter == null) {

            mListUse.clear();
            if(items != null && items.size() > 0) {
                mListUse.addAll(items);
            }

            mAdapter = new FenRunAdapter(mContext, mListUse,groupType);
            mListView.setAdapter(mAdapter);

        } else {
            if(items != null && items.size() > 0) {
                for(FenRunOutBean.Item item : items){
                    mListUse.add(item);
                }
            }
            mAdapter.setData(mListUse,mGroupType);
        }

        // The total is pushed on every handled response, but not when a page past the end is
        // dropped.
        FenRunView.getInstance().setMoney(transProfit);
    }
}
