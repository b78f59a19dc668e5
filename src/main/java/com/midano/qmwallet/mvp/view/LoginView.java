/*
 * Builds the login screen and drives the login flow. The root view is inflated and wired on the
 * first obtainRootView call. Saved credentials are restored from the "main" preferences, and the
 * background starts a looping fade. A submit click is validated locally and handed to the
 * presenter. The presenter reports back through loginSuccess, which writes preferences according
 * to the remember toggle, fills the WholeConfig globals, opens FirstActivity and finishes the
 * hosting Activity. The remember toggle keeps its state only in the image's content description,
 * so the click handler and loginSuccess both compare against the tip_remember string.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.midano.qmwallet.Other.view.Forget_pwdActivity;
import com.midano.qmwallet.Other.view.RegisterActivity;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.UserAgreementActivity;
import com.midano.qmwallet.bean.LoginOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.LoginContract;
import com.midano.qmwallet.mvp.presenter.LoginPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.NetUtil;
import com.midano.qmwallet.utils.ViewHelper;

public class LoginView extends BaseView implements LoginContract.View,View.OnClickListener{

    /**
     * Java runs field initializers after super(pContext) returns, so this relies on BaseView's
     * constructor having already assigned mContext.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private LoginPresenter mPresenter;
    private View mView;
    private EditText mPhoneTxt,mPswTxt;
    private ImageView mRememberImg,mBack;

    public LoginView(Context pContext) {
        super(pContext);
    }

    public void setPresenter(LoginPresenter pPresenter){
        mPresenter = pPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_login,null);
        initView();
        initData();
        return mView;
    }

    /**
     * Most ids are looked up by resource name through MResource rather than R.id. onClick compares
     * against the same name lookups, so a renamed layout id must be changed in both places.
     */
    private void initView(){
        mPhoneTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","phone_no"));
        mPswTxt = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","password"));
        mRememberImg = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","is_remember"));
        mBack = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","background"));

        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","login_submit"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","is_forget"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","button_register"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","layout_rember"),this);
        ViewHelper.setOnClickListener(mView,R.id.useragree_txt,this);
        ViewHelper.setOnClickListener(mView,R.id.yinsi_txt,this);

    }

    /**
     * The name and pwd keys are written by loginSuccess. Empty or missing values leave whatever
     * text the layout already holds. The background animation starts here because mBack has just
     * been bound by initView.
     */
    private void initData(){
        SharedPreferences sp = mContext.getSharedPreferences("main",Context.MODE_PRIVATE);
        String mPhoneStr = sp.getString("name", "");
        String mPswStr = sp.getString("pwd", "");
        if(!TextUtils.isEmpty(mPhoneStr)){
            mPhoneTxt.setText(mPhoneStr);
        }
        if(!TextUtils.isEmpty(mPswStr)){
            mPswTxt.setText(mPswStr);
        }
        alpha();
    }

    /**
     * The background waits 500 ms, then fades from full opacity to 45% over 2500 ms. REVERSE with
     * INFINITE repeats makes it fade back up and down forever, so one full dim-and-restore cycle
     * takes 5000 ms.
     */
    private void alpha(){
        AlphaAnimation animation = new AlphaAnimation(1.0f,0.45f);
        animation.setDuration(2500);// 设置动画显示时间
        animation.setStartOffset(500);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        mBack.startAnimation(animation);
    }

    /**
     * This method and cancelPwd each set an icon and a matching content description. The
     * description string is the toggle's only state. tip_remember means "remember" is on, and
     * loginSuccess reads it to choose what to persist. This method switches the toggle to the
     * tip_qxremember state.
     */
    private void rememberPwd(){
        mRememberImg.setImageDrawable(mContext.getResources().getDrawable(MResource.getIdByName(mContext,"drawable","icon_no")));
        mRememberImg.setContentDescription(mContext.getResources().getString(MResource.getIdByName(mContext,"string","tip_qxremember")));
    }

    private void cancelPwd(){
        mRememberImg.setImageDrawable(mContext.getResources().getDrawable(MResource.getIdByName(mContext,"drawable","icon_yes")));
        mRememberImg.setContentDescription(mContext.getResources().getString(MResource.getIdByName(mContext,"string","tip_remember")));
    }

    /**
     * Both fields are trimmed before they are checked. For example, " 13800000000 " passes as 11
     * characters, a 10-digit number is rejected, and a password of "abc12" (5 characters) is
     * rejected. The first failing check shows its toast and stops, so only one message appears per
     * click.
     */
    private void login(){
        String phoneNo = mPhoneTxt.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNo) || phoneNo.length()!=11){
            showToast("手机号码格式不正确");
            return;
        }
        String pwd = mPswTxt.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            showToast("请输入密码");
            return;
        }
        if(pwd.length()<6){
            showToast("密码长度不正确");
            return;
        }
        // Phone and password are passed alongside the bean so the presenter can hand them back to
        // loginSuccess for storage. Without a connection, the presenter is never called.
        if(NetUtil.isConnectionNet(mContext)){
            LoginOnBean loginOnBean = new LoginOnBean("1","",phoneNo,pwd,"1", APPConfig.AgentID);
            mPresenter.login(loginOnBean,phoneNo,pwd);
        }else{
            showToast("当前无网络连接");
        }
    }

    /** 填充数据 */
    @Override
    public void loginSuccess(LoginOutBean.UserData mLoginbean,String mPhoneStr,String mPswStr) {
        // A null user leaves the screen unchanged, with no preferences written and no navigation.
        if (mLoginbean != null) {
            try{
                SharedPreferences sp = mContext.getSharedPreferences("main",
                        Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sp.edit();
                // In the remember state, the merchant number and name are stored only when
                // non-empty. The merchant ID is stored whenever a merchant exists, together with
                // the phone, the password and isRemember=true.
                if (mContext.getString(MResource.getIdByName(mContext,"string","tip_remember")).equals(mRememberImg.getContentDescription().toString())) {// 记住密码状态
                    if(mLoginbean.getMerchant()!=null){
                        LoginOutBean.MerchantBean merchantBean = mLoginbean.getMerchant();
                        if(!TextUtils.isEmpty(merchantBean.getMerchantNo())){
                            editor.putString("mchtNo",merchantBean.getMerchantNo());
                        }
                        if(!TextUtils.isEmpty(merchantBean.getName())){
                            editor.putString("mchtName",merchantBean.getName());
                        }
                        editor.putInt("ID", merchantBean.getID());
                    }
                    editor.putString("name", mPhoneStr);
                    editor.putString("pwd", mPswStr);
                    editor.putBoolean("isRemember", true);
                }else{// 取消密码状态
                    if(mLoginbean.getMerchant()!=null){
                        LoginOutBean.MerchantBean merchantBean = mLoginbean.getMerchant();
                        if(!TextUtils.isEmpty(merchantBean.getName())){
                            editor.putString("mchtName",merchantBean.getName());
                        }
                    }
                    editor.remove("mchtNo");
                    editor.putBoolean("isRemember", false);
                    editor.putString("name", mPhoneStr);
                    editor.remove("ID");
                }
                // commit() writes synchronously before navigation begins. Any exception while
                // writing is only printed, so login still proceeds without the saved values.
                editor.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Other screens read login state from these static WholeConfig fields, for example
            // ManagerFragmentView's merchant check. The final cast requires this view to be built
            // with an Activity context.
            WholeConfig.mIsLoginIn = true;
            WholeConfig.mLoginBean = mLoginbean;
            mContext.startActivity(new Intent(mContext,FirstActivity.class));
            WholeConfig.mLoginInterMain = true;
            ((Activity)mContext).finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == MResource.getIdByName(mContext,"id","login_submit")){
            login();
        }else if (id == MResource.getIdByName(mContext,"id","is_forget")){
            mContext.startActivity(new Intent(mContext,Forget_pwdActivity.class));
        }else if (id == MResource.getIdByName(mContext,"id","button_register")){
            mContext.startActivity(new Intent(mContext,RegisterActivity.class).putExtra("1",0));
        }else if (id == MResource.getIdByName(mContext,"id","layout_rember")){
            // A click flips the toggle: in the tip_remember state it switches to the other state,
            // and otherwise it switches back to tip_remember.
            if (mContext.getResources().getString(MResource.getIdByName(mContext,"string","tip_remember")).equals(
                    mRememberImg.getContentDescription().toString())) {
                rememberPwd();
            } else {
                cancelPwd();
            }
        }else if(id == MResource.getIdByName(mContext,"id","useragree_txt")){
            mContext.startActivity(new Intent(mContext, UserAgreementActivity.class).putExtra("type", 1));
        }else if (id == MResource.getIdByName(mContext,"id","yinsi_txt")){
            mContext.startActivity(new Intent(mContext,UserAgreementActivity.class).putExtra("type",2));
        }
    }

}
