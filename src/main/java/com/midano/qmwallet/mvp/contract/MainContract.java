/*
 * Declares the MVP contract for the main screen. It covers manager login, sign-in state and
 * records, messages, banners, user info, merchant status, jinJian save, syb submit and search, and
 * pay types. Most Presenter methods mirror a Model method without the HttpCallback. Some add
 * values such as sysn, iTag or isRefresh that show up again in the matching View callback, letting
 * the View tell one request from another.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public interface MainContract {
    interface View extends IBaseView {
        void loginMangerSuccess(String managerToken);
        void getManagerSucess();
        void getSignInfoSuccess(ArrayList<SigninOutBean> signinOutBeen);
        void getMessageSuccess(List<MessageOutBean.SmsPushDetailBean> messages);
        void getBannerInfoSuccess(List<Tab1BannerOutBean> tab1BannerOutBeen);
        /**
         * Returns the sysn and iTag that were passed to the Presenter's getMechantStatus, so
         * several status checks in flight can be told apart by tag.
         */
        void getMechantStatusOk(JinJianOutBean jinJianOutBean, String sysn,int iTag);
        void commitInfoSuccess(String msg, String sys);
        /**
         * Echoes isRefresh from the Presenter call, so the View can tell a pull-to-refresh result
         * from a plain load.
         */
        void getUserInfoSuccess(LoginOutBean.UserData userData, boolean isRefresh);
        void IsSignSuccess();
        void saveJinJianDataSuccess();
        /**
         * Paired with sybJinJianSearchYes: a search ends in one of these two callbacks, and only
         * the positive one carries mercId, sysn and a pay type.
         */
        void sybJinJianSearchNo();
        void sybJinJianSearchYes(String mercId, String sysn, int iPayType);
        void getPayTypeSuccess(List<MposOutBean.DataBean> dataBeans);
    }

    interface Model extends BaseModel {
        void loginManger(String userId,String password, HttpCallback callback);
        //会员
        void getManager(String managerId, HttpCallback callback);
        //签到
        void getSignInfo(String userId, HttpCallback callback);
        //获取消息
        void getMessage(MessageListOnBean messageListOnBean, HttpCallback callback);
        /**
         * Takes a sort value that the argument-free getBannerInfo on the Presenter does not, so
         * the Presenter decides which sort to ask for.
         */
        void getBannerInfo(String sort, HttpCallback callback);
        void getMechantStatus( StatusOnBean statusOnBean,HttpCallback callback);

        void getUserInfo( String userId,HttpCallback callback);

        void IsSign(String userId,String sign,String singDate,HttpCallback callback);

        void saveJinJianData(SaveJinJianOnBean saveJinJianOnBean,HttpCallback callback);

        void sybJinJian(String userId,SybOnBean saveJinJianOnBean,HttpCallback callback);

        void sybJinJianSearch(String userId,SearchSybOnBean saveJinJianOnBean,HttpCallback callback);

        void getPayType(PayTypeOnBean saveJinJianOnBean,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loginManger(String userId,String password);
        public abstract void getMessage(MessageListOnBean messageListOnBean);
        public abstract void getManager(String managerId);
        public abstract void getSignInfo(String userId);
        public abstract void getBannerInfo();
        public abstract void getMechantStatus(StatusOnBean statusOnBean,String sysn,int iTag);
        /**
         * Takes the PullToRefreshScrollView being refreshed along with the isRefresh flag that is
         * later passed to getUserInfoSuccess.
         */
        public abstract void getUserInfo(String userId, PullToRefreshScrollView scrollView, boolean isRefresh);

        /**
         * The type argument fills the Model's sign parameter by position.
         */
        public abstract void IsSign(String userId,String type,String signDate);

        /**
         * Takes an itag beyond the request bean, while saveJinJianDataSuccess has no parameters.
         */
        public abstract void saveJinJianData(SaveJinJianOnBean saveJinJianOnBean,int itag);

        public abstract void sybJinJian(String userId,SybOnBean sybOnBean);

        public abstract void sybJinJianSearch(String userId, SearchSybOnBean searchSybOnBean, int itag);

        public abstract void getPayType(PayTypeOnBean payTypeOnBean);
    }
}
