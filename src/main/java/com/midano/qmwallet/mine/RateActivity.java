/*
 * Loads a merchant's pass rates with request 1062 and lists them through RateAdapter. onCreate
 * takes the merchant number from the extra, or else from the logged-in merchant. getRate sends it
 * with a time-stamped key. The reply's Data is parsed into NewRateOutBean, and its YKAgentPass
 * list becomes the adapter's data.
 */
package com.midano.qmwallet.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.RateAdapter;
import com.midano.qmwallet.activity.BaseActivity;
import com.midano.qmwallet.bean.NewRateOutBean;
import com.midano.qmwallet.bean.RateOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易费率: rate, fee per payment, single-payment limits and hours of each pass.
 */
public class RateActivity extends BaseActivity {

    private ListView mListView;
    private Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_rate"));
        setTitle("交易费率", "", true);
        mListView = (ListView) findViewById(MResource.getIdByName(this, "id", "listview"));
        String merchantNo = getIntent().getStringExtra("merchantNo");
        // NewTabView sends no merchant number: the rates are the logged-in merchant's.
        if (TextUtils.isEmpty(merchantNo) && WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        // merchantNo can still be null or empty here when there is no login data, and it is passed
        // on unchanged.
        getRate(merchantNo);
    }

    private void getRate(String merchantNo) {
        // One timestamp feeds both the TransKey hash and TrasnTimeSpan, so the two always agree.
        // Reading the clock twice could make them differ.
        long date = EncryptionHelper.getDate();
        String TransType = "1062";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("TransType", TransType);
        params.put("TransKey", EncryptionHelper.md5(TransType + date));
        params.put("TrasnTimeSpan", date + "");
        String value = mGson.toJson(new RateOnBean(merchantNo, APPConfig.AgentID));
        OkHttpNew.get(params, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // An empty error message shows nothing, so that failure passes without a toast.
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(getApplicationContext(), errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // A null body is dropped without any message.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Any nResul other than 1 is treated as a refusal: its sMessage is shown and
                    // the list is left as it was.
                    if (object.getInt("nResul") != 1) {
                        ToastUtils.showToast(getApplicationContext(), object.optString("sMessage"));
                        return;
                    }
                    // getString returns Data as text whether it is a nested object or a string,
                    // and Gson then parses that text.
                    NewRateOutBean bean = mGson.fromJson(object.getString("Data"), NewRateOutBean.class);
                    ArrayList<NewRateOutBean.YKAgentPass> list = bean.getYKAgentPass();
                    // A missing pass list shows as an empty list instead of leaving the adapter
                    // unset.
                    mListView.setAdapter(new RateAdapter(list != null ? list : new ArrayList<NewRateOutBean.YKAgentPass>(), RateActivity.this));
                } catch (JSONException e) {
                    // Malformed JSON or a missing nResul or Data key is only logged, and the
                    // screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
}
