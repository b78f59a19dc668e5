/*
 * Declares ten server calls for a tab screen: banners, user info, login, getTongDao, messages,
 * sign-in info, IsSign, getManager, a paged product list and getUrl. Presenter is listed before
 * Model, but the pairing is by name. Each Model method repeats the Presenter's values and adds an
 * HttpCallback. Where the Presenter also takes a PullToRefreshScrollView with isAnim or action,
 * those extras do not reach the Model. Each View method receives one call's result.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.ProductionOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public interface NewTabContract {

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getBannerInfo();

        /**
         * flag and isAnim match the NewOne contract's getUserInfo; scrollView and isAnim are not
         * passed to Model.getUserInfo.
         */
        public abstract void getUserInfo(String flag, PullToRefreshScrollView scrollView, boolean isAnim);

        public abstract void loginManger(String account, String password);

        /**
         * type is an int, while is and isWxapp are Strings, and Model.getTongDao keeps this order.
         */
        public abstract void getTongDao(String userId, int type, String is, String isWxapp);

        public abstract void getMessage(MessageListOnBean MessageListOnBean);

        public abstract void getSignInfo(String userId);

        public abstract void IsSign(String userId, String type, String isOk);

        public abstract void getManager(String userId);

        /**
         * The first five values match Model.getProduction in order; scrollView and action appear
         * only here.
         */
        public abstract void getProduction(int pageIndex, String deviceCode, String name, String phone, int flag, PullToRefreshScrollView scrollView, int action);

        /**
         * name and the int type are the same two values Model.getUrl takes before its callback.
         */
        public abstract void getUrl(String name, int type);
    }

    interface Model extends BaseModel {
        void getBannerInfo(HttpCallback callback);

        void getUserInfo(String flag, HttpCallback callback);

        void loginManger(String account, String password, HttpCallback callback);

        void getTongDao(String userId, int type, String is, String isWxapp, HttpCallback callback);

        void getMessage(MessageListOnBean MessageListOnBean, HttpCallback callback);

        void getSignInfo(String userId, HttpCallback callback);

        void getManager(String userId, HttpCallback callback);

        void IsSign(String userId, String type, String isOk, HttpCallback callback);

        void getProduction(int pageIndex, String deviceCode, String name, String phone, int flag, HttpCallback callback);

        void getUrl(String name, int type, HttpCallback callback);
    }

    interface View extends IBaseView {
        void getBannerInfoSuccess(List<Tab1BannerOutBean> list);

        void getUserInfoSuccess(LoginOutBean.UserData bean, boolean isAnim);

        void loginMangerSuccess(String token);

        /**
         * getTongDaoSuccess receives the whole TongDaoOutBean.
         */
        void getTongDaoSuccess(TongDaoOutBean bean);

        void getSignInfoSuccess(ArrayList<SigninOutBean> dataBeanList);

        /**
         * getMessageSuccess receives the SmsPushDetailBean entries nested in MessageOutBean, not
         * the outer bean.
         */
        void getMessageSuccess(List<MessageOutBean.SmsPushDetailBean> data);

        void IsSignSuccess();

        /**
         * getManagerSucess and IsSignSuccess carry no data.
         */
        void getManagerSucess();

        /**
         * getProductionSucess gets total, the list of ProductionOutBean and an int falg.
         */
        void getProductionSucess(int total, ArrayList<ProductionOutBean> bean, int falg);

        /**
         * getUrlSuccess gets the url plus an int falg.
         */
        void getUrlSuccess(String url, int falg);
    }
}
