/*
 * Shows the membership upgrade screen. It asks UpgradePresenter for the level list and turns each
 * returned level into an UpgradeUseBean card, shown in a ViewPager with a row of indicator dots
 * and a level-name caption. Tapping a card's button calls onClick with that level value, which
 * looks up the level's price. For level 6 it orders at once through WXTrans; for other levels the
 * user picks one of three channels on MainFgPresenter. The presenter's callbacks then open a pay
 * page, run the Alipay SDK on a worker thread, or, for level 6, show a registration notice, using
 * mPayLevel and mReturnList set earlier.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.midano.qmwallet.Adapter.UpgradeAdapter;
import com.midano.qmwallet.bean.AgendIdOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.UpgradeOutBean;
import com.midano.qmwallet.bean.UpgradeUseBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.model.JyBean;
import com.midano.qmwallet.home.presenter.MainFgPresenter;
import com.midano.qmwallet.home.view.IMainFgView;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.UpgradeContract;
import com.midano.qmwallet.mvp.presenter.UpgradePresenter;
import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PayResult;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeView extends BaseView implements UpgradeContract.View, IMainFgView, UpgradeAdapter.OnUpgradeClick {
    private View mView;
    private UpgradePresenter mPresenter;
    private MainFgPresenter mPayPresenter;
    /**
     * Six drawable ids, one per card position; they are indexed by list position i, not by level
     * value, so the level list may hold at most six entries.
     */
    private int[] mIcons;
    private String[] mArray1;
    private String[] mArray2;
    private ViewPager mViewPager;
    private LinearLayout mDotLinear;
    private UpgradeAdapter mAdapter;

    /**
     * Cards handed to UpgradeAdapter; cleared and rebuilt on every getUpgradeInfoSucces call.
     */
    private ArrayList<UpgradeUseBean> mListUse = new ArrayList<>();
    private TextView mTv;
    private int mMyLevel=1;//我的用户等级
    /**
     * Child index in mDotLinear of the currently lit dot; the dot for page i sits at index i+1, so
     * 1 means the first page.
     */
    private int mOldPosition = 1;
    /**
     * Filled in initDot with one ImageView per card; onPageSelected uses its size as the page
     * count.
     */
    private ArrayList mImags;

    /**
     * Level value chosen in onClick and read again by the payment callbacks; stays -1 until a card
     * is tapped.
     */
    private int mPayLevel=-1;

    /**
     * Field initializers run after super(context), so this relies on BaseView having set mContext
     * in its constructor.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);


    public UpgradeView(Context context) {
        super(context);
    }

    public void setPresenter(UpgradePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        // initView must find the widgets before initData starts the request whose success callback
        // fills mViewPager and mDotLinear.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_upgrade_1"), null);
        initView();
        initData();

        return mView;
    }

    private void initView() {
        mViewPager = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","viewpager"));
        mDotLinear = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","dot_layout"));
        mTv = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","tv"));
    }

    private void initData() {
        // The payment presenter reports back through this view's IMainFgView callbacks such as
        // getWXInfo and getZFBInfo.
        mPayPresenter = new MainFgPresenter(UpgradeView.this, mContext);
        if (WholeConfig.mLoginBean != null
                && WholeConfig.mLoginBean.getMerchant() != null) {

            LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
            // The user's own level picks the first page shown and is passed into every card.
            mMyLevel = bean.getLevelValue();
            if (!TextUtils.isEmpty(bean.getMerchantNo())) {
                mMerchantNo = bean.getMerchantNo();
            }
        }

        mIcons = new int[]{
                MResource.getIdByName(mContext,"drawable","icon_jp"),
                MResource.getIdByName(mContext,"drawable","icon_zs"),
                MResource.getIdByName(mContext,"drawable","icon_zz"),
                MResource.getIdByName(mContext,"drawable","icon_dl"),
                MResource.getIdByName(mContext,"drawable","icon_hhr"),
                MResource.getIdByName(mContext,"drawable","icon_gd")
        };
        // Card text templates, indexed by list position: the text2 entry takes the price for
        // placeholder a, the text entry takes three rates for b, c and d.
        mArray1= mContext.getResources().getStringArray(MResource.getIdByName(mContext,"array","text2"));
        mArray2 = mContext.getResources().getStringArray(MResource.getIdByName(mContext,"array","text"));

        // The request is sent last, after mIcons and the templates exist, because the success
        // callback indexes into them.
        AgendIdOnBean bean = new AgendIdOnBean(APPConfig.AgentID);
        mPresenter.getUpgradeInfo(bean);
    }

    /**
     * Raw levels from the last response; onClick and the pay callbacks read prices from it.
     */
    private ArrayList<UpgradeOutBean.RecomMemberLevelBean> mReturnList;

    @Override
    public void getUpgradeInfoSucces(UpgradeOutBean bean) {
        // Clearing first means a null, empty or oversized response leaves no cards, and initDot
        // and initViewPager then run with an empty list.
        mListUse.clear();
        if (bean != null) {

            mReturnList = bean.getData();
            // The bound of six matches the length of mIcons, mArray1 and mArray2; a seven-entry
            // list is dropped whole, so nothing is indexed past their ends.
            if (mReturnList != null &&
                    mReturnList.size() > 0
                    && mReturnList.size() <= 6) {
                for (int i = 0; i < mReturnList.size(); i++) {
                    UpgradeOutBean.RecomMemberLevelBean mybean = mReturnList.get(i);
                    if (mybean != null) {
                        UpgradeUseBean bean1;
                        // String.replace swaps every occurrence of the letter, so the template
                        // must use a only as the placeholder.
                        String con1 =mArray1[i].replace("a", "" + mybean.getLevelStandard());
                        // Rates are scaled by 100000 and truncated by the int cast, so a rate that
                        // scales to about 6.5 is shown as 6.
                        String con2 = mArray2[i]
                                .replace("b", "" + (int) (mybean.getRateZ0() * 100000))
                                .replace("c", "" + (int) (mybean.getRateK0() * 100000))
                                .replace("d", "" + (int) (mybean.getRateQ0() * 100000));

                        // Type 1 cards get false and the no-upgrade label; other types get true
                        // and the upgrade label, except position 5, the sixth card, which gets the
                        // customer-service label.
                        int type=mybean.getLevelType();
                        if (type==1) {
                            bean1 = new UpgradeUseBean(mIcons[i], con1, con2, mMyLevel, mybean.getLevelValue(), mybean.getName(), false, "无需升级");
                        }else {
                            if (i == 5) {
                                bean1 = new UpgradeUseBean(mIcons[i], con1,con2 ,mMyLevel, mybean.getLevelValue(), mybean.getName(),true,"在线咨询客服");
                            } else {
                                bean1 = new UpgradeUseBean(mIcons[i], con1, con2, mMyLevel, mybean.getLevelValue(), mybean.getName(), true, "我要升级");
                            }
                        }
                        mListUse.add(bean1);
                    }
                }
            }
        }
        // Dots are created before the pager because the page listener and the starting page both
        // address children of mDotLinear.
        initDot();
        initViewPager();
    }

    /**
     *初始化价格view
     */
    private void initViewPager() {
        // Card button taps come back through onClick(int) on this view.
        mAdapter = new UpgradeAdapter(mContext, mListUse);
        mAdapter.setOnUpgradeClick(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(1);    //预加载
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // The page position is reduced modulo the card count; with six cards, position
                    // 7 maps to card 1.
                    int length = position % mImags.size();
                    mTv.setText(mListUse.get(length).getLevelName());
                    // Turn off the previous dot and light the new card's dot, using the same
                    // offset of one as initDot.
                    mDotLinear.getChildAt(mOldPosition).setEnabled(false);
                    mDotLinear.getChildAt(length + 1).setEnabled(true);
                    mOldPosition = length + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Open on the user's own level: level 3 shows page 2, and a level of 0 or below is clamped
        // to page 0.
        int position=mMyLevel-1;
        if (position<0) {
            position=0;
        }
        mViewPager.setCurrentItem(position);
    }

    private void initDot() {
        mImags = new ArrayList();
        // Dots are appended after any children mDotLinear already has; the rest of the class
        // treats dot i as child i+1.
        for (int i = 0; i < mListUse.size(); i++) {

            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // These ImageViews are never added to a layout; they are collected so the card count
            // is available to onPageSelected.
            mImags.add(iv);
            // 实例化小圆点
            View view = new View(mContext);
            // A 10dp square converted to pixels for the screen density; the left margin set below
            // is in raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources()
                                    .getDisplayMetrics()), (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext
                            .getResources().getDisplayMetrics()));
            // 设置每个小圆点距离左边的间距
            params.leftMargin = 20;
            view.setLayoutParams(params);

            // 开始默认灰色
            view.setEnabled(false);
            view.setBackgroundResource(MResource.getIdByName(mContext,"drawable","dot_bg"));
            mDotLinear.addView(view);

        }
        // Light the first dot, matching the initial mOldPosition of 1.
        if (mListUse.size() > 0) {
            mDotLinear.getChildAt(1).setEnabled(true);
        }
    }
    @Override
    public void onClick(int grade) {
        try {

            // Stored first so the asynchronous payment callbacks can tell which level was ordered.
            mPayLevel = grade;
            int money = 0;
            // Without a loaded level list the tap does nothing and no dialog appears.
            if (mReturnList != null) {
                for (int i = 0; i < mReturnList.size(); i++) {
                    // If several entries share the level value the last one wins; if none match,
                    // money stays 0.
                    if (mReturnList.get(i).getLevelValue() == grade) {
                        money = mReturnList.get(i).getLevelStandard();
                    }
                }

                // Copied into a final local so the dialog listener below can capture it.
                final int finalLevelStandard = money;
                //直接跳近在线咨询服务
                if (grade == 6) {
                    // Level 6 skips the channel dialog; each payment callback checks mPayLevel 6
                    // and shows checkBean instead of a pay page.
                    mPayPresenter.WXTrans(new JyBean("" + finalLevelStandard, "QMC0000000008", 1, "Z0", 1, 4, "", mMerchantNo,mPayLevel));
                    return;
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle(MResource.getIdByName(mContext,"string","options"));
                // Item positions 0, 1 and 2 select WXTrans, ZFBTrans and yLTrans, each with the
                // same amount and level but a different channel code.
                alertDialog.setItems(MResource.getIdByName(mContext,"array","options"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            //微信
                            mPayPresenter.WXTrans(new JyBean("" + finalLevelStandard, "QMC0000000008", 1, "Z0", 1, 4, "", mMerchantNo,mPayLevel));
                        } else if (which == 1) {
                            //支付宝
                            mPayPresenter.ZFBTrans(new JyBean("" + finalLevelStandard, "QMC0000000008", 1, "A0", 1, 4, "", mMerchantNo,mPayLevel));
                        } else if (which == 2) {
                            //银联
                            mPayPresenter.yLTrans(new JyBean("" + finalLevelStandard, "QMC0000000008", 1, "Y0", 1, 4, "", mMerchantNo,mPayLevel));
                        }
                    }
                });
                alertDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 弹框
     */
    public void checkBean() {

        // Shown for level 6 in place of a pay page; both buttons just dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("\t\t已为你登记,短时间内客服会通知你，请保持联络。。");
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void getWXInfo(String data) {
        Log.d("zanZQ", "getWXInfo: "+data);

        // A null or empty body is treated as a failed order.
        if (data != null && !data.equals("")) {

            // Level 6 orders end here with the registration notice, whatever the body contains.
            if (mPayLevel == 6) {
                checkBean();
                return;
            }

            try {
                // Expects code and, when code is 00, pay_url; a missing key throws JSONException,
                // which ends in the generic failure toast.
                JSONObject obj = new JSONObject(data);
                String code = obj.getString("code");
                if (code.equals("00")) {
                    showToast("下单成功");
                    // The amount shown is read at index mPayLevel-1, so level values must equal
                    // list position plus one: level 3 reads index 2.
                    mContext.startActivity(new Intent(mContext, PayCodeActivity.class)
                            .putExtra("url", obj.getString("pay_url"))
                            .putExtra("title",mContext.getResources().getString(MResource.getIdByName(mContext,"string","home_wx")))
                            .putExtra("name",mContext.getResources().getString(MResource.getIdByName(mContext,"string","zfgsmc")))
                            .putExtra("money",""+mReturnList.get(mPayLevel-1).getLevelStandard()));
                } else {
                    // An empty msg from the server falls back to the generic failure text.
                    String msg = obj.getString("msg");
                    if (msg == null || msg.equals("")) {
                        msg = "下单失败！";
                    }
                    showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("下单失败！");
            }

        }else {

            showToast("下单失败！");
        }
    }

    /**
     * The what value that ties payZfb's Message to its branch in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Set from the login bean in initData when non-empty; otherwise orders carry an empty merchant
     * number.
     */
    private String mMerchantNo = "";

    @Override
    public void getZFBInfo(String data) {

        if (data != null && !data.equals("")) {

            if (mPayLevel == 6) {
                checkBean();
                return;
            }

            try {
                JSONObject obj = new JSONObject(data);
                String code = obj.getString("code");
                // All three keys are read before any check, so a body lacking msg fails with
                // JSONException even when ciphertext is present.
                final String orderInfo=obj.getString("ciphertext");
                String msg = obj.getString("msg");
                // ciphertext is the order string handed to PayTask.payV2; an empty value or the
                // literal text null counts as no order.
                if (!TextUtils.isEmpty(orderInfo)&&!"null".equals(orderInfo)) {
                    payZfb(orderInfo);
                } else {
                    if (msg == null || msg.equals("")) {
                        msg = "下单失败！";
                    }
                    ToastUtils.showToast(mContext, msg);
                }
            } catch (JSONException e) {
                ToastUtils.showToast(mContext, "下单失败！");
                e.printStackTrace();
            }
        }else {
            Toast.makeText(mContext, "下单失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getKJInfo(String data) {
        Log.d("zanZQ", "getKJInfo: "+data);
        // Same flow as getWXInfo, but it opens RWebActivity with type 1 and passes no amount.
        if (data != null && !data.equals("")) {
            if (mPayLevel == 6) {
                checkBean();
                return;
            }
            try {
                JSONObject obj = new JSONObject(data);
                String code = obj.getString("code");
                if (code.equals("00")) {
                    Toast.makeText(mContext,"下单成功",Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, RWebActivity.class)
                            .putExtra("url", obj.getString("pay_url"))
                            .putExtra("title",mContext.getResources().getString(MResource.getIdByName(mContext,"string","home_kj")))
                            .putExtra("type",1));
                } else {
                    String msg = obj.getString("msg");
                    if (msg == null || msg.equals("")) {
                        msg = "下单失败！";
                    }
                    showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("下单失败！");
            }
        }else {
            showToast("下单失败！");
        }
    }

    @Override
    public void getYlInfo(String data) {

        if (data != null && !data.equals("")) {

            if (mPayLevel == 6) {
                checkBean();
                return;
            }
            try {
                JSONObject obj = new JSONObject(data);
                String code = obj.getString("code");
                if (code.equals("00")) {
                    showToast("下单成功");
                    // Same as the WeChat branch apart from the title string; the amount again
                    // comes from index mPayLevel-1.
                    mContext.startActivity(new Intent(mContext, PayCodeActivity.class)
                            .putExtra("url", obj.getString("pay_url"))
                            .putExtra("title",mContext.getResources().getString(MResource.getIdByName(mContext,"string","home_YL")))
                            .putExtra("name",mContext.getResources().getString(MResource.getIdByName(mContext,"string","zfgsmc")))
                            .putExtra("money",""+mReturnList.get(mPayLevel-1).getLevelStandard()));
                } else {
                    String msg = obj.getString("msg");
                    if (msg == null || msg.equals("")) {
                        msg = "下单失败！";
                    }
                    showToast(msg);
                }
            } catch (JSONException e) {
                showToast("下单失败！");
                e.printStackTrace();
            }
        }else {
            showToast("下单失败！");
        }
    }

    /**
     * Built on the thread that constructs this view, so handleMessage runs on that thread's
     * looper; payZfb's worker thread posts here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the hosting Activity is closed, which requires mContext to be
                        // an Activity.
                        ToastUtils.showToast(mContext, "充值成功");
                        ((Activity) mContext).finish();
                    } else {
                        ToastUtils.showToast(mContext, "充值失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void payZfb(final String orderInfo) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // rather than the UI thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending the result through mHandler moves the toast and finish back onto the
                // handler's thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
