/*
 * Shows the confirm screen for either opening the manager service (type 1) or upgrading to agent
 * (type 2). The type, bean and message all come from the launching Intent. initData reads them and
 * builds the text from string-resource pieces plus the bean's profit figures. The bean's level
 * standard becomes the amount to pay. A confirm click hands that amount, the login bean and the
 * merchant number to MerchantPayActivity, but only when the amount is non-empty.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.bean.ManagerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.MerchantPayActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ManagerOpenContract;
import com.midano.qmwallet.mvp.presenter.ManagerOpenPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class ManagerOpenView extends BaseView implements ManagerOpenContract.View
    ,View.OnClickListener{

    private ManagerOpenPresenter mPresenter;
    private View mView;
    private ManagerOutBean mBean;
    private String sMessages;
    private ImageView mHeadImg;
    private TextView mType,mName,mMoney,mTxt1,mTxt2;
    private Button mBtn;
    private int mInType;
    private String mSureMoney = "";

    public ManagerOpenView(Context pContext) {
        super(pContext);
    }

    public void setPresenter(ManagerOpenPresenter pPresenter){
        mPresenter = pPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","activity_manager_agent"),null);
        initView();
        initData();
        return mView;
    }

    private void initView(){
        mHeadImg = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","headimg"));
        mType = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","type"));
        mName = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","name"));
        mMoney = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","money"));
        mTxt1 = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","txt1"));
        mTxt2 = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","txt2"));
        mBtn = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","btn_confirm"));

        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","btn_confirm"),this);
    }

    private void initData(){
        // The context must be the hosting Activity, because its Intent supplies the extras. A
        // missing type extra gives 0, which matches neither branch below, so only the amount and
        // name are filled and confirm clicks do nothing.
        mInType = ((Activity)mContext).getIntent().getIntExtra("type",0);
        mBean = (ManagerOutBean)((Activity)mContext).getIntent().getSerializableExtra("bean");
        sMessages = ((Activity)mContext).getIntent().getStringExtra("sMessages");

        // The profits default to a single space so the joined sentence keeps its spacing when the
        // bean or a value is missing. mSureMoney stays empty unless the bean has a level standard,
        // and onClick checks for that.
        String sFirstProfit = " ";
        String sSecondProfit = " ";
        if(mBean!=null){
            if(!TextUtils.isEmpty(mBean.getFirstProfit())){
                sFirstProfit = mBean.getFirstProfit();
            }
            if(!TextUtils.isEmpty(mBean.getSecondProfit())){
                sSecondProfit = mBean.getSecondProfit();
            }
            if(!TextUtils.isEmpty(mBean.getLevelStandard())){
                mSureMoney = mBean.getLevelStandard();
            }
        }



        if(mInType == 1){//开通微管家
            mHeadImg.setImageResource(MResource.getIdByName(mContext,"drawable","manager_credit"));
            mType.setText(mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager")));
            mTxt1.setText(mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_txt1")));
            String sTxt1 = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_txt2_1"));

            if(TextUtils.isEmpty(sMessages)){
                // String.replace substitutes every "m" in the template, not just the first. For
                // example, a template "am-m" with message "5" becomes "a5-5". With no message,
                // each "m" becomes a space.
                sTxt1 = sTxt1.replace("m"," ");
            }else{
                sTxt1 = sTxt1.replace("m",sMessages);
            }

            String sTxt2 = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_txt2_2"));
            String sTxt3 = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_txt2_3"));
            // The sentence is built as template head, first profit, middle piece, second profit,
            // tail. The same order is used for the agent variant.
            mTxt2.setText(sTxt1+sFirstProfit+sTxt2+sSecondProfit+sTxt3);

            mBtn.setText("确认开通");
        }else if(mInType == 2){//升级为代理商
            mHeadImg.setImageResource(MResource.getIdByName(mContext,"drawable","manager_agent"));
            mType.setText(mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_agend")));
            mTxt1.setText(mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_agend_txt1")));
            String sTxt1 = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_agend_txt2_1"));
            String sTxt2 = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_agend_txt2_2"));
            String sTxt3 = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager_agend_txt2_3"));
            mTxt2.setText(sTxt1+sFirstProfit+sTxt2+sSecondProfit+sTxt3);

            // A merchant whose getSupportLeaveValue() is 2 gets a greyed, disabled button, so
            // onClick cannot run for it. Without a logged-in merchant, the button keeps its layout
            // text.
            if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null){
                if(2 == WholeConfig.mLoginBean.getMerchant().getSupportLeaveValue()){
                    mBtn.setClickable(false);
                    mBtn.setEnabled(false);
                    mBtn.setBackgroundResource(MResource.getIdByName(mContext,"drawable","shap_btn_grey"));
                    mBtn.setText("你已经升级为代理");
                }else{
                    mBtn.setText("确认升级");
                }
            }


        }
        // The currency sign is appended after the amount, so "99" displays as "99¥" and an empty
        // amount displays as just "¥".
        mMoney.setText(mSureMoney+"¥");
        if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null){
            if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())){
                mName.setText(WholeConfig.mLoginBean.getMerchant().getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == MResource.getIdByName(mContext,"id","btn_confirm")){
            // An empty amount means the bean had no level standard, so payment is refused with a
            // toast telling the user to back out and retry.
            if(mInType == 1){//开通微管家
                if(TextUtils.isEmpty(mSureMoney)){
                    showToast("获取金额失败，请退出重试");
                }else{
                    String sTitle = mContext.getResources().getString(MResource.getIdByName(mContext,"string","openmanagerpay"));
                    String sType = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager"));
                    String sMechantNo = "";
                    if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null){
                        if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                            sMechantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                        }
                    }
                    // The merchant number falls back to an empty string when the login or merchant
                    // is missing. The same extras are sent in both branches apart from TypeName.
                    mContext.startActivity(new Intent(mContext, MerchantPayActivity.class)
                            .putExtra("loginInfo",WholeConfig.mLoginBean)
                            .putExtra("merchantNo",sMechantNo)
                            .putExtra("title",sTitle)
                            .putExtra("money",mSureMoney)
                            .putExtra("type",sType).putExtra("TypeName","1"));
                }
            }else if(mInType == 2){//升级为代理商
                // The upgrade path repeats the open path exactly, including the "manager" type
                // string and the openmanagerpay title. Only TypeName "2" tells MerchantPayActivity
                // which action is being paid for.
                if(TextUtils.isEmpty(mSureMoney)){
                    showToast("获取金额失败，请退出重试");
                }else{
                    String sTitle = mContext.getResources().getString(MResource.getIdByName(mContext,"string","openmanagerpay"));
                    String sType = mContext.getResources().getString(MResource.getIdByName(mContext,"string","manager"));
                    String sMechantNo = "";
                    if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null){
                        if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                            sMechantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                        }
                    }
                    mContext.startActivity(new Intent(mContext, MerchantPayActivity.class)
                            .putExtra("loginInfo",WholeConfig.mLoginBean)
                            .putExtra("merchantNo",sMechantNo)
                            .putExtra("title",sTitle)
                            .putExtra("money",mSureMoney)
                            .putExtra("type",sType).putExtra("TypeName","2"));
                }
            }
        }
    }
}
