/*
 * Drives the personal screen's server calls: user profile loading, avatar change, change info,
 * daily profit, and sign-in listing and submission. Each method hands its parameters to the model
 * and maps the JSON reply in its HttpCallback to view calls, toasts or static fields in
 * WholeConfig. getUserInfo is the one method with effects beyond the view: when type is 1 it
 * copies the raw Data string and five display flags into WholeConfig, where other code can read
 * them after the reply. Every method that shows a loading view dismisses it first in both callback
 * branches, before any parsing that might throw. Pull-to-refresh views passed in are completed on
 * both outcomes.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.ChangeCardOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.MineNewContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineNewPresenter extends MineNewContract.Presenter {

    /**
     * One Gson instance is reused for LoginOutBean, ChangeCardOutBean and SigninOutBean parsing.
     */
    private Gson mGson;

    public MineNewPresenter() {
        mGson = new Gson();
    }

    @Override
    public void getUserInfo(String MerchantNo, final PullToRefreshScrollView mScrollView, final int type) {
        mModel.getUserInfo(MerchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (mScrollView != null) {
                    mScrollView.onRefreshComplete();
                }
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (mScrollView != null) {
                    mScrollView.onRefreshComplete();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // First pass keeps the raw Data text in WholeConfig.mPayNeed. It runs in
                        // its own try, so a malformed reply here does not stop the Gson pass
                        // below. An empty or missing Data leaves the previous mPayNeed in place.
                        if (type == 1) {
                            JSONObject mJson = new JSONObject(response);
                            String data = null;
                            if (mJson.has("Data")) {
                                data = mJson.getString("Data");
                            }
                            if (!TextUtils.isEmpty(data)) {
                                WholeConfig.mPayNeed = data;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Second pass reads the same reply into LoginOutBean; a null bean produces
                        // the fixed error toast instead of a server message.
                        LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
                        if (beanout != null) {
                            if (beanout.getnResul() == 1) {
                                LoginOutBean.UserData data = beanout.getData();
                                if (data != null) {
                                    if (type == 1) {
                                        LoginOutBean.MerchantBean merbean = data.getMerchant();
                                        if (merbean != null) {
                                            String isshow = merbean.getIsShowForJson();
                                            if (!TextUtils.isEmpty(isshow)) {
                                                // IsShowForJson is itself a JSON string nested
                                                // inside the merchant, and each of its five keys is
                                                // required. A missing key throws after the earlier
                                                // flags have already been assigned, which also skips
                                                // getUserInfoSuccess.
                                                JSONObject mJson = new JSONObject(isshow);
                                                WholeConfig.mPosShow = mJson.getString("IsShowMpos");
                                                WholeConfig.mShowFeedCard = mJson.getString("IsShowFeedCard");
                                                WholeConfig.mShowQuickPay = mJson.getString("IsShowQuickPay");
                                                WholeConfig.mShowScanPay = mJson.getString("IsShowQRPay");
                                                WholeConfig.mIsShowMember=mJson.getString("IsShowMember");
                                            }
                                        }
                                    }
                                }
                                // Reached for every success result, including when data is null or
                                // type is not 1, so the view must accept a null UserData.
                                mView.getUserInfoSuccess(data, type);
                            } else {
                                if (!TextUtils.isEmpty(beanout.getsMessage())) {
                                    mView.showToast(beanout.getsMessage());
                                }
                            }
                        } else {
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
    public void changeHead(String merchantNo, String imageBuf) {
        mView.showLoadingView();
        mModel.changeHead(merchantNo, imageBuf, new HttpCallback() {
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
                        JSONObject object = new JSONObject(response);
                        int nResult = object.getInt("nResul");
                        // The server message is toasted whenever present, on success as well as
                        // failure, and before changeHeadSuccess runs.
                        if (object.has("sMessage")) {
                            String sMessage = object.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                        // A result other than 1 makes no further view call beyond that toast.
                        if (1 == nResult) {
                            mView.changeHeadSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getChangeInfo(String merchantNo) {
        mView.showLoadingView();
        mModel.getChangeInfo(merchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                // Transport failures are reported through getChangeInfoSuccess with false rather
                // than a toast; an empty message makes no view call at all.
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.getChangeInfoSuccess(false, errmsg, null);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        ChangeCardOutBean bean = mGson.fromJson(response, ChangeCardOutBean.class);
                        if (bean != null) {
                            if (bean.getnResul() == 1) {
                                // Success passes an empty message and the parsed bean; a null bean
                                // makes no view call.
                                mView.getChangeInfoSuccess(true, "", bean);
                            } else {
                                String message = bean.getsMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    mView.showToast(message);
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
    public void getProfit(MerchantOnBean bean, final PullToRefreshScrollView scrollView) {
        // scrollView is completed in both branches without a null check, so callers must pass a
        // real view.
        mModel.getProfit(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                scrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                scrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int nResul = jsonObject.getInt("nResul");
                        // Results other than 1 are ignored silently, with no toast.
                        if (nResul == 1) {
                            // Data is a JSON string holding an object, so it is parsed a second
                            // time; sumDayProfit stays 0 when the key is absent.
                            JSONObject mJson = new JSONObject(jsonObject.getString("Data"));
                            double sumDayProfit = 0;
                            if (mJson.has("sumDayProfit"))
                                sumDayProfit = mJson.getDouble("sumDayProfit");
                            // Formats to two decimals in the default locale; for example, 3.5
                            // becomes "3.50" and a missing value becomes "0.00".
                            mView.getProfitSuccess(String.format("%.2f", sumDayProfit));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取签到信息
     */
    @Override
    public void getSignInfo(String merchantNo) {
        mView.showLoadingView();
        mModel.getSignInfo(merchantNo, new HttpCallback() {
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
                        int nResul = mJson.getInt("nResul");
                        // On success, the list reaches the view only if Data exists and is
                        // non-empty; otherwise the loading view simply closes.
                        if (nResul == 1) {
                            if (mJson.has("Data")) {
                                ArrayList<SigninOutBean> list = new ArrayList<>();
                                String data = mJson.getString("Data");
                                if (!TextUtils.isEmpty(data)) {
                                    JSONArray array = new JSONArray(data);
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each array element is turned back into text and parsed
                                        // by Gson. An empty array "[]" still calls
                                        // getSignInfoSuccess with an empty list.
                                        SigninOutBean bean = mGson.fromJson(array.getString(i), SigninOutBean.class);
                                        list.add(bean);
                                    }
                                    mView.getSignInfoSuccess(list);
                                }
                            }
                        } else {
                            String sMessage = mJson.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 签到
     */
    @Override
    public void IsSign(String merchantNo, String integral, String signDate) {
        mView.showLoadingView();
        mModel.IsSign(merchantNo, integral, signDate, new HttpCallback() {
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
                        int nResul = mJson.getInt("nResul");
                        if (nResul == 1) {
                            mView.IsSignSuccess();
                        } else {
                            // sMessage is read only on failure, and a missing key throws and is
                            // printed instead of toasted.
                            String sMessage = mJson.getString("sMessage");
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
