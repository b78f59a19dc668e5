/*
 * Fetches sign-in records, submits a sign-in, and loads points info, user info, product pages and
 * banners for one screen. Each method passes its arguments to the model with an HttpCallback. The
 * reply is read as a JSON envelope: nResul equal to 1 means success, Data carries the payload, and
 * sMessage is the text to toast for any other result. Payloads are mapped to beans through the one
 * shared Gson instance and handed to a matching view callback. Parse errors are caught and only
 * printed, so the view then gets neither a success call nor a toast.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.ProductionOutBean;
import com.midano.qmwallet.bean.SignMakeMoneyOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.SignMakeMoneyContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignMakeMoneyPresenter extends SignMakeMoneyContract.Presenter {
    /**
     * One converter reused by every callback below to map JSON text to beans.
     */
    Gson mGson=new Gson();
    @Override
    public void getSignInfo(String merchantNo) {
        // Both callback paths dismiss this loading view before anything else, so a reply of any
        // kind, even an empty one, hides it.
        mView.showLoadingView();
        mModel.getSignInfo(merchantNo, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                // A null or empty error text shows nothing; the loading view is already hidden.
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject mJson=new JSONObject(response);
                        // getInt also accepts a numeric string such as "1". It throws if nResul is
                        // missing, and the catch below then ends the call silently.
                        if(mJson.getInt("nResul")==1){
                            if(mJson.has("Data")){
                                ArrayList<SigninOutBean> list=new ArrayList<SigninOutBean>();
                                // getString returns the text of Data even when Data is a nested
                                // array, and that text is parsed again below.
                                String data = mJson.getString("Data");
                                // An empty Data string skips getSignInfoSuccess, so the view is
                                // not called at all. Data of [] instead gives a call with an empty
                                // list.
                                if(!TextUtils.isEmpty(data)){
                                    JSONArray array = new JSONArray(data);
                                    for(int i=0;i<array.length();i++){
                                        // Each element is turned back into text and mapped by
                                        // Gson. One bad element throws out of the loop and drops
                                        // the whole list.
                                        SigninOutBean bean = mGson.fromJson(array.getString(i),SigninOutBean.class);
                                        list.add(bean);
                                    }
                                    mView.getSignInfoSuccess(list);
                                }

                            }
                        }else{
                            // getString throws when sMessage is absent, so a failure reply without
                            // it ends in the catch with no toast.
                            String sMessage = mJson.getString("sMessage");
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

    @Override
    public void IsSign(String merchantNo,String integral, String signDate) {
        mView.showLoadingView();
        mModel.IsSign(merchantNo,integral,signDate, new HttpCallback() {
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
                    // Only JSONException is caught here, so an exception thrown inside a view
                    // callback is not swallowed by this block.
                    try {
                        JSONObject mJson=new JSONObject(response);
                        if(mJson.getInt("nResul")==1){
                            // IsSignSuccess takes no arguments; the view must refresh any sign-in
                            // state on its own.
                            mView.IsSignSuccess();
                        }else{
                            String sMessage = mJson.getString("sMessage");
                            if(!TextUtils.isEmpty(sMessage)){
                                mView.showToast(sMessage);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getIntegralInfo(String merchantNo) {
        mView.showLoadingView();
        mModel.getIntegralInfo(merchantNo, new HttpCallback() {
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
                        JSONObject mJson=new JSONObject(response);
                        if(mJson.getInt("nResul")==1){
                            // With nResul 1 but no Data key, nothing reaches the view and no toast
                            // is shown.
                            if(mJson.has("Data")){
                                String Data=mJson.getString("Data");
                                // Data must be JSON object text. Gson fills SignMakeMoneyOutBean
                                // fields by matching names and leaves unmatched fields at their
                                // defaults.
                                SignMakeMoneyOutBean bean=mGson.fromJson(Data, SignMakeMoneyOutBean.class);
                                mView.getIntegralInfoSucess(bean);
                            }
                        }else{
                            String sMessage = mJson.getString("sMessage");
                            if(!TextUtils.isEmpty(sMessage)){
                                mView.showToast(sMessage);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getUserInfo(String MerchantNo, final PullToRefreshScrollView mScrollView) {
        mModel.getUserInfo(MerchantNo, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                // Refresh is completed before any parsing, so a parse error cannot leave the
                // scroll view spinning.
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
                        // This first pass only copies Data into the static WholeConfig.mPayNeed,
                        // whatever nResul says. An absent or empty Data leaves the earlier value
                        // in place.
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
                    // The second pass parses the same text into LoginOutBean. It has its own try,
                    // so a failure in the first pass does not block the view update.
                    try {
                        LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
                        // Gson can return null, for example for blank input; that case shows a
                        // fixed error toast instead of a server message.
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


    @Override
    public void getProduction(int pCustID, String pMerchantno, String pType, String pIsAllPoint,int pageIndex, final PullToRefreshScrollView mScrollView, final int type) {
        mModel.getProduction(pCustID, pMerchantno, pType, pIsAllPoint,pageIndex, new HttpCallback() {

            @Override
            public void onFailure(String errmsg) {
                // mScrollView is used here with no null check, unlike getUserInfo, so callers must
                // pass a real view.
                mScrollView.onRefreshComplete();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mScrollView.onRefreshComplete();
                try {
                    if(!TextUtils.isEmpty(response)){
                        JSONObject obj=new JSONObject(response);
                        // nResul is read as text. getString turns a numeric 1 into "1", so both
                        // forms pass the check below.
                        String mResult = obj.getString("nResul");
                        if(!TextUtils.isEmpty(mResult) && "1".equals(mResult)){
                            if(obj.has("Data")){
                                ArrayList<ProductionOutBean> list=new ArrayList<ProductionOutBean>();
                                JSONObject Json =new JSONObject(obj.getString("Data"));
                                // Data is a nested object with its own state. Only "00" delivers
                                // the list. Any other state with nResul 1 calls nothing and shows
                                // no toast.
                                String state = Json.getString("state");
                                if(!TextUtils.isEmpty(state)){
                                    if("00".equals(state)){
                                        JSONArray dataList =Json.getJSONArray("dataList");
                                        for(int i=0;i<dataList.length();i++){
                                            // Each dataList entry is mapped separately. A bad
                                            // entry aborts the loop and the catch drops the page.
                                            ProductionOutBean bean = mGson.fromJson(dataList.getString(i), ProductionOutBean.class);
                                            list.add(bean);
                                        }
                                        // pageCount is read after the list is built. If it is
                                        // missing, the exception discards the list and the view is
                                        // not called.
                                        int pageCount =Json.getInt("pageCount");
                                        mView.getProductionSucess(pageCount,list,type);
                                    }

                                }
                            }

                        }else{
                            String mMessage = obj.getString("sMessage");
                            if(!TextUtils.isEmpty(mMessage)){
                                mView.showToast(mMessage);
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        // No loading view or scroll view is involved, so this request runs without a visible
        // progress state.
        mModel.getBannerInfo(new HttpCallback() {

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
                        // sMessage is read before nResul is checked. A reply without it throws
                        // even on success, and no banners reach the view.
                        String sMessage = mJson.getString("sMessage");
                        if(!TextUtils.isEmpty(nResul) && "1".equals(nResul)){
                            // Data must parse as a JSON array here; otherwise the catch ends the
                            // call and the view gets nothing.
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
}
