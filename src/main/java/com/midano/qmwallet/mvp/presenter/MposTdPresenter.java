/*
 * Drives two model requests for the view. getHangYe decodes its reply with Gson into
 * MposTdOutBean, while xiaDanSyb reads its reply as a raw JSONObject. Each call shows the loading
 * view before the request and dismisses it first in both callbacks. A result code nResul of 1
 * means success; otherwise a non-empty sMessage from the reply is toasted. Parse errors are caught
 * and only printed, so the view gets no result call in that case.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.HangYeOnBean;
import com.midano.qmwallet.bean.MposTdOutBean;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.MposTdContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class MposTdPresenter extends MposTdContract.Presenter {

    Gson mGson = new Gson();

    @Override
    public void getHangYe(HangYeOnBean bean) {
        mView.showLoadingView();
        mModel.getHangYe(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        MposTdOutBean bean = mGson.fromJson(response,MposTdOutBean.class);
                        if(bean!=null){
                            if(bean.getnResul()==1){
                                List<MposTdOutBean.OutBean> data = bean.getData();
                                // The list is handed to the view without a null check, so the view
                                // receives whatever getData returns.
                                mView.getHangYeSuccess(data);
                            }else{
                                if(!TextUtils.isEmpty(bean.getsMessage())){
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
    public void xiaDanSyb(String MerchantPassId, String merchantNo, final String orderNo, String channel, String money, String mLatitude, String mLongitude, String url) {
        mView.showLoadingView();
        mModel.xiaDanSyb(MerchantPassId, merchantNo, orderNo, channel, money, mLatitude, mLongitude, url, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson = new JSONObject(response);
                        // has() is checked first because getInt throws on a missing key. A reply
                        // without nResul therefore falls to the sMessage branch instead of the
                        // catch.
                        if(mJson.has("nResul") && mJson.getInt("nResul")==1){
                            mView.xiaDanSybSuccess(orderNo);
                        }else if(mJson.has("sMessage")){
                            String sMessage = mJson.getString("sMessage");
                            if(!TextUtils.isEmpty(sMessage)){
                                // This error path toasts through ToastUtils with mContext rather
                                // than through mView.showToast, which the other paths use.
                                ToastUtils.showToast(mContext,sMessage);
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
