/*
 * Declares the contract for loading a TongDao list and starting three ways: zfb, weiXin and kJ.
 * Each Model call takes its request bean, several loose Strings and an HttpCallback. Each View
 * return method receives a String named onrui.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public interface TongDaoContract {

    interface Model extends BaseModel {

       void getTongDao(String userId, int state, String bankCardType, HttpCallback httpCallback);

       /**
        * The Model's String names and order differ from Presenter.zfbWay, whose parameters are
        * userId, adnohn, bankCardType, d1 and onrui, so an implementation must map each argument
        * by meaning, not by position.
        */
       void  zfbWay(ZfbOnBean zfbOnBean, String getZfbWay, String getAdnohn, String getZfbTtypes, String d1, String getUserId, HttpCallback httpCallback);

       void  weiXinWay(WeiXinOnBean weiXinOnBean, String getUserId, String getAdnohn, String getWxTtypes, String iVerSiteid, String type, HttpCallback httpCallback);

        void  kJWay(KuaiJieOnBean kuaiJieOnBean, String getUserId, String getAdnohn, String getKjTtypes, String iVerSiteid, String d1, HttpCallback httpCallback);
    }

    interface View extends IBaseView {

       void getTongDaoSuccess(TongDaoOutBean outBean);

       void zfbWayReturn(String onrui);

       void weiXinWayReturn(String onrui);

        /**
         * Unlike the zfb and weiXin returns, the kJ return also hands d1 back to the View.
         */
        void kuaiJieReturn(String onrui,String d1);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

       /**
        * The list widget stays in the presenter; the Model gets only userId, state and
        * bankCardType.
        */
       public abstract void getTongDao(String userId, int state, String bankCardType, PullToRefreshListView mlistview);

       public abstract void  zfbWay(ZfbOnBean zfbOnBean,String userId,String adnohn,String bankCardType,String d1,String onrui);

       public abstract void weiXinWay(WeiXinOnBean weiXinOnBean,String userId,String adnohn,String bankCardType,String type,String iVerSiteid);

       public abstract void  kJWay(KuaiJieOnBean kuaiJieOnBean,String useId,String adnohn,String bankCardType,String d1,String iAuthType);
    }

}
