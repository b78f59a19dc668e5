/*
 * Loads member lists and a member count for a screen with a pull-to-refresh list and relays the
 * results to mView. getMemberList and getList both decode the reply with Gson into
 * MemberDetailOnBean. Both pass the page count, total count, level count and merchant list to the
 * same getMemberListSuccess method, with the caller's type passed through unchanged. getSumData
 * parses its reply by hand with org.json and passes on only a merchant count. The list callbacks
 * end the refresh animation and hide the loading view before parsing, so a failed or unparseable
 * reply still returns the list to idle.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.ManagerDetailOnBean;
import com.midano.qmwallet.bean.MemberDetailOnBean;
import com.midano.qmwallet.home.model.MemberDetailsBean;
import com.midano.qmwallet.mvp.contract.HuiYuanFraContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class HuiYuanFraPresenter extends HuiYuanFraContract.Presenter {
    /**
     * Gson shared by the list callbacks, which decode the whole reply into MemberDetailOnBean in
     * one step.
     */
    Gson mGson = new Gson();

    @Override
    public void getMemberList(ManagerDetailOnBean bean, final PullToRefreshListView listView, final int type) {

        // Unlike getList, this method does not call showLoadingView, yet both of its callbacks
        // call dismissLoadingView.
        mModel.getMemberList(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // The refresh is completed before the toast, so the pull header stops even when
                // the request fails.
                listView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                listView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        // A body that is not valid JSON makes Gson throw. The catch below handles
                        // it, and the view gets no list callback.
                        MemberDetailOnBean bean = mGson.fromJson(response,MemberDetailOnBean.class);
                        if(bean != null){
                            int nResul = bean.getnResul();
                            if(nResul == 1){
                                MemberDetailOnBean.Item data = bean.getData();
                                // A successful nResul with no Data object produces no view
                                // callback at all.
                                if(data != null){
                                    int pageCount = data.getPageCount();
                                    int totalCount = data.getTotalCount();
                                    // The third count handed to the view is the total level count
                                    // read from Data.
                                    int directCount = data.getTotalLevelCount();
                                    ArrayList<MemberDetailsBean.DataBean.MerchantBean> merchant = data.getMerchant();
                                    mView.getMemberListSuccess(pageCount, totalCount, directCount, merchant,type);
                                }
                            }else{
                                if(!TextUtils.isEmpty(bean.getsMessage())){
                                    mView.showToast(""+bean.getsMessage());
                                }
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
    public void getSumData(final String mercantNo) {

        // Unlike the list requests, this reply is read with org.json, and only Data.MerchantCount
        // is used on success.
        mModel.getSumData(mercantNo, new HttpCallback() {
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
                        JSONObject json = new JSONObject(response);
                        int nResul = json.getInt("nResul");
                        if(nResul == 1){
                            // Data is taken as a string and parsed again. For example,
                            // {"nResul":1,"Data":{"MerchantCount":42}} gives
                            // getSumDataSuccess(42).
                            String Data = json.getString("Data");
                            JSONObject mDataJson = new JSONObject(Data);
                            int sumData = mDataJson.getInt("MerchantCount");
                            mView.getSumDataSuccess(sumData);
                        }else{
                            // sMessage is read only on this branch, so a successful reply does not
                            // need to carry it.
                            String sMessage = json.getString("sMessage");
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
    public void getList(String merchantNo, String level, String checstate, String pageIndex, String pageSize, String direct,
                        final PullToRefreshListView mListView, final int type) {
        // getList shows the loading view itself, and both callbacks hide it before doing anything
        // else.
        mView.showLoadingView();
        // Paging and filter values are all passed to the model as strings, exactly as the caller
        // gave them.
        mModel.getList(merchantNo, level, checstate, pageIndex, pageSize, direct, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mListView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mListView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        // Decoding and dispatch match getMemberList, so both requests feed
                        // getMemberListSuccess, with type passed through unchanged.
                        MemberDetailOnBean bean = mGson.fromJson(response,MemberDetailOnBean.class);
                        if(bean != null){
                            int nResul = bean.getnResul();
                            if(nResul == 1){
                                MemberDetailOnBean.Item data = bean.getData();
                                if(data != null){
                                    int pageCount = data.getPageCount();
                                    int totalCount = data.getTotalCount();
                                    int directCount = data.getTotalLevelCount();
                                    ArrayList<MemberDetailsBean.DataBean.MerchantBean> merchant = data.getMerchant();
                                    mView.getMemberListSuccess(pageCount, totalCount, directCount, merchant,type);
                                }
                            }else{
                                if(!TextUtils.isEmpty(bean.getsMessage())){
                                    mView.showToast(""+bean.getsMessage());
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
