/*
 * Checks for an app update and, from the same reply, refreshes the global feature switches and the
 * request URL map held in WholeConfig. It sends the version name and a base url with the suffix
 * system appended through mModel, along with a fixed "0" argument. The reply sets a WholeConfig
 * flag for each IsShow key that is present. It loads mUrlMap from UrlData, or else from the copy
 * cached in shared preferences under RequestUrls. The view hears of an update only when nResul is
 * above 1.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.SettingContract;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPresenter extends SettingContract.Presenter {

    private Gson mGson = new Gson();

    @Override
    public void checkUpdate() {
        String versionName = AppUtils.getVersionName(mContext);
       // MResource.getIdByName looks up the resource id by type and name at runtime, so a string
       // resource named url must exist.
       String url  =  mContext.getResources().getString(MResource.getIdByName(mContext,"string","url"));
        url = url+"system";

        String versionflag = SharedPreferencesUtil.getShare(mContext,"UrlVersion");
        if(TextUtils.isEmpty(versionflag)){

        }
        mModel.checkUpdate(versionName, url, "0", new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);

            }

            @Override
            public void onSuccess(String response) {
                // Data, nResul and sMessage are required. getString and getInt throw JSONException
                // when any of them is missing, and the catch then skips every later step,
                // including the feature flags.
                if (!TextUtils.isEmpty(response))
                    try {
                        JSONObject mJson = new JSONObject(response);
                        String data = mJson.getString("Data");
                        int mResult = mJson.getInt("nResul");
                        String mMessage = mJson.getString("sMessage");
                        // Each IsShow flag is copied into WholeConfig as the raw string only when
                        // its key is present. An absent key leaves the earlier value in place.
                        if(mJson.has("IsShowUpdate")){
                            String IsShowUpdate = mJson.getString("IsShowUpdate");
                            WholeConfig.mShowUpdate = IsShowUpdate;
                        }
                        if(mJson.has("IsShowReceipt")){
                            String IsShowReceipt = mJson.getString("IsShowReceipt");
                            WholeConfig.mShowShouFuKuan = IsShowReceipt;
                        }
                        if(mJson.has("IsShowYangka")){
                            String IsShowYangka = mJson.getString("IsShowYangka");
                            WholeConfig.mShowYangKa = IsShowYangka;
                        }
                        if(mJson.has("IsShowOverseas")){
                            String IsShowOverseas = mJson.getString("IsShowOverseas");
                            WholeConfig.mShowJingWai = IsShowOverseas;
                        }
                        if(mJson.has("IsShowMember")){
                            String IsShowMember = mJson.getString("IsShowMember");
                            WholeConfig.mShowMember = IsShowMember;
                        }
                        // UrlData decides where the URL map comes from. A value that is non-empty
                        // and not the text null is parsed and cached under RequestUrls. Otherwise
                        // the cached RequestUrls copy is parsed instead, and UrlVersion is cleared
                        // to empty when no usable cached copy exists.
                        if(mJson.has("UrlData")){
                            String UrlData = mJson.getString("UrlData");
                         if(!TextUtils.isEmpty(UrlData)&&!"null".equals(UrlData))
                            try{
                                WholeConfig.mUrlMap = mGson.fromJson(UrlData,HashMap.class);
                                // If Gson maps the value to null, UrlVersion is cleared, but the
                                // raw value is still cached.
                                if( WholeConfig.mUrlMap==null){
                                    SharedPreferencesUtil.setShare(mContext,"UrlVersion","");
                                }
                                SharedPreferencesUtil.setShare(mContext,"RequestUrls",UrlData);
                            }catch (Exception e){
                                e.printStackTrace();
                                String RequestUrlSt =     SharedPreferencesUtil.getShare(mContext,"RequestUrls");
                                if(TextUtils.isEmpty(RequestUrlSt)||RequestUrlSt.equals("null")){
                                    SharedPreferencesUtil.setShare(mContext,"UrlVersion","");
                                }else{
                                    WholeConfig.mUrlMap = mGson.fromJson( RequestUrlSt,HashMap.class);
                                }

                            }else{
                                String RequestUrlSt =     SharedPreferencesUtil.getShare(mContext,"RequestUrls");
                                if(TextUtils.isEmpty(RequestUrlSt)||RequestUrlSt.equals("null")){
                                    SharedPreferencesUtil.setShare(mContext,"UrlVersion","");
                                }else{
                                    WholeConfig.mUrlMap = mGson.fromJson( RequestUrlSt,HashMap.class);
                                }
                        }
                        }else{
                            String RequestUrlSt =     SharedPreferencesUtil.getShare(mContext,"RequestUrls");
                            if(TextUtils.isEmpty(RequestUrlSt)||RequestUrlSt.equals("null")){
                                SharedPreferencesUtil.setShare(mContext,"UrlVersion","");
                            }else{
                                WholeConfig.mUrlMap = mGson.fromJson( RequestUrlSt,HashMap.class);
                            }

                        }
                        // nResul above 1 is the only case that reads Data as update details. For
                        // example, nResul 2 parses Data and passes UpdateContent, UpdateType,
                        // VersionNumber and UpdateUrl to refreshCheckVersionSuccess. The ID, Type
                        // and AgentID reads discard their values but still throw if a key is
                        // missing, which skips the view call.
                        if (mResult > 1) {
                            JSONObject mDataJson = new JSONObject(data);
                            String VersionNumber = mDataJson.getString("VersionNumber");
                            mDataJson.getString("ID");
                            mDataJson.getString("Type");
                            String UpdateType = mDataJson.getString("UpdateType");
                            String UpdateUrl = mDataJson.getString("UpdateUrl");
                            String UpdateContent = mDataJson.getString("UpdateContent");
                            mDataJson.getString("AgentID");
                            mView.refreshCheckVersionSuccess(UpdateContent, UpdateType,VersionNumber,UpdateUrl);
                        }
                        // sMessage is shown for every reply that parses, whenever it is non-empty,
                        // and after any update callback.
                        if(!TextUtils.isEmpty(mMessage))
                            mView.showToast(mMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }


}
