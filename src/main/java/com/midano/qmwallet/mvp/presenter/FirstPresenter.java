/*
 * Drives the first screen. It loads the merchant's user info, unread-message data, the latest
 * pushed message, a version check and a manager login, each through one model call whose callback
 * parses the JSON reply. Besides calling back into the view, getUserInfo and checkUpdate write
 * display switches and payment data into static WholeConfig fields. Those fields hold fresh values
 * only after the matching reply has arrived. Transport errors become toasts in every method, and
 * parse errors are logged and otherwise ignored.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.LatestMessageOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.FirstContract;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstPresenter extends FirstContract.Presenter {

    /**
     * One Gson instance, reused for parsing user-info replies.
     */
    private Gson mGson=new Gson();

    @Override
    public void getUserInfo(String MerchantNo) {
        mModel.getUserInfo(MerchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The reply is read twice. First it is read as raw JSON just to copy its Data
                    // string into WholeConfig.mPayNeed, then through Gson into LoginOutBean. Each
                    // pass has its own try, so a failure in one does not stop the other.
                    String Data = null;
                    try {
                        JSONObject mJson = new JSONObject(response);
                        if (mJson.has("Data")) {
                            Data = mJson.getString("Data");
                        }
                        // An absent or empty Data leaves the earlier mPayNeed value in place
                        // rather than clearing it.
                        if (!TextUtils.isEmpty(Data)) {
                            WholeConfig.mPayNeed = Data;
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
                        if (beanout != null) {
                            if (beanout.getnResul() == 1) {
                                LoginOutBean.UserData mData = beanout.getData();
                                if (mData != null) {
                                    LoginOutBean.MerchantBean beanMerchant = mData.getMerchant();
                                    if (beanMerchant != null) {
                                        // IsShowForJson is itself a JSON string nested inside the
                                        // merchant object, so it is parsed a second time here.
                                        String isshowjson = beanMerchant.getIsShowForJson();
                                        if (!TextUtils.isEmpty(isshowjson)) {
                                            JSONObject mJson = new JSONObject(isshowjson);
                                            // getString throws if any of the five keys is missing.
                                            // That jumps to the catch and skips
                                            // getUserInfoSuccess, so all five must arrive
                                            // together.
                                            WholeConfig.mPosShow = mJson.getString("IsShowMpos");
                                            WholeConfig.mShowFeedCard = mJson.getString("IsShowFeedCard");
                                            WholeConfig.mShowQuickPay = mJson.getString("IsShowQuickPay");
                                            WholeConfig.mShowScanPay = mJson.getString("IsShowQRPay");
                                            WholeConfig.mIsShowMember = mJson.getString("IsShowMember");
                                        }
                                    }
                                }
                                // Called whenever the result code is 1, even if Data was null, so
                                // the view can receive null here.
                                mView.getUserInfoSuccess(mData);
                            } else {
                                if (!TextUtils.isEmpty(beanout.getsMessage())) {
                                    mView.showToast(beanout.getsMessage());
                                }
                            }
                        } else {
                            // A reply that Gson maps to null gets a fixed error toast instead of
                            // silence.
                            mView.showToast("出现错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getNoReadMessage(int id) {
        mModel.getNoReadMessage(id, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject mJson = new JSONObject(response);
                    // nResul defaults to 0 when absent, so only a reply that explicitly carries 1
                    // and a Data field reaches the view.
                    int nResul = 0;
                    if (mJson.has("nResul")) {
                        nResul = mJson.getInt("nResul");
                    }
                    if (nResul == 1 && mJson.has("Data")) {
                        String Data = mJson.getString("Data");
                        mView.getNoReadMessageSuccess(Data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getNewMessage(LatestMessageOnBean bean) {
        mModel.getNewMessage(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Only null is screened here. An empty or non-JSON body throws JSONException and
                // is only logged.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws when nResul is absent, so such a reply is dropped the same way
                    // as malformed JSON.
                    if (json.getInt("nResul") == 1) {
                        JSONObject dataJson = null;
                        if (json.has("Data")) {
                            // Data arrives as a string holding JSON, so it is parsed again.
                            // SMSPushID and MessContent default to empty strings when absent.
                            String data = json.getString("Data");
                            dataJson = new JSONObject(data);
                        }
                        if (dataJson != null) {
                            String id = "";
                            if (dataJson.has("SMSPushID")) {
                                id = dataJson.getString("SMSPushID");
                            }
                            String MessContent = "";
                            if (dataJson.has("MessContent")) {
                                MessContent = dataJson.getString("MessContent");
                            }
                            mView.getNewMessageSuccess(id, MessContent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void checkUpdate() {
        String versionname = AppUtils.getVersionName(mContext);

        // The endpoint is the string resource named "url" with "system" appended. For example, a
        // resource value of "api/" becomes "api/system".
        final String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "url")) + "system";

        // The stored UrlVersion flag is sent with the check. When none was saved, the request
        // sends "0".
        String versionflag = SharedPreferencesUtil.getShare(mContext, "UrlVersion");
        if (TextUtils.isEmpty(versionflag)) {
            versionflag = "0";
        }
        mModel.checkUpdate(versionname, url, versionflag, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {

                    try {
                        JSONObject mJson = new JSONObject(response);

                        // Data, nResul and sMessage are all required. getString and getInt throw
                        // on a missing key, and the catch then skips the rest of the check.
                        String Data = mJson.getString("Data");
                        int mResult = mJson.getInt("nResul");
                        String sMessage = mJson.getString("sMessage");
                        // IsShowUpdate is stored before the result is examined, so the flag is
                        // refreshed even when no update details follow.
                        if (mJson.has("IsShowUpdate")) {
                            WholeConfig.mShowUpdate = mJson.getString("IsShowUpdate");
                        }
                        // Only a result above 1 leads to reading update details. For example,
                        // nResul 2 parses Data and calls the view, while nResul 1 stops after
                        // storing the flag.
                        if (mResult > 1) {
                            JSONObject mDataJson = new JSONObject(Data);
                            // All seven keys must exist in Data, or the exception skips the view
                            // call. Only the content, update type, version number and URL are
                            // handed on.
                            String VersionNumber = mDataJson.getString("VersionNumber");
                            String id = mDataJson.getString("ID");
                            String Type = mDataJson.getString("Type");
                            String UpdateType = mDataJson.getString("UpdateType");
                            String UpdateUrl = mDataJson.getString("UpdateUrl");
                            String UpdateContent = mDataJson.getString("UpdateContent");
                            String AgentID = mDataJson.getString("AgentID");

                            mView.refreshCheckVersionSuccess(UpdateContent, UpdateType, VersionNumber, UpdateUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void loginManger(String phone, String agentId) {
        // The loading view is shown before the request and dismissed first in both callbacks.
        mView.showLoadingView();
        mModel.loginManger(phone,agentId, new HttpCallback() {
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
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);

                       // Data, nResul and sMessage must all be present. A missing key throws, and
                       // neither the success callback nor a toast follows.
                       String Data = mJson.getString("Data");
                       // nResul is read as a string, so a numeric 1 in the JSON becomes "1"
                       // through getString and still passes the comparison below.
                       String nResul = mJson.getString("nResul");
                       String sMessage = mJson.getString("sMessage");

                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)) {
                            mView.loginMangerSuccess(Data);
                        }else {
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
