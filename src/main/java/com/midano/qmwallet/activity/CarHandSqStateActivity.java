/*
 * Shows the progress of one car application as four step icons, using a record passed under
 * "CAR_FLAG" or an "intype" extra of "1". initData turns the record's check state and deposit flag
 * into mState and mIsPayDingJin, and onNewIntent reloads both extras and reruns it. Those two
 * values then decide what the clicks allow: paying the deposit in state 2 while it is unpaid,
 * editing the application in state 0, or returning to FirstActivity with the finish button.
 */
package com.midano.qmwallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.MerchantPayActivity;
import com.midano.qmwallet.model.CarHnadRecordBean;
import com.midano.qmwallet.utils.MResource;

/**
 * 申请后的状态
 */

public class CarHandSqStateActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private PercentRelativeLayout mJldjLayout;
    private PercentRelativeLayout mUpdataLayout;
    private Button mSureBtn;
    private ImageView mStateIcon1,mStateIcon2,mStateIcon3,mStateIcon4;
    /**
     * Stays -1 when there is neither a record nor intype "1". Otherwise it holds the record's
     * check state, of which initData distinguishes 1, 2 and 3.
     */
    private int mState = -1;
    private CarHnadRecordBean mRecordBean;
    /**
     * "0" is treated as deposit unpaid and "1" as paid, and either value matters only when mState
     * is 2.
     */
    private String mIsPayDingJin = "";
    /**
     * When this is "1", mState is forced to 1 regardless of the record.
     */
    private String mInType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int viewid = MResource.getIdByName(this,"layout","activity_handcar_shenhe");
        setContentView(viewid);
        // The record is null when the extra is absent, and initData then leaves mState at -1.
        mRecordBean = (CarHnadRecordBean) getIntent().getSerializableExtra("CAR_FLAG");
        mInType = getIntent().getStringExtra("intype");
        mContext = this;
        int mTitle = MResource.getIdByName(this,"string","carhand_shjg");
        setTitle(getResources().getString(mTitle),"",true);
        initView();
        initData();
    }

    private void initView() {
        //四个图标控件
        mStateIcon1 = (ImageView) findViewById(MResource.getIdByName(this,"id","state1_icon"));
        mStateIcon2 = (ImageView) findViewById(MResource.getIdByName(this,"id","state2_icon"));
        mStateIcon3 = (ImageView) findViewById(MResource.getIdByName(this,"id","state3_icon"));
        mStateIcon4 = (ImageView) findViewById(MResource.getIdByName(this,"id","stat4_icon"));
        mUpdataLayout = (PercentRelativeLayout) findViewById(MResource.getIdByName(this,"id","updata_layout"));
        mJldjLayout = (PercentRelativeLayout) findViewById(MResource.getIdByName(this,"id","jldj_layout"));
        //完成按钮
        mSureBtn = (Button) findViewById(MResource.getIdByName(this,"id","wancheng"));
        mJldjLayout.setOnClickListener(this);
        mUpdataLayout.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent calls below read the new extras.
        setIntent(intent);
        mRecordBean = (CarHnadRecordBean) getIntent().getSerializableExtra("CAR_FLAG");
        mInType = getIntent().getStringExtra("intype");
        initData();
    }

    private void initData() {
        // intype "1" takes precedence over the record, and in that case mIsPayDingJin keeps
        // whatever value it already had.
        if(!TextUtils.isEmpty(mInType) && "1".equals(mInType)){
            mState = 1;
        }else if(mRecordBean!=null){
            mState = mRecordBean.getCheckState();
            mIsPayDingJin = mRecordBean.getIsPayDingJin();
        }
        if(mState != -1 || mState!=0){
            // State 1 lights icons 1–2, state 2 unpaid lights icons 1–3, state 2 paid lights all
            // four, and state 3 lights icon 1 and puts the failure drawable on icon 2. Any other
            // state leaves the layout's own images.
            if(mState == 1){
                mStateIcon1.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
                mStateIcon2.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
            }else if(mState == 2 && !TextUtils.isEmpty(mIsPayDingJin) && "0".equals(mIsPayDingJin)){
                mStateIcon1.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
                mStateIcon2.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
                mStateIcon3.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
            }else if(mState == 2 && !TextUtils.isEmpty(mIsPayDingJin) && "1".equals(mIsPayDingJin)){
                //审核通过 完成申请
                mStateIcon1.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
                mStateIcon2.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
                mStateIcon3.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
                mStateIcon4.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
            }else if(mState == 3){//审核失败
                mStateIcon1.setImageResource(MResource.getIdByName(this,"drawable","carhand_select"));
                mStateIcon2.setImageResource(MResource.getIdByName(this,"drawable","carhand_shstate3"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int mMyId = v.getId();
        if(mMyId == MResource.getIdByName(this, "id", "jldj_layout")){
            //支付定金
            if(mState < 2){
                ToastUtils.showToast(this,"审核通过才可以交定金");
            }else if(mState == 2 && !TextUtils.isEmpty(mIsPayDingJin) && "0".equals(mIsPayDingJin)){
                //审核通过，未付定金
                startActivity(new Intent(this,MerchantPayActivity.class).putExtra("title",getResources().getString(MResource.getIdByName(this,"string","carhand_qmqcjf"))).putExtra("isinfromcarhand",true));
            }
        }else if(mMyId == MResource.getIdByName(this, "id", "updata_layout")){
            //修改申请
            if(mState == 0){
                // Passes the record as "sqstate" with issqstate 1 and IN_KEY 1 to
                // CarHandShenQingActivity.
                startActivity(new Intent(this, CarHandShenQingActivity.class).putExtra("sqstate",mRecordBean).putExtra("issqstate",1).putExtra("IN_KEY", 1));
            }
        }else if(mMyId == MResource.getIdByName(this, "id", "wancheng")){
            //完成
            startActivity(new Intent(this,FirstActivity.class));
        }
    }
}
