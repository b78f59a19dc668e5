/*
 * Shows a pull-to-refresh list of bank cards, reused for two modes chosen by mCheckState: 1 loads
 * savings cards by merchant number through getCxkList, and 2 loads credit cards by merchant ID
 * through getCardList and adds an "add card" footer. The presenter answers through
 * getCardListSuccess or getCxkListSuccess, which refill the backing list and then create or
 * refresh the adapter. setPresenter and setData must run before obtainRootView, because initData
 * reads both mPresenter and mCheckState. In credit mode, tapping rows toggles their selection. The
 * release button opens a confirm dialog that asks the presenter to unbind each selected card, and
 * cancleCardSuccess drops that card and reloads the list.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.CardListAdapter;
import com.midano.qmwallet.Adapter.XykListAdapter;
import com.midano.qmwallet.activity.AddCardActivity;
import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.bean.ChuXuKaOutBean;
import com.midano.qmwallet.bean.XykBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.XinYongKaContract;
import com.midano.qmwallet.mvp.presenter.XinYongKaPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class XinYongKaView extends BaseView implements XinYongKaContract.View, View.OnClickListener {

    /**
     * Holds only the items whose getCardType() equals mCheckState, filtered in getCardListSuccess;
     * the same instance is handed to CardListAdapter on every setData.
     */
    private ArrayList<CardOutBean.Item> mListUse = new ArrayList(); //信用卡或者借记卡
    private CardListAdapter mAdapter;

    /**
     * Rebuilt on every getCxkListSuccess, with the default card, when present, always first.
     */
    private ArrayList<XykBean> mXykListUse = new ArrayList(); //储蓄卡
    private XykListAdapter mXykAdapter;

    /*
ListView初始化头部时间
 */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set once at construction and again on every pull-down, then passed to
     * CommonUtils.initListView.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System
            .currentTimeMillis()));//上一次更新时间

    /**
     * The initializer reads mContext, which works because the BaseView constructor has already run
     * before subclass field initializers.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private PullToRefreshListView mListView;
    private View mView;
    private TextView mRightTitle;
    private Button mBtn;//释放掉按钮
    /**
     * Set true by initData and flipped by rightClick.
     */
    private boolean mIsEdit;//编辑状态
    /**
     * Passed to the adapter with every setData call; initData sets it true only in credit mode.
     */
    private boolean mSelectEditFlag;//选择编辑状态
    private View mFootView;//尾部分隔区 用于添加信用卡
    private int mMerchantId;//商户号ID
    /**
     * 1 means the savings card list and 2 the credit card list; any other value loads nothing and
     * adds no footer.
     */
    private int mCheckState;//选择类型的时候  该界面是储蓄卡  信用卡 借记卡三个复用的界面
    private XinYongKaPresenter mPresenter;

    public XinYongKaView(Context context) {
        super(context);
    }

    public void setPresenter(XinYongKaPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Must be called before obtainRootView so that initData sees the mode.
     */
    public void setData(int checkState) {
        this.mCheckState = checkState;
    }

    @Override
    public View obtainRootView() {
        // initView must run before initData, since initData uses mListView and the footer
        // inflation.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_card_manager"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mListView = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
        mRightTitle = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "right_title"));
        mBtn = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "btn"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
    }


    private void initData() {
        mIsEdit = true;
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (mCheckState == 1) {//K储蓄卡
                String merchNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                if (!TextUtils.isEmpty(merchNo)) {
                    // The list view goes to the presenter together with the request.
                    mPresenter.getCxkList(merchNo, mListView);
                } else {
                    // With no merchant number there is nothing to request, so the refresh
                    // indicator is stopped here.
                    mListView.onRefreshComplete();
                }
            } else if (mCheckState == 2) {//信用卡
                mMerchantId = WholeConfig.mLoginBean.getMerchant().getID();
                // The numeric ID becomes a string by concatenation, so 42 becomes "42".
                CarDetailOnBean details = new CarDetailOnBean(mMerchantId + "");
                mPresenter.getCardList(details, mListView);
            }
        }
        // The footer is added whether or not login data exists, so the credit screen always offers
        // "add card".
        if (mCheckState == 2) {
            mSelectEditFlag = true;
            //如果是信用卡的添加的footer
            mFootView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_card_footer"), null);
            TextView txt = ViewHelper.findView(mFootView, MResource.getIdByName(mContext, "id", "txt"));
            txt.setText("添加信用卡");
            mListView.getRefreshableView().addFooterView(mFootView);
        }
        CommonUtils.initListView(mListView, mLastUpdateTime);
        // Only pull-down is enabled, which is why onPullUpToRefresh is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLastUpdateTime = mDateFormat2.format(new Date(System
                        .currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);
                // Same branching as initData, except that a missing login also ends the refresh,
                // so the spinner cannot stay stuck.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                    if (mCheckState == 1) {//K储蓄卡
                        String merchNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                        if (!TextUtils.isEmpty(merchNo)) {
                            mPresenter.getCxkList(merchNo, mListView);
                        } else {
                            mListView.onRefreshComplete();
                        }
                    } else if (mCheckState == 2) {//信用卡
                        mMerchantId = WholeConfig.mLoginBean.getMerchant().getID();
                        CarDetailOnBean details = new CarDetailOnBean(mMerchantId + "");
                        mPresenter.getCardList(details, mListView);
                    }

                } else {
                    mListView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCheckState == 2) {
                    // List positions run one ahead of mListUse indexes. With 3 cards, positions
                    // 1–3 map to indexes 0–2. Position 4 gives 3 >= 3, which is the footer and
                    // opens AddCardActivity with request code 1.
                    if (position - 1 >= mListUse.size()) {//点击的位置是最后一位
                        //添加新的信用卡
                        ((Activity) mContext).startActivityForResult(new Intent(mContext, AddCardActivity.class).putExtra("type", mCheckState), 1);
                        return;
                    } else if (position - 1 < mListUse.size()) {
                        // Toggles the tapped card's selection, then pushes the list to the adapter
                        // so its check state is redrawn.
                        if (mListUse.get(position - 1).isSelect()) {
                            mListUse.get(position - 1).setSelect(false);
                        } else {
                            mListUse.get(position - 1).setSelect(true);
                        }
                    }
                    mAdapter.setData(mListUse, mSelectEditFlag);
                }
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode) {
        // Request code 1 matches the add-card launch; result code 2 makes the credit list reload
        // from the server.
        if (requestCode == 1 && resultCode == 2 && WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            mMerchantId = WholeConfig.mLoginBean.getMerchant().getID();
            CarDetailOnBean details = new CarDetailOnBean(mMerchantId + "");
            mPresenter.getCardList(details, mListView);
        }
    }

    public void rightClick() {
        // When true, the title shows "编辑", the footer returns and the release button hides. When
        // false, the title shows "完成", the footer is removed and the button appears.
        mIsEdit = !mIsEdit;
        if (mIsEdit) {//编辑
            mRightTitle.setText("编辑");
            showDelete(true);
            mBtn.setVisibility(View.GONE);
        } else {
            mRightTitle.setText("完成");
            showDelete(false);
            mBtn.setVisibility(View.VISIBLE);
        }
    }


    public void showDelete(boolean flag) {
        // Turning the flag on re-adds the footer and clears every selection, so no card stays
        // marked after editing. The adapter is updated only once it exists.
        mSelectEditFlag = flag;
        if (flag) {
            mListView.getRefreshableView().addFooterView(mFootView);
        } else {
            mListView.getRefreshableView().removeFooterView(mFootView);
        }
        if (mAdapter != null) {
            if (mSelectEditFlag) {
                for (int i = 0; i < mListUse.size(); i++) {
                    mListUse.get(i).setSelect(false);
                }
            }
            mAdapter.setData(mListUse, mSelectEditFlag);
        }
    }

    /**
     * Here position is a direct index into mListUse, unlike the row click, which subtracts one.
     * Out-of-range positions skip the toggle but still refresh the adapter.
     */
    public void setClickItem(int position) {
        if (position < mListUse.size()) {
            if (mListUse.get(position).isSelect()) {
                mListUse.get(position).setSelect(false);
            } else {
                mListUse.get(position).setSelect(true);
            }
        }
        mAdapter.setData(mListUse, mSelectEditFlag);
    }

    @Override
    public void getCardListSuccess(ArrayList<CardOutBean.Item> listUses) {
        // Clearing and refilling keeps the same list instance the adapter holds. A null input
        // leaves the list empty.
        mListUse.clear();
        if (listUses != null) {
            for (CardOutBean.Item item : listUses) {
                if ((item.getCardType() == mCheckState)) {
                    mListUse.add(item);
                }
            }
        }
        // The first success creates and attaches the adapter, and later ones only refresh it.
        // Because both modes share mListView, the adapter that is set last is the one shown.
        if (mAdapter == null) {
            mAdapter = new CardListAdapter(mListUse, mContext, mCheckState, mSelectEditFlag, this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mListUse, mSelectEditFlag);
        }
    }

    @Override
    public void cancleCardSuccess(CardOutBean.Item mItem) {
        // Removes the item locally for immediate feedback, then reloads the full list when login
        // data is present.
        mListUse.remove(mItem);
        mAdapter.setData(mListUse, mSelectEditFlag);
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            CarDetailOnBean details = new CarDetailOnBean(WholeConfig.mLoginBean.getMerchant().getID() + "");
            mPresenter.getCardList(details, mListView);
        }
    }

    @Override
    public void getCxkListSuccess(ChuXuKaOutBean.Data data) {
        // Empty or null strings are not copied, so those bean fields keep whatever XykBean holds
        // by default. Null channel entries are skipped. The default card is flagged true and
        // channel cards false.
        mXykListUse.clear();
        if (data != null) {
            ArrayList<ChuXuKaOutBean.ChannelCard> mList = data.getChannelCard();
            ChuXuKaOutBean.DefaultCard mDefaultCard = data.getDefaultCard();
            if (mDefaultCard != null) {//默认卡
                XykBean bean = new XykBean();
                bean.setDefault(true);
                if (!TextUtils.isEmpty(mDefaultCard.getBankName())) {
                    bean.setBankName(mDefaultCard.getBankName());
                }
                if (!TextUtils.isEmpty(mDefaultCard.getCardNo())) {
                    bean.setBankNo(mDefaultCard.getCardNo());
                }
                mXykListUse.add(bean);
            }
            if (mList != null) {
                for (ChuXuKaOutBean.ChannelCard channelCard : mList) {
                    if (channelCard != null) {
                        XykBean bean = new XykBean();
                        bean.setDefault(false);
                        if (!TextUtils.isEmpty(channelCard.getBankName())) {
                            bean.setBankName(channelCard.getBankName());
                        }
                        if (!TextUtils.isEmpty(channelCard.getBankCardNo())) {
                            bean.setBankNo(channelCard.getBankCardNo());
                        }
                        if (!TextUtils.isEmpty(channelCard.getRemark())) {
                            bean.setRemark(channelCard.getRemark());
                        }
                        mXykListUse.add(bean);
                    }
                }
            }
        }
        if (mXykAdapter == null) {
            mXykAdapter = new XykListAdapter(mXykListUse, mContext);
            mListView.setAdapter(mXykAdapter);
        } else {
            mXykAdapter.setData(mXykListUse);
        }
    }

    private void reelaseWay() {
        View v = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
        TextView title = ViewHelper.findView(v, MResource.getIdByName(mContext, "id", "content"));
        TextView confirm = ViewHelper.findView(v, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));//确定
        TextView cancle = ViewHelper.findView(v, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));//取消
        // Mode 2 asks about credit cards and mode 1 about debit cards; other modes leave the
        // layout's text.
        if (mCheckState == 2) {
            title.setText("确定要将选中的信用卡解除绑定吗？");
        } else if (mCheckState == 1) {
            title.setText("确定要将选中的借记卡解除绑定吗？");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before any unbind request is sent.
                if (mCardDialog != null && mCardDialog.isShowing()) {
                    mCardDialog.dismiss();
                }
                // One cancleCard request is sent per selected item, and each success comes back
                // through cancleCardSuccess.
                for (CardOutBean.Item item : mListUse) {
                    if (item.isSelect()) {
                        int id = item.getId();
                        mPresenter.cancleCard(id + "", item);
                    }
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardDialog != null && mCardDialog.isShowing()) {
                    mCardDialog.dismiss();
                }
            }
        });
        // The dialog is kept in mCardDialog so both button handlers can dismiss it.
        mCardDialog = DialogUtils.showDialogNoTitle(mContext, v, true, true);
    }

    /**
     * Stays null until reelaseWay first runs, hence the null checks in the handlers.
     */
    private Dialog mCardDialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is looked up by resource name on each click, and only the "btn" view is handled.
        if (id == MResource.getIdByName(mContext, "id", "btn")) {
            reelaseWay();
        }
    }
}
