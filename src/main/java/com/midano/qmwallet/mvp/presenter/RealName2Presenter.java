/*
 * Uploads one real-name item through the model and reports back to the view. The caller's type is
 * returned with the reply's Data string, so the view can tell which upload finished. Any sMessage
 * is shown as a toast before the result code is checked, on success and on failure alike.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.RealUpOnBean;
import com.midano.qmwallet.mvp.contract.RealName2Contract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONObject;

public class RealName2Presenter extends RealName2Contract.Presenter {
    @Override
    public void updateSingle(RealUpOnBean bean, final int type) {
        // This method never shows the loading view itself, yet both callbacks dismiss it, so it
        // pairs with a loading view shown by the caller.
        mModel.updateSingle(bean, new HttpCallback() {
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
                        int nResul = object.getInt("nResul");
                        // org.json's getString returns the text "null" for a JSON null value, so
                        // that literal is filtered out along with empty strings.
                        String sMessage = object.getString("sMessage");
                        if (!TextUtils.isEmpty(sMessage) && !"null".equals(sMessage)) {
                            mView.showToast(sMessage);

                        }
                        if (nResul == 1) {

                            // Data defaults to "" when absent, so updateSingleSuccess always
                            // receives a non-null string.
                            String Data = "";
                            if (object.has("Data")) {
                                Data = object.getString("Data");
                            }

                            mView.updateSingleSuccess(type, Data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty reply is reported with an upload-failed toast, unlike a malformed
                    // one, which the catch above only prints.
                    mView.showToast("上传图片失败，请重新上传!");
                }

            }
        });
    }
}
