/*
 * Fetches one page of members for the search screen. It passes the page count, the total count,
 * the merchant list and the caller's type back to the view. The reply body is mapped whole onto
 * MemberDetailOnBean with Gson. The refresh list and the loading view are closed whether the
 * request fails or succeeds.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.ManagerDetailOnBean;
import com.midano.qmwallet.bean.MemberDetailOnBean;
import com.midano.qmwallet.home.model.MemberDetailsBean;
import com.midano.qmwallet.mvp.contract.SearchContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SearchPresenter extends SearchContract.Presenter {

    Gson mGson = new Gson();

    /**
     * The loading view is dismissed but never shown here. type is not sent with the request; it
     * comes back unchanged in getMemberListSuccess.
     */
    @Override
    public void getMemberList(ManagerDetailOnBean memberOnBean, final PullToRefreshListView refreshListView, final int type) {
        mModel.getMemberList(memberOnBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                refreshListView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                refreshListView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(response)){
                    try {
                        MemberDetailOnBean memberDetaisOnBean = mGson.fromJson(response,MemberDetailOnBean.class);
                        if(memberDetaisOnBean != null){
                            // nResul 1 hands Data's page count, total count and merchant list to
                            // the view. A null Data gives no callback. The merchant list is passed
                            // on as Gson produced it.
                            if(memberDetaisOnBean.getnResul() ==1){
                                MemberDetailOnBean.Item dataBean = memberDetaisOnBean.getData();
                                if(dataBean !=null){
                                    int mPageCount = dataBean.getPageCount();
                                    int mPageTotal = dataBean.getTotalCount();
                                    ArrayList<MemberDetailsBean.DataBean.MerchantBean> mList= dataBean.getMerchant();
                                    mView.getMemberListSuccess(mPageCount,mPageTotal,mList,type);
                                }
                            }else{
                                // Other nResul values show sMessage when it is non-empty. A parse
                                // error is only printed, and the view gets no list update.
                                String msg = memberDetaisOnBean.getsMessage();
                                if(!TextUtils.isEmpty(msg))
                                    mView.showToast(msg);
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
