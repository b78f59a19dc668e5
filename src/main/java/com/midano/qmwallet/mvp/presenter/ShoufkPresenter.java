/*
 * Presenter for a merchant screen that loads pay types and merchant status, queries and saves
 * JinJian records, and submits a syb JinJian request. Each method hands its request to mModel with
 * an HttpCallback. When the reply arrives, it hides the loading view, reads the JSON and maps the
 * outcome onto one mView call or a toast. Parsing errors are caught and printed, which leaves the
 * view with its loading view hidden but no result call. mView, mModel and the shared Gson are used
 * by every callback.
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
import com.midano.qmwallet.mvp.contract.ShoufkContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MainHandler;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class ShoufkPresenter extends ShoufkContract.Presenter {

    /**
     * One Gson instance is shared by all the callbacks below to map JSON text onto the bean
     * classes.
     */
    private Gson mGson = new Gson();

    @Override
    public void getPayType(PayTypeOnBean bean) {
        mView.showLoadingView();
        mModel.getPayType(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        MposOutBean outBean = mGson.fromJson(response, MposOutBean.class);
                        if (outBean != null) {
                            // Only an nResul of 1 with a non-null data list reaches the view. Any
                            // other result, including a null list, ends silently once the loading
                            // view is hidden.
                            if (outBean.getnResul() == 1) {
                                List<MposOutBean.DataBean> list = outBean.getData();
                                if (list != null) {
                                    mView.getPayTypeSuccess(list);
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
     * type and clickType are not sent with the request; they are handed back unchanged to
     * getMechantStatusOk together with the parsed status.
     */
    @Override
    public void getMechantStatus(StatusOnBean bean, String type, int clickType) {
        mView.showLoadingView();
        mModel.getMechantStatus(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson = new JSONObject(response);
                        // A response with no Data key gives no view call. A Data value that is
                        // present but empty calls getMechantStatusOk with null instead of a bean,
                        // so the view must accept null.
                        if (mJson.has("Data")) {
                            String data = mJson.getString("Data");
                            if (!TextUtils.isEmpty(data)) {
                                // Data is read as a string and parsed a second time by Gson,
                                // because it holds the status object as nested JSON.
                                JinJianOutBean outBean = mGson.fromJson(data, JinJianOutBean.class);
                                mView.getMechantStatusOk(outBean, type, clickType);
                            } else {
                                mView.getMechantStatusOk(null, type, clickType);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sybJinJianSearch(String url, SearchSybOnBean bean, int type) {
        mView.showLoadingView();
        mModel.sybJinJianSearch(url, bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mObj = new JSONObject(response);
                        // getString throws when this wrapper key is missing; the exception is
                        // caught below, and the view then gets neither a result nor a toast.
                        String data = mObj.getString("linkea_outsidePortal_queryMemberSdkIncomResult_response");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject mJsonObj = new JSONObject(data);
                            // Each of the four fields defaults to an empty string when absent, so
                            // the comparisons below never meet null.
                            String result_code = "";
                            if (mJsonObj.has("result_code")) {
                                result_code = mJsonObj.getString("result_code");
                            }
                            String result_code_msg = "";
                            if (mJsonObj.has("result_code_msg")) {
                                result_code_msg = mJsonObj.getString("result_code_msg");
                            }
                            String sign = "";
                            if (mJsonObj.has("sign")) {
                                sign = mJsonObj.getString("sign");
                            }
                            String user_id = "";
                            if (mJsonObj.has("user_id")) {
                                user_id = mJsonObj.getString("user_id");
                            }
                            // Codes map to three outcomes: 00 passes sign, user_id and the
                            // caller's type to sybJinJianSearchYes, and 03 or X5 calls
                            // sybJinJianSearchNo. Any other code only toasts result_code_msg when
                            // it has text. For example, code 01 with an empty message gives no
                            // view call at all.
                            if (!TextUtils.isEmpty(result_code) && result_code.equals("00")) {
                                mView.sybJinJianSearchYes(sign, user_id, type);
                            } else if (!TextUtils.isEmpty(result_code) && (result_code.equals("03") || result_code.equals("X5"))) {
                                mView.sybJinJianSearchNo();
                            } else if (!TextUtils.isEmpty(result_code_msg)) {
                                mView.showToast(result_code_msg);
                            }
                        }
                    } else {
                        // An empty response body is treated the same as a 03 or X5 result.
                        mView.sybJinJianSearchNo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void saveJinJianData(SaveJinJianOnBean bean, int type) {
        mView.showLoadingView();
        mModel.saveJinJianData(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson = new JSONObject(response);
                        // Without an "nResul" key nothing is reported. When it is present but not 1,
                        // type 1 still gets the review toast and other types get a failure toast.
                        if (mJson.has("nResul")) {
                            int nResul = mJson.getInt("nResul");
                            if (nResul == 1) {
                                if (type == 1) {
                                    mView.showToast("进件审核中，请稍后重试");
                                } else {
                                    mView.saveJinJianDataSuccess();
                                }
                            } else {
                                if (type == 1) {
                                    mView.showToast("进件审核中，请稍后重试");
                                } else {
                                    mView.showToast("保存失败，请稍后重试");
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

    @Override
    public void sybJinJian(String url, SybOnBean body) {
        // Unlike the other methods, showing the loading view is posted as a Runnable to
        // MainHandler instead of being called directly. The dismiss calls in the callbacks below
        // stay direct.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mView.showLoadingView();
            }
        });
        mModel.sybJinJian(url, body, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mObj = new JSONObject(response);
                        // The layout matches the search reply but sits under the membersync key. A
                        // missing key throws and is caught, leaving the view without feedback.
                        String data = mObj.getString("linkea_outsidePortal_membersync_response");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject mJsonObj = new JSONObject(data);
                            String result_code = "";
                            if (mJsonObj.has("result_code")) {
                                result_code = mJsonObj.getString("result_code");
                            }
                            String result_code_msg = "";
                            if (mJsonObj.has("result_code_msg")) {
                                result_code_msg = mJsonObj.getString("result_code_msg");
                            }
                            String sign = "";
                            if (mJsonObj.has("sign")) {
                                sign = mJsonObj.getString("sign");
                            }
                            String user_id = "";
                            if (mJsonObj.has("user_id")) {
                                user_id = mJsonObj.getString("user_id");
                            }
                            // Only X0 counts as accepted: the view first receives sign and user_id
                            // through commitInfoSuccess and then gets the under-review toast. For
                            // any other code, the view sees at most result_code_msg as a toast.
                            if (!TextUtils.isEmpty(result_code) && result_code.equals("X0")) {
                                mView.commitInfoSuccess(sign, user_id);
                                mView.showToast("接受资料成功,审核中，请稍等...");
                            } else if (!TextUtils.isEmpty(result_code_msg)) {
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
}
