/*
 * Sends payment-channel, card-list and order requests to the model and turns the replies into view
 * calls or toasts. Every public method first shows the loading view, then hands its arguments and
 * an anonymous HttpCallback to the model method of the same name; both onFailure and onSuccess
 * dismiss that view before doing anything else. getTongDao and getCardList parse replies with the
 * shared Gson into beans and accept only nResul == 1. The order methods read the reply as a
 * JSONObject and branch on its "code" string. When a reply does not match a success branch, the
 * result is a toast, or nothing at all if parsing throws in a method whose catch only prints.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.PhonePosOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.mvp.contract.ChoosePayTypeContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePayTypePresenter extends ChoosePayTypeContract.Presenter {

    /**
     * One Gson instance serves every callback in this presenter: getTongDao, getCardList and the
     * nested bindId parse in PhonePosWay.
     */
    Gson mGson = new Gson();

    @Override
    public void getTongDao(String payType, int payClass, String merchantNo, String abroad) {
        // The loading view goes up before the request and comes down as the first step of either
        // callback, so the spinner ends only when the model calls back.
        mView.showLoadingView();
        mModel.getTongDao(payType, payClass, merchantNo, abroad, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {

                mView.dismissLoadingView();

                // A null or empty error text shows no toast, but the loading view has already been
                // dismissed.
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();

                // An empty body gives neither a toast nor a view callback; only the spinner is
                // removed.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        TongDaoOutBean bean = mGson.fromJson(response, TongDaoOutBean.class);
                        // Only nResul equal to 1 counts as success. Any other value, e.g. 0, takes
                        // the else branch, which toasts sMessage if it is non-empty.
                        if (bean != null && bean.getnResul() == 1) {
                            mView.getTongDaoSuccess(bean);

                        } else {
                            if (!TextUtils.isEmpty(bean.getsMessage())) {
                                mView.showToast(bean.getsMessage());

                            }
                        }
                    } catch (Exception e) {
                        // Any exception from Gson or from the bean getters is printed and
                        // swallowed, so the user sees no message for that reply.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Follows the same flow as getTongDao, but the request is built from a CarDetailOnBean and the
     * reply is a CardOutBean.
     */
    @Override
    public void getCardList(CarDetailOnBean bean) {
        mView.showLoadingView();
        mModel.getCardList(bean, new HttpCallback() {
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

                        CardOutBean bean = mGson.fromJson(response, CardOutBean.class);
                        if (bean != null && bean.getnResul() == 1) {
                            // Only getData() is passed on, not the whole bean, so the view
                            // receives just the card payload.
                            mView.getCardListSuccess(bean.getData());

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

    /**
     * Places an order with the settlement card details, ociphertext and deviceId. The reply is
     * read as raw JSON because it can take three shapes, selected by "code": "66", "88" or
     * anything else.
     */
    @Override
    public void kJWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext, String deviceId) {
        mView.showLoadingView();

        mModel.kJWay(jyBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, ociphertext, deviceId, new HttpCallback() {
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
                        JSONObject object = new JSONObject(response);
                        // getString throws when "code" is absent, which sends control to the
                        // catch; the exception is printed and no toast is shown.
                        String code = object.getString("code");
                        // For code "66", each missing key defaults to "". For example,
                        // {"code":"66","outTradeNo":"T1"} leads to kuaiJieReturn("T1", "").
                        if (code.equals("66")) {
                            String outTradeNo = "";
                            if (object.has("outTradeNo")) {
                                outTradeNo = object.getString("outTradeNo");
                            }
                            String url = "";
                            if (object.has("pay_url")) {
                                // pay_url is copied only when the key exists and its value is
                                // non-empty, so url otherwise stays "".
                                if (!TextUtils.isEmpty(object.getString("pay_url"))) {
                                    url = object.getString("pay_url");
                                }
                            }

                            mView.kuaiJieReturn(outTradeNo, url);
                        }  else if (code.equals("88")) {
                            // For code "88", the literal "html" goes in the first argument of
                            // kuaiJieReturn where "66" puts the trade number, and the "html" field
                            // (or "" if absent) goes in the second.
                            String ciphertext = "";
                            if (object.has("html")) {
                                ciphertext = object.getString("html");
                            }

                            mView.kuaiJieReturn("html", ciphertext);
                        } else {
                            // Any other code toasts the server's "msg". If "msg" is missing,
                            // getString throws, the catch prints the exception, and no toast
                            // appears.
                            String msg = object.getString("msg");
                            // A null or empty msg is replaced by the fixed failure text 下单失败！.
                            if (msg == null || msg.equals("")) {
                                msg = "下单失败！";
                            }
                            // A msg equal to 下单成功 is also replaced by the failure text, so a reply
                            // with a code other than "66" or "88" never shows that text.
                            if (msg.equals("下单成功")) {
                                msg = "下单失败！";
                            }
                            mView.showToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only code "00" counts as success. Unlike kJWay, this method toasts the success text itself,
     * and it also toasts the failure text for an empty body or a JSON error, so the user always
     * gets feedback.
     */
    @Override
    public void weiXinWay(WeiXinOnBean wxBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo) {
        mView.showLoadingView();

        mModel.weiXinWay(wxBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }

            }

            @Override
            public void onSuccess(String info) {
                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(info)) {

                    try {
                        JSONObject object = new JSONObject(info);
                        if (object.getString("code").equals("00")) {

                            // pay_url is required on success. If it is absent, getString throws
                            // and the catch shows the failure toast instead of calling
                            // weiXinWayReturn.
                            String pay_url = object.getString("pay_url");
                            // The success toast is issued before weiXinWayReturn receives the URL.
                            mView.showToast("下单成功");
                            mView.weiXinWayReturn(pay_url);

                        } else {
                            String msg = object.getString("msg");
                            // As in kJWay, an empty msg and a msg equal to 下单成功 both become 下单失败！.
                            if (msg == null || msg.equals("")) {
                                msg = "下单失败！";
                            }
                            if (msg.equals("下单成功")) {
                                msg = "下单失败！";
                            }
                            mView.showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike getTongDao, a malformed reply here still gives the user the
                        // failure text.
                        mView.showToast("下单失败！");
                    }
                } else {
                    // An empty body is treated as a failed order rather than being ignored.
                    mView.showToast("下单失败！");
                }
            }
        });

    }

    /**
     * Builds the same kind of request as weiXinWay from a ZfbOnBean, with two differences: a
     * non-"00" msg is shown without the 下单成功 check, and an empty body shows nothing.
     */
    @Override
    public void zfbWay(ZfbOnBean bean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo) {
        mView.showLoadingView();
        mModel.zfbWay(bean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {

                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String info) {
                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject object = new JSONObject(info);
                        if (object.getString("code").equals("00")) {

                            String pay_url = object.getString("pay_url");
                            mView.showToast("下单成功");
                            mView.zfbWayReturn(pay_url);

                        } else {
                            String msg = object.getString("msg");
                            // Any non-empty msg is shown unchanged. An empty one falls back to
                            // 下单失败！.
                            if (!TextUtils.isEmpty(msg)) {
                                mView.showToast(msg);
                            } else {
                                mView.showToast("下单失败！");
                            }
                        }
                    } catch (JSONException e) {
                        // A missing code, pay_url or msg, or malformed JSON, all end here with the
                        // failure toast.
                        mView.showToast("下单失败！");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Takes the same ZfbOnBean and card fields as zfbWay, but success hands "bindId" to fsReturn
     * instead of a pay URL. Error handling matches weiXinWay: the failure text is shown for JSON
     * errors and for empty bodies.
     */
    @Override
    public void fsWay(ZfbOnBean bean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo) {

        mView.showLoadingView();

        mModel.fsWay(bean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {

                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String info) {

                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(info)) {
                    try {
                        JSONObject object = new JSONObject(info);
                        if (object.getString("code").equals("00")) {

                            // bindId must be present on "00"; if it is missing, getString throws
                            // and the failure toast is shown.
                            String bindId = object.getString("bindId");
                            mView.fsReturn(bindId);

                        } else {
                            String msg = object.getString("msg");
                            // An empty msg and a msg equal to 下单成功 are both replaced by 下单失败！
                            // before the toast.
                            if (msg == null || msg.equals("")) {
                                msg = "下单失败！";
                            }
                            if (msg.equals("下单成功")) {
                                msg = "下单失败！";
                            }
                            mView.showToast(msg);
                        }
                    } catch (JSONException e) {
                        mView.showToast("下单失败！");
                        e.printStackTrace();
                    }
                } else {
                    // An empty body is reported as a failed order.
                    mView.showToast("下单失败！");
                }
            }
        });
    }

    /**
     * Forwards the same arguments as kJWay plus logId to the model. The "66", "88" and other-code
     * handling below is identical to kJWay, and both report through kuaiJieReturn.
     */
    @Override
    public void FacekJWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext, String deviceId, String logId) {

        mView.showLoadingView();
        mModel.FacekJWay(jyBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, ociphertext, deviceId, logId, new HttpCallback() {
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
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        if (code.equals("66")) {
                            String outTradeNo = "";
                            if (object.has("outTradeNo")) {
                                outTradeNo = object.getString("outTradeNo");
                            }
                            String url = "";
                            if (object.has("pay_url")) {
                                if (!TextUtils.isEmpty(object.getString("pay_url"))) {
                                    url = object.getString("pay_url");
                                }
                            }

                            // Missing outTradeNo or pay_url arrive at the view as "", as in kJWay.
                            mView.kuaiJieReturn(outTradeNo, url);
                        } else if (code.equals("88")) {
                            String ciphertext = "";
                            if (object.has("html")) {
                                ciphertext = object.getString("html");
                            }

                            // The literal "html" again takes the first argument, with the html
                            // field as the second.
                            mView.kuaiJieReturn("html", ciphertext);
                        } else {
                            String msg = object.getString("msg");
                            if (msg == null || msg.equals("")) {
                                msg = "下单失败！";
                            }
                            if (msg.equals("下单成功")) {
                                msg = "下单失败！";
                            }
                            mView.showToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Submits the same fields as kJWay, but only "00" is success, and the result is a
     * PhonePosOutBean rather than a trade number or URL.
     */
    @Override
    public void PhonePosWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext, String deviceId) {

        mView.showLoadingView();
        mModel.PhonePosWay(jyBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, ociphertext, deviceId, new HttpCallback() {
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
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        // On success bindId holds a JSON string that is parsed a second time into
                        // PhonePosOutBean.
                        if (code.equals("00")) {
                            String bindId = object.getString("bindId");
                            // If bindId is absent or does not parse into PhonePosOutBean, the
                            // exception reaches the generic catch below, so no toast is shown.
                            PhonePosOutBean phonePosOutBean = mGson.fromJson(bindId, PhonePosOutBean.class);
                            mView.PhonePosReturn(phonePosOutBean);
                        } else {

                            String msg = object.getString("msg");
                            // A non-empty msg is shown as-is. No 下单成功 substitution is done here.
                            if (!TextUtils.isEmpty(msg)) {
                                mView.showToast(msg);
                            } else {
                                mView.showToast("下单失败!");
                            }
                        }
                    } catch (Exception e) {
                        // Because this catches Exception, both JSONException and Gson parse errors
                        // are printed without any user message.
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
