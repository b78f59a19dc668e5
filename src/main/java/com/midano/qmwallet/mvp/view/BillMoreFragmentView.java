/*
 * Shows a bill query screen with a pay-type filter grid, a transaction-state grid, a start/end
 * date picker popup and a pull-to-refresh list of bill items. The host calls setPresenter and
 * setData before obtainRootView, which inflates the layout, wires listeners and seeds today's
 * date, and then calls loaData for the preset ranges. Each query goes through getData to the
 * presenter. Results come back through getBillInfoSuccess, which replaces or extends mListUse and
 * pushes the date range and total to MoreBillView. The date popup uses three wheels whose picks
 * are held in two sets of year/month/day strings, one for the start field and one for the end
 * field.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.BillAdapter;
import com.midano.qmwallet.Adapter.MyGridAdapter;
import com.midano.qmwallet.activity.JiaoYiDetailActivity;
import com.midano.qmwallet.bean.BillOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MyBillOutBean;
import com.midano.qmwallet.bean.SelectBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.BillMoreFragmentContract;
import com.midano.qmwallet.mvp.presenter.BillMoreFragmentPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.wheelweight.CalendarTextAdapter;
import com.midano.qmwallet.weight.wheelweight.OnWheelChangedListener;
import com.midano.qmwallet.weight.wheelweight.OnWheelScrollListener;
import com.midano.qmwallet.weight.wheelweight.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 更多账单交易视图界面
 **/
public class BillMoreFragmentView extends BaseView implements BillMoreFragmentContract.View, View.OnClickListener {
    /**
     * Root view inflated by obtainRootView. initView looks up child views in it, and the date
     * popup is anchored to it.
     */
    private View mView;
    /**
     * Backing list for the pay-type grid. Its select flags are toggled in place by the grid click
     * handler.
     */
    private List<SelectBean> mListUseWay;
    /**
     * Backing list for the transaction-state grid, toggled the same way.
     */
    private List<SelectBean> mListUseWay1;
    private GridView mGridView, mGridView1;
    private MyGridAdapter mGridAdapter, mGridAdapter1;
    /**
     * Used directly by getData, so setPresenter must be called before any query is made.
     */
    private BillMoreFragmentPresenter mPresenter;

    private LayoutInflater mInflater;
    private CalendarTextAdapter mWhellAdapter, mDayAdapter, mMonthAdapter;
    /**
     * The max and min text sizes are passed to every CalendarTextAdapter and to setTextviewSize
     * after each wheel scroll, so the centred item is drawn larger.
     */
    final int mMaxTextSize = 24;
    final int mMinTextSize = 14;
    // 底部布局
    private RelativeLayout mBottomLayout;
    // 列表形式
    private PullToRefreshListView mListView;
    // 1是商户角色，2是业务员角色，3是商户角色（支付方式固定）
    private int mFlag;
    /**
     * One-based page index, sent as a string. Pull-down resets it to 1, pull-up increments it, and
     * getBillInfoSuccess pulls it back when it passes the last page.
     */
    private int mPage = 1;
    /**
     * Fixed page size sent with every request.
     */
    private int mPageSize = 30;
    /**
     * Total number of pages reported by the last response.
     */
    private int mPageCount;
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Time of day in HH:mm:ss shown as the last-refresh label. It is refreshed on every pull.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));

    // 0是近七天，1是近30天，2是更多
    private int mInType;
    // 上次选中的支付方式位置
    private int mPosition = 0;
    // 上次选中的交易状态位置
    private int mPosition1 = 0;
    /**
     * Date range sent in each request and shown by getDate. It is set by loaData for the preset
     * ranges, or copied from the two text fields when the confirm button is pressed.
     */
    private String mStartDate, mEndDate;
    /**
     * Holds the last non-empty merchant number found. While it is empty, getData sends no request.
     */
    private String mMerchantNo = "";
    private TextView mEndTxt, mStartTxt;
    // 交易状态
    private String mState;
    /**
     * An empty value sends no pay-type filter, which matches the "不限" entry. It is set by the
     * grid, or forced to "MP" for role 3.
     */
    private String mPayType = "";
    private LinearLayout mPayTypeLin;
    private BillAdapter mAdapter;
    /**
     * The single list handed to BillAdapter. The first page clears it, later pages append to it,
     * and item clicks index into it.
     */
    private ArrayList<MyBillOutBean.Item> mListUse = new ArrayList<>();
    /**
     * Total amount from the last successful response, formatted by getMoney and pushed to
     * MoreBillView.
     */
    private double mMoney = 0D;

    public BillMoreFragmentView(Context context) {
        super(context);
        // State "0" matches the first state-grid entry, which initGrid1 marks as selected.
        mState = "0";
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(BillMoreFragmentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        // Inflated with no parent. initView must run before initData, because initData uses the
        // views that initView finds.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_more_bill"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mEndTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "end_txt"));
        mStartTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "start_txt"));
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listView"));
        mBottomLayout = (RelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bottom_layout"));
        mGridView = (GridView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "gridview"));
        mGridView1 = (GridView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "gridview1"));
        mPayTypeLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "paytypoe_layout"));
        // Only these three click targets are routed to onClick.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "start_time"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "end_time"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
    }

    private void initData() {
        // mFlag is read here, so setData must be called before obtainRootView for the pay-type
        // area to be hidden in role 3.
        if (mFlag == 3) {
            mPayTypeLin.setVisibility(View.GONE);
        }
        initGrid();
        initGrid1();
        // Today's date is split on "-". When it has at least three parts, they seed the pending
        // year, month and day of both the start picker and the end picker.
        String nowTime = CommonUtils.getSystemDayTime();
        if (!TextUtils.isEmpty(nowTime)) {
            String[] split = nowTime.split("-");
            if (split != null && split.length >= 3) {
                mYearSure = mYearSure2 = split[0];
                mMonthSure = mMonthSure2 = split[1];
                mDaySure = mDaySure2 = split[2];
            }
        }
        if (!TextUtils.isEmpty(nowTime)) {
            mStartTxt.setText(nowTime);
            mEndTxt.setText(nowTime);
        }
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新上次更新的文字描述
        CommonUtils.initListView(mListView, mLastUpdateTime);
        // 设置下拉刷新监听器
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Flag 1 tells getBillInfoSuccess to replace the list, not append to it.
                mPage = 1;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request. If it passes the last page,
                // getBillInfoSuccess steps it back and appends nothing.
                mPage++;
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                getData(2);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts one for the list's header row so the position matches mListUse. The
                // detail screen opens only when the logged-in merchant has both a phone number and
                // a name; otherwise the click does nothing.
                MyBillOutBean.Item transRecordsBean = mListUse.get(position - 1);
                if (WholeConfig.mLoginBean != null) {
                    if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber()) &&
                            !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                        mContext.startActivity(new Intent(mContext, JiaoYiDetailActivity.class).putExtra("Trans", transRecordsBean).putExtra("name", WholeConfig.mLoginBean.getMerchant().getName()).putExtra("phone", WholeConfig.mLoginBean.getMerchant().getPhoneNumber()));
                    }
                }
            }
        });
    }

    private void initGrid() {
        // Entries come from the pay_way string array. Only an entry named "不限" starts out
        // selected.
        String[] array = mContext.getResources().getStringArray(MResource.getIdByName(mContext, "array", "pay_way"));
        mListUseWay = new ArrayList<>();
        for (int i = 0, length = array.length; i < length; i++) {
            String name = array[i];
            SelectBean user = new SelectBean();
            user.setName(name);
            if (name.equals("不限")) {
                user.setSelect(true);
            } else {
                user.setSelect(false);
            }
            mListUseWay.add(user);
        }
        mGridAdapter = new MyGridAdapter(mContext, mListUseWay);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each position maps to one pay-type code. Tapping the entry that is already
                // selected does nothing. Otherwise the old entry is deselected before mPosition
                // moves. For example, with mPosition 0, tapping 2 sets "Z0", selects item 2,
                // clears item 0 and sets mPosition to 2. Positions above 6 are ignored. No query
                // is sent here; the filter applies on the next getData.
                switch (position) {
                    // 不限
                    case 0:
                        if (mPosition != 0) {
                            mPayType = "";
                            mListUseWay.get(0).setSelect(true);
                            mListUseWay.get(mPosition).setSelect(false);
                            mGridAdapter.setData(mListUseWay);
                            mPosition = 0;
                        }
                        break;
                    case 1:
                        if (mPosition != 1) {
                            mPayType = "K0";
                            mListUseWay.get(1).setSelect(true);
                            mListUseWay.get(mPosition).setSelect(false);
                            mGridAdapter.setData(mListUseWay);
                            mPosition = 1;
                        }
                        break;
                    case 2:
                        if (mPosition != 2) {
                            mPayType = "Z0";
                            mListUseWay.get(2).setSelect(true);
                            mListUseWay.get(mPosition).setSelect(false);
                            mGridAdapter.setData(mListUseWay);
                            mPosition = 2;
                        }
                        break;
                    case 3:
                        if (mPosition != 3) {
                            mPayType = "A0";
                            mListUseWay.get(3).setSelect(true);
                            mListUseWay.get(mPosition).setSelect(false);
                            mGridAdapter.setData(mListUseWay);
                            mPosition = 3;
                        }
                        break;
                    case 4:
                        if (mPosition != 4) {
                            mPayType = "Q0";
                            mListUseWay.get(4).setSelect(true);
                            mListUseWay.get(mPosition).setSelect(false);
                            mGridAdapter.setData(mListUseWay);
                            mPosition = 4;
                        }
                        break;
                    case 5:
                        if (mPosition != 5) {
                            mPayType = "J0";
                            mListUseWay.get(5).setSelect(true);
                            mListUseWay.get(mPosition).setSelect(false);
                            mGridAdapter.setData(mListUseWay);
                            mPosition = 5;
                        }
                        break;
                    case 6:
                        if (mPosition != 6) {
                            mPayType = "N0";
                            mListUseWay.get(6).setSelect(true);
                            mListUseWay.get(mPosition).setSelect(false);
                            mGridAdapter.setData(mListUseWay);
                            mPosition = 6;
                        }
                        break;

                }
            }
        });
    }

    private void initGrid1() {
        // Entries come from the pay_status_1 array, and the first one, by index, starts selected.
        String[] array = mContext.getResources().getStringArray(MResource.getIdByName(mContext, "array", "pay_status_1"));
        mListUseWay1 = new ArrayList<>();
        for (int i = 0, length = array.length; i < length; i++) {
            String name = array[i];
            SelectBean user = new SelectBean();
            user.setName(name);
            if (i == 0) {
                user.setSelect(true);
            } else {
                user.setSelect(false);
            }
            mListUseWay1.add(user);
        }
        mGridAdapter1 = new MyGridAdapter(mContext, mListUseWay1);
        mGridView1.setAdapter(mGridAdapter1);
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 sends state "0" and position 1 sends "1". As with the pay-type grid,
                // the change only applies on the next query.
                switch (position) {
                    case 0:
                        if (mPosition1 != 0) {
                            mState = "0";
                            mListUseWay1.get(0).setSelect(true);
                            mListUseWay1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mListUseWay1);
                            mPosition1 = 0;
                        }
                        break;
                    case 1:
                        if (mPosition1 != 1) {
                            mState = "1";
                            mListUseWay1.get(1).setSelect(true);
                            mListUseWay1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mListUseWay1);
                            mPosition1 = 1;
                        }
                        break;
                }
            }
        });
    }

    /**
     * 网络请求数据
     */
    private void getData(int flag) {
        // The role picks where the merchant number comes from: roles 1 and 3 use the merchant
        // object, and role 2 uses the business merchant info. If nothing is found, mMerchantNo
        // keeps its previous value.
        if (mFlag == 1) {// 商户角色
            if (WholeConfig.mLoginBean != null) {
                if (WholeConfig.mLoginBean.getMerchant() != null) {
                    LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                    if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                        mMerchantNo = merchant.getMerchantNo();
                    }
                }
            }
        } else if (mFlag == 2) {// 业务员角色
            if (WholeConfig.mLoginBean != null) {
                if (WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null) {
                    LoginOutBean.BuesinessMerchantBean merchant = WholeConfig.mLoginBean.getBuesinessMerchantInfo();
                    if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                        mMerchantNo = merchant.getMerchantNo();
                    }
                }
            }
        } else if (mFlag == 3) {// 商户角色，支付方式固定为MP
            if (WholeConfig.mLoginBean != null) {
                if (WholeConfig.mLoginBean.getMerchant() != null) {
                    LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                    if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                        mMerchantNo = merchant.getMerchantNo();
                    }
                }
            }
            // Role 3 overrides any grid choice with "MP" on every call.
            mPayType = "MP";
        }
        if (!TextUtils.isEmpty(mMerchantNo)) {
            // Page size and page index are turned into strings by concatenation.
            BillOnBean mBillOnBean = new BillOnBean(mStartDate, mEndDate, mMerchantNo, mPayType, mPageSize + "", mPage + "", mState);
            // The flag is passed through so that getBillInfoSuccess knows whether to replace or
            // append.
            mPresenter.getBillInfo(mBillOnBean, mListView, flag);
        }
    }

    /**
     * 加载数据
     */
    public void loaData() {
        // The list is made visible before the request goes out.
        showView();
        // Type 0 queries from 7 days before today and type 1 from 30 days before, each through
        // today, as computed by getDateBefore. Type 2 loads nothing and leaves the date form
        // showing.
        if (mInType == 0) {
            mEndDate = CommonUtils.getSystemDayTime();
            mStartDate = CommonUtils.getDateBefore(mEndDate, 7);
            getData(1);
        } else if (mInType == 1) {
            mEndDate = CommonUtils.getSystemDayTime();
            mStartDate = CommonUtils.getDateBefore(mEndDate, 30);
            getData(1);
        }
    }

    /**
     * 绑定数据
     */
    public void setData(int inType, int flag) {
        // Only stores the values. No view is refreshed until showView, loaData or initData reads
        // them.
        mInType = inType;
        mFlag = flag;
    }

    /**
     * 获取时间
     *
     * @return
     */
    public String getDate() {
        // Joined with an em dash. Java string concatenation turns an unset date into the text
        // "null".
        return mStartDate + "—" + mEndDate;
    }

    /**
     * 获取金额
     *
     * @return
     */
    public String getMoney() {
        // Rounded to two decimals with the default locale. For example, 12.5 becomes "￥12.50".
        return "￥" + String.format("%.2f", mMoney);
    }

    /**
     * 显示列表还是默认布局
     */
    public void showView() {
        // Type 2 shows the date form and hides the list, types 0 and 1 do the reverse, and any
        // other value changes nothing. The null checks cover calls made before obtainRootView.
        if (mInType == 2) {
            if (mBottomLayout != null && mListView != null) {
                mBottomLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        } else if (mInType == 0 || mInType == 1) {
            if (mBottomLayout != null && mListView != null) {
                mBottomLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getBillInfoSuccess(int pageCount, double money, ArrayList<MyBillOutBean.Item> listBean, int flag) {
        mPageCount = pageCount;
        // Flag 1 is a fresh first page: the list is cleared, and the no-data toast appears when
        // the result is null or empty.
        if (flag == 1) {
            mListUse.clear();
            // Because && binds tighter than ||, this is true when listBean is null or has no
            // items.
            if (listBean != null && listBean.size() == 0 || listBean == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (flag == 2) {
            // On flag 2, reaching exactly the last page shows the bottom toast but still appends.
            // Going past it pulls mPage back and returns without appending. For example, with 3
            // pages and mPage 4, mPage becomes 3; with 0 pages, mPage becomes 1.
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
        // The first response creates the adapter over mListUse. Later responses keep the same
        // adapter and hand it the updated list.
        if (mAdapter == null) {
            mListUse.clear();
            if (listBean != null && listBean.size() > 0) {
                mListUse.addAll(listBean);
            }
            mAdapter = new BillAdapter(mContext, mListUse);
            mListView.setAdapter(mAdapter);
        } else {
            if (listBean != null && listBean.size() > 0) {
                for (MyBillOutBean.Item bean : listBean) {
                    mListUse.add(bean);
                }
            }
            mAdapter.setData(mListUse);
        }
        mMoney = money;
        // Sends the same range and amount text that getDate and getMoney build to the MoreBillView
        // instance.
        MoreBillView.getInstance().setData(mStartDate + "—" + mEndDate, "￥" + String.format("%.2f", mMoney));
    }

    /**
     * The currently shown date popup. It is replaced each time time() runs and dismissed by its
     * cancel and sure buttons.
     */
    private PopupWindow mTimePop;
    /**
     * Pending start-date picks as strings: a four-digit year, then a two-digit month and day.
     */
    private String mYearSure = "", mMonthSure = "", mDaySure = "";
    /**
     * Pending end-date picks, in the same form as the start picks.
     */
    private String mYearSure2 = "", mMonthSure2 = "", mDaySure2 = "";
    /**
     * Type 1 edits the start field and type 2 the end field. The wheels only update the pending
     * strings; a field changes only when sure is pressed.
     */
    private void time(final int type) {
        View mPriceView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_time"), null);
        ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimePop.dismiss();
            }
        });
        ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sure writes the pending parts joined with "-" into the field chosen by type.
                if (type == 1) {
                    mStartTxt.setText(mYearSure + "-" + mMonthSure + "-" + mDaySure);
                } else if (type == 2) {
                    mEndTxt.setText(mYearSure2 + "-" + mMonthSure2 + "-" + mDaySure2);
                }
                mTimePop.dismiss();
            }
        });
        WheelView mYearWeel = (WheelView) ViewHelper.findView(mPriceView, MResource.getIdByName(mContext, "id", "weel1"));
        WheelView mMonthWeel = (WheelView) ViewHelper.findView(mPriceView, MResource.getIdByName(mContext, "id", "weel2"));
        WheelView mDayWeel = (WheelView) ViewHelper.findView(mPriceView, MResource.getIdByName(mContext, "id", "weel3"));
        // The field's current text seeds the wheels and the pending values. If it does not have
        // three dash-separated parts, the defaults stay empty and each wheel starts at its first
        // item.
        String txtStr = "";
        if (type == 1) {
            txtStr = mStartTxt.getText().toString().trim();
        } else if (type == 2) {
            txtStr = mEndTxt.getText().toString().trim();
        }
        String strYear = "";
        String strMiao = "";
        String strDay = "";
        if (!TextUtils.isEmpty(txtStr)) {
            String[] split = txtStr.split("-");
            if (split != null && split.length >= 3) {
                strYear = split[0];
                strMiao = split[1];
                strDay = split[2];
                if (type == 1) {
                    mYearSure = strYear;
                    mMonthSure = strMiao;
                    mDaySure = strDay;
                } else if (type == 2) {
                    mYearSure2 = strYear;
                    mMonthSure2 = strMiao;
                    mDaySure2 = strDay;
                }
            }
        }
        // Year and month are built first. The day wheel's length comes from the year and month
        // parsed from the field text.
        year(mYearWeel, mDayWeel, strYear, type);
        month(mMonthWeel, mDayWeel, strMiao, type);
        int dayByYearMonth = CommonUtils.getDayByYearMonth(strYear, strMiao);
        day(mDayWeel, strDay, dayByYearMonth, type);
        // Shown over mView, and kept so the button handlers can dismiss it.
        mTimePop = PopWindowUtil.showPopWindow(mPriceView, mView);
    }

    /**
     * Builds "01日" up to day+"日" and selects the entry that matches strDefault. For example, with
     * day 30 and strDefault "05", it selects index 4 and the pending day becomes "05". With no
     * match, index 0 ("01") is used. A day count of zero or less gives an empty list and leaves
     * the pending day unchanged.
     */
    private void day(WheelView wheelView, String strDefault, int day, final int type) {
        int beginYear = 1;
        int endYear = day;
        final ArrayList<String> mPriceList = new ArrayList<>();
        for (int i = beginYear; i <= endYear; i++) {
            if (i < 10) {
                mPriceList.add("0" + i + "日");
            } else {
                mPriceList.add(i + "日");
            }
        }
        int defaultPosition = 0;
        if (!TextUtils.isEmpty(strDefault)) {
            strDefault = strDefault + "日";
            for (int i = 0; i < mPriceList.size(); i++) {
                if (mPriceList.get(i).equals(strDefault)) {
                    defaultPosition = i;
                }
            }
        }
        // The pending day is set even without scrolling. A day that no longer exists in a shorter
        // month therefore falls back to "01".
        if (!mPriceList.isEmpty()) {
            String shownDay = mPriceList.get(defaultPosition).substring(0, 2);
            if (type == 1) {
                mDaySure = shownDay;
            } else if (type == 2) {
                mDaySure2 = shownDay;
            }
        }
        mDayAdapter = new CalendarTextAdapter(mContext, mPriceList, defaultPosition, mMaxTextSize, mMinTextSize);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(mDayAdapter);
        wheelView.setCurrentItem(defaultPosition);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The first two characters drop the "日" suffix.
                String currentText = mDayAdapter.getItemText(wheel.getCurrentItem());
                CommonUtils.setTextviewSize(currentText, mDayAdapter, mMaxTextSize, mMinTextSize);
                if (!TextUtils.isEmpty(currentText) && currentText.length() > 1) {
                    if (type == 1) {
                        mDaySure = currentText.substring(0, 2);
                    } else if (type == 2) {
                        mDaySure2 = currentText.substring(0, 2);
                    }
                }
            }
        });
    }

    /**
     * Twelve entries, "01月" to "12月". After a scroll ends, the month length is recomputed from the
     * pending year and month, and the day wheel is rebuilt with the previous day as its default.
     * For example, day 31 moved to a 30-day month has no match and becomes "01".
     */
    private void month(WheelView wheelView, final WheelView mDayWeel, String strDefault, final int type) {
        int beginYear = 1;
        int endYear = 12;
        final ArrayList<String> mPriceList = new ArrayList<>();
        for (int i = beginYear; i <= endYear; i++) {
            if (i < 10) {
                mPriceList.add("0" + i + "月");
            } else {
                mPriceList.add(i + "月");
            }
        }
        int defaultPosition = 0;
        if (!TextUtils.isEmpty(strDefault)) {
            strDefault = strDefault + "月";
            for (int i = 0; i < mPriceList.size(); i++) {
                if (mPriceList.get(i).equals(strDefault)) {
                    defaultPosition = i;
                }
            }
        }
        mMonthAdapter = new CalendarTextAdapter(mContext, mPriceList, defaultPosition, mMaxTextSize, mMinTextSize);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(mMonthAdapter);
        wheelView.setCurrentItem(defaultPosition);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The first two characters drop the "月" suffix.
                String currentText = mMonthAdapter.getItemText(wheel.getCurrentItem());
                CommonUtils.setTextviewSize(currentText, mMonthAdapter, mMaxTextSize, mMinTextSize);
                if (!TextUtils.isEmpty(currentText) && currentText.length() > 1) {
                    if (type == 1) {
                        mMonthSure = currentText.substring(0, 2);
                    } else if (type == 2) {
                        mMonthSure2 = currentText.substring(0, 2);
                    }
                }
                // The day wheel is rebuilt because the number of days depends on the month just
                // picked.
                int day = 0;
                String strDefault = "";
                if (type == 1) {
                    strDefault = mDaySure;
                    day = CommonUtils.getDayByYearMonth(mYearSure, mMonthSure);
                } else if (type == 2) {
                    strDefault = mDaySure2;
                    day = CommonUtils.getDayByYearMonth(mYearSure2, mMonthSure2);
                }
                day(mDayWeel, strDefault, day, type);
            }
        });
    }

    /**
     * The year range ends at the current year parsed from today's date. When that year is above
     * 100, the range starts 100 years earlier, giving 101 entries; for example, endYear 150 gives
     * 50 to 150. If today's date cannot be read, both ends stay 0 and the only entry is "0年".
     */
    private void year(WheelView wheelView, final WheelView mDayWeel, String strDefault, final int type) {
        int beginYear = 0;
        int endYear = 0;
        String systemDayTime = CommonUtils.getSystemDayTime();
        if (!TextUtils.isEmpty(systemDayTime)) {
            String[] split = systemDayTime.split("-");
            if (split != null && split.length >= 3) {
                String strYear = split[0];
                if (!TextUtils.isEmpty(strYear)) {
                    endYear = Integer.parseInt(strYear);
                    if (endYear > 100) {
                        beginYear = endYear - 100;
                    } else {
                        beginYear = endYear;
                    }
                }
            }
        }
        final ArrayList<String> mPriceList = new ArrayList<>();
        for (int i = beginYear; i <= endYear; i++) {
            mPriceList.add(i + "年");
        }
        int defaultPosition = 0;
        if (!TextUtils.isEmpty(strDefault)) {
            strDefault = strDefault + "年";
            for (int i = 0; i < mPriceList.size(); i++) {
                if (mPriceList.get(i).equals(strDefault)) {
                    defaultPosition = i;
                }
            }
        }
        mWhellAdapter = new CalendarTextAdapter(mContext, mPriceList, defaultPosition, mMaxTextSize, mMinTextSize);
        wheelView.setVisibleItems(3);
        wheelView.setViewAdapter(mWhellAdapter);
        wheelView.setCurrentItem(defaultPosition);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The selected item is redrawn at the larger size before its text is read.
                String currentText = mWhellAdapter.getItemText(wheel.getCurrentItem());
                CommonUtils.setTextviewSize(currentText, mWhellAdapter, mMaxTextSize, mMinTextSize);
                // The length must be over 4, meaning a four-digit year plus "年", before the first
                // four characters are taken as the year.
                if (!TextUtils.isEmpty(currentText) && currentText.length() > 4) {
                    if (type == 1) {
                        mYearSure = currentText.substring(0, 4);
                    } else if (type == 2) {
                        mYearSure2 = currentText.substring(0, 4);
                    }
                }
                // A year change can change the length of the picked month, as with February, so
                // the day wheel is rebuilt here too.
                int day = 0;
                String strDefault = "";
                if (type == 1) {
                    strDefault = mDaySure;
                    day = CommonUtils.getDayByYearMonth(mYearSure, mMonthSure);
                } else if (type == 2) {
                    strDefault = mDaySure2;
                    day = CommonUtils.getDayByYearMonth(mYearSure2, mMonthSure2);
                }
                day(mDayWeel, strDefault, day, type);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is compared with ids looked up by resource name.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "start_time")) {// 开始日期
            time(1);
        } else if (id == MResource.getIdByName(mContext, "id", "end_time")) {// 结束日期
            time(2);
        } else if (id == MResource.getIdByName(mContext, "id", "btn")) {// 确定
            // The confirm button switches to the list and queries the dates shown in the text
            // fields, starting again from flag 1. mPage is reset to 1 here.
            mPage = 1;
            mListView.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            // The query uses the text in the two fields, not the pending wheel values. A wheel
            // pick reaches the query only after sure has written it into its field.
            mStartDate = mStartTxt.getText().toString().trim();
            mEndDate = mEndTxt.getText().toString().trim();
            getData(1);
        }
    }
}
