/*
 * Account-record presenter: getZhInfo fetches a page of records, then ends both the list's refresh
 * animation and the loading view on either outcome. On success it passes the parsed item list, the
 * page count and the caller's type to the view.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.ZHOnBean;
import com.midano.qmwallet.bean.ZhOutBean;
import com.midano.qmwallet.mvp.contract.ZhContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ZhPresenter extends ZhContract.Presenter {

    Gson mGson=new Gson();

    @Override
    public void getZhInfo(ZHOnBean bean, final int type,final PullToRefreshListView mListView) {
        mView.showLoadingView();
        mModel.getZhInfo(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mListView.onRefreshComplete();
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)){
                    try {
                        ZhOutBean bean = mGson.fromJson(response, ZhOutBean.class);
                        if (bean!=null){
                            // The message is toasted before the result check, so it shows on
                            // success as well as failure.
                            if (!TextUtils.isEmpty(bean.getsMessage())){
                                mView.showToast(bean.getsMessage());
                            }
                            // Any nResul other than 1 ends here after the toast, without a view
                            // callback.
                            if (1==bean.getnResul()){
                                ArrayList<ZhOutBean.Item> list=null;
                                int PageCount=0;
                                // With no data object the view is still called, with a null list
                                // and a page count of 0.
                                if (bean.getData()!=null){
                                    list=bean.getData().getBank_stlno();
                                    PageCount=bean.getData().getPageCount();
                                }
                                mView.getZhInfoSuccess(list,PageCount,type);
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
