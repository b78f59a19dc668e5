/*
 * Declares one contract that joins user info, banners, a newest message, a version check and
 * profit with the JinJian and syb calls. The five JinJian and syb Model methods, their View
 * callbacks and their Presenter methods have the same signatures as in ShoufkContract, and
 * getProfit and getBannerInfo match TwoContract's Model. As in the other contracts, Model methods
 * answer through an HttpCallback, and Presenter, typed over this View and Model, takes none.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.LatestMessageOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public interface TheOneContract {

    interface Model extends BaseModel {

        void getBannerInfo(String customerNo, HttpCallback httpCallback);

        void checkUpdate(String actiontype,String custNo,String is_new,HttpCallback httpCallback);

        /**
         * Unlike Tab1Contract, the newest-message request is a LatestMessageOnBean rather than two
         * Strings, and Presenter.getNewMessage takes the same bean type.
         */
        void getNewMessage(LatestMessageOnBean latestMessageOnBean,HttpCallback httpCallback);

        void getUserInfo(String messageBordId,HttpCallback httpCallback);

        void getProfit(MerchantOnBean merchantOnBean, HttpCallback httpCallback);

        void getMechantStatus(StatusOnBean statusOnBean,HttpCallback httpCallback);

        void  saveJinJianData(SaveJinJianOnBean saveJinJianOnBean,HttpCallback httpCallback);

        void sybJinJian(String currtentUrl,SybOnBean sybOnBean,HttpCallback httpCallback);

        void getPayType(PayTypeOnBean payTypeOnBean,HttpCallback httpCallback);

        void  sybJinJianSearch(String currentTradeNo,SearchSybOnBean searchSybOnBean,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void getUserInfoSuccess(LoginOutBean.UserData userData);

        /**
         * The profit value reaches the View as a single String.
         */
        void getProfitSuccess(String shouru);

        void getBannerInfoSuccess(List<Tab1BannerOutBean> list);

        void refreshCheckVersionSuccess(String url, String serverCode, String localCode, String updateNotes);

        void  getNewMessageSuccess(String title,String content);

        /**
         * The str and i share their names and types with the extra Presenter.getMechantStatus
         * arguments that StatusOnBean does not carry to the Model.
         */
        void getMechantStatusOk(JinJianOutBean jinJianOutBean,String str,int i);

        void  saveJinJianDataSuccess();

        void commitInfoSuccess(String tradeNo,String amount);

        void getPayTypeSuccess(List<MposOutBean.DataBean> list);

        void sybJinJianSearchYes(String tradeNo,String avount,int status);

        void sybJinJianSearchNo();

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getNewMessage(LatestMessageOnBean latestMessageOnBean);

        public abstract void checkUpdate();

        public abstract void  getBannerInfo();

        public abstract void  getUserInfo(String userId,PullToRefreshScrollView pullRefreshScrollView);

        /**
         * Unlike TwoContract, getProfit here takes no scroll widget; getUserInfo is the only
         * method in this Presenter that does.
         */
        public abstract void getProfit(MerchantOnBean merchantOnBean);

        public abstract  void getMechantStatus(StatusOnBean statusOnBean,String str,int i);

        public abstract void saveJinJianData(SaveJinJianOnBean saveJinJianOnBean,int i);

        public abstract void  sybJinJian(String currtentUrl,SybOnBean sybOnBean);

        public abstract void  getPayType(PayTypeOnBean payTypeOnBean);

        /**
         * The trailing int has no Model counterpart, and View.sybJinJianSearchYes reports its
         * status as a separate int.
         */
        public abstract void sybJinJianSearch(String currentTradeNo,SearchSybOnBean searchSybOnBean,int i);

    }

}
