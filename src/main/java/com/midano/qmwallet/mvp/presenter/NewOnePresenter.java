/*
 * Presenter for one screen: each public method asks mModel for one request, and its HttpCallback
 * parses the JSON reply and passes results or error text to mView. Replies share one shape: an
 * nResul code, an sMessage text and a Data payload that may itself hold JSON text. getUserInfo
 * also writes into the static fields of WholeConfig, which other code can then read. Any scroll
 * view passed in is told to finish refreshing before the body is parsed. Parse errors that are
 * caught are only printed, so in those cases the view gets no callback at all.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.NewOneContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOnePresenter extends NewOneContract.Presenter {
    /**
     * One Gson instance is shared by every callback below to map each JSON element onto its bean
     * class.
     */
    Gson mGson = new Gson();


    @Override
    public void getUserInfo(String MerchantNo, final PullToRefreshScrollView mScrollView, final boolean isguanjia) {
        // mScrollView may be null when the call does not come from a pull-to-refresh, so each
        // callback checks it first.
        mModel.getUserInfo(MerchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // Refreshing ends before any parsing, so the spinner stops even when the body is
                // empty or cannot be parsed.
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
                    // First pass, in its own try: it copies the raw Data text into
                    // WholeConfig.mPayNeed whatever nResul says. A failure here does not stop the
                    // bean parse below.
                    try {
                        JSONObject mJson = new JSONObject(response);
                        String Data = null;
                        if (mJson.has("Data")) {
                            Data = mJson.getString("Data");
                        }
                        // When Data is absent or empty, mPayNeed keeps its previous value instead
                        // of being cleared.
                        if (!TextUtils.isEmpty(Data)) {
                            WholeConfig.mPayNeed = Data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Second pass: the same response is parsed again, this time into
                        // LoginOutBean.
                        LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
                        if (beanout != null) {
                            // Only a result code of 1 counts as success; any other code shows
                            // sMessage if there is one.
                            if (beanout.getnResul() == 1) {
                                LoginOutBean.UserData data = beanout.getData();
                                if (data != null) {
                                    LoginOutBean.MerchantBean merchant = data.getMerchant();
                                    if (merchant != null) {
                                        // IsShowForJson holds a JSON object as text. Each
                                        // getString below throws if its key is missing. Flags read
                                        // before the missing key keep their new values, later ones
                                        // keep old values, and the catch skips getUserInfoSuccess.
                                        String isshow = merchant.getIsShowForJson();
                                        if (!TextUtils.isEmpty(isshow)) {
                                            JSONObject mJson = new JSONObject(isshow);
                                            WholeConfig.mPosShow = mJson.getString("IsShowMpos");//是否显示刷卡记录 1显示，0隐藏
                                            WholeConfig.mShowFeedCard = mJson.getString("IsShowFeedCard");//IsShowFeedCard 是否还款 1显示，0隐藏
                                            WholeConfig.mShowQuickPay = mJson.getString("IsShowQuickPay");//IsShowQuickPay 是否快捷支付 1显示，0隐藏
                                            WholeConfig.mShowScanPay = mJson.getString("IsShowQRPay");//IsShowQRPay 是否扫码支付 1显示，0隐藏
                                            WholeConfig.mIsShowMember = mJson.getString("IsShowMember"); // 0不显示1显示
                                        }
                                    }
                                }
                                // Called even when data is null, with isguanjia passed back
                                // unchanged.
                                mView.getUserInfoSuccess(data, isguanjia);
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
                        // Data defaults to an empty string. If the key is missing on a success
                        // reply, new JSONArray("") throws and no banners are delivered.
                        String Data = "";
                        if (mJson.has("Data")) {
                            Data = mJson.getString("Data");
                        }
                        // getString turns a numeric nResul into text, so a code of 1 sent either
                        // as a number or as "1" matches below. sMessage must be present even on
                        // success, or the catch is reached.
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");
                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)) {
                            JSONArray array = new JSONArray(Data);
                            List<Tab1BannerOutBean> beanList = new ArrayList<>();
                            // Each array element is turned back into text and parsed by Gson, so
                            // the list keeps the server's order.
                            for (int i = 0; i < array.length(); i++) {
                                Tab1BannerOutBean loginInfo = mGson.fromJson(array.getString(i), Tab1BannerOutBean.class);
                                beanList.add(loginInfo);
                            }
                            mView.getBannerInfoSuccess(beanList);
                        } else {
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
    public void getSignInfo(String merchantNo) {
        // The loading view shown here is dismissed first thing in both callbacks, so it closes
        // whatever the outcome.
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
                        // getInt accepts a number or a numeric string; a missing or non-numeric
                        // nResul jumps to the catch.
                        int nResul = mJson.getInt("nResul");
                        if (nResul == 1) {
                            // If Data is missing or empty on a success reply, getSignInfoSuccess
                            // is never called.
                            if (mJson.has("Data")) {
                                ArrayList<SigninOutBean> list = new ArrayList<>();
                                String data = mJson.getString("Data");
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
                            String sMessage = mJson.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)) {
                                mView.showToast(sMessage);
                            }
                        }

                    } catch (Exception e) {
                        // Gson's unchecked exceptions from the loop are caught here as well.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void IsSign(String merchantNo, String integral, String signDate) {
        mView.showLoadingView();
        // integral and signDate are passed to the model unchanged; this presenter does not check
        // them.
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
                        // A success reply carries no payload to the view; only the code is read.
                        if (nResul == 1) {
                            mView.IsSignSuccess();
                        } else {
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
    public void Knowledge(String merchantNO, String routingType, int pageIndex, int pageSize,
                          final PullToRefreshScrollView mScrollView, final int type) {
        mModel.Knowledge(merchantNO, routingType, pageIndex, pageSize, new HttpCallback() {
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
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        // Data and its PageCount are read before nResul is checked. An error reply
                        // without a Data object therefore throws, and its sMessage is never shown.
                        String data = mJson.getString("Data");
                        JSONObject mJSONObject = new JSONObject(data);
                        int PageCount = mJSONObject.getInt("PageCount");
                        if (nResul == 1) {
                            ArrayList<KnowledgeOutBean> list = new ArrayList<>();
                            // With no Goods key the view gets no callback. With an empty Goods
                            // value it gets an empty list together with PageCount.
                            if(mJSONObject.has("Goods")){
                                String Goods = mJSONObject.getString("Goods");
                                if (!TextUtils.isEmpty(Goods)) {
                                    JSONArray array = new JSONArray(Goods);
                                    for (int i = 0; i < array.length(); i++) {
                                        KnowledgeOutBean bean = mGson.fromJson(array.getString(i), KnowledgeOutBean.class);
                                        list.add(bean);
                                    }
                                }
                                // type is returned unchanged so the view can tell which call this
                                // result belongs to.
                                mView.KnowledgeSucess(list, PageCount, type);
                            }

                        } else {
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
        mModel.getManager(guanJiaAgendId, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    // Unlike the other methods, errors here go through ToastUtils with mContext
                    // instead of mView.showToast.
                    ToastUtils.showToast(mContext, errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        String sMessage = mJson.getString("sMessage");

                        // Result codes 1 and 2 both count as success. Any other code toasts
                        // sMessage even when it is empty.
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
    public void loginManger(String phone, String agentId) {
        // The loading view is dismissed at the start of each callback, before the empty-body
        // check.
        mView.showLoadingView();
        mModel.loginManger(phone, agentId, new HttpCallback() {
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
                        // Data, nResul and sMessage must all be present; if any is missing, the
                        // catch swallows the reply silently.
                        String Data = mJson.getString("Data");
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");
                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)) {
                            // Data is passed on as raw text, so parsing it is left to the view.
                            mView.loginMangerSuccess(Data);
                        } else {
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
