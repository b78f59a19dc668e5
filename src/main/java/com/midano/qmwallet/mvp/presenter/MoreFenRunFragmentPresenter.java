/*
 * Asks the model for one load of data and passes the parsed page back to the view. Both callbacks
 * first end the pull-to-refresh animation on the passed list and dismiss the loading view. A
 * failure then toasts the error, and a success decodes the JSON into FenRunOutBean. The type
 * argument is not read here and goes back to the view unchanged, so the caller can match a result
 * to the load that asked for it.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.FenRunDetailOnBean;
import com.midano.qmwallet.bean.FenRunOutBean;
import com.midano.qmwallet.mvp.contract.MoreFenRunFragmentContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MoreFenRunFragmentPresenter extends MoreFenRunFragmentContract.Presenter {

    Gson mGson = new Gson();

    /**
     * No loading view is shown here, yet one is dismissed on both outcomes. listView must be
     * non-null, since onRefreshComplete is called on it without a check.
     */
    @Override
    public void getFenRunInfo(FenRunDetailOnBean bean, final PullToRefreshListView listView, final int type) {
        mModel.getFenRunInfo(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                listView.onRefreshComplete();
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Refresh and loading state are cleared before parsing, so they end even when
                    // the JSON is malformed and the catch below only prints the error.
                    listView.onRefreshComplete();
                    mView.dismissLoadingView();
                    if(!TextUtils.isEmpty(response)){
                        FenRunOutBean bean = mGson.fromJson(response,FenRunOutBean.class);
                        if(bean!=null){
                            // Only nResul of 1 counts as success. Any other code toasts sMessage
                            // if it is present and makes no getFenRunInfoSuccess call.
                            if(bean.getnResul()==1){
                                FenRunOutBean.Data data = bean.getData();
                                if(data!=null){
                                    int groupType = data.getGroupType();
                                    int pageCount = data.getPageCount();
                                    double transProfit = data.getTransProfit();
                                    ArrayList<FenRunOutBean.Item> list = data.getRecommendProfitView();
                                    mView.getFenRunInfoSuccess(groupType,pageCount,transProfit,list,type);
                                }else{
                                    // A success with no Data object still reports to the view, as
                                    // zero groupType, zero pageCount, zero transProfit and a null
                                    // list, so the view must accept a null list.
                                    mView.getFenRunInfoSuccess(0,0,0,null,type);
                                }
                            }else{
                                if(!TextUtils.isEmpty(bean.getsMessage())){
                                    mView.showToast(bean.getsMessage());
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
}
