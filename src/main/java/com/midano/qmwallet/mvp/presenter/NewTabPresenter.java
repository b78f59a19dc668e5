/*
 * Runs the tab screen's network requests through mModel and turns each JSON reply into calls on
 * mView. Most methods show a loading view, pass an anonymous HttpCallback to the model, and hide
 * the loading view first in both onFailure and onSuccess. A reply counts as successful when its
 * nResul field is 1 (some methods compare the string "1", and getManager also accepts 2);
 * otherwise the sMessage text is shown as a toast. mGson is the one piece of state shared by all
 * callbacks, and getUserInfo also writes display flags and payment data into static WholeConfig
 * fields. Parsing errors are caught and printed, so a malformed reply produces no view callback
 * and no toast.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.midano.qmwallet.bean.AddServiceOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.ProductionOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.NewTabContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mModel, mView and mContext are used here without being declared, so they come from
 * NewTabContract.Presenter; every callback reaches the view through them.
 */
public class NewTabPresenter extends NewTabContract.Presenter {

    /**
     * A single Gson instance serves every callback, mapping either a whole reply or one element of
     * a JSON array into a bean class.
     */
    Gson mGson = new Gson();

    @Override
    public void getUserInfo(String MerchantNo, PullToRefreshScrollView mScrollView,boolean isguanjia) {
        // The successful reply is parsed twice in two independent try blocks: first as raw JSON to
        // copy Data into WholeConfig.mPayNeed, then through Gson into LoginOutBean. A failure in
        // the first pass still lets the second one run.
        mModel.getUserInfo(MerchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // The scroll view may be null for callers without pull-to-refresh; when present,
                // its refresh is ended on both outcomes so the spinner always stops.
                if (mScrollView != null)
                    mScrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (mScrollView != null)
                    mScrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        String data = null;
                        // The has check avoids a JSONException when Data is absent, and data then
                        // stays null. getString returns an object value as its JSON text.
                        if (mJson.has("Data")){
                            data = mJson.getString("Data");
                        }
                        // An empty or missing Data keeps whatever mPayNeed held before, rather
                        // than clearing it.
                        if (!TextUtils.isEmpty(data)){
                            WholeConfig.mPayNeed = data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
                        if (beanout != null) {
                            if (beanout.getnResul() == 1) {
                                LoginOutBean.UserData data = beanout.getData();
                                if (data != null){
                                    LoginOutBean.MerchantBean merchant = data.getMerchant();
                                    if (merchant != null){
                                        // IsShowForJson holds another JSON document as a string,
                                        // so it gets its own JSONObject. getString throws if any
                                        // of the five keys is missing, and the catch then also
                                        // skips getUserInfoSuccess. For example, without
                                        // IsShowQuickPay, mPosShow and mShowFeedCard are already
                                        // set, the remaining flags are not, and the view gets no
                                        // callback.
                                        String isshow = merchant.getIsShowForJson();
                                        if (!TextUtils.isEmpty(isshow)){
                                            JSONObject mJson = new JSONObject(isshow);
                                            WholeConfig.mPosShow = mJson.getString("IsShowMpos");
                                            WholeConfig.mShowFeedCard = mJson.getString("IsShowFeedCard");
                                            WholeConfig.mShowQuickPay = mJson.getString("IsShowQuickPay");
                                            WholeConfig.mShowScanPay = mJson.getString("IsShowQRPay");
                                            WholeConfig.mIsShowMember = mJson.getString("IsShowMember");
                                        }
                                    }
                                }
                                // This runs whenever nResul is 1, even if data is null or
                                // IsShowForJson was empty, so the view must accept a null data.
                                // isguanjia is passed back unchanged.
                                mView.getUserInfoSuccess(data,isguanjia);
                            } else {
                                if (!TextUtils.isEmpty(beanout.getsMessage())) {
                                    mView.showToast(beanout.getsMessage());
                                }
                            }
                        } else {
                            // When Gson yields a null bean, a fixed toast is shown instead of
                            // returning silently.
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
    public void getBannerInfo() {
        mModel.getBannerInfo(new HttpCallback() {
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
                        // Data defaults to "" and new JSONArray("") throws. A success reply
                        // without Data therefore ends in the catch with no callback.
                        String Data = "";
                        if (mJson.has("Data")) {
                            Data = mJson.getString("Data");
                        }
                        // Both fields are read with getString before the check, so a reply missing
                        // sMessage fails even on success. getString turns a numeric 1 into "1", so
                        // number and string forms both match.
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");
                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)) {
                            JSONArray array = new JSONArray(Data);
                            List<Tab1BannerOutBean> beanList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is turned back into text and mapped by Gson, which
                                // keeps the server's order in beanList.
                                Tab1BannerOutBean loginInfo = mGson.fromJson(array.getString(i), Tab1BannerOutBean.class);
                                beanList.add(loginInfo);
                            }
                            mView.getBannerInfoSuccess(beanList);

                        } else if (!TextUtils.isEmpty(sMessage)) {
                            mView.showToast(sMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    @Override
    public void getSignInfo(String merchantNo) {
        // The loading view is shown before the request. Both callbacks dismiss it first, so it is
        // hidden even if parsing later throws.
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
                        // getInt accepts both a numeric nResul and a numeric string. A missing
                        // nResul throws and is caught, and nothing is shown.
                        if (mJson.getInt("nResul") == 1) {
                            // 返回成功
                            if (mJson.has("Data")) {
                                ArrayList<SigninOutBean> list = new ArrayList<>();
                                String data = mJson.getString("Data");
                                // An empty Data string gives no callback, while "[]" calls
                                // getSignInfoSuccess with an empty list.
                                if (!TextUtils.isEmpty(data)) {
                                    JSONArray array = new JSONArray(data);
                                    for (int i = 0; i < array.length(); i++) {
                                        SigninOutBean bean = mGson.fromJson(array.getString(i), SigninOutBean.class);
                                        list.add(bean);
                                    }
                                    mView.getSignInfoSuccess(list);
                                }
                            }
                        } else {
                            // 返回错误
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

    @Override
    public void IsSign(String merchantNo, String integral, String signDate) {
        mView.showLoadingView();
        // merchantNo, integral and signDate are forwarded unchanged. On success the view gets only
        // a signal, with no data from the reply.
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
                        // Only JSONException is caught in this handler, so other runtime
                        // exceptions thrown inside onSuccess, including those from the view
                        // callbacks, leave it uncaught.
                        JSONObject mJson = new JSONObject(response);
                        if (mJson.getInt("nResul") == 1) {
                            // 签到成功
                            mView.IsSignSuccess();
                        } else {
                            // 签到失败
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

    @Override
    public void getManager(String guanJiaAgendId) {
        // No loading view is used here, and messages go through ToastUtils with mContext instead
        // of mView.showToast.
        mModel.getManager(guanJiaAgendId, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(mContext, errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        Log.i("zqq2", response);
                        JSONObject mJson = new JSONObject(response);
                        // Both fields are read before branching. sMessage is then toasted for any
                        // result other than 1 or 2, without the emptiness check other handlers
                        // use.
                        int nResul = mJson.getInt("nResul");
                        String sMessage = mJson.getString("sMessage");
                        // Both 1 and 2 count as success, and the view is told the same way for
                        // either, with no data passed.
                        if (nResul == 1 || nResul == 2) {
                            mView.getManagerSucess();

                        } else {
                            ToastUtils.showToast(mContext, sMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void loginManger(String phone,String agentId) {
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
                    Log.i("zqq1", response);
                    try {
                        JSONObject mJson = new JSONObject(response);
                        // Data, nResul and sMessage are all read with getString before nResul is
                        // checked. An error reply that lacks Data therefore throws, and its
                        // message is never shown.
                        String Data = mJson.getString("Data");
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");

                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)) {
                            // Data is handed to the view as raw text; this presenter does not
                            // parse it.
                            mView.loginMangerSuccess(Data);

                        } else if (!TextUtils.isEmpty(sMessage)) {
                            mView.showToast(sMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void getUrl(String merchantNo, final int type) {
        mView.showLoadingView();
        mModel.getUrl(merchantNo,type, new HttpCallback() {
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
                        AddServiceOutBean bean = mGson.fromJson(response, AddServiceOutBean.class);
                        // A null bean only dismisses the loading view and shows nothing.
                        if (bean != null) {
                            if (bean.getnResul() == 1) {
                                mView.getUrlSuccess(bean.getData(),type);

                            } else {
                                if (!TextUtils.isEmpty(bean.getsMessage())) {
                                    mView.showToast(bean.getsMessage());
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

    @Override
    public void getMessage(MessageListOnBean bean) {
        mView.showLoadingView();
        mModel.getMessage(bean, new HttpCallback() {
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

                // The try also covers the emptiness check and the Gson mapping, so any mapping
                // error is swallowed after the loading view is hidden.
                try {
                    if (!TextUtils.isEmpty(response)) {
                        MessageOutBean messbean = mGson.fromJson(response, MessageOutBean.class);
                        if (messbean != null) {
                            if (messbean.getnResul() == 1) {
                                // list stays null when Data is absent, and getMessageSuccess then
                                // receives null rather than an empty list.
                                List<MessageOutBean.SmsPushDetailBean> list = null;
                                MessageOutBean.DataBean data = messbean.getData();
                                if (data != null) {
                                    list = data.getSmsPushDetail();
                                }
                                mView.getMessageSuccess(list);

                            } else {
                                if (!TextUtils.isEmpty(messbean.getsMessage()))
                                    mView.showToast(messbean.getsMessage());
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
    public void getProduction(int pCustID, String pMerchantno, String pType, String pIsAllPoint, int pageIndex, final PullToRefreshScrollView mScrollView, final int type) {
        mModel.getProduction(pCustID, pMerchantno, pType, pIsAllPoint, pageIndex, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mScrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // The refresh ends before parsing, so the pull-to-refresh state resets even if the
                // reply is malformed.
                mScrollView.onRefreshComplete();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject obj = new JSONObject(response);
                        // Success has two levels: the outer nResul must be "1", and the inner
                        // state must be "00". Data is itself a JSON string holding state, dataList
                        // and pageCount.
                        String mResult = obj.getString("nResul");
                        if (!TextUtils.isEmpty(mResult) && "1".equals(mResult)) {
                            if (obj.has("Data")) {
                                ArrayList<ProductionOutBean> list = new ArrayList<>();
                                JSONObject Json = new JSONObject(obj.getString("Data"));
                                String state = Json.getString("state");
                                // When state is not "00", or Data is absent, the view gets no
                                // callback and no toast.
                                if (!TextUtils.isEmpty(state) && "00".equals(state)) {
                                    JSONArray dataList = Json.getJSONArray("dataList");
                                    for (int i = 0; i < dataList.length(); i++) {
                                        ProductionOutBean bean = mGson.fromJson(dataList.getString(i), ProductionOutBean.class);
                                        list.add(bean);
                                    }
                                    // pageCount is read only after the list is built. If it is
                                    // missing, the exception discards the parsed list and the view
                                    // gets nothing. type is echoed back as in getUrl.
                                    int pageCount = Json.getInt("pageCount");
                                    mView.getProductionSucess(pageCount, list, type);
                                }
                            }
                        } else {
                            // getString throws if sMessage is missing; the catch then swallows it
                            // and no toast appears.
                            String mMessage = obj.getString("sMessage");
                            if (!TextUtils.isEmpty(mMessage)) {
                                mView.showToast(mMessage);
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
    public void getTongDao(String payType, int payClass, String merchantNo,String abroad) {
        mView.showLoadingView();
        // payType, payClass, merchantNo and abroad are forwarded to the model unchanged.
        mModel.getTongDao(payType, payClass, merchantNo, abroad, new HttpCallback() {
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
                        TongDaoOutBean bean = mGson.fromJson(response, TongDaoOutBean.class);
                        // Success needs both a non-null bean and nResul equal to 1. The whole
                        // bean, not just its data, is passed to getTongDaoSuccess.
                        if (bean != null && bean.getnResul() == 1) {
                            mView.getTongDaoSuccess(bean);

                        } else {
                            if (!TextUtils.isEmpty(bean.getsMessage())) {
                                mView.showToast(bean.getsMessage());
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
