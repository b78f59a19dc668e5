/*
 * Shows a paged, filterable list of profit-share records, with a panel for picking a date range,
 * payment channel and record type. setData stores the mode flag and index, and obtainRootView
 * inflates the layout, finds the widgets and sets the default filters. loaData or the query button
 * then fills the date range and calls getInfo, which sends the request through the presenter.
 * getFenRunInfoSuccess receives the result, replaces or appends records in the shared list, and
 * sends the range and total to MoreFenRunView. The date picker writes pending year, month and day
 * fields that are copied into the date labels only when the user confirms.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.FenRunAdapter;
import com.midano.qmwallet.Adapter.MyGridAdapter;
import com.midano.qmwallet.activity.FenRunDetailActivity;
import com.midano.qmwallet.bean.FenRunDetailOnBean;
import com.midano.qmwallet.bean.FenRunOutBean;
import com.midano.qmwallet.bean.SelectBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MoreFenRunFragmentContract;
import com.midano.qmwallet.mvp.presenter.MoreFenRunFragmentPresenter;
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

//分润流水
public class MoreFenRunFragmentView extends BaseView implements MoreFenRunFragmentContract.View, View.OnClickListener {
    private LayoutInflater mInflater;
    private View mView;
    /**
     * Kept as fields so the wheels' scroll listeners can read back the text of the current item.
     * The day adapter is replaced every time day() rebuilds the day wheel.
     */
    private CalendarTextAdapter mDayAdapter, mMonthAdapter, mWhellAdapter;
    /**
     * Pending start-date parts (picker type 1). Scrolling the wheels writes them, and confirming
     * joins them into mStartTxt.
     */
    private String mYearSure = "", mMonthSure = "", mDaySure = "";
    /**
     * Pending end-date parts (picker type 2), used the same way as the start parts but for
     * mEndTxt.
     */
    private String mYearSure2 = "", mMonthSure2 = "", mDaySure2 = "";
    private PopupWindow mTimePop;
    /**
     * Text sizes for the selected wheel item and the other items, passed to CalendarTextAdapter
     * and CommonUtils.setTextviewSize.
     */
    final int mMaxTextSize = 24, mMinTextSize = 14;
    private TextView mStartTxt, mEndTxt;//开始时间、结束时间
    private GridView mGridView1, mGridView2;//选择参数
    private MyGridAdapter mGridAdapter1, mGridAdapter2;
    private ArrayList<SelectBean> mList1, mList2;
    private PullToRefreshListView mListView;//列表
    /**
     * HH:mm:ss time shown in the pull-to-refresh header. It is refreshed before every pull.
     */
    private String lastUpdateTime;
    SimpleDateFormat dateFormat2;//系统时间
    /**
     * Set to 1 for a new query or a pull-down, increased on pull-up, and pulled back to mPageCount
     * when a pull-up goes past the last page.
     */
    private int mPage = 1;//页数
    private int mPageSize = 30;//条数
    private double mAllMoney;//合计金额
    private FenRunAdapter mAdapter;//adapter
    /**
     * Holds every record shown so far. FenRunAdapter is built on this same list, so changes here
     * appear after setData.
     */
    private ArrayList<FenRunOutBean.Item> mListUse = new ArrayList<>();
    /**
     * 1 selects the last 7 days, 2 the last 30 days, and 3 shows the filter panel instead of the
     * list.
     */
    private int mFlag;//标记
    /**
     * Set from each response. Only groupType 1 makes a list row open the detail screen.
     */
    private int mGroupType;//分组类型
    private ScrollView mScrollView;
    private String mStartDate;//开始日期
    private String mEndDate;//结束日期
    /**
     * Sent as the flow type. Grid 2 sets it, and getInfo forces it to 6 when mMerchantType is 5.
     */
    private int mSource = 0;//流水类型
    private int mMerchantType = 1;//商户类型
    /**
     * Channel code chosen in grid 1. An empty string means the first cell, which sets no channel.
     */
    private String mType = "";//支付通道
    private int mPageCount;//总共页
    private LinearLayout mPaySelect;//选择项布局
    /**
     * Index of the selected cell in each grid, kept so the old highlight can be cleared when
     * another cell is tapped.
     */
    private int mPosition1 = 0, mPosition2 = 0;
    private MoreFenRunFragmentPresenter mPresenter;
    /**
     * Copied from setData. 3 hides the channel row and changes grid 2's labels and source codes,
     * and 4 also hides the profit-type row.
     */
    private int mIndext = 0;
    public static MoreFenRunFragmentView mThis;
    private LinearLayout mFenRunLayout;//分润类型布局

    /**
     * mContext comes from BaseView. The time of construction becomes the first refresh label.
     */
    public MoreFenRunFragmentView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
        dateFormat2 = new SimpleDateFormat("HH:mm:ss");
        lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
    }

    public void setPresenter(MoreFenRunFragmentPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * indext is used both as the layout variant and as the merchant type sent to the server.
     * initGrid2 reads mIndext when obtainRootView runs, so index 3 only gets the profit_type2
     * labels if setData is called before that.
     */
    public void setData(int flag, int indext) {
        mFlag = flag;
        mIndext = indext;
        mMerchantType = indext;
        // Before obtainRootView the widgets are still null, and showView's null checks make this
        // call do nothing.
        showView();
    }

    @Override
    public View obtainRootView() {
        // initView must run before initData, because initData fills and wires the widgets that
        // initView looks up.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_profit"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Every resource id is looked up by its name through MResource, not through generated
        // constants.
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listView"));
        mGridView1 = (GridView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "gridview1"));
        mGridView2 = (GridView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "gridview2"));
        mEndTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "end_txt"));
        mStartTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "start_txt"));
        mScrollView = (ScrollView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scroll"));
        mPaySelect = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "pay_select"));
        mFenRunLayout = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "fenrun_type"));

        // The ids of these three views are compared again in onClick using the same name lookups.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "start_time"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "end_time"), this);
    }

    private void initData() {
        // Today's date is split on dashes. When there are at least three parts, both the start and
        // end pending fields start at that year, month and day.
        String systemDayTime = CommonUtils.getSystemDayTime();
        if (!TextUtils.isEmpty(systemDayTime)) {
            String[] strings = systemDayTime.split("-");
            if (strings != null && strings.length >= 3) {
                mYearSure = mYearSure2 = strings[0];
                mMonthSure = mMonthSure2 = strings[1];
                mDaySure = mDaySure2 = strings[2];
            }
            // Both labels show today's text even when it has fewer than three parts.
            mStartTxt.setText(systemDayTime);
            mEndTxt.setText(systemDayTime);
        }
        initGrid1();
        initGrid2();
        // BOTH turns on pull-down (reload from page 1) and pull-up (load the next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        CommonUtils.initListView(mListView, lastUpdateTime);//记录更新时间    
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // intype 1 makes getFenRunInfoSuccess clear the list before adding the new page.
                mPage = 1;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, lastUpdateTime);//记录更新时间
                getInfo(1);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is increased before the request is sent. intype 2 tells the success
                // callback to append, or to undo an overshoot.
                mPage++;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, lastUpdateTime);//记录更新时间
                getInfo(2);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows react to taps only when the latest response had groupType 1.
                if (mGroupType == 1) {
                    // The row position is one higher than the index in mListUse. Tapping position
                    // 1 opens the first record.
                    FenRunOutBean.Item item = mListUse.get(position - 1);
                    if (item != null) {
                        Intent intent = new Intent(mContext, FenRunDetailActivity.class);
                        String time = "";
                        // Only the first 10 characters of the settle date are passed on. A shorter
                        // or empty value sends an empty string.
                        if (!TextUtils.isEmpty(item.getSettleDate()) && item.getSettleDate().length() >= 10) {
                            time = item.getSettleDate().substring(0, 10);
                        }
                        // The detail screen gets the same source, merchant type and channel
                        // filters as the current list.
                        intent.putExtra("time", time);
                        intent.putExtra("Source", mSource);
                        intent.putExtra("MerchantType", mMerchantType);
                        intent.putExtra("Type", mType);
                        mContext.startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Can be called at any time: until obtainRootView has run, the null checks skip every change.
     */
    public void showView() {
        if (mPaySelect != null) {
            // Index 3 hides only the channel row, 4 hides the channel row and the profit-type row,
            // and every other value shows the channel row.
            if (mIndext == 3) {
                mPaySelect.setVisibility(View.GONE);
            } else if (mIndext == 4) {
                mPaySelect.setVisibility(View.GONE);
                mFenRunLayout.setVisibility(View.GONE);
            } else {
                mPaySelect.setVisibility(View.VISIBLE);
            }
        }
        // Flags 1 and 2 show the list, flag 3 shows the filter panel, and any other flag leaves
        // visibility as it is.
        if (mFlag == 1 || mFlag == 2) {
            if (mScrollView != null && mListView != null) {
                mScrollView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        } else if (mFlag == 3) {
            if (mScrollView != null && mListView != null) {
                mScrollView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For flags 1 and 2 the range ends today and starts 7 or 30 days earlier, then a replacing
     * load starts. Flag 3 sends nothing until the query button is tapped.
     */
    public void loaData() {
        showView();
        if (mFlag == 1) {
            mEndDate = CommonUtils.getSystemDayTime();
            mStartDate = CommonUtils.getDateBefore(mEndDate, 7);//获取当前时间前7天的时间
            getInfo(1);
        } else if (mFlag == 2) {
            mEndDate = CommonUtils.getSystemDayTime();
            mStartDate = CommonUtils.getDateBefore(mEndDate, 30);//获取当前时间前30天的时间
            getInfo(1);
        }
    }

    /**
     * 交易方式
     */
    private void initGrid1() {
        // The highlighted cell is the one whose text matches the literal below. Because mPosition1
        // starts at 0, that entry is expected to be first in pay_way.
        String[] names = mContext.getResources().getStringArray(MResource.getIdByName(mContext, "array", "pay_way"));
        mList1 = new ArrayList<>();
        for (String string : names) {
            SelectBean selectBean = new SelectBean();
            selectBean.setName(string);
            if (string.equals("不限")) {
                selectBean.setSelect(true);
            } else {
                selectBean.setSelect(false);
            }
            mList1.add(selectBean);
        }
        mGridAdapter1 = new MyGridAdapter(mContext, mList1);
        mGridView1.setAdapter(mGridAdapter1);
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each of cells 0 to 7 maps to a fixed channel code, and other positions are
                // ignored. Example: with cell 0 selected, tapping cell 3 sets mType to "A0",
                // highlights cell 3, clears cell 0, refreshes the grid and sets mPosition1 to 3.
                // Tapping the cell that is already selected does nothing. No request is sent until
                // the next getInfo.
                switch (position) {
                    case 0:
                        if (mPosition1 != 0) {
                            mType = "";
                            mList1.get(0).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 0;
                        }
                        break;
                    case 1:
                        if (mPosition1 != 1) {
                            mType = "K0";
                            mList1.get(1).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 1;
                        }
                        break;
                    case 2:
                        if (mPosition1 != 2) {
                            mType = "Z0";
                            mList1.get(2).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 2;
                        }
                        break;
                    case 3:
                        if (mPosition1 != 3) {
                            mType = "A0";
                            mList1.get(3).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 3;
                        }
                        break;
                    case 4:
                        if (mPosition1 != 4) {
                            mType = "Q0";
                            mList1.get(4).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 4;
                        }
                        break;
                    case 5:
                        if (mPosition1 != 5) {
                            mType = "J0";
                            mList1.get(5).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 5;
                        }
                        break;
                    case 6:
                        if (mPosition1 != 6) {
                            mType = "FS";
                            mList1.get(6).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 6;
                        }
                        break;
                    case 7:
                        if (mPosition1 != 7) {
                            mType = "N0";
                            mList1.get(7).setSelect(true);
                            mList1.get(mPosition1).setSelect(false);
                            mGridAdapter1.setData(mList1);
                            mPosition1 = 7;
                        }
                        break;
                }
            }

        });
    }

    /**
     * 交易类型
     */
    private void initGrid2() {
        // The label array depends on mIndext, and the source codes in the click handler below
        // depend on it as well.
        String[] names = null;
        if (mIndext == 3) {
            names = mContext.getResources().getStringArray(MResource.getIdByName(mContext, "array", "profit_type2"));
        } else {
            names = mContext.getResources().getStringArray(MResource.getIdByName(mContext, "array", "profit_type"));
        }
        mList2 = new ArrayList<>();
        for (String string : names) {
            SelectBean selectBean = new SelectBean();
            selectBean.setName(string);
            if (string.equals("不限")) {
                selectBean.setSelect(true);
            } else {
                selectBean.setSelect(false);
            }
            mList2.add(selectBean);
        }
        mGridAdapter2 = new MyGridAdapter(mContext, mList2);
        mGridView2.setAdapter(mGridAdapter2);
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The source code for a cell depends on mIndext. Position 1 gives 4 when the index
                // is 3 and 1 otherwise, and position 2 gives 3 or 2. Position 0 always gives 0,
                // and higher positions are ignored.
                switch (position) {
                    case 0:
                        if (mPosition2 != 0) {
                            mSource = 0;
                            mList2.get(0).setSelect(true);
                            mList2.get(mPosition2).setSelect(false);
                            mGridAdapter2.setData(mList2);
                            mPosition2 = 0;
                        }
                        break;
                    case 1:
                        if (mPosition2 != 1) {
                            if (mIndext == 3) {
                                mSource = 4;
                            } else {
                                mSource = 1;
                            }
                            mList2.get(1).setSelect(true);
                            mList2.get(mPosition2).setSelect(false);
                            mGridAdapter2.setData(mList2);
                            mPosition2 = 1;
                        }
                        break;
                    case 2:
                        if (mPosition2 != 2) {
                            if (mIndext == 3) {
                                mSource = 3;
                            } else {
                                mSource = 2;
                            }
                            mList2.get(2).setSelect(true);
                            mList2.get(mPosition2).setSelect(false);
                            mGridAdapter2.setData(mList2);
                            mPosition2 = 2;
                        }
                        break;
                }
            }

        });
    }

    /**
     * 选择时间
     */
    private void time(final int type) {
        // A new popup and new wheels are built every time it opens. type 1 edits the start date
        // and type 2 the end date.
        View mPriceView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_time"), null);
        ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePop.dismiss();
            }
        });
        ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "sure"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm writes the pending parts into the label. Cancel leaves the label as it
                // was, and the next opening reads the pending parts from the label again.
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
        String time_all = "";
        String time_year = "";
        String time_month = "";
        String time_day = "";
        // The current label is the starting point. Its year and month are copied into the pending
        // fields here, and day() sets the pending day.
        if (type == 1) {
            time_all = mStartTxt.getText().toString().trim();
        } else if (type == 2) {
            time_all = mEndTxt.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(time_all)) {
            String[] strings = time_all.split("-");
            if (strings != null && strings.length >= 3) {
                time_year = strings[0];
                time_month = strings[1];
                time_day = strings[2];
                if (type == 1) {
                    mYearSure = time_year;
                    mMonthSure = time_month;
                } else if (type == 2) {
                    mYearSure2 = time_year;
                    mMonthSure2 = time_month;
                }
            }
        }
        // The year and month wheels are built first. The day wheel's length comes from the year
        // and month in the label, which are empty strings if the label could not be split.
        year(mYearWeel, mDayWeel, time_year, type);
        month(mMonthWeel, mDayWeel, time_month, type);
        int mTotalDay = CommonUtils.getDayByYearMonth(time_year, time_month);
        day(mDayWeel, time_day, mTotalDay, type);
        // The popup is shown over mView, and the field keeps it so both buttons can dismiss it.
        mTimePop = PopWindowUtil.showPopWindow(mPriceView, mView);
    }

    /**
     * 日
     */
    private void day(WheelView mDayWeel, String time, int total_day, final int type) {
        //滑动选择日
        int mDayStart = 1;
        // Days run from 1 to total_day. A total of 0 gives an empty wheel.
        int mDayEnd = total_day;
        ArrayList<String> mDayList = new ArrayList<String>();
        for (int i = mDayStart; i <= mDayEnd; i++) {
            // Zero-padded, for example "07日", so the first two characters are always the day
            // digits.
            if (i < 10) {
                mDayList.add("0" + i + "日");
            } else {
                mDayList.add("" + i + "日");
            }
        }
        // If the requested day is not in the new list, the index falls back to 0. Example: a
        // pending day "31" on a 30-day list selects "01日".
        int mDayIndext = 0;
        if (!TextUtils.isEmpty(time)) {
            time = time + "日";
            for (int i = 0; i < mDayList.size(); i++) {
                if (mDayList.get(i).equals(time)) {
                    mDayIndext = i;
                }
            }
        }
        mDayAdapter = new CalendarTextAdapter(mContext, mDayList, mDayIndext, mMaxTextSize, mMinTextSize);
        mDayWeel.setVisibleItems(3);
        mDayWeel.setViewAdapter(mDayAdapter);
        mDayWeel.setCurrentItem(mDayIndext);
        // The pending day follows the item the rebuilt day wheel shows.
        if (!mDayList.isEmpty()) {
            if (type == 1) {
                // With zero-padding, substring(0, 2) gives two digits, for example "09".
                mDaySure = mDayList.get(mDayIndext).substring(0, 2);
            } else if (type == 2) {
                mDaySure2 = mDayList.get(mDayIndext).substring(0, 2);
            }
        }
        // The change listener does nothing. Pending values are updated only when a scroll
        // finishes.
        mDayWeel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        mDayWeel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reads the item at the wheel's final position, then resizes the item texts for
                // the new selection.
                String incomeTxt = mDayAdapter.getItemText(wheel.getCurrentItem());
                CommonUtils.setTextviewSize(incomeTxt, mDayAdapter, mMaxTextSize, mMinTextSize);
                // Items are at least three characters long, so this check protects the
                // two-character substring.
                if (!TextUtils.isEmpty(incomeTxt) && incomeTxt.length() > 1) {
                    if (type == 1) {
                        mDaySure = incomeTxt.substring(0, 2);
                    } else if (type == 2) {
                        mDaySure2 = incomeTxt.substring(0, 2);
                    }

                }
            }
        });
    }

    /**
     * 月
     */
    private void month(final WheelView mMonthWeel, final WheelView mDayWeel, String time, final int type) {
        //滑动选择月
        int mMonthStart = 1;
        // Months are always 1 to 12, zero-padded like the days, for example "04月".
        int mMonthEnd = 12;
        ArrayList<String> mMonthList = new ArrayList<String>();
        for (int i = mMonthStart; i <= mMonthEnd; i++) {
            if (i < 10) {
                mMonthList.add("0" + i + "月");
            } else {
                mMonthList.add("" + i + "月");
            }
        }
        // A month from the label that does not match any item selects index 0, which is "01月".
        int mMonthIndext = 0;
        if (!TextUtils.isEmpty(time)) {
            time = time + "月";
            for (int i = 0; i < mMonthList.size(); i++) {
                if (mMonthList.get(i).equals(time)) {
                    mMonthIndext = i;
                }
            }
        }
        mMonthAdapter = new CalendarTextAdapter(mContext, mMonthList, mMonthIndext, mMaxTextSize, mMinTextSize);
        mMonthWeel.setVisibleItems(3);
        mMonthWeel.setViewAdapter(mMonthAdapter);
        mMonthWeel.setCurrentItem(mMonthIndext);
        mMonthWeel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        mMonthWeel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The two digits of the chosen month become the pending month for the active
                // picker.
                String incomeTxt = mMonthAdapter.getItemText(wheel.getCurrentItem());
                CommonUtils.setTextviewSize(incomeTxt, mMonthAdapter, mMaxTextSize, mMinTextSize);
                if (!TextUtils.isEmpty(incomeTxt) && incomeTxt.length() > 1) {
                    if (type == 1) {
                        mMonthSure = incomeTxt.substring(0, 2);
                    } else if (type == 2) {
                        mMonthSure2 = incomeTxt.substring(0, 2);
                    }
                }
                // A new month can change the number of days, so the day wheel is rebuilt from the
                // pending year and month. It keeps the pending day when that day still exists, and
                // otherwise selects day 01.
                String day = "";
                int total_day = 0;
                if (type == 1) {
                    day = mDaySure;
                    total_day = CommonUtils.getDayByYearMonth(mYearSure, mMonthSure);
                } else if (type == 2) {
                    day = mDaySure2;
                    total_day = CommonUtils.getDayByYearMonth(mYearSure2, mMonthSure2);
                }

                day(mDayWeel, day, total_day, type);
            }
        });
    }

    /**
     * 年
     */
    private void year(WheelView mYearWeel, final WheelView mDayWeel, String time, final int type) {
        //滑动选择年
        int starYear = 0;
        // Both stay 0 if the system date is empty or has fewer than three parts. The wheel then
        // has the single item "0年".
        int endYear = 0;
        String systemDayTime = CommonUtils.getSystemDayTime();
        if (!TextUtils.isEmpty(systemDayTime)) {
            String[] strings = systemDayTime.split("-");
            if (strings != null && strings.length >= 3) {
                String systemYear = strings[0];
                if (!TextUtils.isEmpty(systemYear)) {
                    // Throws NumberFormatException if the year part is not an integer.
                    endYear = Integer.parseInt(systemYear);
                    // A system year Y above 100 gives 101 entries, from Y-100 up to Y. Years of
                    // 100 or less give a single entry.
                    if (endYear > 100) {
                        starYear = endYear - 100;
                    } else {
                        starYear = endYear;
                    }
                }
            }
        }
        ArrayList<String> mPriceList = new ArrayList<String>();
        for (int i = starYear; i <= endYear; i++) {
            mPriceList.add(i + "年");
        }
        // A label year outside that range selects index 0, which is the earliest year.
        int mIncomeIndext = 0;
        if (!TextUtils.isEmpty(time)) {
            time = time + "年";
            for (int i = 0; i < mPriceList.size(); i++) {
                if (mPriceList.get(i).equals(time)) {
                    mIncomeIndext = i;
                }
            }
        }
        mWhellAdapter = new CalendarTextAdapter(mContext, mPriceList, mIncomeIndext, mMaxTextSize, mMinTextSize);
        mYearWeel.setVisibleItems(3);
        mYearWeel.setViewAdapter(mWhellAdapter);
        mYearWeel.setCurrentItem(mIncomeIndext);
        mYearWeel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        mYearWeel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String incomeTxt = mWhellAdapter.getItemText(wheel.getCurrentItem());
                CommonUtils.setTextviewSize(incomeTxt, mWhellAdapter, mMaxTextSize, mMinTextSize);
                // A four-digit year plus its suffix is five characters, so this check allows
                // substring(0, 4). A shorter year text is ignored.
                if (!TextUtils.isEmpty(incomeTxt) && incomeTxt.length() > 4) {
                    if (type == 1) {
                        mYearSure = incomeTxt.substring(0, 4);
                    } else if (type == 2) {
                        mYearSure2 = incomeTxt.substring(0, 4);
                    }
                }
                // A year change can change February's length, so the day wheel is rebuilt the same
                // way as after a month change.
                String day = "";
                int total_day = 0;
                if (type == 1) {
                    day = mDaySure;
                    total_day = CommonUtils.getDayByYearMonth(mYearSure, mMonthSure);
                } else if (type == 2) {
                    day = mDaySure2;
                    total_day = CommonUtils.getDayByYearMonth(mYearSure2, mMonthSure2);
                }
                day(mDayWeel, day, total_day, type);
            }
        });
    }

    /**
     * 获取列表
     *
     * @param intype
     */
    private void getInfo(int intype) {
        // merchantNo stays empty unless the login bean has a merchant with a non-empty number.
        mPageSize = 30;
        String merchantNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        // Merchant type 5 always overrides the grid's source with 6, and the value stays in
        // mSource for later requests and the detail screen.
        if (mMerchantType == 5) {
            mSource = 6;
        }
        // Every numeric filter is sent as a string, and the dates are sent in the label or
        // date-helper format. mPresenter must already be set, because it is used without a null
        // check.
        FenRunDetailOnBean detailOn = new FenRunDetailOnBean(merchantNo, mSource + "", mStartDate, mEndDate, mPageSize + "", mPage + "", mMerchantType + "", mType);
        // The list view is passed along with the request. intype comes back as pageType in
        // getFenRunInfoSuccess: 1 replaces the list and 2 appends to it.
        mPresenter.getFenRunInfo(detailOn, mListView, intype);
    }

    /**
     * Both date rows open the picker. The query button switches to list mode, takes the range from
     * the two labels and starts a replacing load from page 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "start_time")) {
            time(1);
        } else if (id == MResource.getIdByName(mContext, "id", "end_time")) {
            time(2);
        } else if (id == MResource.getIdByName(mContext, "id", "btn")) {
            mListView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mStartDate = mStartTxt.getText().toString().trim();
            mEndDate = mEndTxt.getText().toString().trim();
            mPage = 1;
            getInfo(1);
        }
    }

    @Override
    public void getFenRunInfoSuccess(int groupType, int totalPage, double transProfit, ArrayList<FenRunOutBean.Item> myList, int pageType) {
        mGroupType = groupType;
        mAllMoney = transProfit;
        mPageCount = totalPage;
        // A replacing load empties the list first and shows the no-data toast when myList is null
        // or empty.
        if (pageType == 1) {
            mListUse.clear();
            if (myList != null && myList.size() == 0 || myList == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (pageType == 2) {
            // Reaching exactly the last page still appends its records after the toast. Going past
            // it does not: with totalPage 3 and mPage 4, mPage becomes 3, the toast is shown and
            // the method returns before the adapter or summary change. A page count of 0 is
            // treated as 1.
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
        // The first response builds the adapter on mListUse. Later ones add to the same list and
        // pass the group type again, which can change the row layout.
        if (mAdapter == null) {
            mListUse.clear();
            if (myList != null && myList.size() > 0) {
                mListUse.addAll(myList);
            }
            mAdapter = new FenRunAdapter(mContext, mListUse, groupType);
            mListView.setAdapter(mAdapter);
        } else {
            if (myList != null && myList.size() > 0) {
                for (FenRunOutBean.Item item : myList) {
                    mListUse.add(item);
                }
            }
            mAdapter.setData(mListUse, mGroupType);
        }
        // The summary uses two decimals, so a total of 12.5 is shown as "¥12.50". It is skipped
        // when the overshoot branch returns early.
        MoreFenRunView.getInstance().setMyData(getDate(), "¥" + String.format("%.2f", mAllMoney));
    }

    /**
     * The start and end dates are joined with an em dash. A date that was never set appears as the
     * text "null".
     */
    public String getDate() {
        return "" + mStartDate + "—" + mEndDate + "";
    }

    /**
     * Same format as the summary sent in getFenRunInfoSuccess, for example 0.0 gives "¥0.00".
     */
    public String getMoney() {
        return "¥" + String.format("%.2f", mAllMoney) + "";
    }
}
