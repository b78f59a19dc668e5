/*
 * Declares the contract for a screen that loads banner, production, user, sign and Intergral
 * information and submits an IsSign call. Each Model request takes an HttpCallback, and each View
 * method receives one result. Presenter, typed over this View and Model, mirrors the Model calls
 * without callbacks.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.ProductionOutBean;
import com.midano.qmwallet.bean.SignMakeMoneyOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public interface SignMakeMoneyContract {

    interface Model extends BaseModel {

        void getBannerInfo(HttpCallback httpCallback);

        /**
         * View.getProductionSucess takes the same int type beside the list and a total page count,
         * so one callback serves every type value.
         */
        void getProduction(int type, String token, String userId, String deviceId
                , int page, HttpCallback httpCallback);

        void getUserInfo(String userId,HttpCallback httpCallback);

        void getSignInfo(String accountList,HttpCallback httpCallback);

        void IsSign(String userId,String currentTime,String token,HttpCallback httpCallback);

        void getIntegralInfo(String customerId,HttpCallback httpCallback);

    }

    interface View extends IBaseView {
        void getBannerInfoSuccess( List<Tab1BannerOutBean> list);

        void getProductionSucess( int type, ArrayList<ProductionOutBean> productionOutBeanList,int totalPage);

        void  getUserInfoSuccess(LoginOutBean.UserData outBean);

        void getSignInfoSuccess(ArrayList<SigninOutBean> signinOutBeans);

        /**
         * Carries no result data, only the fact of success.
         */
        void IsSignSuccess();

        void  getIntegralInfoSucess(SignMakeMoneyOutBean signMakeMoneyOutBean);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void  getBannerInfo();

        /**
         * Adds a scroll widget and an int named what that the Model call lacks, and page is given
         * by the caller rather than tracked here.
         */
        public abstract void getProduction(int type, String token, String userId, String deviceId
                , int page,PullToRefreshScrollView pullRefreshScrollView, int what);

        /**
         * Only the presenter receives the scroll widget; the Model's getUserInfo gets the userId
         * alone.
         */
        public abstract void  getUserInfo(String userId,PullToRefreshScrollView pullRefreshScrollView);

        public abstract void getSignInfo(String accountList);

        public abstract void IsSign(String userId,String currentTime,String token);

        public abstract void getIntegralInfo(String customerId);

    }

}
