/*
 * Collects and submits a merchant's payee and bank-card details. On creation it fetches the stored
 * profile (trans type 1017) and fills the form from it. Bank names come from trans type 1006 and
 * are picked on a wheel popup. Province and city come back from ChangeAddressPopwindow through
 * onClick, and the branch comes back from ZhActivity through onActivityResult. The submit button
 * checks every field, builds a RealInfoOnBean and posts it as trans type 1046. ISubmitInfoBack
 * then opens RealNameActivity on success. The cached checkState decides whether the form can be
 * edited and submitted at all.
 */
package com.midano.qmwallet.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.ZhActivity;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.RealInfoOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mine.model.BlankBean;
import com.midano.qmwallet.mine.model.BranchBankBean;
import com.midano.qmwallet.myview.ChangeAddressPopwindow;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.myview.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.KeyBoardUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the address popup's listener, so the popup's onClick below receives the chosen
 * province and city names and ids.
 */
public class UserInfoActivity extends BaseActivity implements
        ChangeAddressPopwindow.OnAddressCListener {
    private PopupWindow pw, pw2;
    private Context mContext;
    /**
     * Merchant ID read from the global login bean. It is sent as the last MerchantInfo argument on
     * submit.
     */
    private int ID;//商户id
    private Button submit;
    private WheelView wvCitys,wvCitys2;
    private String fhname="";
    /**
     * The bank chosen in the wheel popup. It stays null until the user confirms a choice, and then
     * it takes precedence over a bankcode loaded from the server.
     */
    private BlankBean.DataBean bankData;//选中的对象
    /**
     * Bank list from the last 1006 response. Its order matches the wheel adapter's strings, so a
     * wheel index can be used directly as an index here.
     */
    private List<BlankBean.DataBean> data;//银行名称的所有数据
    private BranchBankBean bean;

    private PercentRelativeLayout layout_bank_site, layout_bank_type,
            layout_bank_type2;
    private long no = 0;
    private String cityName ;//市名称
    private String province;//省名称
    /**
     * Zero means no city id is known yet. The submit handler refuses to send while this or
     * provinceId is still zero.
     */
    private int cityId;//市id
    private int provinceId;//省id
    private String bankcode;//银行id
    /**
     * Branch identifier, set either from the stored profile or from ZhActivity's result, and sent
     * in BankInfo.
     */
    private String OPEN_STLNO;//开户支行ID
    private EditText write_bank_number, write_sk_name, write_sk_id,
            write_sk_phone, write_sk_site;
    private Gson mGson;
    private TextView write_bank_type, write_ssq, write_psw_two;
    private String phone="";
    private PercentRelativeLayout left_return, tip_ddsq;
    /**
     * Image URL list forwarded to RealNameActivity after a successful submit. It starts from the
     * global login bean and is replaced when a refreshed profile carries a non-empty list.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Status copied from the merchant record. The values 0, 3 and 5 allow submitting, while 1 and
     * 2 lock the form in onCreate.
     */
    private int checkState;
    /**
     * Set on the first request so that the permission dialog is shown at most once per activity
     * instance, even though onResume runs again after the dialog closes.
     */
    private boolean permissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Layouts and view ids here are always looked up by name through MResource rather than
        // through R constants.
        setContentView(MResource.getIdByName(mContext, "layout", "activity_user_info"));
        mGson = new Gson();
        submit = (Button) findViewById(MResource.getIdByName(this, "id", "submit"));
        left_return = (PercentRelativeLayout) findViewById(
                MResource.getIdByName(this, "id", "left_return")
        );
        left_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取信息
        getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
        list = WholeConfig.mLoginBean.getImagelistUrl();
        ID = WholeConfig.mLoginBean.getMerchant().getID();
        phone = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
        Log.d("zanZQ", "onCreate: "+phone);
        tip_ddsq = (PercentRelativeLayout) findViewById(
                MResource.getIdByName(this, "id", "tip_ddsq")
        );

        write_sk_name = (EditText) findViewById(
                MResource.getIdByName(
                        this,
                        "id",
                        "write_sk_name"
                )
        );//收款人姓名
        write_sk_id = (EditText) findViewById(
                MResource.getIdByName(
                        this,
                        "id",
                        "write_sk_id"
                )
        );//收款人身份证号
        write_sk_site = (EditText) findViewById(
                MResource.getIdByName(
                        this,
                        "id",
                        "write_sk_site"
                )
        );//开户地址(详细地址)
        write_bank_number = (EditText) findViewById(
                MResource.getIdByName(
                        this,
                        "id",
                        "write_bank_number"
                )
        );//银行卡号
        write_sk_phone = (EditText) findViewById(
                MResource.getIdByName(
                        this,
                        "id",
                        "write_sk_phone"
                )
        );//收款人预留手机号码
        // The lock block at the end of onCreate uses this snapshot. A later refresh in
        // IUserInfoView updates the field, but only the submit handler reads it again.
        checkState=WholeConfig.mLoginBean.getMerchant().getCheckState();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order and stop at the first failing field, so only one toast
                // is shown per tap.
                String cash_name = write_sk_name.getText().toString();//收款人姓名
                if (cash_name==null||cash_name.equals("")){
                    Toast.makeText(UserInfoActivity.this,"收款人姓名不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                String idcard_num=write_sk_id.getText().toString().trim();
                // Only the ID number is trimmed before its length check, which requires exactly 18
                // characters. For example, " 12345678901234567X " passes after trimming.
                if (idcard_num==null||idcard_num.equals("")||idcard_num.length()!=18){
                    Toast.makeText(UserInfoActivity.this,"收款人身份证不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                String sk_number=write_sk_phone.getText().toString();
                // The reserved phone must be exactly 11 characters, with no trimming, so a
                // trailing space makes a valid number fail.
                if (sk_number==null||sk_number.equals("")||sk_number.length()!=11){
                    Toast.makeText(UserInfoActivity.this,"预留手机不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                String shouk_site=write_sk_site.getText().toString();
                if (shouk_site==null||shouk_site.equals("")){
                    Toast.makeText(UserInfoActivity.this,"详细地址不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                String bank_num=write_bank_number.getText().toString();
                if (bank_num==null||bank_num.equals("")){
                    Toast.makeText(UserInfoActivity.this,"银行卡号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Card numbers need at least 16 characters and have no upper bound. For example, a
                // 15-digit entry is rejected here.
                if (bank_num.length()<16){
                    Toast.makeText(UserInfoActivity.this,"银行卡号最少为16位",Toast.LENGTH_SHORT).show();
                    return;
                }
                String bank_type=write_bank_type.getText().toString();//选择银行
                if (bank_type==null||bank_type.equals("")){
                    Toast.makeText(UserInfoActivity.this,"请选择所属银行",Toast.LENGTH_SHORT).show();
                    return;
                }
                String ssq=write_ssq.getText().toString();//选择开户地址
                if (ssq==null||ssq.equals("")){
                    Toast.makeText(UserInfoActivity.this,"请选择开户地址",Toast.LENGTH_SHORT).show();
                    return;
                }
                String bank_name=write_psw_two.getText().toString();//所属支行
                if (bank_name==null||bank_name.equals("")){
                    Toast.makeText(UserInfoActivity.this,"请选择所属支行",Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("zanZQ", "onClick: "+cityId+"pro"+provinceId);
                // Only states 0, 3 and 5 build and send the request. Any other state, such as 1 or
                // 2 where the form is read-only, makes the button (labelled "关闭" in that case) go
                // to FirstActivity and close this screen.
                if (checkState==3|| checkState==0||checkState==5){
                // The address text can be non-empty while the ids are still zero, because the
                // address listener keeps an old id when it is given 0. This check catches that
                // case.
                if (cityId==0||provinceId==0) {
                    Toast.makeText(UserInfoActivity.this, "请重新选择开户地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows the progress tip and dims the window. ISubmitInfoBack undoes both on every
                // path, whether the request succeeded or failed.
                tip_ddsq.setVisibility(View.VISIBLE);
                backgroundAlpha(0.7f);//设置背景透明
                // The province and city ids are sent as decimal strings. For example, cityId
                // 110100 becomes "110100".
                RealInfoOnBean.BankInfo bankIndo=new
                        RealInfoOnBean.BankInfo(bank_name,
                        bankcode,
                        OPEN_STLNO,
                        bank_num,
                        cityId+"",
                        cash_name,
                        provinceId+"",
                        "1");
                RealInfoOnBean.MerchantInfo merchantInfo=new
                        RealInfoOnBean.MerchantInfo(cityId+"",
                        shouk_site,
                        "",
                        idcard_num,
                        cash_name,
                        cash_name,
                        sk_number,
                        "",
                        provinceId+"",
                        "0",
                        ID+"");
                RealInfoOnBean bean= new RealInfoOnBean(bankIndo,merchantInfo);
                getInfo(bean);
                }else {
                    startActivity(new Intent(UserInfoActivity.this,FirstActivity.class));
                    finish();
                }
            }
        });
        // 所在省市区选择
        write_ssq = (TextView) findViewById(
                MResource.getIdByName(this, "id", "write_ssq")
        );//选择开户地址
        layout_bank_site = (PercentRelativeLayout) findViewById(
                MResource.getIdByName(this, "id", "layout_bank_site")
        );//选择开户地址布局
        write_bank_type = (TextView) findViewById(
                MResource.getIdByName(this, "id", "write_bank_type")
        );//银行名称
        write_psw_two = (TextView) findViewById(
                MResource.getIdByName(this, "id", "write_psw_two")
        );//开户行
        layout_bank_type2 = (PercentRelativeLayout) findViewById(
                MResource.getIdByName(
                        this,
                        "id",
                        "layout_bank_type2"
                )
        );//开户行跳转到支持区域界面
        layout_bank_type = (PercentRelativeLayout) findViewById(
                MResource.getIdByName(
                        this,
                        "id",
                        "layout_bank_type"
                )
        );//选择银行布局
        // Hides the keyboard, then requests the bank list. The picker popup opens only once
        // ISumBankInfoView receives a usable response.
        layout_bank_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybordText(write_bank_type, UserInfoActivity.this);
                getBankInfo();
            }
        });

        layout_bank_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bank picked in the popup replaces any bankcode that came from the stored
                // profile.
                if (bankData!=null){//选的银行
                    bankcode=bankData.getBankcode();
                }
                // The branch search needs both the bank code and the city name. When both are
                // missing, only the bank toast appears, because the bank check runs first.
                if (bankcode != null && cityName != null) {
                    Intent intent = new Intent(UserInfoActivity.this,
                            ZhActivity.class);
                    intent.putExtra("BankCode", bankcode);
                    intent.putExtra("CityName", cityName);
                    intent.putExtra("AeeaName", "");
                    // Request code 1 is matched in onActivityResult to read back the chosen
                    // branch.
                    startActivityForResult(intent, 1);
                } else {
                    if (bankcode==null||bankcode.equals("")) {
                        Toast.makeText(UserInfoActivity.this,
                                "请选择所属银行",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    else {
                        if (cityName==null||cityName.equals("")){
                            Toast.makeText(UserInfoActivity.this,
                                    "请选择开户地址",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    return;
                }
            }
        });

        //选择开户地址
        layout_bank_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               final ChangeAddressPopwindow mChangeAddressPopwindow = new
               ChangeAddressPopwindow(UserInfoActivity.this);
                // Pre-selects the province and city already known, if any, with an empty area.
                mChangeAddressPopwindow.setAddress(province, cityName, "");
                mChangeAddressPopwindow.setOutsideTouchable(true);
                mChangeAddressPopwindow.setAddresskListener(UserInfoActivity.this);//选择后回调
                mChangeAddressPopwindow.setBackgroundDrawable(new BitmapDrawable());
                // Restores full window opacity when the address popup closes.
                mChangeAddressPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                backgroundAlpha(1f);
                // Converts -16 dp to pixels for the x offset, while the y offset of 20 is already
                // in pixels. For example, at density 2.0 the popup is placed 32 px left of
                // write_ssq.
                mChangeAddressPopwindow.showAsDropDown(write_ssq, (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, -16, getResources()
                .getDisplayMetrics()), 20);

            }
        });
        // In states 1 and 2 the inputs are disabled and the three picker listeners are removed, so
        // the user can only view the data.
        if (checkState==1||checkState==2){
            submit.setText("关闭");
            write_sk_name.setEnabled(false);
            write_sk_id.setEnabled(false);
            write_sk_site.setEnabled(false);
            write_bank_number.setEnabled(false);
            write_sk_phone.setEnabled(false);
            layout_bank_site.setOnClickListener(null);
            layout_bank_type2.setOnClickListener(null);
            layout_bank_type.setOnClickListener(null);
        }
    }
    //-----------------------银行基础信息请求
    private void getBankInfo() {
        long date = EncryptionHelper.getDate();
        // TransKey is the MD5 of the trans type concatenated with the timestamp from getDate. For
        // example, "1006" and 1234 are hashed as "10061234". The same timestamp is also sent as
        // TrasnTimeSpan.
        String trasnType = "1006" + date;
        String transKey = EncryptionHelper.md5(trasnType);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1006");
        map.put("TransKey", transKey);
        map.put("TrasnTimeSpan", date + "");
        String jsonStr = null;
        // The bank list request carries no JSON body; a null string is passed.
        OkHttpNew.get(map, jsonStr, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(getApplicationContext(), errmsg);
                }
                ISumBankInfoView(null);
            }

            @Override
            public void onSuccess(String jsonStr) {
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        BlankBean blankBean = mGson.fromJson(jsonStr, BlankBean.class);
                        ISumBankInfoView(blankBean);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ISumBankInfoView(null);
                    }
                } else {
                    ISumBankInfoView(null);
                }
            }
        });
    }

    //=====================提交数据
    private void getInfo(RealInfoOnBean bean) {
        long date = EncryptionHelper.getDate();
        String trasnType = "1046" + date;
        String transKey = EncryptionHelper.md5(trasnType);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1046");
        map.put("TransKey", transKey);
        map.put("TrasnTimeSpan", date + "");
        String jsonStr = mGson.toJson(bean);
        OkHttpNew.post(map, jsonStr, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(mContext, errmsg);
                }
                ISubmitInfoBack(null);
            }

            @Override
            public void onSuccess(String jsonStr) {
                if (!TextUtils.isEmpty(jsonStr)) {
                    ISubmitInfoBack(jsonStr);

                } else {
                    ISubmitInfoBack(null);
                }
            }
        });
    }
    //------------------------获取用户信息
    private void getUserInfo(String mMerchantNo) {
        long date = EncryptionHelper.getDate();
        String trasnType = "1017" + date;
        String transKey = EncryptionHelper.md5(trasnType);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1017");
        map.put("TransKey", transKey);
        map.put("TrasnTimeSpan", date + "");
        GetUserInfoOnBean bean = new GetUserInfoOnBean(mMerchantNo);//商户号
        String jsonStr = mGson.toJson(bean);
        OkHttpNew.get(map, jsonStr, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(getApplicationContext(), errmsg);
                }
                IUserInfoView(null);
            }

            @Override
            public void onSuccess(String jsonStr) {
                if (TextUtils.isEmpty(jsonStr)) {
                    IUserInfoView(null);
                } else {
                    try {
                        LoginOutBean mLoginOutBean = mGson.fromJson(jsonStr, LoginOutBean.class);
                        if (mLoginOutBean != null) {
                            // A result code of 1 is needed to use the data. Any other code only
                            // shows the server message, and the form stays as it is.
                            if (mLoginOutBean.getnResul() == 1) {
                                LoginOutBean.UserData data = mLoginOutBean.getData();
                                IUserInfoView(data);
                            } else {
                                if (!TextUtils.isEmpty(mLoginOutBean.getsMessage())) {

                                    ToastUtils.showToast(mContext, mLoginOutBean.getsMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });

    }
    //=========获取存储卡的读权限=====
    @Override
    protected void onResume() {
        super.onResume();
        // The request is made only on API 23 and above, only when read-storage access is not yet
        // granted, and only once, as guarded by permissionRequested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .READ_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 23 && !permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
            .READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0, the one used in onResume, is handled here.
        if (requestCode != 0) {
            return;
        } else {
            // An empty result, which happens when the dialog is interrupted, is treated like a
            // grant and shows no toast.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "相机未获得授权！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //选择地址后传回的省市区
    @Override
    public void onClick(String provinceName, String city, String area, int provinceId1, int cityId1) {
        if (cityId1!=0) {
            cityId = cityId1;
        }
        if (provinceId1!=0){
            provinceId=provinceId1;
        }
        // The names are trimmed before use. cityName is later passed to ZhActivity as "CityName".
        cityName = city.trim();
        province = provinceName.trim();
        write_ssq.setText(province + cityName + area.trim());
    }

    //--------------------》ISumBankInfoView，银行列表的处理
    public void ISumBankInfoView(BlankBean blankBean) {
        try {
            data = blankBean.getData();
            ArrayList<String> listBank=new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                listBank.add(data.get(i).getBankname().trim());
            }
            // The popup must be created first, because createPw assigns the wvCitys used on the
            // next line.
            createPw();//设置popwindow
            wvCitys.setViewAdapter(new AddressTextAdapter(this, listBank, 0));
            backgroundAlpha(0.7f);//设置背景透明
            pw.showAtLocation(write_ssq, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the 1046 reply. The top level carries nResul and sMessage, and on success the Data
     * field holds URL-encoded JSON with status and message.
     */
    public void ISubmitInfoBack(String backInfo) {
       Log.d("zanZQ", "ISubmitInfoBack: "+backInfo);
       tip_ddsq.setVisibility(View.GONE);
        backgroundAlpha(1f);
        try{
            // A null or empty reply covers both a network failure and an empty response body.
            if (backInfo == null || backInfo.equals("")) {
                Toast.makeText(this, "信息提交失败", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject(backInfo);
                int nResult = jsonObject.getInt("nResul");
                String sMessage = jsonObject.getString("sMessage");

                if (nResult == 1) {//请求成功
                    // Stays "-1" if decoding fails, so that case falls through to the toast
                    // showing the inner message, which is then empty.
                    String data="-1";
                    String message="";
                    try {
                        String datajson = new String();
                        // Data is URL-decoded as UTF-8 before parsing. For example,
                        // "%7B%22status%22%3A%220%22%7D" becomes {"status":"0"}.
                        datajson = URLDecoder.decode(jsonObject.getString("Data"), "utf-8");
                        JSONObject jsonobj = new JSONObject(datajson);
                        data = jsonobj.getString("status");
                        message=jsonobj.getString("message");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    // Only an inner status of "0" counts as accepted. In that case the user moves
                    // to RealNameActivity with the image URL list and this screen closes.
                    if (data.equals("0")){
                        Toast.makeText(this,sMessage ,Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(UserInfoActivity.this
                                ,RealNameActivity.class).putExtra("list",list));
                        finish();
                    }else {
                        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                    }
                } else {//请求失败
                    // Replaces one specific server message text with a user-facing one before
                    // showing it.
                    if (sMessage.equals("未将对象引用设置到对象的实例。")){
                        sMessage="信息验证不通过";
                    }
                    Toast.makeText(this,sMessage ,Toast.LENGTH_SHORT).show();
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    //------------------------------》IUserInfoView，对结果的处理
    public void IUserInfoView(LoginOutBean.UserData mUserData) {
        if (mUserData== null){
            return;
        }
        try {
            // Replaces the global login bean, so other screens reading WholeConfig see the
            // refreshed data.
            WholeConfig.mLoginBean=mUserData;
            checkState=WholeConfig.mLoginBean.getMerchant().getCheckState();
            LoginOutBean.BankInfoBean bank = WholeConfig.mLoginBean.getBankInfo();
            if (bank!=null) {
                String bankName = bank.getBankName();
                if (bankName != null && !bankName.trim().equals("")) {
                    LoginOutBean.MerchantBean merchant = mUserData.getMerchant();
                    bankcode = bank.getBigBankCode();

                    //收款人
                    write_sk_name.setText(merchant.getName());
                    String reserveNumber = merchant.getReserveNumber();
                    if (reserveNumber == null) {
                        reserveNumber = "";
                    }
                    write_sk_phone.setText(reserveNumber);//收款人预留手机

                    write_sk_id.setText(merchant.getIDCardNo());
                    write_sk_site.setText(merchant.getDetailAddress());
                    write_bank_number.setText(bank.getCardNo());
                    LoginOutBean.BankStlnoBean bankStlno = mUserData.getBank_stlno();
                    OPEN_STLNO = bankStlno.getOPEN_STLNO();
                    write_bank_type.setText(bankStlno.getBANK());
                    // Overrides the big-bank code set a few lines above with the code from the
                    // branch record.
                    bankcode = bankStlno.getBANK_CODE();//银行id
                    Log.d("zanZQ", "IUserInfoView: " + bankcode);
                    // The city and province ids arrive as strings. A non-numeric value throws
                    // here, so the remaining fields are not filled and the generic catch prints
                    // the error.
                    cityId = Integer.valueOf(merchant.getCity().trim());
                    provinceId = Integer.valueOf(merchant.getProvince().trim());
                    cityName = bankStlno.getCITY().trim();
                    province = bankStlno.getPROV();//省名称
                    // The displayed address is the province name followed by the city name, both
                    // trimmed, with no separator.
                    fhname = bankStlno.getPROV().trim() + bankStlno.getCITY().trim();//地址
                    write_ssq.setText(fhname);
                    write_psw_two.setText(bankStlno.getBANK_NAME());
                    ArrayList<String> imagelistUrl = mUserData.getImagelistUrl();
                    if (imagelistUrl != null && imagelistUrl.size() > 0) {
                        list.clear();
                        list = imagelistUrl;
                    }
                }
            }
        }catch (Exception e){
              e.printStackTrace();
        }
    }
    //----------------------------------->>>选择银行弹框
    private void createPw() {
        View view = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "edit_changeaddress_pop_layout"), null);
        WheelView wvProvince = (WheelView) view.findViewById(MResource.getIdByName(this, "id", "wv_address_province"));
        wvCitys = (WheelView) view.findViewById(MResource.getIdByName(this, "id", "wv_address_city"));
        wvCitys.setWheelBackground(MResource.getIdByName(this, "color", "colorWhite"));
        WheelView wvArea = (WheelView) view.findViewById(MResource.getIdByName(this, "id", "wv_address_area"));
        TextView btnSure = (TextView) view.findViewById(MResource.getIdByName(this, "id", "btn_myinfo_sure"));
        TextView btnCancel = (TextView) view.findViewById(MResource.getIdByName(this, "id", "btn_myinfo_cancel"));
        wvProvince.setVisibility(View.GONE);//设置第一个控件不显示
        wvArea.setVisibility(View.GONE);
        // A focusable full-screen popup. The background drawable lets outside taps close it, and
        // the dismiss listener restores window opacity.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel index maps one-to-one onto data, because the adapter's strings were
                // built from data in the same order.
                int m = wvCitys.getCurrentItem();//当前选中的位置
                bankData = data.get(m);
                write_bank_type.setText(bankData.getBankname());
                bankcode = bankData.getBankcode();
                pw.dismiss();
            }
        });
    }
    //———————————————————>>>弹框开户支行选择
    private void createPw2(List<BranchBankBean> list) {
        View view = LayoutInflater.from(this).inflate(MResource.getIdByName(this,
                "layout", "edit_changeaddress_pop_layout"), null);
        WheelView wvProvince = (WheelView) view.findViewById(MResource.getIdByName(this,
                "id", "wv_address_province"));
        wvCitys2 = (WheelView) view.findViewById(MResource.getIdByName(this, "id",
                "wv_address_city"));
        wvCitys2.setWheelBackground(MResource.getIdByName(this, "color",
                "colorWhite"));
        WheelView wvArea = (WheelView) view.findViewById(MResource.getIdByName(this,
                "id", "wv_address_area"));
        TextView btnSure = (TextView) view.findViewById(MResource.getIdByName(this,
                "id", "btn_myinfo_sure"));
        TextView btnCancel = (TextView) view.findViewById(MResource.getIdByName(this,
                "id", "btn_myinfo_cancel"));
        wvProvince.setVisibility(View.GONE);
        wvArea.setVisibility(View.GONE);
        pw2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw2.setOutsideTouchable(true);
        pw2.setBackgroundDrawable(new BitmapDrawable());
        pw2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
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
     * 滚轮列表-适配器
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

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
            // The item count follows the list size, so an empty bank list gives an empty wheel.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + list.get(index);
        }
    }

    //返回键
    public void image_return(View v) {
        finish();
    }

    /**
     * Changes the opacity of the whole activity window. 0.7 is used while a popup or the progress
     * tip is shown, and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with data for request code 1 is accepted, whatever the result code. The
        // branch name is shown, and the branch id becomes the one submitted.
        if (requestCode == 1 && data != null) {
            fhname = data.getStringExtra("name");
            String OPEN_STLNO = data.getStringExtra("OPEN_STLNO");
            write_psw_two.setText(fhname);
            this.OPEN_STLNO = OPEN_STLNO;
        }

    }
}
