/*
 * Member search screen: the typed key is sent as a name or a phone filter, and each search,
 * pull-down and pull-up builds a ManagerDetailOnBean for the logged-in merchant and asks
 * SearchPresenter for a page of members. The presenter replies through getMemberListSuccess with a
 * type flag: 1 replaces the rows and 2 appends them. mPage and mPageCount track the paging between
 * the two. playThePhone keeps the chosen number in mPhoneNo so that the confirm dialog and
 * onRequestPermissionsResult can dial it. setPresenter must be called before the first search.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.qmwallet.Adapter.HuiYuanAdapter;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.ManagerDetailOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.model.MemberDetailsBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.SearchContract;
import com.midano.qmwallet.mvp.presenter.SearchPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchView extends BaseView implements SearchContract.View, View.OnClickListener, HuiYuanAdapter.OnClick {
    private SearchPresenter mPresenter;
    private View mView;
    private LayoutInflater mInflater;
    private PullToRefreshListView mListView;
    /**
     * mPage is the 1-based page being requested, mPageSize is 10 rows per request, and mPageCount
     * is the page total from the last reply.
     */
    private int mPage = 1, mPageSize = 10, mPageCount;
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private EditText mEdiTxt;
    /**
     * Rows shown by the adapter. A type 1 reply clears them first, and each reply that is not cut
     * short appends to them.
     */
    private ArrayList<MemberDetailsBean.DataBean.MerchantBean> mListUse = new ArrayList<>();
    private HuiYuanAdapter mAdapter;

    private String mPhoneNo;
    /**
     * Held in a field so that either dialog button can dismiss it.
     */
    private Dialog mPhoneDialog;

    public SearchView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(SearchPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }


    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_search"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "cancle"), this);
        mEdiTxt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "key"));
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
    }

    private void initData() {
        mEdiTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //如果是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    CommonUtils.closeKeybordText(mEdiTxt, mContext);
                    // Only the search action sends a request. Any other editor action falls
                    // through to return false.
                    String key = mEdiTxt.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        String name = "", phone = "";
                        // A new search restarts at page 1.
                        mPage = 1;
                        // When CommonUtils.isNumeric accepts the key it becomes the phone filter,
                        // otherwise the name filter. Since the key is non-empty, exactly one of
                        // the two is set.
                        if (CommonUtils.isNumeric(key)) {
                            phone = key;
                        } else {
                            name = key;
                        }
                        // merchant stays empty unless a login bean with a non-empty merchant
                        // number is present.
                        String merchant = "";
                        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                            LoginOutBean.MerchantBean mBean = WholeConfig.mLoginBean.getMerchant();
                            if (!TextUtils.isEmpty(mBean.getMerchantNo())) {
                                merchant = mBean.getMerchantNo();
                            }
                        }
                        ManagerDetailOnBean mManagerDetailOnBean = new ManagerDetailOnBean(merchant, "0", "0", mPage + "", mPageSize + "", "0", name, phone);
                        // Type 1 tells getMemberListSuccess to replace the current rows.
                        mPresenter.getMemberList(mManagerDetailOnBean, mListView, 1);
                    } else {
                        showToast("搜索内容不能为空！");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // BOTH allows pull-down to reload page 1 and pull-up to request the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        CommonUtils.initListView(mListView, mLastUpdateTime);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down repeats the editor search from page 1 with the current text.
                mPage = 1;
                //下拉刷新
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                String key = mEdiTxt.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    String name = "", phone = "";
                    if (CommonUtils.isNumeric(key)) {
                        phone = key;
                    } else {
                        name = key;
                    }
                    String merchant = "";
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        LoginOutBean.MerchantBean mBean = WholeConfig.mLoginBean.getMerchant();
                        if (!TextUtils.isEmpty(mBean.getMerchantNo())) {
                            merchant = mBean.getMerchantNo();
                        }
                    }
                    ManagerDetailOnBean mManagerDetailOnBean = new ManagerDetailOnBean(merchant, "0", "0", mPage + "", mPageSize + "", "0", name, phone);
                    mPresenter.getMemberList(mManagerDetailOnBean, mListView, 1);
                } else {
                    showToast("搜索内容不能为空！");
                    // No request goes out here, so the refresh indicator has to be closed here or
                    // it keeps showing.
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request. getMemberListSuccess moves it back if it
                // passes the reported page count.
                mPage++;
                //上拉加载更多
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                String key = mEdiTxt.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    String name = "", phone = "";
                    if (CommonUtils.isNumeric(key)) {
                        phone = key;
                    } else {
                        name = key;
                    }
                    String merchant = "";
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        LoginOutBean.MerchantBean mBean = WholeConfig.mLoginBean.getMerchant();
                        if (!TextUtils.isEmpty(mBean.getMerchantNo())) {
                            merchant = mBean.getMerchantNo();
                        }
                    }
                    ManagerDetailOnBean managerDetailOnBean = new ManagerDetailOnBean(merchant, "0", "0", mPage + "", mPageSize + "", "0", name, phone);
                    // Type 2 asks for the reply to be appended below the existing rows.
                    mPresenter.getMemberList(managerDetailOnBean, mListView, 2);
                } else {
                    showToast("搜索内容不能为空！");
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel control closes the host screen. The cast requires mContext to be an Activity.
        if (id == MResource.getIdByName(mContext, "id", "cancle")) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 列表数据
     */
    @Override
    public void getMemberListSuccess(int pageCount, int totalNum, ArrayList<MemberDetailsBean.DataBean.MerchantBean> list, int type) {
        mPageCount = pageCount;
        // A type 1 reply empties the rows first. A null or empty list then shows the no-data
        // message and leaves the screen empty.
        if (type == 1) {
            mListUse.clear();
            if ((list != null && list.size() == 0) || list == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (type == 2) {
            // On the last page of a load-more, the bottom message is shown but the rows are still
            // appended below.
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
        // The first reply builds the adapter over mListUse, and later replies append to mListUse
        // and pass it back with setData. For type 1 the list was cleared above, so the append acts
        // as a replace.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null && list.size() > 0) {
                mListUse.addAll(list);
            }
            mAdapter = new HuiYuanAdapter(mContext, mListUse, this);
            mListView.setAdapter(mAdapter);
        } else {
            if (list != null && list.size() > 0) {
                for (MemberDetailsBean.DataBean.MerchantBean mBean : list) {
                    mListUse.add(mBean);
                }
            }
            mAdapter.setData(mListUse);
        }
    }

    /**
     * 拨打电话
     */
    @Override
    public void playThePhone(String phoneNo) {
        // Kept in a field because the confirm listener and the permission callback read it after
        // this method returns.
        mPhoneNo = phoneNo;
        View mPhoneView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
        TextView msg = (TextView) ViewHelper.findView(mPhoneView, MResource.getIdByName(mContext, "id", "content"));
        TextView btnConfirm = (TextView) ViewHelper.findView(mPhoneView, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView btnCancel = (TextView) ViewHelper.findView(mPhoneView, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));
        msg.setText("确定拨打电话？");
        // 设置button监听事件
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
                if (!TextUtils.isEmpty(mPhoneNo)) {
                    // Empty numbers are skipped. The request code 1 passed here is the same value
                    // that onRequestPermissionsResult handles.
                    CommonUtils.playPhone(mContext, mPhoneNo, 1);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
            }
        });
        // The returned dialog is stored so that the buttons can dismiss it. Each call replaces the
        // stored dialog.
        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, mPhoneView, true, true);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Once granted, code 1 dials mPhoneNo directly with ACTION_CALL. An empty
                // grantResults, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + mPhoneNo);
                    intent.setData(data);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            // Any other request code is ignored.
            default:
        }

    }
}
