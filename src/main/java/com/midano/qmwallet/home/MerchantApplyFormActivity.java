/*
 * Collects a merchant application (business, payee, bank card, bank, account region, branch, login
 * phone, password and SMS code) and submits it in two server steps. On creation it reads the
 * logged-in merchant from WholeConfig.mLoginBean and asks the server for the merchant's details,
 * which prefill the form unless pagetype is "0". The bank comes from a wheel popup fed by a
 * bank-list request, the region from ChangeAddressPopwindow through onClick, and the branch from
 * ZhActivity's result. Submit validates locally, verifies the SMS code, then posts the form, and
 * ISubmitInfoBack ends the flow. Every request carries TransKey = md5(TransType code + timestamp).
 */
package com.midano.qmwallet.home;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midano.qmwallet.BaseActivity;
import com.midano.qmwallet.activity.ZhActivity;
import com.midano.qmwallet.bean.BussinessCommitOnBean;
import com.midano.qmwallet.bean.CkeckOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.RandomCodeOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mine.model.BlankBean;
import com.midano.qmwallet.mine.model.BranchBankBean;
import com.midano.qmwallet.myview.ChangeAddressPopwindow;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.myview.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.IsMobile;
import com.midano.qmwallet.utils.KeyBoardUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.ValidateUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnAddressCListener lets the region popup report the chosen province, city and area
 * through onClick(String, String, String, int, int).
 */
public class MerchantApplyFormActivity extends BaseActivity implements ChangeAddressPopwindow.OnAddressCListener {
    private PercentRelativeLayout layout_bank_type2,layout_bank_type,layout_bank_site;
    private PercentRelativeLayout left_return,tip_ddsq;
    private Context mContext;
    private EditText write_sh_name,write_jydz_name,write_sk_name,write_sk_site,write_sk_id;
    private EditText write_sk_phone,write_bank_number;
    private TextView write_bank_type,write_psw_two;
    private TextView write_ssq;
    private EditText write_section2_phone,write_password,write_password_two,write_yzm;
    private Button send,submit;
    private List<BlankBean.DataBean> data;
    private BlankBean.DataBean bankData;
    private PopupWindow pw,pw2;
    private WheelView wvCitys,wvCitys2;
    /**
     * Numeric region ids sent with the form as strings. They are set by the region picker (only
     * when nonzero) or by prefill, and they stay 0 if neither happens.
     */
    private int provinceId,cityId;
    private String phone="";
    private String s,cityName,province;
    private long no=0;
    /**
     * Image URL list, taken first from the login bean and replaced by prefill data when that list
     * is non-empty. It is passed on as the "list" extra after a successful submit.
     */
    private ArrayList<String> list =new ArrayList<String>();
    private String fhname,personMerNo,merchantNO;
    /**
     * Shared by the UI thread and the countdown thread. It is set true when a code is sent and
     * false when the handler reaches 0, and the countdown loop only posts messages while it is
     * true.
     */
    private boolean isCounting=false;
    /**
     * Makes onResume ask for the storage permission at most once per activity instance, even
     * though onResume runs again after the permission dialog closes.
     */
    private boolean permissionRequested;
    private int ID,checkState;
    private String pagetype="";
    private BranchBankBean bean;
    /**
     * Bank code that the branch picker needs. It comes from the bank wheel or from prefill, and it
     * must be non-null before ZhActivity can be opened.
     */
    private String bankcode;
    /**
     * Branch settlement number from ZhActivity's result or from prefill. It is sent as the last
     * argument of the submit bean and stays null if neither supplied it.
     */
    private String OPEN_STLNO;
    private Gson mGson=new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name at runtime through MResource, so
        // every name string must match a resource.
        setContentView(MResource.getIdByName(this,"layout","activity_merchant_form"));
        mContext=this;
        layout_bank_type2=(PercentRelativeLayout)findViewById(MResource.getIdByName(this,"id","layout_bank_type2"));
        layout_bank_type=(PercentRelativeLayout)findViewById(MResource.getIdByName(this,"id","layout_bank_type"));
        layout_bank_site=(PercentRelativeLayout)findViewById(MResource.getIdByName(this,"id","layout_bank_site"));
        write_sh_name=(EditText)findViewById(MResource.getIdByName(this,"id","write_sh_name"));
        write_jydz_name=(EditText)findViewById(MResource.getIdByName(this,"id","write_jydz_name"));
        write_sk_name=(EditText)findViewById(MResource.getIdByName(this,"id","write_sk_name"));
        write_sk_site=(EditText)findViewById(MResource.getIdByName(this,"id","write_sk_site"));
        write_sk_id=(EditText)findViewById(MResource.getIdByName(this,"id","write_sk_id"));
        write_sk_phone=(EditText)findViewById(MResource.getIdByName(this,"id","write_sk_phone"));
        write_bank_number=(EditText)findViewById(MResource.getIdByName(this,"id","write_bank_number"));
        write_bank_type=(TextView) findViewById(MResource.getIdByName(this,"id","write_bank_type"));
        write_ssq=(TextView) findViewById(MResource.getIdByName(this,"id","write_ssq"));
        write_psw_two=(TextView)findViewById(MResource.getIdByName(this,"id","write_psw_two"));
        write_section2_phone=(EditText)findViewById(MResource.getIdByName(this,"id","write_section2_phone"));
        write_password=(EditText)findViewById(MResource.getIdByName(this,"id","write_password"));
        write_password_two=(EditText)findViewById(MResource.getIdByName(this,"id","write_password_two"));
        write_yzm=(EditText)findViewById(MResource.getIdByName(this,"id","write_yzm"));
        send=(Button) findViewById(MResource.getIdByName(this,"id","send"));
        submit=(Button)findViewById(MResource.getIdByName(this,"id","submit"));
        tip_ddsq=(PercentRelativeLayout)findViewById(MResource.getIdByName(this,"id","tip_ddsq"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests an SMS code of type "2" for the login phone field. The number is not
                // checked locally first, so an empty or invalid number still starts the countdown.
                String phoneNo=write_section2_phone.getText().toString();
                getCode(phoneNo, "2");
                // The flag is set before the thread starts so the loop's first check passes.
                isCounting=true;
                send.setClickable(false);
                // Posts one message per second, counting i from 59 down to 0. forgetPwd_handler
                // was created with the activity on the main thread, so the button is updated there
                // and never from this thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (int i=59;i>=0;i--) {
                            // Once isCounting is false, the remaining iterations neither post nor
                            // sleep, so the thread ends almost at once.
                            if (isCounting){
                                Message mess = Message.obtain();
                                mess.what = 0;
                                mess.obj = i;
                                forgetPwd_handler.sendMessage(mess);

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.start();
            }
        });

        // Checks the fields in screen order. The first failure shows a toast and returns, so the
        // overlay and the network calls only happen when every check passes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=write_sh_name.getText().toString();
                // EditText text is never null here, so in effect only the empty string is
                // rejected. Whitespace-only input passes.
                if (name==null||name.equals("")){
                    showToast("商户名称不能为空");
                    return;
                }

                String jydz=write_jydz_name.getText().toString();
                if (jydz==null||jydz.equals("")){
                    showToast("经营地址不能为空");
                    return;
                }

                String skname=write_sk_name.getText().toString();
                if (skname==null||skname.equals("")){
                    showToast("收款人姓名不能为空");
                    return;
                }

                String yyzzh=write_sk_site.getText().toString();
                if (yyzzh==null||yyzzh.equals("")){
                    showToast("营业执照号不能为空");
                    return;
                }

                String idcard=write_sk_id.getText().toString();
                if (idcard==null||idcard.equals("")){
                    showToast("收款人身份证号不能为空");
                    return;
                }
                // A non-empty ID number is rejected when ValidateUtils.checkIdCard returns false.
                if (!ValidateUtils.checkIdCard(idcard)){
                    showToast("收款人身份证号不正确");
                    return;
                }

                String bphone=write_sk_phone.getText().toString();
                if (bphone==null||bphone.equals("")){
                    showToast("银行预留手机号码不能为空");
                    return;
                }
                // The bank-reserved phone must also pass IsMobile.isMobile. The login phone
                // further down gets no such check.
                if (!IsMobile.isMobile(bphone)){
                    showToast("银行预留手机号码不正确");
                    return;
                }

                String bidcard=write_bank_number.getText().toString();
                if (bidcard==null||bidcard.equals("")){
                    showToast("银行卡号不能为空");
                    return;
                }

                // Bank, region and branch are TextViews that only the pickers or prefill fill in,
                // so these checks require a selection to have been made.
                String btype=write_bank_type.getText().toString();
                if (btype==null||btype.equals("")){
                    showToast("所属银行不能为空");
                    return;
                }

                String khdz=write_ssq.getText().toString();
                if (khdz==null||khdz.equals("")){
                    showToast("开户地址不能为空");
                    return;
                }

                String khzh=write_psw_two.getText().toString();
                if (khzh==null||khzh.equals("")){
                    showToast("开户支行不能为空");
                    return;
                }

                // This local shadows the phone field, which holds the logged-in number. The typed
                // login phone is what goes into the bean and into the code check.
                String phone=write_section2_phone.getText().toString();
                if (phone==null||phone.equals("")){
                    showToast("手机号码不能为空");
                    return;
                }
                String pass=write_password.getText().toString();
                if (pass==null||pass.equals("")){
                    showToast("登录密码不能为空");
                    return;
                }
                // Here a true result from checkPass3 means rejection, for both the password and
                // its confirmation. Equality is checked only after both pass.
                if (ValidateUtils.checkPass3(pass)){
                    showToast("登录密码不正确");
                    return;
                }
                String repass=write_password_two.getText().toString();
                if (repass==null||repass.equals("")){
                    showToast("确认密码不能为空");
                    return;
                }
                if (ValidateUtils.checkPass3(repass)){
                    showToast("确认密码不正确");
                    return;
                }
                if (!pass.equals(repass)){
                    showToast("密码不一致");
                    return;
                }
                String yzm=write_yzm.getText().toString();
                if (yzm==null||yzm.equals("")){
                    showToast("验证码不能为空");
                    return;
                }
                // Shows the progress overlay and dims the window to 0.7. Every path through
                // ISubmitInfoBack hides it and restores alpha 1.
                tip_ddsq.setVisibility(View.VISIBLE);
                backgroundAlpha((float) 0.7);
                // The constructor is positional: the ids become strings (for example "0" if no
                // region was picked), personMerNo comes from the login bean, and OPEN_STLNO may
                // still be null.
                BussinessCommitOnBean bean = new BussinessCommitOnBean("1", "", name, phone,
                        APPConfig.BusinessAgentID+"", skname, pass, provinceId+"", cityId+"", jydz,
                        idcard, bphone, "", yyzzh, personMerNo, bidcard,OPEN_STLNO);
                commitInfo(bean,yzm,phone);

            }
        });
        // WholeConfig.mLoginBean and its merchant must already be filled in before this screen
        // starts, because these reads are not null-checked.
        list= WholeConfig.mLoginBean.getImagelistUrl();
        ID=WholeConfig.mLoginBean.getMerchant().getID();
        phone=WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
        checkState=WholeConfig.mLoginBean.getMerchant().getCheckState();
        personMerNo=WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        // Prefill is skipped in IUserInfoView when this extra is "0".
        pagetype=getIntent().getStringExtra("pagetype");
        // Runs asynchronously. When its reply arrives it may overwrite whatever the user has typed
        // into the prefilled fields by then.
        getUserInfo(personMerNo);

        layout_bank_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard so it does not cover the bank popup that the request
                // opens.
                KeyBoardUtils.closeKeybordText(write_bank_type, MerchantApplyFormActivity.this);
                getBankInfo();//网络请求加载银行列表

            }
        });
        layout_bank_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bank chosen on the wheel takes priority. Otherwise the prefilled bankcode is
                // kept.
                if (bankData!=null)bankcode=bankData.getBankcode();
                // Both the bank code and the account city are needed to list branches. The result
                // comes back with request code 1 in onActivityResult. For example, with a bank
                // chosen but no region, the "please select account address" toast is shown.
                if (bankcode!=null&&cityName!=null){
                    Intent intent1 = new Intent(MerchantApplyFormActivity.this ,ZhActivity.class);
                    intent1.putExtra("BankCode",bankcode);
                    intent1.putExtra("CityName",cityName);
                    intent1.putExtra("AeeaName", "");
                    startActivityForResult (intent1, 1);
                }else if (bankcode==null||bankcode.equals("")){
                    Toast.makeText(MerchantApplyFormActivity.this,"请选择所属银行",Toast.LENGTH_SHORT).show();
                }else if (cityName==null||cityName.equals("")){
                    Toast.makeText(MerchantApplyFormActivity.this,"请选择开户地址",Toast.LENGTH_SHORT).show();
                }

            }
        });
        layout_bank_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click and seeded with the current province and
                // city, so it opens at the previous choice. The choice returns through onClick.
                final ChangeAddressPopwindow pw = new ChangeAddressPopwindow(MerchantApplyFormActivity.this);
                pw.setAddress(province, cityName, "");
                pw.setOutsideTouchable(true);//外部点击dismiss
                pw.setAddresskListener(MerchantApplyFormActivity.this);//添加监听
                pw.setBackgroundDrawable(new BitmapDrawable());//支持点击Back虚拟键退出
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });

                // Unlike the bank popup, this one leaves the window undimmed.
                backgroundAlpha(1.0f);
                // Drops down from the bank field, shifted left by 16dp (converted to pixels for
                // this display) and down by 20 pixels.
                pw.showAsDropDown(write_bank_type, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        -16, getResources().getDisplayMetrics()), 20);


            }
        });

    }
    /**
     *  校验验证码，通过后提交商家资料
     */
    private void commitInfo(final BussinessCommitOnBean bean, final String code, final String phone){
        // Signing used by every request here: the timestamp from EncryptionHelper.getDate() is
        // appended to the type code and hashed into TransKey, and the same timestamp is sent as
        // TrasnTimeSpan.
        long transTyp= EncryptionHelper.getDate();
        String transTy="1001"+transTyp;
        String transKe= EncryptionHelper.md5(transTy);
        Map<String,String> map=new ArrayMap<>();
        map.put("TransType","1001");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        // First step of submission: checks the phone and SMS code pair. Only nResul 1 goes on to
        // the overloaded commitInfo(bean). Any other result passes null to ISubmitInfoBack, which
        // hides the overlay and shows the generic failure toast.
        CkeckOnBean mybean=new CkeckOnBean(phone,code);
        String value=mGson.toJson(mybean);
        OkHttpNew.get(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(getApplicationContext(),errmsg);
                }
                // Passing null makes ISubmitInfoBack show "submit failed" and restore the window.
                ISubmitInfoBack(null);
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    try {
                        // nResul is the server's status field. A value of 1 is the only one
                        // treated as success throughout this class.
                        int nResul = new JSONObject(response).getInt("nResul");
                        if (nResul==1){
                            commitInfo(bean);
                        }else {
                            ISubmitInfoBack(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    ISubmitInfoBack(null);
                }
            }
        });
    }

    /**
     *  商家资料认证
     */
    private void commitInfo(final BussinessCommitOnBean bean){
        // Second step: posts the form bean as JSON with its own type code, signed the same way as
        // the first step.
        long transTyp= EncryptionHelper.getDate();
        String transTy="1085"+transTyp;
        String transKe= EncryptionHelper.md5(transTy);
        Map<String,String> map=new ArrayMap<>();
        map.put("TransType","1085");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        String value=mGson.toJson(bean);
        OkHttpNew.post(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(mContext,errmsg);
                }
                ISubmitInfoBack(null);
            }
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        int nResul = jsonObject.getInt("nResul");
                        // The raw response is handed on in both cases, and ISubmitInfoBack parses
                        // it again and branches on nResul itself.
                        if (nResul==1){
                            ISubmitInfoBack(response);
                        }else {
                            ISubmitInfoBack(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取银行列表
     */
    private void getBankInfo(){
        // Requests the bank list with no body. Every outcome, failure included, ends in
        // ISumBankInfoView, so the popup opens even when the list is empty.
        long transTyp= EncryptionHelper.getDate();
        String transTy="1006"+transTyp;
        String transKe= EncryptionHelper.md5(transTy);
        Map<String,String> map=new ArrayMap<>();
        map.put("TransType","1006");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        String value=null;
        OkHttpNew.get(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(getApplicationContext(),errmsg);
                }
                ISumBankInfoView(null);
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    try {
                        // Any parse problem is turned into null, which gives an empty wheel
                        // instead of a crash.
                        BlankBean blankBean  = mGson.fromJson(response, BlankBean.class);
                        ISumBankInfoView(blankBean);
                    }catch (Exception e){
                        e.printStackTrace();
                        ISumBankInfoView(null);
                    }
                }else {
                    ISumBankInfoView(null);
                }
            }
        });
    }
    /**
     * Fetches the merchant's stored details for prefill. Only a parsed reply with nResul 1
     * delivers data, and a failure passes null, which IUserInfoView ignores.
     */
    private void getUserInfo(String merchatNo){
        long transTyp= EncryptionHelper.getDate();
        String transTy="1017"+transTyp;
        String transKe= EncryptionHelper.md5(transTy);
        Map<String,String> map=new ArrayMap<>();
        map.put("TransType","1017");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        GetUserInfoOnBean bean=new GetUserInfoOnBean(merchatNo);
        String value=mGson.toJson(bean);
        OkHttpNew.get(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(getApplicationContext(),errmsg);
                }
                IUserInfoView(null);
            }

            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)){
                    IUserInfoView(null);
                }else {
                    try {
                        LoginOutBean beanout= mGson.fromJson(response, LoginOutBean.class);
                        if (beanout!=null&&beanout.getnResul()==1){
                            LoginOutBean.UserData data = beanout.getData();
                            IUserInfoView(data);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 获取验证码
     */
    private void getCode(String PhoneNumber, String Type) {
        // Sends the SMS code request using AgentID, unlike the submit bean, which uses
        // BusinessAgentID. The outcome is reported only as a toast through UpData: "SMS sent" on
        // success, otherwise the server's sMessage.
        long transTyp= EncryptionHelper.getDate();
        String transTy="1000"+transTyp;
        String transKe= EncryptionHelper.md5(transTy);
        Map<String,String> map=new ArrayMap<>();
        map.put("TransType","1000");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        RandomCodeOnBean bean=new RandomCodeOnBean("1", PhoneNumber, Type,APPConfig.AgentID+"");
        String value=mGson.toJson(bean);
        OkHttpNew.post(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(mContext,errmsg);
                }
                UpData(null);
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object=new JSONObject(response);
                        int nResul=object.getInt("nResul");
                        if (nResul==1){
                            UpData("短信已发送");
                        }else {
                            UpData(object.getString("sMessage"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        UpData(null);
                    }
                }
            }
        });
    }





    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 0 is the storage request made in onResume. Only the first result is
            // checked, and a denial only shows a toast.
            case 0:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "相机未获得授权！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permission requests exist only from API 23 (M) on. The flag is set before the
        // request so the onResume that follows the dialog does not ask again.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED && !permissionRequested) {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                permissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);}
        }
    }

    /**
     * Region picker callback. For example, (" A", "B ", "C", 5, 0) sets provinceId to 5, leaves
     * cityId unchanged because 0 is ignored, stores "A" and "B", and shows "ABC". The area is only
     * displayed, never stored.
     */
    @Override
    public void onClick(String province, String city, String area, int p, int c) {
        Log.d("zanZQ", "onClick: "+c+",,,,"+p);
        if (c!=0){
            cityId=c;
        }
        if (p!=0){
            provinceId=p;
        }

        cityName=city.trim();
        this.province=province.trim();
        write_ssq.setText(this.province + cityName + area.trim());
    }

    /**
     * Builds the bank wheel from the response, keeping the wheel index equal to the index in data,
     * which the confirm button relies on. The popup is recreated on every call and shown at the
     * bottom with the window dimmed.
     */
    public void ISumBankInfoView(BlankBean blankBean){
        ArrayList<String> bankNames = new ArrayList();
        if (blankBean!=null){
            data = blankBean.getData();
            for (int i = 0; i < data.size(); i++) {
                bankNames.add(data.get(i).getBankname().trim());
            }
        }
        createPw();//创建所属银行列表
        wvCitys.setViewAdapter(new AddressTextAdapter(this,bankNames,0));
        backgroundAlpha((float) 0.7);
        pw.showAtLocation(write_bank_type, Gravity.BOTTOM, 0, 0);//设置所属银行弹出框显示位置


    }
    /**
     * Ends the submit flow: it always hides the overlay first. Null or empty input shows "submit
     * failed". With nResul 1, the URL-encoded Data field is decoded as UTF-8 and parsed, and state
     * "00" opens BusinessCertificationActivity and closes this screen. Otherwise a toast shows the
     * message. A JSON error shows the raw response as the toast.
     */
    public void ISubmitInfoBack(String backInfo){
        String outMerchantNO = "";
        Log.d("zanZQ", "ISubmitInfoBack: "+backInfo);
        tip_ddsq.setVisibility(View.GONE);
        backgroundAlpha(1);
        try {
            if (backInfo==null||backInfo.equals("")){
                Toast.makeText(this,"信息提交失败",Toast.LENGTH_SHORT).show();
            }else {
                JSONObject jsonObject=new JSONObject(backInfo);
                int nResul=jsonObject.getInt("nResul");
                String sMessage=jsonObject.getString("sMessage");
                if (nResul==1){
                    // status starts as "-1", so if decoding fails it is never "00" and the empty
                    // message is shown.
                    String status="-1";
                    String message="";
                    String merchantID="";
                    try {
                        String data =URLDecoder.decode(jsonObject.getString("Data"),"utf-8");
                        JSONObject data1 = new JSONObject(data);
                        status =data1.getString("state");
                        message =data1.getString("message");
                        merchantID =data1.getString("merchantID");
                        outMerchantNO =data1.getString("outMerchantNO");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (status.equals("00")){
                        startActivity(new Intent(this,BusinessCertificationActivity.class).
                                putExtra("list",list).putExtra("merchantID",merchantID).
                                putExtra("merchantNO",outMerchantNO).putExtra("IsRecharge","0"));
                        finish();
                    }else {
                        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // This specific server error text is swapped for a user-facing "information
                    // verification failed" message. Any other sMessage is shown as is.
                    if (sMessage.equals("未将对象引用设置到对象的实例。")){
                        sMessage="信息验证不通过";
                    }
                    Toast.makeText(this,sMessage,Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(this,backInfo,Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Prefill. It returns early when pagetype is "0", the data is null, there is no bank info, or
     * the bank name is blank. Any exception stops the rest but keeps the fields already set.
     */
    public void IUserInfoView(LoginOutBean.UserData merchantBean){
        if (pagetype.equals("0"))return;
        if (merchantBean==null)return;
        try {
            checkState =merchantBean.getMerchant().getCheckState();
            LoginOutBean.BankInfoBean bankInfo = merchantBean.getBankInfo();
            if (bankInfo!=null){
            String bankName = bankInfo.getBankName();
            if (bankName == null || bankName.trim().equals("")) return;
            LoginOutBean.MerchantBean merchant = merchantBean.getMerchant();

                // bankcode is written twice, and the value that remains is BANK_CODE from
                // bank_stlno.
                bankcode = bankInfo.getBigBankCode();
                write_sh_name.setText(merchant.getName());
                write_sk_name.setText(merchant.getManagerName());
                String reserveNumber = merchant.getReserveNumber();
                if (reserveNumber == null) reserveNumber = "";
                write_sk_phone.setText(reserveNumber);
                write_sk_id.setText(merchant.getIDCardNo());
                write_sk_site.setText(merchant.getDetailAddress());
                write_bank_number.setText(bankInfo.getCardNo());
                LoginOutBean.BankStlnoBean bank_stlno = merchantBean.getBank_stlno();
                OPEN_STLNO = bank_stlno.getOPEN_STLNO();
                write_bank_type.setText(bank_stlno.getBANK());
                bankcode = bank_stlno.getBANK_CODE();
                Log.d("zanZQ", "IUserInfoView: " + bankcode);
                // The ids arrive as strings, and a non-numeric value throws here. The outer catch
                // then skips every field after this line.
                cityId = Integer.valueOf(merchant.getCity().trim());
                provinceId = Integer.valueOf(merchant.getProvince().trim());
                cityName = bank_stlno.getCITY().trim();
                province = bank_stlno.getPROV();
                // The region text is the trimmed province followed by the trimmed city. cityName
                // is what the branch picker needs.
                fhname = bank_stlno.getPROV().trim() + bank_stlno.getCITY().trim();
                write_ssq.setText(fhname);
                write_psw_two.setText(bank_stlno.getBANK_NAME());
                ArrayList<String> imagelistUrl = merchantBean.getImagelistUrl();
                // The list is replaced only when the new one is non-empty. clear() first empties
                // the old list object, which may be the one held by the login bean.
                if (imagelistUrl != null && imagelistUrl.size() > 0) {
                    list.clear();
                    list = imagelistUrl;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 设置所属银行弹出框
     */
    private void createPw() {
        // Reuses the three-wheel address popup layout with the province and area wheels hidden, so
        // only the middle wheel shows bank names.
        View view =LayoutInflater.from(this).inflate(
                MResource.getIdByName(this,"layout","edit_changeaddress_pop_layout"), null);
        // 添加change address view
        WheelView wvProvince= (WheelView)view.findViewById(MResource.getIdByName(this,"id","wv_address_province"));
        wvCitys = (WheelView) view.findViewById(MResource.getIdByName(this,"id","wv_address_city"));
        wvCitys.setWheelBackground(MResource.getIdByName(this,"color","colorWhite"));
        WheelView wvArea= (WheelView)view.findViewById(MResource.getIdByName(this,"id","wv_address_area"));

        TextView btnSure = (TextView) view.findViewById(MResource.getIdByName(this,"id","btn_myinfo_sure"));
        TextView btnCancel = (TextView) view.findViewById(MResource.getIdByName(this,"id","btn_myinfo_cancel"));
        wvProvince.setVisibility(View.GONE);
        wvArea.setVisibility(View.GONE);

        // 创建change address pop框
        pw = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // 设置监听器
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = wvCitys.getCurrentItem();
                // Guards against an empty or missing bank list so confirming does not index out of
                // range. The popup just closes.
                if (data == null || index < 0 || index >= data.size()) {
                    pw.dismiss();
                    return;
                }
                // Records the chosen bank. Its code replaces any prefilled bankcode, and the
                // branch picker reads it again on click.
                bankData=  data.get(index);
                write_bank_type.setText(bankData.getBankname());
                bankcode=bankData.getBankcode();

                pw.dismiss();
            }
        });

    }

    /**
     * 开户支行选择弹出框
     */
    private void createPw2(List<BranchBankBean> list) {
        // Builds the same single-wheel popup into pw2 and wvCitys2. Cancel, Back and outside
        // touches dismiss it and restore window alpha.
        View view = LayoutInflater.from(this).inflate(
                MResource.getIdByName(this,"layout","edit_changeaddress_pop_layout"), null);

        // 添加change address view
        WheelView wvProvince = (WheelView) view.findViewById(MResource.getIdByName(this,"id","wv_address_province"));
        wvCitys2 = (WheelView) view.findViewById(MResource.getIdByName(this,"id","wv_address_city"));
        wvCitys2.setWheelBackground(MResource.getIdByName(this,"color","colorWhite"));
        WheelView wvArea = (WheelView) view.findViewById(MResource.getIdByName(this,"id","wv_address_area"));

        TextView btnSure = (TextView) view.findViewById(MResource.getIdByName(this,"id","btn_myinfo_sure"));
        TextView btnCancel = (TextView) view.findViewById(MResource.getIdByName(this,"id","btn_myinfo_cancel"));
        wvProvince.setVisibility(View.GONE);
        wvArea.setVisibility(View.GONE);

        // 创建change address pop框
        pw2 = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, true);
        pw2.setOutsideTouchable(true);
        pw2.setBackgroundDrawable(new BitmapDrawable());
        pw2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // 设置监听器
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw2.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }
    /**
     * Closes the screen without saving anything.
     */
    public void image_return(View view){finish();}

    /**
     * Shows a toast only for a non-empty message, so a null from a failure adds nothing beyond the
     * errmsg toast shown before it.
     */
    public void UpData(String msg){
        if (msg!=null&&!msg.equals(""))Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }


    /**
     * Sets the whole window's alpha. 0.7 dims the screen behind popups and the overlay, and 1.0
     * restores it, so every dimming call needs a matching restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Countdown display. A value of 59 shows "重新发送(59)" ("resend (59)"). At 0 the button is
     * enabled again, its label is reset and isCounting is cleared, which stops any further
     * messages.
     */
    private Handler forgetPwd_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int js=Integer.parseInt(msg.obj.toString());
                if (js>0){
                    send.setText("重新发送(" + js + ")");
                }else {
                    send.setClickable(true);
                    send.setText(getResources().getString(MResource.getIdByName(mContext,"string","send_verification_code")));
                    isCounting=false;
                }
            }
        }
    };

    /**
     * Request code 1 is the branch picker. The result code is not checked, so any return that
     * carries data sets the branch name and OPEN_STLNO.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 1:
                if(data!=null){
                    fhname=data.getStringExtra("name");
                    String open_stlno = data.getStringExtra("OPEN_STLNO");
                    write_psw_two.setText(fhname);
                    OPEN_STLNO=open_stlno;
                }
                break;
        }

    }
    /**
     * 所属银行滚轮列表适配器
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        /**
         * Rows use the item_birth_year layout, and the text goes into its country_name view. Both
         * are found by name through MResource.
         */
        protected AddressTextAdapter(Context context, ArrayList<String> list, int currentItem) {
            super(context, MResource.getIdByName(context, "layout", "item_birth_year"), NO_RESOURCE);
            this.list = list;
            setItemTextResource(MResource.getIdByName(context, "id", "country_name"));
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
        @Override
        public int getItemsCount() {
            return list.size();
        }
        @Override
        protected CharSequence getItemText(int index) {
            // Appending "" turns a null entry into the text "null" instead of failing.
            return list.get(index)+"";
        }
    }
    /**
     * Short toast used for each failed validation in the submit handler.
     */
    private void showToast(String mess){Toast.makeText(this,mess,Toast.LENGTH_SHORT).show();}
}
