/*
 * Lets the user fill in or change a shipping address and send it to the server. onCreate reads any
 * prefilled values from the intent and initView shows them. initData links the region row to the
 * region picker popup and the title's right button to saving. The picker reports back through
 * onClick, which overwrites the province, city and area fields that both save paths later send,
 * while name, phone and detail are read fresh from the inputs. The isedit extra decides whether
 * saving sends a 1098 request carrying the address ID or a 1096 request without one, and a success
 * reply finishes the activity with result 1 or 2.
 */
package com.midano.qmwallet.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midano.qmwallet.bean.AddAdressOnBean;
import com.midano.qmwallet.bean.EditAdressOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.myview.ChangeAddressPopwindow;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.KeyBoardUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址编辑
 */

public class JwxfEditAdressActivity extends BaseActivity implements ChangeAddressPopwindow.OnAddressCListener{

    private Context mContext;
    private TextView mAdress;
    private EditText mAdressDetail;
    private EditText mPhoneEdit;
    private EditText mNameEdit;
    /**
     * Region parts as last set by the intent or the picker; these fields, not the text shown in
     * mAdress, are what both requests send.
     */
    private String mProvince="";
    private String mCity="";
    private String mArea="";
    private String mDetail="";
    private String mName="";
    private String mPhone="";
    private String mId="";//地址ID
    private View mView;
    private boolean mIsEdit=false;//是否是编辑
    private Gson mGson = new Gson();
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // getStringExtra gives null for an absent extra, so these fields may hold null instead of
        // their empty defaults; every later TextUtils.isEmpty check treats null and empty alike.
        mProvince=getIntent().getStringExtra("province");
        mCity=getIntent().getStringExtra("city");
        mArea=getIntent().getStringExtra("area");
        mDetail=getIntent().getStringExtra("detail");
        mName=getIntent().getStringExtra("name");
        mPhone=getIntent().getStringExtra("phone");
        mId=getIntent().getStringExtra("ID");
        // Defaults to false, so an intent without this extra always takes the add path.
        mIsEdit = getIntent().getBooleanExtra("isedit",false);
        setContentView(MResource.getIdByName(this,"layout","activity_jwxf_txdz"));
        setTitle("填写收货地址", "保存", true);
        initView();
        initData();
    }

    private void initView(){
        mView=findViewById(MResource.getIdByName(this,"id","view"));
        mAdress=findViewById(MResource.getIdByName(this,"id","adress_text"));
        mAdressDetail=findViewById(MResource.getIdByName(this,"id","detail_text"));
        mPhoneEdit=findViewById(MResource.getIdByName(this,"id","phone_edit"));
        mNameEdit=findViewById(MResource.getIdByName(this,"id","name_edit"));
        //如果是编辑接口进来的则都赋值
        if(!TextUtils.isEmpty(mName)){
            mNameEdit.setText(mName);
        }
        if(!TextUtils.isEmpty(mPhone)){
            mPhoneEdit.setText(mPhone);
        }
        // Joins the parts with no separator and only in order: a city is shown only when a
        // province is present, and an area only when a city is. For example, province P, an empty
        // city and area A give just P.
        String adress="";
        if(!TextUtils.isEmpty(mProvince)){
            adress+=mProvince;
            if(!TextUtils.isEmpty(mCity)){
                adress+=mCity;
                if(!TextUtils.isEmpty(mArea)){
                    adress+=mArea;
                }
            }
        }

        if(!TextUtils.isEmpty(adress)){
            mAdress.setText(adress);
        }

        if(!TextUtils.isEmpty(mDetail)){
            mAdressDetail.setText(mDetail);
        }
    }

    private void initData(){
        // Hides the soft keyboard through mView before the picker popup opens.
        findViewById(MResource.getIdByName(this,"id","layout_3")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideInput(mContext,mView);
                chooseAdress();
            }
        });
        // Tapping the title's right button saves, and mIsEdit decides which request is sent.
        mRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBtn();
            }
        });

    }

    /**
     * 上传地址
     */
    private void saveBtn(){
        if(mIsEdit){
            editAdress();
        }else{
            addAdress();
        }
    }

    /**
     * 编辑地址
     */
    private void editAdress(){
        // These locals shadow the fields of the same names, so the values typed now are sent while
        // the fields keep the intent's values.
        String mDetailAdress = mAdressDetail.getText().toString().trim();
        String mPhone = mPhoneEdit.getText().toString().trim();
        String mName = mNameEdit.getText().toString().trim();
        String mAdresstxt = mAdress.getText().toString().trim();
        if(TextUtils.isEmpty(mName)){
            ToastUtils.showToast(mContext,"姓名不能为空");
            return;
        }
        // The phone must be exactly 11 characters after trimming, and the characters themselves
        // are not checked. For example, 12345678901 passes and a 10-digit number is rejected.
        if(TextUtils.isEmpty(mPhone) || mPhone.trim().length()!=11){
            ToastUtils.showToast(mContext,"电话输入不正确");
            return;
        }
        // Checks the displayed region text, not mProvince, so either a prefilled or a picked
        // region satisfies it.
        if(TextUtils.isEmpty(mAdresstxt)){
            ToastUtils.showToast(mContext,"请选择收货地址");
            return;
        }
        if(TextUtils.isEmpty(mDetailAdress)){
            ToastUtils.showToast(mContext,"详细地址不能为空");
            return;
        }

        // Without an address ID no request is made and no message is shown, so the tap has no
        // visible effect.
        if(!TextUtils.isEmpty(mId)){
            // The key is the MD5 of the transaction type followed by the timestamp from getDate,
            // e.g. type 1098 and time T give md5 of "1098T". The same timestamp is also sent as
            // TrasnTimeSpan, so both must come from this one call.
            long transTyp = EncryptionHelper.getDate();
            String transTy="1098"+transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map=new ArrayMap<>();
            map.put("TransType","1098");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",""+transTyp);

            // Falls back to an empty merchant number when there is no login, no merchant or no
            // number, and still sends the request.
            String marchantNo="";
            if(WholeConfig.mLoginBean!=null
                    && WholeConfig.mLoginBean.getMerchant()!=null
                    && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                marchantNo= WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            }
            // Region parts come from the fields set by the intent or picker, while detail, phone
            // and name are the trimmed inputs; the empty string fills the slot before the ID.
            EditAdressOnBean bean=new EditAdressOnBean(marchantNo,mProvince,mCity,mArea,mDetailAdress,mPhone,mName,"",mId);
            String value = mGson.toJson(bean);
            // Sends the transaction map together with the bean's JSON; on failure the error text
            // is shown only when there is any.
            OkHttpNew.post(map, value, new HttpCallback() {
                @Override
                public void onFailure(String errmsg) {
                    if(!TextUtils.isEmpty(errmsg)){
                        ToastUtils.showToast(mContext,errmsg);
                    }
                }
                @Override
                public void onSuccess(String response) {
                    if(!TextUtils.isEmpty(response)){
                        try {
                            JSONObject object=new JSONObject(response);
                            // getInt and getString throw when a key is missing, and the catch
                            // below swallows that, so a reply without nResul neither shows a
                            // message nor closes the screen.
                            int nResul=object.getInt("nResul");
                            String sMessage=object.getString("sMessage");
                            if(!TextUtils.isEmpty(sMessage)){
                                ToastUtils.showToast(mContext,sMessage);
                            }
                            // Only nResul 1 counts as success, and result code 1 reports an edit
                            // to the caller; any other value leaves the form open for another try.
                            if(nResul==1){
                                setResult(1);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }


    /**
     * 添加地址
     */
    private void addAdress(){
        String mDetailAdress = mAdressDetail.getText().toString().trim();
        String mPhone = mPhoneEdit.getText().toString().trim();
        String mName = mNameEdit.getText().toString().trim();
        String mAdresstxt = mAdress.getText().toString().trim();
        if(TextUtils.isEmpty(mName)){
            ToastUtils.showToast(mContext,"姓名不能为空");
            return;
        }
        if(TextUtils.isEmpty(mPhone) || mPhone.trim().length()!=11){
            ToastUtils.showToast(mContext,"电话输入不正确");
            return;
        }
        if(TextUtils.isEmpty(mAdresstxt)){
            ToastUtils.showToast(mContext,"请选择收货地址");
            return;
        }
        if(TextUtils.isEmpty(mDetailAdress)){
            ToastUtils.showToast(mContext,"详细地址不能为空");
            return;
        }

        // Same signing as the edit path, but with transaction type 1096.
        long transTyp = EncryptionHelper.getDate();
        String transTy="1096"+transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map=new ArrayMap<>();
        map.put("TransType","1096");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);


        String marchantNo="";
        if(WholeConfig.mLoginBean!=null
                && WholeConfig.mLoginBean.getMerchant()!=null
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            marchantNo= WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        // Same fields as the edit bean, minus the address ID.
        AddAdressOnBean bean=new AddAdressOnBean(marchantNo,mProvince,mCity,mArea,mDetailAdress,mPhone,mName,"");
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(mContext,errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object=new JSONObject(response);
                        int nResul=object.getInt("nResul");
                        String sMessage=object.getString("sMessage");
                        if(!TextUtils.isEmpty(sMessage)){
                            ToastUtils.showToast(mContext,sMessage);
                        }
                        // Result code 2, not 1, so the caller can tell an add from an edit.
                        if(nResul==1){
                            setResult(2);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 地址选择
     */
    private void chooseAdress(){
        // A new popup is built on each tap and starts from the currently held region, so reopening
        // it shows the last choice.
        ChangeAddressPopwindow pw = new ChangeAddressPopwindow(this);
        pw.setAddress(mProvince,mCity,mArea); //设置默认地址
        pw.setOutsideTouchable(true);
        pw.setAddresskListener(JwxfEditAdressActivity.this);
        // Setting a background drawable together with outside touch lets a tap outside dismiss the
        // popup on older platforms.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // Alpha 1 keeps the window fully opaque both when the popup opens and when it is
        // dismissed, so the screen behind it is not dimmed.
        backgroundAlpha(1f);
        // Anchors the popup under the region text. The x offset is -16dp converted to pixels, e.g.
        // -32px at density 2, while the y offset of 20 is raw pixels.
        pw.showAsDropDown(mAdress, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                -16f, getResources().getDisplayMetrics()),20); //x向左偏移16dp,y向下偏移20px
    }

    //改变窗口的透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window: 1 is opaque and smaller values make
        // it more transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 地址回调
     * @param province 省份
     * @param city 城市
     * @param area 区域
     * @param p id
     * @param c id
     */
    @Override
    public void onClick(String province, String city, String area, int p, int c) {
        // Uses the same cascade as initView: each level is kept only when every level above it is
        // non-empty, and lower levels are cleared. For example, P, empty, A stores P, empty, empty
        // and shows P. The ids p and c are not used.
        String mStrs="";
        if(!TextUtils.isEmpty(province.trim())){
            mProvince=province.trim();
            mStrs= mStrs + province.trim();
            if(!TextUtils.isEmpty(city.trim())){
                mStrs= mStrs + city.trim();
                mCity=city.trim();
                if(!TextUtils.isEmpty(area.trim())){
                    mArea=area.trim();
                    mStrs= mStrs + area.trim();
                }else{
                    mArea="";
                }
            }else{
                mCity="";
                mArea="";
            }
        }else{
            mProvince="";
            mCity="";
            mArea="";
        }
        mAdress.setText(mStrs);
    }
}
