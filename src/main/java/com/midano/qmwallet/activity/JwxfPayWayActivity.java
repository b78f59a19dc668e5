/*
 * Shows the pay-way list for confirming a payment: the activity fetches channel records from the
 * server with a signed request, filters and deduplicates them into mList, and binds that list to a
 * pull-to-refresh ListView. Loading starts from initData and runs again on each pull-down. Every
 * response ends in UpdateGalleryInfo or onFailure, and both stop the refresh animation. Tapping a
 * row opens a confirmation dialog, and confirming passes the chosen record to JwxfPayCodeActivity.
 * mList is the state shared by the network callback, the adapter and the click handlers.
 */
package com.midano.qmwallet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.qmwallet.Adapter.JwxfPayWayAdapter;
import com.midano.qmwallet.bean.GalleryOutBean;
import com.midano.qmwallet.bean.JwxfPayOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.model.GalleryBean;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class JwxfPayWayActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private PullToRefreshListView mListView;
    private JwxfPayWayAdapter mAdapter;
    private Gson mGson = new Gson();
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Seeded with the creation time so the first labels set by initPull have a value; each
     * pull-down replaces it before the labels are rebuilt.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    /**
     * Filtered, deduplicated rows behind the adapter. UpdateGalleryInfo rebuilds it in place, and
     * the confirm button reads it at click time.
     */
    private ArrayList<GalleryBean.DataBean> mList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(MResource.getIdByName(JwxfPayWayActivity.this, "layout", "activity_jwxf_payway"));
        setTitle("确认支付","",true);
        // initView must run first, because initPull and initData both dereference mListView.
        initView();
        initPull();
        initData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(MResource.getIdByName(this, "id", "listView"));
    }

    private void initData() {
        // Only pull-down is enabled, so onPullUpToRefresh is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamp the new refresh time and rebuild the labels before refetching, so the
                // header shows when this pull began.
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                initPull();
                // Same request as the initial load: empty memo, pay class 0, the configured agent
                // ID and abroad flag 1.
                getPay("",0,APPConfig.AgentID, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                try {
                    // Any exception while building the dialog or wiring its buttons is caught and
                    // only logged, and the tap then has no further effect.
                    final Dialog dialog = DialogUtils.showDialogNoTitle(mContext, MResource.getIdByName(mContext, "layout", "dialog_jwxf_zhifu"), true);
                    TextView mCancle = (TextView) dialog.findViewById(MResource.getIdByName(mContext,"id", "cancle"));
                    TextView mSure = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "sure"));
                    mSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position counts the header row that PullToRefreshListView places
                            // above the items, so the first record is at position 1. mList is read
                            // when Sure is pressed, not when the row was tapped.
                            GalleryBean.DataBean dataBean = mList.get(position - 1);
                            startActivity(new Intent(mContext,JwxfPayCodeActivity.class).putExtra("data",dataBean));
                            dialog.dismiss();
                        }
                    });
                    mCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getPay("",0,APPConfig.AgentID,1);
    }
    
    private void initPull() {
        // getLoadingLayoutProxy(true, false) addresses only the header layout and (false, true)
        // only the footer. The footer labels are set even though the mode allows only pull-down.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setLastUpdatedLabel("上次刷新时间:" + mLastUpdateTime);// 最后更新的时间
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载数据");// 刷新时
        startLabels.setReleaseLabel("手指释放刷新数据");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setLastUpdatedLabel("上次刷新时间:" + mLastUpdateTime);// 最后更新的时间
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载数据");// 刷新时
        endLabels.setReleaseLabel("手指释放刷新数据");// 上拉达到一定距离时，显示的提示
    }
    public void UpdateGalleryInfo(GalleryBean fooDeal) {
        // Stop the spinner first so it ends on every outcome, including null input.
        mListView.onRefreshComplete();
        if (fooDeal != null) {
            // A result code of 1 is the only one treated as success. Any other code shows the
            // no-more toast and leaves mList as it was.
            if (fooDeal.getnResul() == 1) {
                ArrayList<GalleryBean.DataBean> foolist = fooDeal.getGallerys();
                if (foolist != null && foolist.size() > 0) {
                    mList.clear();
                    // The first pass keeps PayClass "1" records and the second keeps PayClass "2"
                    // records. Each pass skips a record whose PayType is already in mList, so the
                    // first record per pay type wins and class 1 records come first. Example: [A
                    // class 2 type x, B class 1 type x, C class 1 type y, D class 2 type z]
                    // becomes [B, C, D]. Records of any other class are dropped.
                    for (int i = 0; i < foolist.size(); i++) {
                        //获取PayClass值为1的数据
                        if (foolist.get(i).getMerchantPass().getPayClass().equals("1")) {
                            boolean flag = true;
                            GalleryBean.DataBean dataBean = foolist.get(i);
                            String payType = dataBean.getMerchantPass().getPayType();
                            if (mList.size() != 0) {
                                for (int j = 0; j < mList.size(); j++) {
                                    //不包含相同的值就添加
                                    if (mList.get(j).getMerchantPass().getPayType().equals(payType)) {
                                        flag = false;
                                        break;
                                    }
                                }
                                if (flag) {
                                    mList.add(dataBean);
                                }
                            } else {
                                mList.add(dataBean);
                            }
                        }
                    }
                    //获取PayClass值为2的数据
                    for (int i = 0; i < foolist.size(); i++) {
                        if (foolist.get(i).getMerchantPass().getPayClass().equals("2")) {
                            boolean flag = true;
                            GalleryBean.DataBean dataBean = foolist.get(i);
                            String payType = dataBean.getMerchantPass().getPayType();
                            if (mList.size() != 0) {
                                for (int j = 0; j < mList.size(); j++) {
                                    //不包含相同的值就添加
                                    if (mList.get(j).getMerchantPass().getPayType().equals(payType)) {
                                        flag = false;
                                        break;
                                    }
                                }
                                if (flag) {
                                    mList.add(dataBean);
                                }
                            } else {
                                mList.add(dataBean);
                            }
                        }
                    }
                    // The adapter is created once over mList and reused afterwards. Later loads
                    // only notify it, because mList is refilled in place.
                    if (Is.isNoEmptyAll(mAdapter)) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new JwxfPayWayAdapter(mList, JwxfPayWayActivity.this);
                        mListView.setAdapter(mAdapter);
                    }
                } else {
                    // An empty or null list clears the rows. The toast appears only once an
                    // adapter exists, so an empty first load shows no message.
                    mList.clear();
                    if (Is.isNoEmptyAll(mAdapter)) {
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(this, "没有查询到相关信息", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }


    private void getPay(String memo, int payClass, int agentID, int abroad) {
        // The request is keyed by transaction type 1060 and a timestamp from
        // EncryptionHelper.getDate. TransKey is the md5 of the type followed by that timestamp,
        // and the same timestamp is sent alongside it in TrasnTimeSpan.
        long transTyp = EncryptionHelper.getDate();
        String typ = "1060";
        String transTy = typ + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("TransType", "1060");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // The four arguments are serialized by Gson into the JSON string passed with the map to
        // OkHttpNew.get.
        JwxfPayOnBean jBean = new JwxfPayOnBean(memo,payClass,agentID,abroad);
        String mJsonStr = mGson.toJson(jBean);
        OkHttpNew.get(map, mJsonStr, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // On failure the spinner stops and the message is shown only if non-empty; mList
                // and the adapter are left untouched.
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(getApplicationContext(), errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        GalleryOutBean galleryOutBean = mGson.fromJson(response, GalleryOutBean.class);
                        // The response is copied into a GalleryBean so UpdateGalleryInfo reads one
                        // type. Message and result code are set through both setter spellings, and
                        // data moves into gallerys. A null parse result passes a blank
                        // GalleryBean.
                        GalleryBean galleryBean = new GalleryBean();
                        if (galleryOutBean != null) {
                            galleryBean.setData(null);
                            galleryBean.setSMessage(galleryOutBean.getsMessage());
                            galleryBean.setsMessage(galleryOutBean.getsMessage());
                            galleryBean.setNResul(galleryOutBean.getnResul());
                            galleryBean.setnResul(galleryOutBean.getnResul());
                            galleryBean.setGallerys(galleryOutBean.getData());
                        }
                        UpdateGalleryInfo(galleryBean);
                    }catch (Exception e){
                        e.printStackTrace();
                        // Parse errors and empty responses both take the null path, which shows
                        // the no-more toast.
                        UpdateGalleryInfo(null);
                    }
                } else {
                    UpdateGalleryInfo(null);
                }
            }
        });
    }
}
