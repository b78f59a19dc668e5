/*
 * Shows a pull-to-refresh, paged list of merchants filtered by a review state, with three count
 * tabs (total, direct, other) above it. The host must call setPresenter before obtainRootView,
 * because inflation reads mType and every fetch goes through mPresenter. Fetches go through
 * getList, which sends the current page, page size, state code and tab code to the presenter. The
 * presenter answers through getMemberListSuccess and getSumDataSuccess, which update the counts
 * and either replace or extend the shared mListUse backing the adapter. Tapping a list phone
 * number opens a confirm dialog, and the chosen number is kept for the call-permission callback.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.qmwallet.Adapter.HuiYuanAdapter;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.ManagerDetailOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.model.MemberDetailsBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.HuiYuanFraContract;
import com.midano.qmwallet.mvp.presenter.HuiYuanFraPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HuiYuanFraView extends BaseView implements HuiYuanFraContract.View, HuiYuanAdapter.OnClick, View.OnClickListener {
    private LayoutInflater mInflater;
    private PullToRefreshListView mListView;
    private View mView;
    private String mLastUpdateTime;
    /**
     * Formats only the time of day, used as the "last updated" label shown by the pull-to-refresh
     * header.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Page numbers are 1-based; a pull-down or tab change resets this to 1, a pull-up increments
     * it before the request.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * Page count from the last response, used to detect when a pull-up has gone past the last
     * page.
     */
    private int mPageCount;
    /**
     * Total from the last list response; getSumDataSuccess subtracts it from its own total to fill
     * the "other" count.
     */
    private int mTotalMer;

    private int mType;//类型 1待审核 2审核通过 3审核中 4 审核失败 5未实名 6黑名单 7鉴权失败
    private ArrayList<MemberDetailsBean.DataBean.MerchantBean> mListUse = new ArrayList<>();
    private HuiYuanAdapter mAdapter;
    /**
     * Set by playThePhone and read later by the confirm button and by onRequestPermissionsResult,
     * so a call always uses the last number offered.
     */
    private String mPhoneNo;
    private Dialog mPhoneDialog;

    private TextView mTotalTxt, mDirctTxt, mOtherTxt;
    private TextView mTotalName, mDirectName, mOtherName;
    private LinearLayout mLin, mLin1, mLin2;
    private TextView mTxt1, mTxt2;

    /**
     * Tab code sent as decId on every fetch: "0" for tab one, "1" for tab two, "2" for tab three.
     */
    private String mDicreat = "0";

    //当前和上次选中的统计项 1-3
    private int mNowPosition = 1, mOldPosition = 1;


    public HuiYuanFraView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
        mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    }

    private HuiYuanFraPresenter mPresenter;

    public void setPresenter(HuiYuanFraPresenter presenter, int type) {
        this.mPresenter = presenter;
        this.mType = type;
    }


    @Override
    public View obtainRootView() {
        // initView must run before initData, because initData configures mListView, which initView
        // looks up.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_huiyuan"), null);
        initView();
        initData();
        return mView;
    }

    /**
     * Loads page mPage with the current tab code as a refresh (type 1), so the response replaces
     * the list; call only after obtainRootView has set mListView.
     */
    public void loaData() {
        getList(1, "" + mDicreat);

    }

    /**
     * pullToRequestType is passed through to the presenter and comes back as the type in
     * getMemberListSuccess: 1 replaces the list, 2 appends.
     */
    private void getList(int pullToRequestType, String decId) {
        // Stays empty when no login or merchant number is present; the request is still sent with
        // the empty id.
        String merId = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                merId = merchant.getMerchantNo();
            }
        }

        // Any mType outside 1 to 7 leaves the state empty. For example, mType 3 sends "1" and
        // mType 1 sends "-1".
        String state = "";
        if (mType == 1) {//待审核
            state = "-1";
        } else if (mType == 2) {//'审核通过人数：',
            state = "2";
        } else if (mType == 3) {//'审核中人数：',
            state = "1";
        } else if (mType == 4) {//'审核失败人数：',
            state = "3";
        } else if (mType == 5) { //未实名人数：
            state = "0";
        } else if (mType == 6) { //黑名单人数：
            state = "4";
        } else if (mType == 7) { //鉴权失败人数：
            state = "5";
        }
        // The second argument is always "0", and the page values are sent as strings, e.g. page 2
        // with size 10 sends "2" and "10".
        mPresenter.getList(merId, "0", state, "" + mPage, "" + mPageSize, decId, mListView, pullToRequestType);
    }


    private void initView() {
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));

        mDirctTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "direct_txt"));
        mOtherTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "other_txt"));
        mOtherName = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "other_name"));
        mTotalTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "total_txt"));
        mTotalName = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "totle_name"));
        mDirectName = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "direct_name"));

        mLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "linear"));
        mLin1 = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "lin_1"));
        mLin2 = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "lin_2"));

        mTxt1 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "txt_1"));
        mTxt2 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "txt_2"));

        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "one"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "two"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "three"), this);

        // Type 1 shows the first header block; types 2 to 7 show the second block, labelled with
        // the state name whose count getMemberListSuccess later writes into mTxt2.
        if (mType == 1) {//待审核

            mLin1.setVisibility(View.VISIBLE);
            mLin2.setVisibility(View.GONE);
        } else if (mType == 2) {//'审核通过人数：',
            mLin1.setVisibility(View.GONE);
            mLin2.setVisibility(View.VISIBLE);
            mTxt1.setText("审核通过人数：");
        } else if (mType == 3) {//'审核中人数：',
            mLin1.setVisibility(View.GONE);
            mLin2.setVisibility(View.VISIBLE);
            mTxt1.setText("审核中人数：");
        } else if (mType == 4) {//'审核失败人数：',
            mLin1.setVisibility(View.GONE);
            mLin2.setVisibility(View.VISIBLE);
            mTxt1.setText("审核失败人数：");
        } else if (mType == 5) { //未实名人数：
            mLin1.setVisibility(View.GONE);
            mLin2.setVisibility(View.VISIBLE);
            mTxt1.setText("未实名人数：");
        } else if (mType == 6) { //黑名单人数：
            mLin1.setVisibility(View.GONE);
            mLin2.setVisibility(View.VISIBLE);
            mTxt1.setText("黑名单人数：");
        } else if (mType == 7) { //鉴权失败人数：
            mLin1.setVisibility(View.GONE);
            mLin2.setVisibility(View.VISIBLE);
            mTxt1.setText("鉴权失败人数：");
        }

    }

    //下拉刷新
    private void initData() {
        // BOTH enables pull-down refresh and pull-up paging on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        CommonUtils.initListView(mListView, mLastUpdateTime);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the request so the presenter gets page 1 and the response clears
                // the old rows.
                mPage = 1;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getList(1, "" + mDicreat);
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; if the server has no such page,
                // getMemberListSuccess steps it back.
                mPage++;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);

                getList(2, "" + mDicreat);
            }
        });
    }

    /**
     * Builds a member request through a different presenter call with a narrower mapping: types 1
     * to 4 get "0", "2", "1", "3", and other types send an empty check state. Nothing is requested
     * when the merchant number is missing or empty.
     */
    private void getData(int state) {
        String checkState = "";
        if (mType == 1) {
            checkState = "0";
        } else if (mType == 2) {
            checkState = "2";
        } else if (mType == 3) {
            checkState = "1";
        } else if (mType == 4) {
            checkState = "3";
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                String merId = merchant.getMerchantNo();
                ManagerDetailOnBean bean = new ManagerDetailOnBean(merId, "0", checkState, "" + mPage, "" + mPageSize
                        , "0", "", "");
                mPresenter.getMemberList(bean, mListView, state);
            }
        }
    }

    //通知权限改变
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 is the only code handled; the call uses mPhoneNo, so playThePhone must
        // have stored a number first.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //成功
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + mPhoneNo);
                intent.setData(data);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void getMemberListSuccess(int pageCount, int totalCount, int directCount, ArrayList<MemberDetailsBean.DataBean.MerchantBean> list, int type) {
        this.mTotalMer = totalCount;
        mTotalTxt.setText("" + mTotalMer);
        mTxt2.setText("" + mTotalMer);
        mDirctTxt.setText("" + directCount);
        // The "other" count is written only when positive, so a difference of zero or less leaves
        // the label's previous text unchanged.
        if (totalCount - directCount > 0)
            mOtherTxt.setText("" + (totalCount - directCount));

        mPageCount = pageCount;
        if (type == 1) {
            mListUse.clear();
            // A refresh that returns no rows still falls through, leaving an empty list shown
            // after the toast.
            if ((list != null && list.size() == 0) || list == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (type == 2) {
            // Reaching exactly the last page still appends its rows; only going past it is
            // rejected below.
            if (mPage == mPageCount) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
            } else if (mPage > mPageCount) {
                // Clamps mPage back to the last real page, at least 1, so the next pull-up asks
                // again for the page after it. Example: pageCount 3 and mPage 4 sets mPage to 3;
                // pageCount 0 sets both to 1. The return skips appending the out-of-range rows.
                if(mPageCount==0){
                    mPageCount=1;
                }
                mPage = mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                return;
            }
        }

        // The first response creates the adapter over mListUse, which later calls keep mutating. A
        // refresh has already cleared mListUse above, so the append branch then replaces the rows
        // rather than adding to them.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null && list.size() > 0) {
                mListUse.addAll(list);
            }
            mAdapter = new HuiYuanAdapter(mContext, mListUse, this);
            mListView.setAdapter(mAdapter);
        } else {
            if (list != null && list.size() > 0) {
                for (MemberDetailsBean.DataBean.MerchantBean bean : list) {
                    mListUse.add(bean);
                }
            }
            mAdapter.setData(mListUse);
        }
    }

    @Override
    public void getSumDataSuccess(int totalCount) {
        if (totalCount > mTotalMer)
            mOtherTxt.setText("" + (totalCount - mTotalMer));

        mTotalTxt.setText("" + (totalCount));

    }

    //确定电话
    @Override
    public void playThePhone(String phone) {
        // Stored in a field because the confirm listener and the permission callback both run
        // later and read it from there.
        mPhoneNo = phone;
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
        TextView txt = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
        TextView sure = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView cancle = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));
        txt.setText("确定拨打电话？");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss only a dialog that is still showing; mPhoneDialog is
                // assigned after these listeners are built but before any click can happen.
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
                // An empty or null number closes the dialog without dialing.
                if (!TextUtils.isEmpty(mPhoneNo)) {
                    CommonUtils.playPhone(mContext, mPhoneNo, 1);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
            }
        });

        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
    }

    //选中项变深色，上次选中项恢复白色
    private void changeState(int nowType, int lastType) {
        if (nowType == 1) {
            mTotalTxt.setTextColor(Color.parseColor("#333333"));
            mTotalName.setTextColor(Color.parseColor("#333333"));
        } else if (nowType == 2) {
            mDirctTxt.setTextColor(Color.parseColor("#333333"));
            mDirectName.setTextColor(Color.parseColor("#333333"));
        } else if (nowType == 3) {
            mOtherTxt.setTextColor(Color.parseColor("#333333"));
            mOtherName.setTextColor(Color.parseColor("#333333"));
        }


        if (lastType == 1) {
            mTotalTxt.setTextColor(Color.parseColor("#FFFFFF"));
            mTotalName.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (lastType == 2) {
            mDirctTxt.setTextColor(Color.parseColor("#FFFFFF"));
            mDirectName.setTextColor(Color.parseColor("#FFFFFF"));
        } else if (lastType == 3) {
            mOtherTxt.setTextColor(Color.parseColor("#FFFFFF"));
            mOtherName.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch acts only when a different tab is tapped; re-tapping the current tab does
        // nothing. After any switch mNowPosition and mOldPosition are equal again.
        if (v.getId() == MResource.getIdByName(mContext, "id", "one")) {
            if (mOldPosition!= 1) {
                mNowPosition = 1;
                changeState(mNowPosition, mOldPosition);
                mOldPosition = 1;
                // Tab one sends "0"; the page goes back to 1 and a type 1 fetch replaces the list
                // with the first page for the new tab.
                mDicreat = "0";
                mPage = 1;
                getList(1, "" + mDicreat);
            }
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "two")) {
            if (mOldPosition != 2) {
                mNowPosition = 2;
                changeState(mNowPosition, mOldPosition);
                mOldPosition = 2;
                // Tab two sends tab code "1" and restarts paging at page 1.
                mDicreat = "1";
                mPage = 1;
                getList(1, "" + mDicreat);
            }
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "three")) {
            if (mOldPosition != 3) {
                mNowPosition = 3;
                changeState(mNowPosition, mOldPosition);
                mOldPosition = 3;
                // Tab three sends tab code "2" and restarts paging at page 1.
                mDicreat = "2";
                mPage = 1;
                getList(1, "" + mDicreat);
            }
        }
    }

}
