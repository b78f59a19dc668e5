/*
 * Shows a paged, searchable list of entries fetched through ZhPresenter and hands the picked entry
 * back to the calling activity. obtainRootView inflates the layout, binds the widgets and then
 * runs initData, which reads the intent extras and fires the first query. Pull-down, pull-up and
 * the search button each build a ZHOnBean and call getZhInfo. The presenter answers through
 * getZhInfoSuccess, which replaces or extends mListUse, the list shared with ZhAdapter.
 * setPresenter must be called before obtainRootView, because initData uses mPresenter at once.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.ZhAdapter;
import com.midano.qmwallet.bean.ZHOnBean;
import com.midano.qmwallet.bean.ZhOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ZhContract;
import com.midano.qmwallet.mvp.presenter.ZhPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ZhView extends BaseView implements ZhContract.View,View.OnClickListener {

    private ZhPresenter mPresenter;// Presenter层引用

    private View mView;//根布局
    private PullToRefreshListView mListView;
    private EditText mKeyTxt;
    private ZhAdapter mAdapter;

    /**
     * Filled from intent extras in initData; an extra that is absent leaves these null, not empty.
     */
    private String mBankCode = "";
    private String mCityName = "" ;//城市中文名称
    private String mAeeaName = "";//具体行政区中文名称

    /**
     * One-based page sent with every query: reset to 1 by pull-down and search, raised by pull-up,
     * and pulled back in getZhInfoSuccess once it passes mPageCount.
     */
    private int mPage = 1;
    private int mPageSize = 30;
    /**
     * Page count taken from the latest response; used only to detect the last page while paging
     * up.
     */
    private int mPageCount;
    /**
     * Backing list given to the adapter: cleared on a type 1 (fresh) result and appended to on
     * type 2 (next page).
     */
    private ArrayList<ZhOutBean.Item> mListUse = new ArrayList<>();
    /**
     * Stays empty until a search, so a pull-down before any search sends an empty keyword, not the
     * trimmed city name used by the first query.
     */
    private String mKeyWord = "";

    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Time shown in the refresh header; recomputed on each pull.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));

    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    public void setPresenter(ZhPresenter presenter) {
        mPresenter = presenter;
    }

    public ZhView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_zh"), null);
        // initView must run first, since initData uses mListView and mKeyTxt.
        initView();
        initData();
        return mView;
    }

    private void initView(){
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","listview"));
        mKeyTxt = (EditText)ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","write_psw"));

        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "button_search"), this);
    }

    private void initData(){

        mBankCode = ((Activity)mContext).getIntent().getStringExtra("BankCode");
        mCityName = ((Activity)mContext).getIntent().getStringExtra("CityName");//城市中文名称
        mAeeaName = ((Activity)mContext).getIntent().getStringExtra("AeeaName");//具体行政区中文名称

        // 首次查询以去掉最后一个字的城市名作为关键字
        String cityName="";
        // The isEmpty check also covers a null extra, so substring never runs on null or on an
        // empty string, where length()-1 would be -1.
        if(!TextUtils.isEmpty(mCityName)){
            // Drops the last character: a four-character name becomes three characters, and a
            // one-character name becomes an empty keyword.
            cityName = mCityName.substring(0,mCityName.length()-1);
        }
        // Page and size travel as strings, here "1" and "30".
        ZHOnBean onBean = new ZHOnBean(mBankCode,mCityName,mAeeaName,cityName,mPage + "",mPageSize + "");

        mPresenter.getZhInfo(onBean,1,mListView);


        CommonUtils.initListView(mListView,mLastUpdateTime);
        // BOTH turns on pull-down refresh and pull-up paging.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView,mLastUpdateTime);
                ZHOnBean onBean = new ZHOnBean(mBankCode,mCityName,mAeeaName,mKeyWord,mPage + "",mPageSize + "");
                mPresenter.getZhInfo(onBean,1,mListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is requested at once; if it passes the page count,
                // getZhInfoSuccess steps mPage back and shows the bottom toast.
                mPage ++;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView,mLastUpdateTime);
                ZHOnBean onBean = new ZHOnBean(mBankCode,mCityName,mAeeaName,mKeyWord,mPage + "",mPageSize + "");
                mPresenter.getZhInfo(onBean,2,mListView);
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The pull-to-refresh list places a header row ahead of the data, so the adapter
                // index is position minus one.
                ZhOutBean.Item item = mListUse.get(position - 1);
                intent.putExtra("name",item.getBANK_NAME());
                intent.putExtra("OPEN_STLNO",item.getOPEN_STLNO());
                ((Activity)mContext).setResult(1,intent);
                ((Activity)mContext).finish();
            }
        });

    }

    @Override
    public void getZhInfoSuccess(ArrayList<ZhOutBean.Item> list,int count,int type) {

        mPageCount = count;

        if(type == 1){
            mListUse.clear();
            // A null or empty first page shows the no-data toast, but still falls through, so the
            // cleared list is pushed to the adapter and the screen empties.
            if(list!=null&& list.size() == 0 || list == null){
                showToast(mContext.getResources().getString(
                        MResource.getIdByName(mContext,"string","nodata")));
            }
        }else if(type == 2){
            // With mPageCount 3: at page 3 the toast shows and the rows are still appended; at
            // page 4 mPage goes back to 3, the toast shows and the rows are dropped by the early
            // return.
            if(mPage == mPageCount){
                showToast(mContext.getResources().getString(
                        MResource.getIdByName(mContext,"string","isbottom")));
            }else if(mPage > mPageCount){
                // A count of 0 would set mPage to 0, so it is raised to 1 to keep the page
                // one-based.
                if(mPageCount == 0){
                    mPageCount = 1;
                }
                mPage = mPageCount;
                showToast(mContext.getResources().getString(
                        MResource.getIdByName(mContext,"string","isbottom")));
                return;
            }
        }

        // The first result creates the adapter around mListUse; later results only append. A type
        // 1 result was already cleared above, so for it appending means replacing.
        if(mAdapter == null){
            mListUse.clear();
            if(list!=null && list.size() > 0){
                mListUse.addAll(list);
            }
            mAdapter = new ZhAdapter(mListUse,mContext);
            mListView.setAdapter(mAdapter);
        }else {
            if(list!=null && list.size() > 0){
                for(ZhOutBean.Item item : list){
                    mListUse.add(item);
                }
            }
            // The same list object is passed back each time, after new rows are added.
            mAdapter.setData(mListUse);
        }
    }

    private void search(){
        // A search always starts from page 1 and replaces the list (type 1), and its trimmed text
        // becomes the keyword for later pulls.
        mPage = 1;
        String str = mKeyTxt.getText().toString().trim();
        mKeyWord = str;

        ZHOnBean onBean = new ZHOnBean(mBankCode,mCityName,mAeeaName,mKeyWord,mPage + "",mPageSize + "");
        mPresenter.getZhInfo(onBean,1,mListView);
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Ids are resolved by name at runtime through MResource, so the check uses the same lookup
        // as the binding in initView.
        if (i == MResource.getIdByName(mContext,"id","button_search")){
            search();
        }
    }
}
