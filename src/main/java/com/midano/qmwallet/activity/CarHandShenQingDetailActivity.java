/*
 * Shows a paged, pull-to-refresh list of the logged-in merchant's application records, fetched by
 * a transaction-1092 request signed with an MD5 of the type plus a timestamp. Resuming the screen,
 * pulling down and submitting the search dialog reset mPage to 1, and pulling up advances it. Each
 * response goes through refreshView, which clears mListUse on page 1, appends later pages, and
 * pulls mPage back when it passes the server's page count. Failed or unparsable requests undo a
 * page advance. Tapping a row passes that record to CarHandSqStateActivity under "CAR_FLAG".
 */
package com.midano.qmwallet.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.midano.qmwallet.Adapter.CarHandRecordAdapter;
import com.midano.qmwallet.bean.ApplyRecordOnBean;
import com.midano.qmwallet.bean.ApplyRecordOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.model.CarHnadRecordBean;
import com.midano.qmwallet.utils.DialogUtils;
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
* @Interface： 申请结果查询
*/

public class CarHandShenQingDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;
    private PullToRefreshListView mListView;
    private Gson mGson = new Gson();
    private Handler mHandler = new Handler();
    /**
     * 1-based page number for the next request, shared between the pull handlers, the search
     * dialog and the network callbacks.
     */
    private int mPage = 1;
    private final int mPageSize = 10;
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");;
    /**
     * Time text shown in both pull headers, refreshed on every pull before initPull rebuilds the
     * labels.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private CarHandRecordAdapter mAdapter;
    // 装后台数据并显示的集合
    private List<CarHnadRecordBean> mMyList;
    /**
     * Rows accumulated across pages, and the backing list of the adapter, so it is cleared or
     * appended to in place rather than replaced.
     */
    private List<CarHnadRecordBean> mListUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int viewid = MResource.getIdByName(this, "layout", "activity_handcarsqxq");
        setContentView(viewid);
        mContext = this;
        int mTitle = MResource.getIdByName(this, "string", "carrighttitle");
        setTitle(getResources().getString(mTitle), "", true);
        initView();
    }

    @Override
    protected void onResume() {
        // The query runs on every resume, so returning from the detail screen reloads the list
        // from page 1.
        super.onResume();
        //查询相关数据
        mPage = 1;
        initData("", "");
    }

    private void initView() {
        mListUse = new ArrayList<>();
        mListView = (PullToRefreshListView) findViewById(MResource.getIdByName(this, "id", "listview"));
        // BOTH enables the top gesture, which routes to onPullDownToRefresh, and the bottom
        // gesture, which routes to onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // mRightIcon comes from BaseActivity, and clicking it opens the search dialog in onClick.
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setImageResource(MResource.getIdByName(this, "drawable", "icon_search_big"));
        mRightIcon.setOnClickListener(this);
    }

    /**
     * A request goes out only when the login bean carries a non-empty merchant number; otherwise
     * neither network callback runs for this call.
     */
    private void initData(String username, String userphone) {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            String mMerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            //查询记录
            getApplyRecord(mMerchantNo, 10 + "", "" + mPage, userphone, username);
        }
    }

    private void getApplyRecord(String merchantNo, String limit, String page, String phone, String username) {
        long timeStamp = EncryptionHelper.getDate();
        // The key is the transaction type followed by the timestamp, so a timestamp of 12345 gives
        // "109212345", which is MD5-hashed into TransKey.
        final String key = "1092" + timeStamp;
        String transKey = EncryptionHelper.md5(key);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1092");
        map.put("TransKey", transKey);
        map.put("TrasnTimeSpan", "" + timeStamp);
        // The filter fields and paging values go in the JSON body, and the type, key and timestamp
        // go in the header map.
        ApplyRecordOnBean bean = new ApplyRecordOnBean(merchantNo, limit, page, phone, username);
        String value = mGson.toJson(bean);
        // Captures the page this request was made for, so a callback only rolls mPage back if no
        // later action has changed it. For example, pulling up from 2 to 3 and then failing
        // restores 2, while page 1 is never decremented.
        final int pageIndex = mPage;
        OkHttpNew.get(map, value, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                // Ends the pull animation on failure as well as on success.
                mListView.onRefreshComplete();
                if (pageIndex > 1 && mPage == pageIndex) {
                    mPage = pageIndex - 1;
                }
                if (!TextUtils.isEmpty(errmsg))
                    ToastUtils.showToast(mContext, errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mListView.onRefreshComplete();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        ApplyRecordOutBean bean = mGson.fromJson(response, ApplyRecordOutBean.class);
                        // Reset before parsing so a non-success result does not leave the previous
                        // page's rows in mMyList.
                        mMyList = new ArrayList<>();
                        int nResul = bean.getnResul();
                        String sMessage = bean.getsMessage();
                        // An nResul of 1 marks success; any other value only shows the server's
                        // sMessage if it has one.
                        if (nResul == 1) {
                            final ApplyRecordOutBean.Item data = bean.getData();
                            if (data != null) {
                                int pagecount = data.getPageCount();
                                mMyList = data.getCarList();
                                // A non-empty page goes through refreshView. An empty page 1
                                // clears the list so old rows disappear, and an empty later page
                                // changes nothing and keeps mPage as advanced.
                                if (mMyList != null && mMyList.size() > 0) {
                                    refreshView(pagecount);
                                } else if (mPage == 1) {
                                    mListUse.clear();
                                    if (mAdapter != null)
                                        mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(sMessage))
                                ToastUtils.showToast(mContext, sMessage);
                        }
                    }
                } catch (Exception e) {
                    // Covers parse errors and anything thrown while refreshing the view, undoing
                    // the page advance the same way as onFailure.
                    e.printStackTrace();
                    if (pageIndex > 1 && mPage == pageIndex) {
                        mPage = pageIndex - 1;
                    }
                }
            }
        });
    }

    /**
     * Compares the requested page with the server's page count. When they are equal, it shows the
     * last-page toast and still adds the rows. When the page is past the end, for example page 4
     * of 3, mPage becomes 3 (a count of 0 becomes 1) and nothing is added. Otherwise page 1 clears
     * the list before adding.
     */
    public void refreshView(int finalPage) {
        if (mPage == finalPage) {
            T.showMessage(this, "当前是最后一页", 2000);
            if (mPage == 1)
                mListUse.clear();
        } else if (mPage > finalPage) {
            finalPage = finalPage == 0 ? 1 : finalPage;
            mPage = finalPage;
            Toast.makeText(mContext, "没有查询到相关信息", Toast.LENGTH_SHORT).show();
            return;
        } else if (mPage == 1) {
            mListUse.clear();
        }
        // The first non-empty load creates the adapter over mListUse, and later loads append to
        // the same list and notify the adapter.
        if (mAdapter == null) {
            if (mMyList != null && mMyList.size() > 0) {
                mListUse.clear();
                mListUse.addAll(mMyList);
                mAdapter = new CarHandRecordAdapter(mContext, mListUse);
                mListView.setAdapter(mAdapter);
            }
        } else {
            if (mMyList != null && mMyList.size() > 0) {
                for (CarHnadRecordBean bean : mMyList) {
                    mListUse.add(bean);
                }
                mAdapter.setData(mListUse);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts over from page 1 without the search dialog's filters.
        mPage = 1;
        mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
        initPull();
        initData("", "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page with empty filters, so results filtered through the search dialog
        // are not continued.
        mPage++;
        mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
        initPull();
        initData("", "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of the refreshable ListView is its pull header, so row data sits at position
        // minus one.
        startActivity(new Intent(this,CarHandSqStateActivity.class).putExtra("CAR_FLAG",mListUse.get(position-1)));
    }

    private void initPull() {
        // (true, false) targets the top loading layout, and (false, true) below targets the bottom
        // one.
        ILoadingLayout layoutProxy = mListView.getLoadingLayoutProxy(true, false);
        layoutProxy.setLastUpdatedLabel("上次刷新时间:" + mLastUpdateTime);
        layoutProxy.setPullLabel("下拉刷新");
        layoutProxy.setRefreshingLabel("正在加载数据");
        layoutProxy.setReleaseLabel("手指释放刷新数据");
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setLastUpdatedLabel("上次刷新时间:" + mLastUpdateTime);
        endLayout.setPullLabel("上拉刷新");
        endLayout.setRefreshingLabel("正在加载数据");
        endLayout.setReleaseLabel("手指释放刷新数据");
    }
    /**
     * Search dialog widgets, assigned only when the search icon is clicked.
     */
    private Button mMyBtn;
    private EditText mMyName;
    private EditText mMyPhone;
    private Dialog mDialog;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // View ids are resolved by resource name at runtime and compared against the clicked view.
        if(v.getId()== MResource.getIdByName(this, "id", "right_icon")){
            int viewid = MResource.getIdByName(this,"layout","dialog_carhand_layout");
            mDialog = DialogUtils.showDialogNoTitle(this, viewid, true);
            View mView = mDialog.getWindow().getDecorView();
            mMyName = (EditText) mView.findViewById(MResource.getIdByName(this, "id", "dia_name"));
            mMyPhone = (EditText) mView.findViewById(MResource.getIdByName(this, "id", "dia_phone"));
            mMyBtn = (Button) mView.findViewById(MResource.getIdByName(this, "id", "dia_btn"));
            // The dialog's button is routed back into this same onClick.
            mMyBtn.setOnClickListener(this);
        }else if(v.getId() == MResource.getIdByName(this,"id","dia_btn")){
            // Starts again from page 1, so the results replace the list under the existing list
            // rules.
            mPage = 1;
            // Name and phone come from the dialog, which exists because its button can only be
            // reached after the icon click created it.
            initData(mMyName.getText().toString(),mMyPhone.getText().toString());
            mDialog.dismiss();
        }
    }
}
