/*
 * Serves the add-touch-card screen through the inherited model and view, with each request wrapped
 * in the same show-then-dismiss loading pattern. getMerchantType unpacks a nested reply: it reads
 * the Data field as text, parses it again as an object, and turns its myCard entry into a map for
 * the view. addStore reports success when nResul is 1 and toasts any server message. Errors from
 * the model become toasts, while parse errors are only logged.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.AddStoreOnBean;
import com.midano.qmwallet.mvp.contract.AddTouchCardContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class AddTouchCardPresenter extends AddTouchCardContract.Presenter {

    /**
     * Turns the myCard JSON text into a raw HashMap.
     */
    Gson mGson = new Gson();

    @Override
    public void getMerchantType(String merchantNo, String routingType) {

        //显示载入大厅
        mView.showLoadingView();
        mModel.getMerchantType(merchantNo, routingType, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                //隐藏加载大厅
                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        // Data is fetched and parsed again before nResul is checked, so a reply
                        // without a Data object throws even when the result is a failure, and
                        // nothing reaches the view.
                        String data = mJson.getString("Data");
                        JSONObject mJSONObject = new JSONObject(data);
                        // A result other than 1 produces neither a view call nor a toast.
                        if (nResul == 1) {
                            //构造myCard的HashMap
                            String myCard = mJSONObject.getString("myCard");
                            // With a raw HashMap, Gson picks the value types itself, so JSON
                            // numbers arrive as Double.
                            HashMap mMyCardMap = mGson.fromJson(myCard, HashMap.class);
                            mView.getMerchantTypeSuccess(mMyCardMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void addStore(AddStoreOnBean onBean) {
        //显示载入大厅
        mView.showLoadingView();
        mModel.addStore(onBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                //隐藏加载大厅
                mView.dismissLoadingView();

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        int nResul = mJson.getInt("nResul");
                        // sMessage is read before the result check, so a reply that lacks it
                        // throws here and addStoreSuccess is skipped.
                        String sMessage = mJson.getString("sMessage");
                        if (nResul == 1) {
                            mView.addStoreSuccess();
                        }
                        // Any non-empty server message is toasted after the success callback, on
                        // both outcomes.
                        if (!TextUtils.isEmpty(sMessage)) {
                            mView.showToast(sMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
