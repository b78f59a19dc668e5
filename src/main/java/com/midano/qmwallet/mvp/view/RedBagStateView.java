/*
 * Shows a merchant's red packets in a pull-to-refresh grid that loads one page at a time. The
 * packet kind comes from the intent. initData asks the presenter for page 1, a pull down reloads
 * page 1 in mode 1, and a pull up requests the next page in mode 2. getMerchantRedBagSucess then
 * either resets or appends to mList, keeps the page index within the reported page count and
 * updates the adapter. Tapping an item of kind 0 opens a popup with its amount and remark, and
 * RightClick passes the loaded list to ThawProgressActivity.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.RedBagAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.ThawProgressActivity;
import com.midano.qmwallet.bean.RedBagStateOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.RedBagStateContract;
import com.midano.qmwallet.mvp.presenter.RedBagStatePresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

///////////////////////////////////////////////////////////////////////////
// 红包状态
///////////////////////////////////////////////////////////////////////////
public class RedBagStateView extends BaseView implements RedBagStateContract.View{

    private View mView;

    private RedBagStatePresenter mPresenter;

    private PullToRefreshGridView mGridView;

    private ArrayList<RedBagStateOutBean> mList = new ArrayList<>();

    /**
     * mType is the packet kind read from the intent; mPageIndex is the 1-based page most recently
     * requested.
     */
    private int mType,mPageIndex = 1;

    /**
     * Total number of pages as reported by the latest response.
     */
    int mPageCount;

    private RedBagAdapter mAdapter;

    private LayoutInflater mInflater;

    /**
     * Time format for the last-updated label, for example 14:05:09.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");//设置日期格式

    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));//获得系统时间

    private PopupWindow mPopWindow;

    /**
     * Has to be called before obtainRootView, since initData requests the first page through this
     * presenter.
     */
    public void setmPresenter(RedBagStatePresenter presenter) {
        mPresenter = presenter;
    }

    public RedBagStateView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(mContext);
    }

    public void RightClick(){
        // Sends every row loaded so far; an ArrayList extra is passed as Serializable, so its
        // elements must be serializable as well.
        mContext.startActivity(new Intent(mContext,ThawProgressActivity.class).putExtra("bean",mList));
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_redbag_state, null);

        initView();
        initData();
        return mView;
    }

    private void initView() {

        mGridView = (PullToRefreshGridView) ViewHelper.findView(mView,R.id.gridview);
    }

    private void initData() {


        // Defaults to 0 when the intent carries no type, and only kind 0 opens the detail popup on
        // tap.
        mType = ((Activity)mContext).getIntent().getIntExtra("type",0);

        // No request is made without a logged-in merchant number, so the grid stays empty.
        if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            // The last argument marks the response as a fresh load (1) rather than an append (2).
            mPresenter.getMerchantRedBag(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mType,mPageIndex,mGridView,1);
        }

        // BOTH turns on pull-down refresh and pull-up loading.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                try{
                    // The refresh label shows the current time before each request.
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initGridview(mGridView,mLastUpdateTime);
                    // Resetting to 1 makes the next request a fresh load of the first page.
                    mPageIndex = 1;
                    if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                            && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                        mPresenter.getMerchantRedBag(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mType,mPageIndex,mGridView,1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // After an exception the indicator is stopped here so the grid does not stay
                    // in its refreshing state.
                    mGridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                try{
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initGridview(mGridView,mLastUpdateTime);
                    // The index moves forward before the request, and getMerchantRedBagSucess
                    // pulls it back to the page count if it overshoots.
                    mPageIndex ++;
                    if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                            && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                        mPresenter.getMerchantRedBag(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mType,mPageIndex,mGridView,2);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mGridView.onRefreshComplete();
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mList, which holds every row loaded so far.
                RedBagStateOutBean mBean = mList.get(position);

                if(mType == 0){

                    View pView = LayoutInflater.from(mContext).inflate(R.layout.pop_redbag,null);
                    TextView money = (TextView)ViewHelper.findView(pView,R.id.money);
                    TextView remark = (TextView)ViewHelper.findView(pView,R.id.remark);
                    ImageView img_delete = (ImageView)ViewHelper.findView(pView,R.id.img_delete);
                    // The popup is kept in a field so that the close icon can dismiss it.
                    mPopWindow = PopWindowUtil.showMatch((Activity) mContext, pView, mView, false);

                    if(mBean != null){
                        // The amount text has to parse as a number, and it is shown rounded with
                        // no decimals; for example "12.6" is shown as ¥13.
                        money.setText("¥"+String.format("%.0f", Double.valueOf(mBean.getReadMoney())));

                        if(!TextUtils.isEmpty(mBean.getRemark())){
                            remark.setText(mBean.getRemark());
                        }else{
                            // Cleared explicitly so that a missing remark shows nothing.
                            remark.setText("");
                        }
                    }

                    img_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mPopWindow != null && mPopWindow.isShowing()){
                                mPopWindow.dismiss();
                            }
                        }
                    });
                }
            }
        });


    }

    @Override
    public void getMerchantRedBagSucess(ArrayList<RedBagStateOutBean> list,int PageCount,int type) {

        mPageCount = PageCount;
        // Mode 1 (the first load or a pull down) clears the list and shows the no-data message
        // when the page is null or empty.
        if(type == 1){
            mList.clear();

            if(list != null && list.size() == 0 || list == null){
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext,"string","nodata")));
            }
        }else if(type == 2){
            // At the last page the bottom message is shown and the page is still appended. Past
            // it, the index is pulled back and the response is dropped. Example: with 3 pages,
            // pulling up from page 3 requests page 4, so mPageIndex returns to 3 and nothing is
            // added. A page count of 0 is raised to 1 so the index never drops to 0.
            if(mPageIndex == mPageCount){
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext,"string","isbottom")));
            }else if(mPageIndex > mPageCount){
                if(mPageCount == 0){
                    mPageCount = 1;
                }
                mPageIndex = mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext,"string","isbottom")));
                return;
            }
        }

        // The first response creates the adapter, and later responses append to mList and give the
        // adapter the whole list.
        if(null == mAdapter){
            mList.clear();
            if(list != null && list.size() > 0){
                mList.addAll(list);
            }
            mAdapter = new RedBagAdapter(mContext,list,mType);
            mGridView.setAdapter(mAdapter);
        }else{
            if(list != null && list.size() > 0){
                RedBagStateOutBean bean = null;
                for(int i = 0; i < list.size(); i ++){
                    bean = list.get(i);
                    mList.add(bean);
                }
            }
            mAdapter.setData(mList,mType);
        }
    }
}
