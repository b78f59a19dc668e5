/*
 * Requests four kinds of home-screen data through the model: merchant status, a member-sync
 * submission, the message list and banner entries. Each request hands the model an HttpCallback
 * whose onFailure shows any non-empty error text as a toast and whose onSuccess parses the JSON
 * reply. On a good result it calls the matching view success method; otherwise it shows the server
 * message. Every method except getBannerInfo shows the loading view before the request and
 * dismisses it first thing in both callbacks. Parse exceptions are printed and swallowed, so a
 * malformed reply produces no view callback.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.contract.OneContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnePresenter extends OneContract.Presenter {

    /**
     * A single Gson instance, shared by the success callbacks of getMechantStatus, getMessage and
     * getBannerInfo, turns JSON text into beans.
     */
    Gson mGson = new Gson();

    /**
     * type and clickType are not sent to the model; they are only handed back unchanged to
     * getMechantStatusOk, so the view can tell which request the result belongs to.
     */
    @Override
    public void getMechantStatus(StatusOnBean bean, final String type, final int clickType) {
        mView.showLoadingView();
        mModel.getMechantStatus(bean, new HttpCallback() {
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
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson = new JSONObject(response);
                        // When the reply has no Data key, no view method runs at all. When Data is
                        // present but empty, the view still gets getMechantStatusOk with a null
                        // bean, so it must handle null as "no status yet".
                        if (mJson.has("Data")) {
                            String data = mJson.getString("Data");
                            if (!TextUtils.isEmpty(data)) {
                                JinJianOutBean bean = mGson.fromJson(data, JinJianOutBean.class);
                                mView.getMechantStatusOk(bean, type, clickType);

                            } else {
                                mView.getMechantStatusOk(null, type, clickType);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The loading view was already dismissed above, so a parse failure here leaves
                    // the screen idle with no message.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void sybJinJian(String url, SybOnBean body) {
        // Unlike the other methods here, showing the loading view is posted through MainHandler
        // instead of being called directly. It therefore runs whenever that handler processes it,
        // not necessarily before the request below starts.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mView.showLoadingView();
            }
        });
        mModel.sybJinJian(url, body, new HttpCallback() {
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
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject mJson=new JSONObject(response);
                        // getString throws if this key is missing, which lands in the catch and
                        // shows nothing. Its value is itself a JSON string, so it is parsed a
                        // second time below.
                        String string=mJson.getString("linkea_outsidePortal_membersync_response");
                        if (!TextUtils.isEmpty(string)){
                            JSONObject mJsonObj=new JSONObject(string);
                            // Each field defaults to "" when absent, so the checks below treat a
                            // missing key the same as an empty value.
                            String result_code="";
                            if (mJsonObj.has("result_code")){
                                result_code=mJsonObj.getString("result_code");
                            }
                            String result_code_msg="";
                            if (mJsonObj.has("result_code_msg")){
                                result_code_msg=mJsonObj.getString("result_code_msg");
                            }
                            String sign="";
                            if (mJsonObj.has("sign")){
                                sign=mJsonObj.getString("sign");
                            }
                            String user_id="";
                            if (mJsonObj.has("user_id")){
                                user_id=mJsonObj.getString("user_id");

                            }
                            // Only the exact code "X0" counts as success; sign and user_id are
                            // passed on even if they were absent (""). Any other code shows
                            // result_code_msg if there is one, and otherwise nothing happens.
                            if (!TextUtils.isEmpty(result_code) && result_code.equals("X0")){
                                mView.commitInfoSuccess(sign,user_id);
                                mView.showToast("接受资料成功,审核中，请稍等...");
                            }else if (!TextUtils.isEmpty(result_code_msg)){
                                mView.showToast(result_code_msg);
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
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // The whole reply is mapped onto MessageOutBean, and nResul == 1 marks
                        // success.
                        MessageOutBean messbean=mGson.fromJson(response,MessageOutBean.class);
                        if (messbean!=null){
                            if (messbean.getnResul()==1){
                                MessageOutBean.DataBean data=messbean.getData();
                                // list stays null when the reply has no data object, so
                                // getMessageSuccess can receive null as well as a list.
                                List<MessageOutBean.SmsPushDetailBean> list=null;
                                if (data!=null){
                                    list=data.getSmsPushDetail();
                                }
                                mView.getMessageSuccess(list);
                            }else {
                                if (!TextUtils.isEmpty(messbean.getsMessage())){
                                    mView.showToast(messbean.getsMessage());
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
    public void getBannerInfo() {
        // The base address comes from the app's string resource named "url", looked up by name
        // through MResource, with "resource" appended; a base ending in "/api/" would give
        // ".../api/resource".
        String url=mContext.getResources().getString(MResource.getIdByName(mContext,"string","url"))+"resource";
        // No loading view is shown or dismissed for banners, so this request can run quietly in
        // the background.
        mModel.getBannerInfo(url, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson=new JSONObject(response);
                        String Data="";
                        if (mJson.has("Data")){
                          Data=mJson.getString("Data");
                        }
                        // Both keys are read with getString, which throws if either is missing, so
                        // the reply must carry nResul and sMessage even on success.
                        String nResul=mJson.getString("nResul");
                        String sMessage=mJson.getString("sMessage");
                        if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)){
                            // Data stays "" when the key is missing, and new JSONArray("") throws.
                            // In that case a successful nResul still ends in the catch with no
                            // callback.
                            JSONArray array=new JSONArray(Data);
                            List<Tab1BannerOutBean> beanList=new ArrayList<>();
                            // Each element is turned back into text by getString and mapped on its
                            // own, so beanList keeps the server's order. For example, a
                            // three-element array yields three beans.
                            for (int i=0;i<array.length();i++){
                                Tab1BannerOutBean loginInfo= mGson.fromJson(array.getString(i), Tab1BannerOutBean.class);
                                beanList.add(loginInfo);
                            }
                            mView.getBannerInfoSuccess(beanList);

                        }else {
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
}
