/*
 * Shows one bill item's transaction details on a layout whose views are all looked up by resource
 * name through MResource. obtainRootView inflates the layout, binds the views and then fills them
 * from the item and the name and phone strings in the hosting Activity's intent, so mContext must
 * be that Activity. The back press and the "image" click both go through checkMain, and
 * FirstActivity is opened only when JiaoYiDetailActivity is both the top and the root of the
 * current task.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.bean.MyBillOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.List;

public class JiaoYiDetailView extends BaseView implements View.OnClickListener {
    /**
     * Field initialisers run after super(context) returns, so BaseView's constructor must already
     * have set mContext for this inflater to work.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private TextView mJyMoney,mJyName,mJyPhone,mJyFS,mJyTime,mJyNo,mJyState,mZfState;
    private ImageView mIcon;
    private View mView;

    public JiaoYiDetailView(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_jiaoyi_detail"), null);
        // initView searches inside mView and initData writes into the bound views, so inflate,
        // initView, initData must stay in this order.
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Ids are resolved from strings at runtime, so these names must match the layout's ids
        // exactly; the compiler cannot check them.
        mJyMoney = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jy_money"));
        mJyName = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jy_name"));
        mJyPhone = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jy_phone"));
        mJyFS = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jy_fs"));
        mJyTime = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jy_time"));
        mJyNo = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jy_No"));
        mJyState = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jy_zt"));
        mZfState = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "zfState"));
        mIcon = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "icon"));
        // The "image" view is only given this listener here; onClick resolves the same id by name
        // again to recognise it.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "image"), this);
    }
    private void initData() {
        // The intent must carry a MyBillOutBean.Item under "Trans", along with "name" and "phone";
        // the item is dereferenced below without a check.
        MyBillOutBean.Item oBean = (MyBillOutBean.Item) ((Activity) mContext).getIntent().getSerializableExtra("Trans");
        String name = ((Activity) mContext).getIntent().getStringExtra("name");
        String phone = ((Activity) mContext).getIntent().getStringExtra("phone");
        // The amount is parsed as a double and shown with two decimals, so a value of 12.5 is
        // displayed as 12.50.
        mJyMoney.setText(String.format("%.2f", Double.valueOf(oBean.getTransMoney())));
        mJyName.setText(name);
        mJyPhone.setText(phone);
        mJyFS.setText(oBean.getTypeName());
        // Appending an empty string shows whatever getPayTime returns as text.
        mJyTime.setText(oBean.getPayTime()+"");
        // The first two type codes come from string resources and the rest are literals; the first
        // match wins, and a type matching none leaves the layout's own icon. K0 and Y0 share the
        // same icon.
        if (oBean.getType().equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx_Z0")))){
            mIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_wx_color"));
        }else if (oBean.getType().equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb_AO")))){
            mIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_zfb_color"));
        }else if (oBean.getType().equals("K0")){
            mIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_kj_color"));
        }else if (oBean.getType().equals("J0")){
            mIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_jd_color"));
        }else if (oBean.getType().equals("Q0")){
            mIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_qq_color"));
        }else if (oBean.getType().equals("Y0")){
            mIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_kj_color"));
        }
        mJyNo.setText(oBean.getOrderNo());
        // Only the state "00000" counts as paid; every other value, including unknown ones, shows
        // "支付中" (in progress) on both labels.
        if (oBean.getOrderState().equals("00000")){
            mZfState.setText("支付成功");
            mJyState.setText("支付成功");
        }else {
            mZfState.setText("支付中");
            mJyState.setText("支付中");
        }
    }

    /**
     * Nothing is started unless checkMain holds.
     */
    public void onBackPressed() {
        if (checkMain()){
            mContext.startActivity(new Intent(mContext, FirstActivity.class));
        }
    }

    public boolean checkMain() {
        boolean isMain = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        // Asks for at most one task; run.get(0) assumes the list is not empty.
        List<ActivityManager.RunningTaskInfo> run = am.getRunningTasks(1);
        String currentClassName = run.get(0).topActivity.getClassName();
        String currentPackageName = run.get(0).describeContents() + "";
        String basePackageName = run.get(0).baseActivity.getClassName();
        // Despite its name, basePackageName holds the root activity's class name, so this is true
        // only when the detail activity is alone at the root of its task.
        if (basePackageName.equals(currentClassName) && currentClassName.equals("com.midano.qmwallet.activity.JiaoYiDetailActivity")) {
            isMain = true;
        }
        return isMain;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Must resolve to the same id that initView registered for "image".
        if (id == MResource.getIdByName(mContext, "id", "image")) {
            if (checkMain()){
                mContext.startActivity(new Intent(mContext, FirstActivity.class));
            }
        }
    }
}
