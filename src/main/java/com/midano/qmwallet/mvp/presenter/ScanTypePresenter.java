/*
 * Sends scan-payment and merchant onboarding requests through mModel and turns each HttpCallback
 * reply into calls on mView. Most methods show the loading view before the request and dismiss it
 * in both callbacks, while jinJian and sybJinJian never call showLoadingView themselves. A reply
 * is read in one of two ways: the whole body is mapped onto a bean with the shared mGson, or the
 * code walks its keys with JSONObject. Any parse or key error is caught and only printed, so the
 * view then gets no callback. A failure message or server message reaches the view as a toast only
 * when it is non-empty.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.mvp.contract.ScanTypeContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ScanTypePresenter extends ScanTypeContract.Presenter {
    /**
     * One Gson instance is shared by every callback in this presenter to map reply bodies onto
     * bean classes.
     */
    Gson mGson = new Gson();

    /**
     * Loads the list of payment types. The pull-to-refresh list is told the refresh is complete in
     * both callbacks, so its spinner stops whether or not the request worked.
     */
    @Override
    public void getPayType(PayTypeOnBean payTypeOnBean, PullToRefreshListView pullToRefreshListView) {
        mView.showLoadingView();
        mModel.getPayType(payTypeOnBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                pullToRefreshListView.onRefreshComplete();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                pullToRefreshListView.onRefreshComplete();
                try {
                    // The body is mapped whole onto MposOutBean. A malformed body throws inside
                    // the try and is only printed.
                    if (!TextUtils.isEmpty(response)) {
                        MposOutBean mposOutBean = mGson.fromJson(response, MposOutBean.class);
                        if (mposOutBean != null) {
                            // nResul 1 is the only value taken as success, and any other value
                            // shows sMessage if it has one. A null Data list is dropped without
                            // any view callback.
                            if (mposOutBean.getnResul() == 1) {
                                List<MposOutBean.DataBean> dataBeanList = mposOutBean.getData();
                                if (dataBeanList != null)
                                    mView.getPayTypeSuccess(dataBeanList);
                            } else {
                                if (!TextUtils.isEmpty(mposOutBean.getsMessage()))
                                    mView.showToast(mposOutBean.getsMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * isDaiKa is not sent with the request; it is handed back unchanged to getMechantStatusOk
     * together with the parsed result.
     */
    @Override
    public void getMechantStatus(StatusOnBean statusOnBean, final String isDaiKa) {
        mView.showLoadingView();
        mModel.getMechantStatus(statusOnBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson = new JSONObject(response);
                        // Only the Data field is used, and a reply without it gives the view no
                        // callback. Data is read as a string and parsed again by Gson into
                        // JinJianOutBean. An empty Data string calls getMechantStatusOk(null,
                        // isDaiKa), so the view must accept a null bean.
                        if (mJson.has("Data")) {
                            String mData = mJson.getString("Data");
                            if (!TextUtils.isEmpty(mData)) {
                                JinJianOutBean bean = mGson.fromJson(mData, JinJianOutBean.class);
                                mView.getMechantStatusOk(bean,isDaiKa);
                            } else {
                                mView.getMechantStatusOk(null,isDaiKa);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a form to the given url. sign and paras are built by the caller and sent as given,
     * together with fixed agentNo, ver and service fields.
     */
    @Override
    public void jinJian(String url, String sign, String paras) {
        // FormBody sends these fields as application/x-www-form-urlencoded, in the order they are
        // added.
        RequestBody body = new FormBody.Builder()
                .add("sign", sign)
                .add("agentNo", "10000006")
                .add("ver", "1.0")
                .add("service", "LklMPos")
                .add("params", paras)
                .build();
        mModel.jinJian(url, body, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            // No success callback reaches the view here. A status of 0000 is accepted with no
            // action, any other status only shows msg as a toast, and a reply without status does
            // nothing.
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson = new JSONObject(response);
                        if (mJson.has("status")) {
                            String status = mJson.getString("status");
                            if (!status.equals("0000")) {
                                if (mJson.has("msg")) {
                                    String msg = mJson.getString("msg");
                                    if (!TextUtils.isEmpty(msg))
                                        mView.showToast(msg);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The loading view is dismissed in both callbacks but is never shown here, so the caller is
     * expected to show it before calling.
     */
    @Override
    public void sybJinJian(String url, SybOnBean sybOnBean) {
        mModel.sybJinJian(url, sybOnBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mRespJson = new JSONObject(response);
                        // The result sits as a nested JSON string under one wrapper key. getString
                        // throws if that key is missing, which lands in the catch and gives the
                        // view no callback.
                        String mResp = mRespJson.getString("linkea_outsidePortal_membersync_response");
                        if (!TextUtils.isEmpty(mResp)) {
                            JSONObject mJsonObj = new JSONObject(mResp);
                            // Each field defaults to an empty string when absent, so a missing
                            // result_code falls through to the toast branch instead of throwing.
                            String result_code = "";
                            if (mJsonObj.has("result_code"))
                                result_code = mJsonObj.getString("result_code");
                            String result_code_msg = "";
                            if (mJsonObj.has("result_code_msg"))
                                result_code_msg = mJsonObj.getString("result_code_msg");
                            String sign = "";
                            if (mJsonObj.has("sign"))
                                sign = mJsonObj.getString("sign");
                            String user_id = "";
                            if (mJsonObj.has("user_id"))
                                user_id = mJsonObj.getString("user_id");
                            // Only result_code X0 counts as success and passes sign and user_id to
                            // commitInfoSuccess. Either value can be an empty string if the reply
                            // left it out.
                            if (!TextUtils.isEmpty(result_code) && result_code.equals("X0")) {
                                mView.commitInfoSuccess(sign, user_id);
                            } else {
                                if (!TextUtils.isEmpty(result_code_msg))
                                    mView.showToast(result_code_msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * type is not sent with the request; it is handed back unchanged to sybJinJianSearchYes.
     */
    @Override
    public void sybJinJianSearch(String url, SearchSybOnBean searchSybOnBean, final int type) {
        mView.showLoadingView();
        mModel.sybJinJianSearch(url, searchSybOnBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mRespJson = new JSONObject(response);
                        // The layout matches sybJinJian but uses a different wrapper key. A
                        // missing wrapper throws and ends in the catch with no view callback.
                        String mResp = mRespJson.getString("linkea_outsidePortal_queryMemberSdkIncomResult_response");
                        if (!TextUtils.isEmpty(mResp)) {
                            JSONObject mJsonObj = new JSONObject(mResp);
                            String result_code = "";
                            if (mJsonObj.has("result_code"))
                                result_code = mJsonObj.getString("result_code");
                            String result_code_msg = "";
                            if (mJsonObj.has("result_code_msg"))
                                result_code_msg = mJsonObj.getString("result_code_msg");
                            String sign = "";
                            if (mJsonObj.has("sign"))
                                sign = mJsonObj.getString("sign");
                            String user_id = "";
                            if (mJsonObj.has("user_id"))
                                user_id = mJsonObj.getString("user_id");
                            // There are three outcomes. Code 00 calls sybJinJianSearchYes with
                            // sign, user_id and type. Code 03 or X5 calls sybJinJianSearchNo. Any
                            // other code, including a missing one, only shows result_code_msg. For
                            // example, result_code 03 takes the No branch with no toast.
                            if (!TextUtils.isEmpty(result_code) && result_code.equals("00")) {
                                mView.sybJinJianSearchYes(sign, user_id, type);
                            } else if (!TextUtils.isEmpty(result_code) && (result_code.equals("03") || result_code.equals("X5") )) {
                                mView.sybJinJianSearchNo();
                            } else {
                                if (!TextUtils.isEmpty(result_code_msg))
                                    mView.showToast(result_code_msg);
                            }
                        }

                    }else{
                        // An empty reply body is treated like the 03/X5 case, not like a failure.
                        mView.sybJinJianSearchNo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * type is not sent with the request; it only decides how the reply is shown.
     */
    @Override
    public void saveJinJianData(SaveJinJianOnBean saveJinJianOnBean,final int type) {
        mView.showLoadingView();
        mModel.saveJinJianData(saveJinJianOnBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson = new JSONObject(response);
                        // Type 1 shows the under-review toast; otherwise only nResul 1 reports
                        // success. Nothing happens without the "nResul" key.
                        if (mJson.has("nResul")) {
                            // getInt throws if nResul cannot be read as an int, which ends in the
                            // catch with no view callback.
                            if (mJson.getInt("nResul") == 1) {
                                if(type == 1){
                                    mView.showToast("进件审核中，请稍后重试");
                                }else{
                                    mView.saveJinJianDataSuccess();
                                }
                            } else {
                                // Type 1 gets the same toast here as on success, so for that type
                                // the value of nResul does not change what the user sees.
                                if(type == 1){
                                    mView.showToast("进件审核中，请稍后重试");
                                }else{
                                    // optString returns an empty string when sMessage is absent,
                                    // so no toast is shown instead of an exception being thrown.
                                    String sMessage = mJson.optString("sMessage");
                                    if (!TextUtils.isEmpty(sMessage)) {
                                        mView.showToast(sMessage);
                                    }
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends the channel and merchant number through the model. The code field of the reply decides
     * between the success callback and a toast.
     */
    @Override
    public void shouShuaJinJIan(String channel, String mchtNo) {
        mView.showLoadingView();
        mModel.shouShuaJinJIan(channel, mchtNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject mJson = new JSONObject(response);
                            // A reply with no code key does nothing beyond dismissing the loading
                            // view.
                            if (mJson.has("code")) {
                                String code = mJson.getString("code");
                                // Both 00 and H6 are taken as success. thridMchtNo is passed on,
                                // or an empty string if the reply lacks it. Any other code shows
                                // msg when it is present and non-empty.
                                if (!TextUtils.isEmpty(code) && (code.equals("00")||code.equals("H6"))) {
                                    String thridMchtNo = "";
                                    if(mJson.has("thridMchtNo")){
                                        thridMchtNo = mJson.getString("thridMchtNo");
                                    }
                                    mView.shouShuaJinJIanSuccess(thridMchtNo);
                                } else {
                                    String msg = "";
                                    if (mJson.has("msg")) {
                                        msg = mJson.getString("msg");
                                    }
                                    if (!TextUtils.isEmpty(msg))
                                        mView.showToast(msg);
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
}
