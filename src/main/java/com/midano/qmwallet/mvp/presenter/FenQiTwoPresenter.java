/*
 * Submits a quick-payment order through the model, with settlement card, bank, branch, phone and
 * cipher data, and shows a loading view while it runs. The response's code field picks the
 * outcome. Code 66 hands the view a trade number and a payment URL. Code 88 hands it an HTML
 * payload, with the marker "html" in place of the trade number. Any other code becomes a toast.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.mvp.contract.FenQiTwoContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONObject;

public class FenQiTwoPresenter extends FenQiTwoContract.Presenter {

    @Override
    public void kJWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext) {
        // The loading view is dismissed first thing in both callbacks, so it closes whatever the
        // outcome.
        mView.showLoadingView();
        mModel.kJWay(jyBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, ociphertext, new HttpCallback() {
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
                        // getString throws when code is absent, which lands in the catch and
                        // leaves the view with no result.
                        String code = mJson.getString("code");
                        if (code.equals("66")) {
                            // Both values default to empty strings, so the view is called with
                            // non-null arguments even when the server omits them.
                            String outTradeNo = "";
                            if (mJson.has("outTradeNo")) {
                                outTradeNo = mJson.getString("outTradeNo");
                            }
                            String url = "";
                            if (mJson.has("pay_url") && !TextUtils.isEmpty(mJson.getString("pay_url"))) {
                                url = mJson.getString("pay_url");
                            }
                            mView.kuaiJieReturn(outTradeNo, url);
                        } else if (code.equals("88")) {
                            String ciphertext = "";
                            if (mJson.has("html")) {
                                ciphertext = mJson.getString("html");
                            }
                            // The literal "html" fills the trade-number slot, which sets this
                            // result apart from the code 66 branch.
                            mView.kuaiJieReturn("html", ciphertext);
                        } else {
                            String msg = mJson.getString("msg");
                            // An empty message, and also the one specific message checked next, is
                            // replaced with the same fixed fallback text before it is toasted.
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

}
