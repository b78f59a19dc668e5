/*
 * Balance presenter for two requests: fetching profit data and submitting a withdrawal. Both show
 * the loading view first and dismiss it as the first step of either callback. Both then treat
 * nResul 1 as success and otherwise toast the server's sMessage if it is non-empty. getProfit
 * parses into a Gson bean and passes its data to the view, while tiXian reads the raw JSON and
 * only signals success, with no payload.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.FenRunYueOnBean;
import com.midano.qmwallet.bean.FenRunYueOutBean;
import com.midano.qmwallet.bean.TiXianOnBean;
import com.midano.qmwallet.mvp.contract.YueContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class YuePresenter extends YueContract.Presenter {

    Gson mGson=new Gson();

    @Override
    public void getProfit(FenRunYueOnBean bean) {
        mView.showLoadingView();
        mModel.getProfit(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)){
                    try {
                        // Malformed JSON throws here and is caught below; the loading view is
                        // already gone, so the user sees nothing further.
                        FenRunYueOutBean bean=mGson.fromJson(response,FenRunYueOutBean.class);
                        if (bean!=null){
                            if (bean.getnResul()==1){
                                FenRunYueOutBean.Data data=bean.getData();
                                mView.getProfitSuccess(data);
                            }else if (!TextUtils.isEmpty(bean.getsMessage())){
                                mView.showToast(bean.getsMessage());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void tiXian(TiXianOnBean bean) {
        mView.showLoadingView();
        mModel.tiXian(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                // Here the empty check sits inside the try; an empty or null response still ends
                // with no view call beyond the dismiss.
                try {
                    if (!TextUtils.isEmpty(response)){
                        JSONObject object=new JSONObject(response);
                        // A missing nResul key throws JSONException, so neither success nor a
                        // toast follows.
                        if (object.getInt("nResul")==1){
                            mView.tiXianSuccess();
                        }else{
                            String sMessage=object.getString("sMessage");
                            if (!TextUtils.isEmpty(sMessage)){
                                // This one server message is replaced with a different text before
                                // display; every other message is shown as received.
                                if (sMessage.equals("该商户没有钱包")){
                                    sMessage="余额不足";
                                }
                                mView.showToast(sMessage);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
