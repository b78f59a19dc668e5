/*
 * Declares seven server calls for one screen: a paged Knowledge query, user info, login, sign-in
 * info, banners, IsSign and getManager. Each Model method ends with an HttpCallback. Each
 * Presenter method has the same name with the callback dropped, and Knowledge and getUserInfo also
 * add a PullToRefreshScrollView and a flag or isAnim. Each View method matches one call by name.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 契约类
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface NewOneContract {
    interface Model extends BaseModel {
        void Knowledge(String keyword, String deviceCode, int pageIndex, int pageSize, HttpCallback callback);

        /**
         * The Model names this String flag, while Presenter.getUserInfo names its first parameter
         * userId; only the name differs, not the position.
         */
        void getUserInfo(String flag, HttpCallback callback);

        void loginManger(String account, String password, HttpCallback callback);

        void getSignInfo(String userId, HttpCallback callback);

        void getBannerInfo(HttpCallback callback);

        void IsSign(String userId, String type, String isOk, HttpCallback callback);

        void getManager(String userId, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * The first four values match Model.Knowledge in order; scrollView and flag exist only on
         * this side.
         */
        public abstract void Knowledge(String keyword, String deviceCode, int pageIndex, int pageSize, PullToRefreshScrollView scrollView, int flag);

        public abstract void getUserInfo(String userId, PullToRefreshScrollView scrollView, boolean isAnim);

        public abstract void loginManger(String account, String password);

        public abstract void getSignInfo(String userId);

        public abstract void getBannerInfo();

        public abstract void IsSign(String userId, String type, String isOk);

        public abstract void getManager(String userId);
    }

    interface View extends IBaseView {
        void KnowledgeSucess(ArrayList<KnowledgeOutBean> data, int totalPages, int totalCount);

        /**
         * isAnim matches the parameter on Presenter.getUserInfo; Model.getUserInfo takes no such
         * value.
         */
        void getUserInfoSuccess(LoginOutBean.UserData bean, boolean isAnim);

        /**
         * loginMangerSuccess receives only a token string.
         */
        void loginMangerSuccess(String token);

        void getSignInfoSuccess(ArrayList<SigninOutBean> dataBeanList);

        /**
         * getBannerInfo takes no arguments on either layer, and the banners arrive as a List of
         * Tab1BannerOutBean.
         */
        void getBannerInfoSuccess(List<Tab1BannerOutBean> list);

        /**
         * IsSignSuccess and getManagerSucess take no arguments, so the View learns only that the
         * call succeeded.
         */
        void IsSignSuccess();

        void getManagerSucess();
    }
}
