/*
 * Builds a merchant's points-history screen and forwards its requests to a presenter. The screen
 * has income and consumption tabs with a sliding indicator, a pull-to-refresh list, a filter grid
 * panel and an exchange popup. getData builds each request from the logged-in merchant number, the
 * tab flag, the page, the page size and the filter string. The presenter answers through
 * getIntergralDetailsSuccess, which replaces or appends rows and shows the balance. setmPresenter
 * has to be called before obtainRootView, because initData fetches straight away and getData
 * dereferences mPresenter whenever a merchant number is present.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.IntergralDetailsAdapter;
import com.midano.qmwallet.Adapter.ScreenIntergralAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.SignIntergralDetailActivity;
import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.bean.IntergralDetailsOutBean;
import com.midano.qmwallet.bean.SelectBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.SignIntergralDetailContract;
import com.midano.qmwallet.mvp.presenter.SignIntergralDetailPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SignIntergralDetailView extends BaseView implements View.OnClickListener, SignIntergralDetailContract.View {
    private SignIntergralDetailActivity mActivity;
    /**
     * Set to the current view in initView, so getInstance returns null until obtainRootView has
     * run.
     */
    private static SignIntergralDetailView mThis;
    private View mView;
    private View mLine;
    private TextView mIntergralIncome;
    private TextView mIntergralConsume;
    private SignIntergralDetailPresenter mPresenter;
    private PullToRefreshListView mListView;
    private View mIncludeView;
    /**
     * mPage is the 1-based page being requested, mPageSize is fixed at 10, and mPageCount holds
     * the page total from the last response.
     */
    private int mPage, mPageSize, mPageCount;
    private SimpleDateFormat mDateFormat2;
    private String mLastUpdateTime;
    private IntergralDetailsAdapter mAdapter;
    private ArrayList<IntergralDetailsOutBean> mListUse;
    private TextView mMoney;
    private GridView mGridView;
    /**
     * mLineWeith is 100dp in pixels; mOnePlace and mTwoPlace are the indicator's x offsets for the
     * two tabs, and mOldPlace is where the next slide animation starts.
     */
    private int mLineWeith, mOldPlace, mOnePlace, mTwoPlace;
    private PopupWindow mPopWindow;
    /**
     * Balance parsed from the last response; an exchange amount larger than this is refused before
     * any request is sent.
     */
    private double mIntergral;
    private boolean mIsExchange;

    /**
     * mFlag== 0  为 增 1为 减
     **/
    private int mFlag;
    /**
     * Per-cell toggles for the filter grid, 0 for unselected and 1 for selected; 1 to 5 follow the
     * income grid's cells and 7 and 8 the consumption grid's.
     */
    private int mPositionType1, mPositionType2, mPositionType3,
            mPositionType4, mPositionType5, mPositionType6,
            mPositionType7, mPositionType8;
    /**
     * Codes of the filter cells currently selected; the confirm button joins them with commas into
     * mIntegralTypeStr.
     */
    private ArrayList<String> mIntegralType;
    /**
     * Filter sent with every request; it stays null until a tab is clicked (which sets it to an
     * empty string) or a filter is confirmed.
     */
    String mIntegralTypeStr;
    private int mType;
    private LayoutInflater mInflater;

    public SignIntergralDetailView(Context context, SignIntergralDetailActivity activity) {
        super(context);
        mActivity = activity;
        mLineWeith = 0;
        mOldPlace = 0;
        mType = 0;
        mFlag = 0;
        mPage = 1;
        mPageSize = 10;
        mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
        mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
        mListUse = new ArrayList<>();
        mIsExchange = false;
        mIntegralType = new ArrayList<>();
        mPositionType1 = 0;
        mPositionType2 = 0;
        mPositionType3 = 0;
        mPositionType4 = 0;
        mPositionType5 = 0;
        mPositionType6 = 0;
        mPositionType7 = 0;
        mPositionType8 = 0;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setmPresenter(SignIntergralDetailPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public static SignIntergralDetailView getInstance() {
        return mThis;
    }

    /**
     * Shows the filter panel and rebuilds the grid from scratch for the active tab, so every cell
     * starts unselected and earlier codes are cleared.
     */
    public void RightClick() {
        mIncludeView.setVisibility(View.VISIBLE);
        mIntegralType.clear();
        String[] strs;
        if (mFlag == 0) {
            //积分收入
            strs = mContext.getResources().getStringArray(R.array.screen1);
        } else {
            //积分消费
            strs = mContext.getResources().getStringArray(R.array.screen2);
        }
        final ArrayList<SelectBean> mList = new ArrayList<>();
        for (String value : strs) {
            SelectBean mSelectBean = new SelectBean();
            mSelectBean.setName(value);
            mList.add(mSelectBean);
        }
        final ScreenIntergralAdapter mGridAdapter = new ScreenIntergralAdapter(mContext, mList);
        mGridView.setAdapter(mGridAdapter);
        // Each tap toggles one cell: it flips the cell's select state, pushes the list to the
        // adapter again, and adds or removes that cell's code. For example, on the income tab,
        // tapping cells 0 and 2 gives ["0","2"], and confirming turns that into "0,2".
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mFlag decides which code table applies, so it has to match the tab that was
                // active when RightClick built the grid.
                if (mFlag == 0) {
                    switch (position) {
                        case 0:
                            if (mPositionType1 == 0) {
                                mList.get(position).setSelect(true);
                                mGridAdapter.setData(mList);
                                mIntegralType.add("0");
                                mPositionType1 = 1;
                            } else {
                                mList.get(position).setSelect(false);
                                mGridAdapter.setData(mList);
                                // Scans the list and removes each entry equal to this cell's code,
                                // so unselecting drops it from the filter.
                                for (int i=0;i<mIntegralType.size();i++){
                                    if (mIntegralType.get(i).equals("0")){
                                        mIntegralType.remove(i);
                                    }
                                }
                                mPositionType1 = 0;
                            }
                            break;
                        case 1:
                            if (mPositionType2 == 0) {
                                mList.get(position).setSelect(true);
                                mGridAdapter.setData(mList);
                                mIntegralType.add("1");
                                mPositionType2 = 1;
                            } else {
                                mList.get(position).setSelect(false);
                                mGridAdapter.setData(mList);
                                for (int i=0;i<mIntegralType.size();i++){
                                    if (mIntegralType.get(i).equals("1")){
                                        mIntegralType.remove(i);
                                    }
                                }
                                mPositionType2 = 0;
                            }
                            break;
                        case 2:
                            if (mPositionType3 == 0) {
                                mList.get(position).setSelect(true);
                                mGridAdapter.setData(mList);
                                mIntegralType.add("2");
                                mPositionType3 = 1;
                            } else {
                                mList.get(position).setSelect(false);
                                mGridAdapter.setData(mList);
                                for (int i=0;i<mIntegralType.size();i++){
                                    if (mIntegralType.get(i).equals("2")){
                                        mIntegralType.remove(i);
                                    }
                                }
                                mPositionType3 = 0;
                            }
                            break;
                        case 3:
                            if (mPositionType4 == 0) {
                                mList.get(position).setSelect(true);
                                mGridAdapter.setData(mList);
                                mIntegralType.add("3");
                                mPositionType4 = 1;
                            } else {
                                mList.get(position).setSelect(false);
                                mGridAdapter.setData(mList);
                                for (int i=0;i<mIntegralType.size();i++){
                                    if (mIntegralType.get(i).equals("3")){
                                        mIntegralType.remove(i);
                                    }
                                }
                                mPositionType4 = 0;
                            }
                            break;
                        case 4:
                            if (mPositionType5 == 0) {
                                mList.get(position).setSelect(true);
                                mGridAdapter.setData(mList);
                                mIntegralType.add("4");
                                mPositionType5 = 1;
                            } else {
                                mList.get(position).setSelect(false);
                                mGridAdapter.setData(mList);
                                for (int i=0;i<mIntegralType.size();i++){
                                    if (mIntegralType.get(i).equals("4")){
                                        mIntegralType.remove(i);
                                    }
                                }
                                mPositionType5 = 0;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // On the consumption tab there are two cells, and cell 1 sends code "3" rather
                    // than "1".
                    switch (position) {
                        case 0:
                            if (mPositionType7 == 0) {
                                mList.get(position).setSelect(true);
                                mGridAdapter.setData(mList);
                                mIntegralType.add("0");
                                mPositionType7 = 1;
                            } else {
                                mList.get(position).setSelect(false);
                                mGridAdapter.setData(mList);
                                for (int i=0;i<mIntegralType.size();i++){
                                    if (mIntegralType.get(i).equals("0")){
                                        mIntegralType.remove(i);
                                    }
                                }
                                mPositionType7 = 0;
                            }
                            break;
                        case 1:
                            if (mPositionType8 == 0) {
                                mList.get(position).setSelect(true);
                                mGridAdapter.setData(mList);
                                mIntegralType.add("3");
                                mPositionType8 = 1;
                            } else {
                                mList.get(position).setSelect(false);
                                mGridAdapter.setData(mList);
                                for (int i=0;i<mIntegralType.size();i++){
                                    if (mIntegralType.get(i).equals("3")){
                                        mIntegralType.remove(i);
                                    }
                                }
                                mPositionType8 = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        });

    }

    @Override
    public View obtainRootView() {
        // Inflates the layout, wires the views, then runs initData, which positions the indicator
        // and starts the first fetch before the root is returned.
        mView = mInflater.inflate(R.layout.activity_signintergral_details, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mThis = this;
        mLine = ViewHelper.findView(mView, R.id.line);
        mMoney = ViewHelper.findView(mView, R.id.money);
        mGridView = ViewHelper.findView(mView, R.id.gridview);
        mIntergralIncome = ViewHelper.findView(mView, R.id.intergral_income);
        mIntergralConsume = ViewHelper.findView(mView, R.id.intergral_consume);
        mIncludeView = ViewHelper.findView(mView, R.id.includeview);
        mListView = ViewHelper.findView(mView, R.id.listview);
        // Each of these four ids routes to onClick below, which switches on the id.
        ViewHelper.setOnClickListener(mView, R.id.intergral_income, this);
        ViewHelper.setOnClickListener(mView, R.id.intergral_consume, this);
        ViewHelper.setOnClickListener(mView, R.id.btn_intergral_exchange, this);
        ViewHelper.setOnClickListener(mView, R.id.btn, this);

    }

    private void initData() {
        // Worked example: on a 1080px-wide screen where 100dp is 300px, mOnePlace = (540 - 300) /
        // 2 = 120 and mTwoPlace = 540 + 120 = 660, which centres the line under each half of the
        // screen.
        mLineWeith = CommonUtils.dip2px(mContext, 100);
        mOnePlace = (WholeConfig.mScreenWidth / 2 - mLineWeith) / 2;
        mTwoPlace = WholeConfig.mScreenWidth / 2 + mOnePlace;
        // Slides the indicator from 0 to the first tab; the offset is then saved so the next tab
        // switch starts from this spot.
        setAnimation(mOldPlace, mOnePlace);
        mOldPlace = mOnePlace;
        // Type 1 tells the callback to replace the list rather than append to it.
        getData(1);
        CommonUtils.initListView(mListView, mLastUpdateTime);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1 and replaces the list.
                mPage = 1;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page before fetching and asks for an append; if this
                // overshoots the last page, the callback moves mPage back.
                mPage++;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(2);

            }
        });

    }

    /**
     * type is passed through the presenter and comes back in getIntergralDetailsSuccess, where 1
     * means replace and 2 means append. With no login or no merchant nothing is fetched; only an
     * empty merchant number shows a toast.
     */
    private void getData(int type) {
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    String mMerchantId = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                    IntergralDetailsOnBean mIntergralOnBean = new IntergralDetailsOnBean(mMerchantId, mFlag, mPageSize, mPage,mIntegralTypeStr);
                    mPresenter.getIntergralDetails(mIntergralOnBean, mListView, type);
                } else {
                    showToast("出现错误");
                }
            }
        }
    }

    /**
     * The animation moves the drawn image but not the view's layout position, so every offset is
     * measured from the layout start, and old has to be the offset currently shown. setFillAfter
     * keeps the line at curr once the 200ms slide ends.
     */
    private void setAnimation(int old, int curr) {
        TranslateAnimation mOAnimation = new TranslateAnimation(old, curr, 0, 0);
        mOAnimation.setDuration(200);
        mOAnimation.setFillAfter(true);
        mLine.startAnimation(mOAnimation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switching tabs resets the page and clears the filter before fetching. mOldPlace is
            // updated only after the animation starts, so the slide begins from the previous tab.
            case R.id.intergral_income:
                setAnimation(mOldPlace, mOnePlace);
                mFlag = 0;
                mPage = 1;
                mIntegralTypeStr="";
                getData(1);
                mOldPlace = mOnePlace;
                mIntergralIncome.setTextColor(Color.parseColor("#2480D2"));
                mIntergralConsume.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.intergral_consume:
                setAnimation(mOldPlace, mTwoPlace);
                mFlag = 1;
                mPage = 1;
                mIntegralTypeStr="";
                getData(1);
                mOldPlace = mTwoPlace;
                mIntergralIncome.setTextColor(Color.parseColor("#333333"));
                mIntergralConsume.setTextColor(Color.parseColor("#2480D2"));
                break;
            case R.id.btn_intergral_exchange:
                // A new popup and new listeners are built on every press; the listeners capture
                // this popup's own views.
                View mPopView = LayoutInflater.from(mContext).inflate(R.layout.pop_exchange, null);
                TextView mBtnCancel = ViewHelper.findView(mPopView, R.id.btn_cancel);
                TextView mBtnExchange = ViewHelper.findView(mPopView, R.id.btn_exchange);
                EditText mEtIntergral = ViewHelper.findView(mPopView, R.id.et_intergral);
                mPopWindow = PopWindowUtil.showMatch((Activity) mContext, mPopView, mView, false);
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPopWindow != null) {
                            if (mPopWindow.isShowing()) {
                                mPopWindow.dismiss();
                            }
                        }
                    }
                });
                mBtnExchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty input, text that is not a number, zero, and
                        // then an amount above the balance. For example, with a balance of 50,
                        // entering "60" shows "积分不足" and keeps the popup open.
                        if (TextUtils.isEmpty(mEtIntergral.getText().toString().trim())) {
                            ToastUtils.showToast(mContext, "请输入积分");
                            return;
                        }
                        double intergral;
                        try {
                            intergral = Double.valueOf(mEtIntergral.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            ToastUtils.showToast(mContext, "请输入积分");
                            return;
                        }
                        if (intergral == 0) {
                            ToastUtils.showToast(mContext, "积分不能为0");
                            return;
                        }
                        if (intergral > mIntergral) {
                            ToastUtils.showToast(mContext, "积分不足");
                            return;
                        }
                        if (WholeConfig.mLoginBean != null) {
                            if (WholeConfig.mLoginBean.getMerchant() != null) {
                                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                                    // Sends the trimmed text as typed, not the parsed double, so
                                    // "5.0" goes out as "5.0".
                                    mPresenter.exchangIntergral(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mEtIntergral.getText().toString().trim());
                                }
                            }
                        }
                        // Reached only after validation passes; the popup closes whether or not a
                        // request was sent.
                        if (mPopWindow != null) {
                            if (mPopWindow.isShowing()) {
                                mPopWindow.dismiss();
                            }
                        }
                    }
                });
                break;
            case R.id.btn:
                // Confirming hides the panel and joins the selected codes; for example ["0","3"]
                // becomes "0,3", and an empty list becomes "". The fetch starts from page 1.
                mIncludeView.setVisibility(View.GONE);
                mIntegralTypeStr=String.join(",",mIntegralType);
                mPage = 1;
                getData(1);
                // The toggles are reset because the next RightClick builds a fresh grid with every
                // cell unselected.
                mPositionType1 = 0;
                mPositionType2 = 0;
                mPositionType3 = 0;
                mPositionType4 = 0;
                mPositionType5 = 0;
                mPositionType6 = 0;
                mPositionType7 = 0;
                mPositionType8 = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void exchangIntergralSucess() {
        // Refetches with type 1, so the list is replaced and the balance text is refreshed; mPage
        // is left as it is.
        getData(1);
    }

    @Override
    public void getIntergralDetailsSuccess(int pageCount, String intergral, ArrayList<IntergralDetailsOutBean> list, int type) {
        // The page total is stored first, because the type 2 checks below compare mPage against
        // it.
        mPageCount = pageCount;
        if (type == 1) {
            mListUse.clear();
            if (list == null || list.size() == 0) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else {
            if (type == 2) {
                // At exactly the last page the bottom toast is shown, but the rows are still
                // appended below.
                if (mPage == mPageCount) {
                    showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                } else {
                    // Past the last page, mPage is moved back and nothing is appended. For
                    // example, with 3 pages, pulling up from page 3 asks for page 4, mPage returns
                    // to 3 and the list stays as it was. A total of 0 clamps mPage to 1.
                    if (mPage > mPageCount) {
                        if (mPageCount == 0) {
                            mPageCount = 1;
                        }
                        mPage = mPageCount;
                        showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                        return;
                    }
                }
            }
        }
        // The first response creates the adapter over the shared mListUse; later responses add
        // rows to that same list and pass the current tab flag so rows show for the active tab.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null) {
                if (list.size() > 0) {
                    mListUse.addAll(list);
                }
            }
            mAdapter = new IntergralDetailsAdapter(mContext, mListUse, mFlag);
            mListView.setAdapter(mAdapter);
        } else {
            if (list != null) {
                if (list.size() > 0) {
                    for (IntergralDetailsOutBean mInBean : list) {
                        mListUse.add(mInBean);
                    }
                }
            }
            mAdapter.setData(mListUse, mFlag);
        }
        // If the balance text does not parse, mIntergral keeps its previous value, but the raw
        // text is still shown.
        try {
            mIntergral = Double.valueOf(intergral);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMoney.setText(intergral);
    }
}
