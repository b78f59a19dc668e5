/*
 * Loads the user's info, banner images and the latest message for the first tab, and asks the
 * server whether an update is due. Request URLs for banners, messages and updates are built here
 * from the string resource named "url", looked up by name through MResource, plus a path suffix,
 * and passed to the model. Replies use the same envelope of nResul, Data and sMessage and are
 * mapped with one Gson instance. Results go to view callbacks, or to static WholeConfig fields
 * that other code reads. None of these methods shows a loading view.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.Tab1Contract;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab1Presenter extends Tab1Contract.Presenter {
    private Gson mGson=new Gson();


    @Override
    public void getUserInfo(String MerchantNo, final PullToRefreshScrollView mScrollView) {
        mModel.getUserInfo(MerchantNo, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                if(null!=mScrollView){
                    mScrollView.onRefreshComplete();
                }
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(null!=mScrollView){
                    mScrollView.onRefreshComplete();
                }
                if(!TextUtils.isEmpty(response)){

                    try {
                        JSONObject mJson = new JSONObject(response);
                        String Data =null;
                        if(mJson.has("Data")){
                            Data =mJson.getString("Data");
                        }
                        if(!TextUtils.isEmpty(Data)){
                            WholeConfig.mPayNeed=Data;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A non-empty reply that is not valid JSON throws from Gson; the catch
                        // swallows it, so the view gets neither data nor a toast.
                        LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
                        if(beanout!=null){
                            if(beanout.getnResul() == 1){
                                LoginOutBean.UserData data=beanout.getData();
                                mView.getUserInfoSuccess(data);
                            }else{
                                if(!TextUtils.isEmpty(beanout.getsMessage())){
                                    mView.showToast(beanout.getsMessage());
                                }
                            }
                        }else{
                            mView.showToast("出现错误");
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 获取banner图片资源
     *
     * */
    @Override
    public void getBannerInfo() {
        // The base URL resource is found by name at run time, and "resource" is appended with no
        // separator added, so any trailing slash must come from the base.
        String url=mContext.getResources().getString(MResource.getIdByName(mContext, "string", "url"))+"resource";
        mModel.getBannerInfo(url,new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {

                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson = new JSONObject(response);
                        String Data ="";
                        if(mJson.has("Data")){
                            Data = mJson.getString("Data");
                        }
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");
                        // Any nResul other than "1" falls to the sMessage toast, and the banner
                        // list is left unchanged.
                        if(!TextUtils.isEmpty(nResul) && "1".equals(nResul)){
                            JSONArray array =new JSONArray(Data);
                            List<Tab1BannerOutBean> beanList=new ArrayList<Tab1BannerOutBean>();
                            for(int i=0;i<array.length();i++){
                                Tab1BannerOutBean loginInfo =mGson.fromJson(array.getString(i), Tab1BannerOutBean.class);
                                beanList.add(loginInfo);
                            }
                            mView.getBannerInfoSuccess(beanList);
                        }else{
                            if(!TextUtils.isEmpty(sMessage)){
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

    /**
     * 获取最新消息
     * */
    @Override
    public void getNewMessage(String MerchantNo) {
        // The MerchantNo is sent to the sms/new endpoint built the same way as the banner URL.
        String url=mContext.getResources().getString(MResource.getIdByName(mContext, "string", "url"))+"sms/new";
        mModel.getNewMessage(MerchantNo, url, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Only null is rejected here. An empty reply reaches the JSONObject constructor,
                // which throws, and the catch ends the call silently.
                if(response == null){
                    return;
                }
                // Both fields start blank, so a Data object missing SMSPushID or MessContent still
                // calls getNewMessageSuccess, with blanks for the missing fields.
                String noticeId="";
                String MessContent="";
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getInt("nResul")==1){
                        JSONObject data = null;
                        if(object.has("Data")){
                            data = new JSONObject(object.getString("Data"));
                        }
                        // A missing Data key leaves data null, so a successful reply without a
                        // message does not call the view.
                        if(data != null){
                            if(data.has("SMSPushID")){
                                noticeId = data.getString("SMSPushID");
                            }
                            if(data.has("MessContent")){
                                MessContent = data.getString("MessContent");
                            }
                            mView.getNewMessageSuccess(noticeId,MessContent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 商家后台定义是否有更新
     *
     * */
    @Override
    public void checkUpdate() {
        // Sends the installed version name, the system endpoint URL and a stored version flag.
        String versionName = AppUtils.getVersionName(mContext);
        String url=mContext.getResources().getString(MResource.getIdByName(mContext, "string", "url"))+"system";
        String versionflag="UrlVersion";
        // The key string is replaced by the value stored under that key. It falls back to "0"
        // below when the value is unset or empty.
        versionflag = SharedPreferencesUtil.getShare(mContext, versionflag);
        if(TextUtils.isEmpty(versionflag)){
            versionflag="0";
        }
        mModel.checkUpdate(versionName,url, versionflag,new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String a) {
                if(!TextUtils.isEmpty(a)){
                    try {
                        JSONObject mJson = new JSONObject(a);
                        // Data, nResul and sMessage are all read before branching. A reply missing
                        // any of them throws into the catch with no toast, and IsShowUpdate is not
                        // stored.
                        String data = mJson.getString("Data");
                        int mResult= mJson.getInt("nResul");
                        String mMessage=mJson.getString("sMessage");
                        // The flag is saved to the static WholeConfig.mShowUpdate whatever nResul
                        // is, as long as the three reads above succeeded.
                        if(mJson.has("IsShowUpdate")){
                            WholeConfig.mShowUpdate=mJson.getString("IsShowUpdate");
                        }
                        // An nResul above 1, such as 2, means update details are present in Data.
                        // A value of 1 or lower only toasts sMessage.
                        if(mResult>1){
                            JSONObject mDataJson = new JSONObject(data);
                            String VersionNumber=mDataJson.getString("VersionNumber");
                            // ID, Type and AgentID are read and discarded, but getString still
                            // throws when one is absent, which stops the update details from
                            // reaching the view.
                            mDataJson.getString("ID");
                            mDataJson.getString("Type");
                            String UpdateType=mDataJson.getString("UpdateType");
                            String UpdateUrl=mDataJson.getString("UpdateUrl");
                            String UpdateContent=mDataJson.getString("UpdateContent");
                            mDataJson.getString("AgentID");
                            mView.refreshCheckVersionSuccess(UpdateContent,UpdateType,VersionNumber,UpdateUrl);
                        }else{
                            if(!TextUtils.isEmpty(mMessage)){
                                mView.showToast(mMessage);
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
