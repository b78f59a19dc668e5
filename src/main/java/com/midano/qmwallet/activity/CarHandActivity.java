/*
 * Paged vehicle list with pull-to-refresh at both ends. getCarInfo sends a type-1089 request with
 * a hashed key. Its callback fills mHandCarInfoBean, mInfoBean1 and mList, and refreshView then
 * merges mList into mListUse, the list the adapter shows, according to how mPage compares with the
 * page count. mPage is shared state: a pull down resets it to 1, a pull up advances it, and
 * failures roll it back. Tapping a row opens its detail screen, and the right title opens the
 * application screen.
 */
package com.midano.qmwallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.midano.qmwallet.Adapter.CarHandAdapter;
import com.midano.qmwallet.bean.CarListOutBean;
import com.midano.qmwallet.bean.CarOnBean;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.model.HandCarInfoBean;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.T;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 车辆查询
 *
 */
public class CarHandActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;
    private PullToRefreshListView mListView;
    private Gson mGson = new Gson();
    private Handler handler = new Handler();

    private HandCarInfoBean mHandCarInfoBean;
    private HandCarInfoBean.InfoBean1 mInfoBean1;
    private List<HandCarInfoBean.InfoBean1.InfoBean2> mList;

    private CarHandAdapter mAdapter;

    private List<HandCarInfoBean.InfoBean1.InfoBean2> mListUse;

    /**
     * mPage is advanced before a request is sent and stepped back if that request fails or cannot
     * be parsed.
     */
    private int mPage = 1;//当前页
    private final int mPageSize = 10;//每页多少条

    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Starts at the creation time and is refreshed on each pull; it feeds the labels built in
     * initPull.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_handcaractivity"));
        mContext = this;
        //设置标题
        setTitle(getResources().getString(MResource.getIdByName(this, "string", "cartitle")), getResources().getString(MResource.getIdByName(this, "string", "carrighttitle")), true);
        //初始化view
        initView();
        //初始化数据
        initData();
    }

    //初始化View
    private void initView() {
        // Created before any request because refreshView clears and appends to this list, and the
        // adapter is built on it.
        mListUse = new ArrayList<>();
        mListView = findViewById(MResource.getIdByName(this, "id", "listview"));
        // BOTH mode enables both onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // mRightTitle is only assigned inside setTitle, so initView must run after setTitle.
        mRightTitle.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    //初始化数据
    private void initData() {
        //获取参数
        getCarInfo("1", mPage, mPageSize);
    }

    /**
     * 获取车辆信息
     */
    private void getCarInfo(String factoryID, final int pageIndex, int pageSize) {
        // The key is the MD5 of "1089" followed by the timestamp; for example, a timestamp of 123
        // hashes the string "1089123".
        long date = EncryptionHelper.getDate();
        String TransKey = "1089" + date;
        String key = EncryptionHelper.md5(TransKey);//密钥
        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put("TransType", "1089");
        headerMap.put("TransKey", key);
        // The timestamp is sent as plain decimal text next to the hash built from it.
        headerMap.put("TrasnTimeSpan", date + "");
        // The factory id and paging values are serialized to JSON and passed as the request
        // parameter.
        CarOnBean carOnBean = new CarOnBean(factoryID, pageIndex, pageSize);
        String param = mGson.toJson(carOnBean);
        OkHttpNew.get(headerMap, param, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // Stops the refresh animation on every failure.
                mListView.onRefreshComplete();
                // Rolls back only a page beyond the first that is still current; e.g. a pull up
                // from 2 to 3 that fails sets mPage back to 2, so the next pull up asks for 3
                // again.
                if (pageIndex > 1 && mPage == pageIndex) {
                    mPage = pageIndex - 1;
                }
                // An empty error message shows no toast.
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(getApplicationContext(), errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mListView.onRefreshComplete();
                // Any exception during parsing or copying lands in the catch below, which skips
                // refreshView and applies the same page rollback as onFailure.
                try {
                    CarListOutBean outBean = mGson.fromJson(response, CarListOutBean.class);
                    // A new bean is built for each response, so refreshView reads only this
                    // response's result code and message.
                    mHandCarInfoBean = new HandCarInfoBean();
                    if (outBean != null) {
                        mHandCarInfoBean.setnResul(outBean.getnResul());
                        mHandCarInfoBean.setsMessage(outBean.getsMessage());
                        mHandCarInfoBean.setData(outBean.getData().toString());
                    }
                    mInfoBean1 = new HandCarInfoBean.InfoBean1();
                    CarListOutBean.Item1 item = outBean.getData();
                    if (item != null) {
                        mInfoBean1.setPageCount(item.getPageCount());
                        mInfoBean1.setCarType_URL("" + item.getCarType_URL());
                        // A fresh list receives this page's items; refreshView then decides
                        // whether they replace or extend mListUse.
                        mList = new ArrayList<>();
                        if (item.getCarType_URL() != null) {
                            for (int i = 0; i < item.getCarType_URL().size(); i++) {
                                mList.add(item.getCarType_URL().get(i));
                            }
                        }
                    }
                    refreshView();//刷新界面
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pageIndex > 1 && mPage == pageIndex) {
                        mPage = pageIndex - 1;
                    }
                }
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refreshView() {
        mListView.onRefreshComplete();
        // Only a result code of 1 counts as success; anything else just shows a failure toast and
        // leaves the list unchanged.
        if (mHandCarInfoBean != null && mHandCarInfoBean.getnResul() == 1) {
            // The page count stays 0 when the response carries no page info.
            int totalPage = 0;//最大页码
            if (mInfoBean1 != null) {
                totalPage = mInfoBean1.getPageCount();
            }
            // On the last page a hint is shown, but the page's rows are still added below.
            if (mPage == totalPage) {//到底了
                T.showMessage(this, "当前是最后一页", 2000);
                if (mPage == 1) {
                    mListUse.clear();
                }
            } else if (mPage > totalPage) {
                if (mPage == 1) {
                    mListUse.clear();
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
                mPage = (totalPage == 0) ? 1 : totalPage;
                Toast.makeText(mContext, "没有查询到相关信息", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (mPage == 1) {
                    mListUse.clear();
                }
            }
            // The adapter is created on the first non-empty page, and mListUse is reset to that
            // page's rows.
            if (mAdapter == null) {
                if (mList != null && mList.size() > 0) {
                    mListUse.clear();
                    mListUse.addAll(mList);
                    mAdapter = new CarHandAdapter(mContext, mListUse);
                    mListView.setAdapter(mAdapter);
                }
            } else {
                // Later pages are appended; an empty page leaves the visible list as it is.
                if (mList != null && mList.size() > 0) {
                    for (HandCarInfoBean.InfoBean1.InfoBean2 bean : mList) {
                        mListUse.add(bean);
                    }
                    mAdapter.setData(mListUse);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the next successful response clear mListUse before adding
        // rows.
        mPage = 1;
        mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
        initPull();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull up requests the next page; refreshView or the failure paths correct mPage if that
        // page does not exist.
        mPage = mPage + 1;
        mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
        initPull();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one to turn the list view position into an index in mListUse, treating
        // position 0 as the row before the first item, and passes the chosen row as the CAR_FLAG
        // extra.
        startActivity(new Intent(this, CarHandDetailActivity.class).putExtra("CAR_FLAG", mListUse.get(position - 1)));
    }

    /**
     * 初始化下拉刷新信息
     */
    private void initPull() {
        // The header labels (pull down) and footer labels (pull up) both show the time of the
        // current pull.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setLastUpdatedLabel("上次刷新时间:" + mLastUpdateTime);// 最后一次更新的时间
        startLabels.setPullLabel("下拉刷新");// 初始化说明性文本
        startLabels.setRefreshingLabel("正在加载数据");// 刷新中的文本
        startLabels.setReleaseLabel("手指释放刷新数据");// 提示释放刷新的文本
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setLastUpdatedLabel("上次刷新时间:" + mLastUpdateTime);// 最后一次更新的时间
        endLabels.setPullLabel("上拉刷新");// 初始化说明性文本
        endLabels.setRefreshingLabel("正在加载数据");// 刷新中的文本
        endLabels.setReleaseLabel("手指释放刷新数据");// 提示释放刷新的文本
    }


    @Override
    public void onClick(View v) {
        // Calling super keeps the return button's finish behaviour.
        super.onClick(v);
        int id = v.getId();
        if (id == MResource.getIdByName(this, "id", "right_title")) {
            startActivity(new Intent(this, CarHandShenQingDetailActivity.class));
        }
    }
}
