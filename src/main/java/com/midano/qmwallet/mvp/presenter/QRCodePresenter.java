/*
 * Sends a ZfbOnBean together with settlement card, bank, branch and phone details to the model,
 * then hands the reply's code and msg straight to the view. The view, not this presenter, decides
 * what each code means.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.mvp.contract.QRCodeContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodePresenter extends QRCodeContract.Presenter {

    /**
     * Declared for JSON mapping, but fsWay reads its reply with JSONObject instead.
     */
    private Gson mGson = new Gson();

    @Override
    public void fsWay(ZfbOnBean bean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo) {
        mView.showLoadingView();
        // The extra card and contact strings travel to the model as separate arguments next to the
        // bean, in this fixed order.
        mModel.fsWay(bean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo,new HttpCallback() {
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
                    String code = "";
                    String msg = "";
                    try {
                        JSONObject object = new JSONObject(info);
                        // Both keys are required: if either is missing, getString throws
                        // JSONException and the user sees the order-failed toast instead of
                        // fsReturn.
                        code = object.getString("code");
                        msg = object.getString("msg");
                        mView.fsReturn(code, msg);
                    } catch (JSONException e) {
                        mView.showToast("下单失败！");
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply is reported with the same order-failed toast as an
                    // unparseable one.
                    mView.showToast("下单失败！");
                }
            }
        });
    }


}
