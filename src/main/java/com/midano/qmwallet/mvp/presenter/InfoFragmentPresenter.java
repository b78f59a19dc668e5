/*
 * Backs a message list screen. getMessage loads a page of pushed messages into a pull-to-refresh
 * list. getInfoSign sends a request built from a SingnReadOnBean and, on success, hands the
 * caller's position back to the view. Both methods go through mModel with an HttpCallback and
 * report through mView. A reply whose nResul is not 1 gives no success callback: getMessage then
 * toasts sMessage, while getInfoSign stays silent.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.SingnReadOnBean;
import com.midano.qmwallet.mvp.contract.InfoFragmentContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

public class InfoFragmentPresenter extends InfoFragmentContract.Presenter {
    Gson mGson = new Gson();

    @Override
    public void getInfoSign(SingnReadOnBean bean,final int position) {

        mModel.getInfoSign(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {

                try{
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        // nResul defaults to 0 when the field is absent, so such a reply counts as
                        // unsuccessful instead of throwing.
                        int nResul = 0;
                        if(mJson.has("nResul")){
                            nResul = mJson.getInt("nResul");
                        }
                        if(nResul == 1){
                            mView.getInfoSignSuccess(position);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void getMessage(final MessageListOnBean bean, final PullToRefreshListView listView, final int type) {
        mView.showLoadingView();
        mModel.getMessage(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                // The loading view and the list refresh are both ended before parsing, so a parse
                // failure still leaves the list idle.
                listView.onRefreshComplete();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                listView.onRefreshComplete();
                try {
                    if(!TextUtils.isEmpty(response)){
                        MessageOutBean messbean = mGson.fromJson(response,MessageOutBean.class);
                        if(messbean != null){
                            int nResul = messbean.getnResul();
                            if(nResul == 1){
                                MessageOutBean.DataBean data = messbean.getData();
                                // count stays 0 and list stays null when Data is missing.
                                // getMessageSuccess is still called with them, so the view has to
                                // accept a null list.
                                int count = 0;
                                List<MessageOutBean.SmsPushDetailBean> list = null;
                                if(data != null){
                                    // The count handed to the view is the page count from Data.
                                    count = data.getnPageCount();
                                    list = data.getSmsPushDetail();
                                }
                                mView.getMessageSuccess(list,count, type);
                            }else{
                                if(!TextUtils.isEmpty(messbean.getsMessage())){
                                    mView.showToast(messbean.getsMessage());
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
