/*
 * Declares the contract for a screen that loads the user, banners and a newest message and runs a
 * version check. Model calls take their inputs as Strings plus an HttpCallback. Presenter's
 * checkUpdate and getBannerInfo take no arguments, so the Model inputs such as actiontype, custNo
 * and is_new must be supplied inside the presenter.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public interface Tab1Contract {

    interface Model extends BaseModel {

        void getBannerInfo(String actiontype,HttpCallback httpCallback);

        void checkUpdate(String actiontype,String custNo,String is_new,HttpCallback httpCallback);

        void getNewMessage(String messageBordId,String customerNo,HttpCallback httpCallback);

        void getUserInfo(String messageBordId,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void getUserInfoSuccess(LoginOutBean.UserData userData);

        void getBannerInfoSuccess(List<Tab1BannerOutBean> list);

        /**
         * Receives the server and local codes side by side, together with the url and the update
         * notes.
         */
        void refreshCheckVersionSuccess(String url, String serverCode, String localCode, String updateNotes);

        void  getNewMessageSuccess(String title,String content);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * Only customerNo is supplied; the Model's messageBordId argument has no Presenter
         * counterpart.
         */
        public abstract void getNewMessage(String customerNo);

        public abstract void checkUpdate();

        public abstract void  getBannerInfo();

        public abstract void  getUserInfo(String userId,PullToRefreshScrollView pullRefreshScrollView);
    }

}
