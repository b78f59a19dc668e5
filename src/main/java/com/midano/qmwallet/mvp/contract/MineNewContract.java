/*
 * Declares the MVP contract for a profile screen with user info, card-change info, head image
 * change, sign-in and its records, and profit. Presenter methods mirror the Model ones minus the
 * HttpCallback. getUserInfo and getProfit also take the PullToRefreshScrollView, so both can feed
 * the same pull-to-refresh.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.ChangeCardOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public interface MineNewContract {
    interface View extends IBaseView {
        /**
         * Receives the code given to the Presenter's getUserInfo, so results for different
         * requests can be told apart.
         */
        void getUserInfoSuccess(LoginOutBean.UserData userData, int code);
        /**
         * Covers both outcomes through result and msg, with the bean holding any returned data.
         */
        void getChangeInfoSuccess(boolean result, String msg, ChangeCardOutBean changeCardOutBean);
        void changeHeadSuccess();
        void IsSignSuccess();
        void getSignInfoSuccess(ArrayList<SigninOutBean> signinOutBeen);
        /**
         * Delivers the profit as a String, not a number.
         */
        void getProfitSuccess(String profit);
    }

    interface Model extends BaseModel {
        void getUserInfo( String userId,HttpCallback callback);
        void getProfit(MerchantOnBean merchantOnBean,HttpCallback callback);
        void getChangeInfo(String userId,HttpCallback callback);
        void changeHead(String userId, String headUrl,HttpCallback callback);
        /**
         * The sign value here is what the Presenter's IsSign calls type, passed by position along
         * with the sign date.
         */
        void IsSign(String userId,String sign,String signDate,HttpCallback callback);

        void getSignInfo(String userId, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getUserInfo(String userId, PullToRefreshScrollView scrollView, int code);
        public abstract void getChangeInfo(String userId);
        public abstract void changeHead(String userId, String headUrl);
        /**
         * Takes the same PullToRefreshScrollView that getUserInfo takes, so a refresh on that view
         * can run both loads.
         */
        public abstract void getProfit(MerchantOnBean merchantOnBean,PullToRefreshScrollView scrollView);
        public abstract void IsSign(String userId,String type,String signDate);
        public abstract void getSignInfo(String userId);
    }
}
