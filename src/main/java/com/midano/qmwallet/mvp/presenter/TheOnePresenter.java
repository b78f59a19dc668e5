/*
 * Drives the merchant home screen by sending each request through the inherited model and turning
 * the JSON replies into view callbacks or toasts. Each method passes an anonymous HttpCallback;
 * failures usually toast the non-empty error text, while success handlers parse the body with
 * org.json or the shared Gson instance and swallow any parse exception by printing its stack
 * trace. Several handlers show a loading view before the request and dismiss it first thing in
 * both callbacks. Two handlers write reply values into static WholeConfig fields that other code
 * can read. Most replies are checked through an nResul field, where 1 marks success.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.LatestMessageOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.TheOneContract;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the contract's presenter base, which supplies the mModel, mView and mContext fields used
 * below, since none of them is declared in this class.
 */
public class TheOnePresenter extends TheOneContract.Presenter {

    /**
     * One Gson instance, created in the constructor, is reused by every callback below that maps
     * JSON into beans.
     */
    private Gson mGson;

    public TheOnePresenter(){
        mGson = new Gson();
    }

    @Override
    public void getUserInfo(String MerchantNo, final PullToRefreshScrollView mScrollView) {
        // The scroll view may be null; when given, its pull-to-refresh indicator is stopped as the
        // first step of both callbacks, before any message or parsing.
        mModel.getUserInfo(MerchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(mScrollView!=null){
                    mScrollView.onRefreshComplete();
                }
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if(mScrollView!=null){
                    mScrollView.onRefreshComplete();
                }
                // An empty body skips both parsing passes, leaving the refresh already stopped and
                // no message shown.
                if(!TextUtils.isEmpty(response)){
                    try {
                        // The first pass only extracts Data as a raw string and stores it in
                        // WholeConfig.mPayNeed when non-empty, whatever nResul says; it sits in
                        // its own try so a parse error here does not stop the bean mapping below.
                        JSONObject mJson = new JSONObject(response);
                        String mPayNeed = null;
                        if(mJson.has("Data")){
                            mPayNeed = mJson.getString("Data");
                        }
                        if(!TextUtils.isEmpty(mPayNeed)){
                            WholeConfig.mPayNeed = mPayNeed;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        // The second pass maps the whole body onto LoginOutBean: nResul 1 hands
                        // the user data to the view, any other value toasts sMessage if present,
                        // and a null bean shows a generic error toast.
                        LoginOutBean beanout = mGson.fromJson(response,LoginOutBean.class);
                        if(beanout!=null){
                            int nResul = beanout.getnResul();
                            if(nResul == 1){
                                LoginOutBean.UserData data = beanout.getData();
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

    @Override
    public void getNewMessage(LatestMessageOnBean bean) {
        mModel.getNewMessage(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }
            @Override
            public void onSuccess(String response) {
                // Only null is rejected here; an empty string reaches the JSONObject constructor,
                // which throws and is caught below without any view call.
                if(response==null){
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt throws when nResul is missing, so such a reply is dropped silently by
                    // the catch.
                    int nResul = object.getInt("nResul");
                    if(nResul==1){
                        JSONObject data = null;
                        if(object.has("Data")){
                            // Data carries the message as a JSON string, so it is parsed a second
                            // time; a missing SMSPushID or MessContent falls back to an empty
                            // string before reaching the view.
                            String dataStr = object.getString("Data");
                            data = new JSONObject(dataStr);
                        }
                        if(data!=null){
                            String SMSPushID = "";
                            if(data.has("SMSPushID")){
                                SMSPushID = data.getString("SMSPushID");
                            }
                            String MessContent = "";
                            if(data.has("MessContent")){
                                MessContent = data.getString("MessContent");
                            }
                            mView.getNewMessageSuccess(SMSPushID,MessContent);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void checkUpdate() {
        // The request carries the installed version name, an endpoint built from the string
        // resource named url plus the suffix system, and the saved UrlVersion flag, which defaults
        // to "0" when nothing is stored.
        String versionName = AppUtils.getVersionName(mContext);
        String url = mContext.getResources().getString(MResource.getIdByName(mContext,"string","url")) + "system";
        String versionflag = SharedPreferencesUtil.getShare(mContext,"UrlVersion");
        if(TextUtils.isEmpty(versionflag)){
            versionflag = "0";
        }
        mModel.checkUpdate(versionName, url, versionflag, new HttpCallback() {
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
                        // Data, nResul and sMessage are required: getString and getInt throw when
                        // any is absent, so the whole reply is skipped, including the IsShowUpdate
                        // flag.
                        String Data = mJson.getString("Data");
                        int nResul = mJson.getInt("nResul");
                        String sMessage = mJson.getString("sMessage");
                        // IsShowUpdate is stored before the nResul test, so the flag is updated
                        // even when no update is offered.
                        if(mJson.has("IsShowUpdate")){
                            WholeConfig.mShowUpdate = mJson.getString("IsShowUpdate");
                        }
                        // An update is shown only for nResul above 1; for example nResul 1 or 0
                        // stops here without a view call. Every Data field read below must be
                        // present, since a missing one throws before the view is called, though
                        // only four of them are passed on.
                        if(nResul > 1){
                            JSONObject mDataJson = new JSONObject(Data);
                            String VersionNumber = mDataJson.getString("VersionNumber");
                            String ID = mDataJson.getString("ID");
                            String Type = mDataJson.getString("Type");
                            String UpdateType = mDataJson.getString("UpdateType");
                            String UpdateUrl = mDataJson.getString("UpdateUrl");
                            String UpdateContent = mDataJson.getString("UpdateContent");
                            String AgentID = mDataJson.getString("AgentID");
                            mView.refreshCheckVersionSuccess(UpdateContent,UpdateType,VersionNumber,UpdateUrl);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getProfit(MerchantOnBean bean) {
        mModel.getProfit(bean, new HttpCallback() {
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
                        JSONObject jsonObject = new JSONObject(response);
                        int nResul = jsonObject.getInt("nResul");
                        // Only nResul 1 updates the view; other values, and a missing nResul,
                        // which throws, show nothing.
                        if(nResul == 1){
                            // Data is a JSON string inside the reply and is parsed again;
                            // getString throws when Data is absent, which ends in the catch.
                            JSONObject data = new JSONObject(jsonObject.getString("Data"));
                            double sumDayProfit = 0;
                            if(data.has("sumDayProfit")){
                                sumDayProfit = data.getDouble("sumDayProfit");
                            }
                            // A missing sumDayProfit falls back to 0, and the value is formatted
                            // to two decimals, so 0 becomes "0.00" and 3.1 becomes "3.10"; the
                            // decimal separator follows the default locale.
                            mView.getProfitSuccess(""+String.format("%.2f",sumDayProfit));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void getBannerInfo() {
        // Uses the same resource-based URL as checkUpdate, with the suffix resource instead of
        // system.
        String url = mContext.getResources().getString(MResource.getIdByName(mContext,"string","url")) + "resource";
        mModel.getBannerInfo(url, new HttpCallback() {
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
                        String Data = "";
                        if(mJson.has("Data")){
                            Data = mJson.getString("Data");
                        }
                        // nResul is read as a string, so both the number 1 and the text "1" match
                        // the test below; a missing nResul or sMessage throws and nothing is
                        // shown.
                        String nResul = mJson.getString("nResul");
                        String sMessage = mJson.getString("sMessage");
                        if(!TextUtils.isEmpty(nResul) && "1".equals(nResul)){
                            // Data defaults to an empty string, which the JSONArray constructor
                            // rejects, so a success reply without Data ends in the catch; an empty
                            // array yields an empty list for the view.
                            JSONArray array = new JSONArray(Data);
                            List<Tab1BannerOutBean> beanList = new ArrayList<>();
                            for(int i=0;i<array.length();i++){
                                // Each element is read back as a string and mapped separately onto
                                // Tab1BannerOutBean, keeping the reply's order.
                                Tab1BannerOutBean loginInfo = mGson.fromJson(array.getString(i),Tab1BannerOutBean.class);
                                beanList.add(loginInfo);
                            }
                            mView.getBannerInfoSuccess(beanList);
                        }else{
                            if(!TextUtils.isEmpty(sMessage)){
                                mView.showToast(sMessage);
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
    public void getMechantStatus(StatusOnBean bean, final String type, final int clickType) {
        // The loading view is raised before the request and dismissed first in both callbacks, so
        // it is hidden even when the reply cannot be parsed.
        mView.showLoadingView();
        mModel.getMechantStatus(bean, new HttpCallback() {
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
                try{
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        // Three outcomes: no Data key means no view call at all, an empty Data
                        // string reports a null bean, and otherwise Data is mapped to
                        // JinJianOutBean. The type and clickType arguments are passed back
                        // unchanged for the view to use.
                        if(mJson.has("Data")){
                            String Data = mJson.getString("Data");
                            if(!TextUtils.isEmpty(Data)){
                                JinJianOutBean bean = mGson.fromJson(Data,JinJianOutBean.class);
                                mView.getMechantStatusOk(bean,type,clickType);
                            }else{
                                mView.getMechantStatusOk(null,type,clickType);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sybJinJian(String url, SybOnBean body) {
        // Showing the loading view is queued as a Runnable on MainHandler rather than called
        // directly, while both callbacks below dismiss it with direct calls.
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
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }
            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try{
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        // The reply wraps its fields in the
                        // linkea_outsidePortal_membersync_response value, read as a string and
                        // parsed again; if that key is missing getString throws and nothing is
                        // shown.
                        String json = mJson.getString("linkea_outsidePortal_membersync_response");
                        if(!TextUtils.isEmpty(json)){
                            JSONObject mJsonObj =  new JSONObject(json);
                            String result_code = "";
                            if(mJsonObj.has("result_code")){
                                result_code= mJsonObj.getString("result_code");
                            }
                            String result_code_msg= "";
                            if(mJsonObj.has("result_code_msg")){
                                result_code_msg= mJsonObj.getString("result_code_msg");
                            }
                            String sign= "";
                            if(mJsonObj.has("sign")){
                                sign= mJsonObj.getString("sign");
                            }
                            String user_id= "";
                            if(mJsonObj.has("user_id")){
                                user_id= mJsonObj.getString("user_id");
                            }
                            // Only result code X0 counts as accepted: sign and user_id go to the
                            // view, then the under-review toast is shown. Any other code toasts
                            // result_code_msg when present, and a missing code falls into that
                            // branch too.
                            if(!TextUtils.isEmpty(result_code) && result_code.equals("X0")){
                                mView.commitInfoSuccess(sign,user_id);
                                mView.showToast("接受资料成功,审核中，请稍等...");
                            }else{
                                if(!TextUtils.isEmpty(result_code_msg)){
                                    mView.showToast(result_code_msg);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getPayType(PayTypeOnBean bean) {
        mView.showLoadingView();
        mModel.getPayType(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // A failure here only hides the loading view and shows no message, unlike the
                // other handlers.
                mView.dismissLoadingView();
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try{
                    if(!TextUtils.isEmpty(response)){
                        // The view is called only when nResul is 1 and the data list is non-null;
                        // every other reply, including a null bean, ends silently.
                        MposOutBean bean = mGson.fromJson(response,MposOutBean.class);
                        if(bean!=null){
                            int nResul = bean.getnResul();
                            if(nResul == 1){
                                List<MposOutBean.DataBean> data = bean.getData();
                                if(data!=null){
                                    mView.getPayTypeSuccess(data);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sybJinJianSearch(String url, SearchSybOnBean bean, final int type) {
        mView.showLoadingView();
        mModel.sybJinJianSearch(url, bean, new HttpCallback() {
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
                try{
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        // The result is nested under
                        // linkea_outsidePortal_queryMemberSdkIncomResult_response as a JSON
                        // string; a missing key throws and is caught without any view call.
                        String json = mJson.getString("linkea_outsidePortal_queryMemberSdkIncomResult_response");
                        if(!TextUtils.isEmpty(json)){
                            JSONObject mJsonObj =  new JSONObject(json);
                            String result_code = "";
                            if(mJsonObj.has("result_code")){
                                result_code= mJsonObj.getString("result_code");
                            }
                            String result_code_msg= "";
                            if(mJsonObj.has("result_code_msg")){
                                result_code_msg= mJsonObj.getString("result_code_msg");
                            }
                            String sign= "";
                            if(mJsonObj.has("sign")){
                                sign= mJsonObj.getString("sign");
                            }
                            String user_id= "";
                            if(mJsonObj.has("user_id")){
                                user_id= mJsonObj.getString("user_id");
                            }
                            // Code 00 reports success with sign, user_id and the caller's type;
                            // codes 03 and X5 report the negative result; any other code, or none,
                            // toasts result_code_msg if present.
                            if(!TextUtils.isEmpty(result_code) && result_code.equals("00")){
                                mView.sybJinJianSearchYes(sign,user_id,type);
                            }else if(!TextUtils.isEmpty(result_code) && (result_code.equals("03") || result_code.equals("X5"))){
                                mView.sybJinJianSearchNo();
                            }else{
                                if(!TextUtils.isEmpty(result_code_msg)){
                                    mView.showToast(result_code_msg);
                                }
                            }
                        }
                    }else{
                        // An empty reply is handled the same way as codes 03 and X5.
                        mView.sybJinJianSearchNo();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void saveJinJianData(SaveJinJianOnBean bean, final int type) {
        mView.showLoadingView();
        mModel.saveJinJianData(bean, new HttpCallback() {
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
                try{
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        // A reply without nResul is ignored once the loading view is hidden.
                        if(mJson.has("nResul")){
                            int nResul = mJson.getInt("nResul");
                            if(nResul == 1){
                                // A result is acted on only when the nResul key is present. Type 1
                                // always gets the "under review" toast; other types get the
                                // success callback only for nResul 1.
                                if(type==1){
                                    mView.showToast("进件审核中，请稍后重试");
                                }else{
                                    mView.saveJinJianDataSuccess();
                                }
                            }else{
                                if(type==1){
                                    mView.showToast("进件审核中，请稍后重试");
                                }else{
                                    // optString returns an empty string when sMessage is absent,
                                    // so no toast is shown in that case.
                                    String sMessage = mJson.optString("sMessage");
                                    if(!TextUtils.isEmpty(sMessage)){
                                        mView.showToast(sMessage);
                                    }
                                }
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
