/*
 * Card-list presenter: each public method that makes a request shows the loading view, hands its
 * arguments to the model with an HttpCallback, and dismisses the loading view in both callbacks
 * before reporting to the view. Success means an nResul field equal to 1. The list calls read it
 * through Gson beans, and cancelling reads it from a raw JSONObject. Any other result shows the
 * server's sMessage as a toast when it is non-empty. The two list calls also end the
 * pull-to-refresh animation of the list they were given on both outcomes, and parse errors are
 * caught and only printed.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.CardChangeOnBean;
import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.bean.ChuXuKaOutBean;
import com.midano.qmwallet.mvp.contract.XinYongKaContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

public class XinYongKaPresenter extends XinYongKaContract.Presenter {

    /**
     * One Gson instance shared by both list callbacks; it keeps no per-request state.
     */
    Gson mGson=new Gson();

    @Override
    public void getCardList(CarDetailOnBean bean, final PullToRefreshListView listView) {
        // Shown before the request starts; both callbacks dismiss it before doing anything that
        // could throw.
        mView.showLoadingView();
        mModel.getCardList(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                // Ends the refresh spinner on failure too, otherwise the list would keep showing a
                // refresh in progress.
                listView.onRefreshComplete();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                listView.onRefreshComplete();
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)){
                    try {
                        CardOutBean bean= mGson.fromJson(response, CardOutBean.class);
                        // Only nResul 1 counts as success; any other value, for example 0, falls
                        // through to the message toast.
                        if (bean!=null&&bean.getnResul()==1){
                            mView.getCardListSuccess(bean.getData());
                        }else if (!TextUtils.isEmpty(bean.getsMessage())){
                            mView.showToast(bean.getsMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void setCard(CardChangeOnBean params) {
        // Never calls the model; the params are ignored and only a fixed notice is shown.
        mView.showToast("此功能暂时关闭");
    }

    @Override
    public void cancleCard(String cardId, final CardOutBean.Item item) {
        mView.showLoadingView();
        // The item is not sent to the server; it is handed back to the view on success so the view
        // can act on that exact entry.
        mModel.cancleCard(cardId, new HttpCallback() {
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
                        JSONObject jsonObject=new JSONObject(response);
                        // getInt and getString throw if their key is absent, which lands in the
                        // catch below with no toast shown.
                        int nResul=jsonObject.getInt("nResul");
                        String sMessage=jsonObject.getString("sMessage");
                        if (nResul==1){
                            mView.cancleCardSuccess(item);
                        }else if (!TextUtils.isEmpty(sMessage)){
                            mView.showToast(sMessage);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getCxkList(String merchatNum, final PullToRefreshListView mListView) {
        mView.showLoadingView();
        mModel.getCxkList(merchatNum, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mListView.onRefreshComplete();
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                mListView.onRefreshComplete();
                if (!TextUtils.isEmpty(response)){
                    try {
                        ChuXuKaOutBean bean=mGson.fromJson(response,ChuXuKaOutBean.class);
                        // A null bean is skipped quietly: no list is delivered and no toast
                        // appears.
                        if (bean!=null){
                            if (bean.getnResul()==1){
                                ChuXuKaOutBean.Data data=bean.getData();
                                mView.getCxkListSuccess(data);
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

}
