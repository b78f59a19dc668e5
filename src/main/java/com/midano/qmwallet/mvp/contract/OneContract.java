/*
 * Declares four calls for a screen: getBannerInfo, getMessage, sybJinJian and getMechantStatus.
 * Presenter and Model methods pair by name, and the Model adds an HttpCallback. The two signatures
 * differ for getBannerInfo and getMechantStatus.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.List;

public interface OneContract {

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Takes no arguments, but Model.getBannerInfo needs a String id, so that id has to come
         * from the presenter side.
         */
        public abstract void getBannerInfo();

        public abstract void getMessage(MessageListOnBean MessageListOnBean);

        /**
         * userId and the SybOnBean match Model.sybJinJian in order.
         */
        public abstract void sybJinJian(String userId,SybOnBean bean);
        /**
         * userNo and type are not sent to Model.getMechantStatus, which takes only the bean. They
         * reappear as the last two parameters of View.getMechantStatusOk.
         */
        public abstract void getMechantStatus(StatusOnBean bean,String userNo,int type);
    }

    interface Model extends BaseModel {
        void getBannerInfo(String id, HttpCallback callback);

        void getMessage(MessageListOnBean MessageListOnBean, HttpCallback callback);

        void sybJinJian(String userId,SybOnBean bean, HttpCallback callback);
        void getMechantStatus(StatusOnBean bean, HttpCallback callback);
    }

    interface View extends IBaseView {
        void getBannerInfoSuccess(List<Tab1BannerOutBean> list);
        /**
         * commitInfoSuccess receives applyStatus and operateResult as strings.
         */
        void commitInfoSuccess(String applyStatus, String operateResult);
        void getMessageSuccess(List<MessageOutBean.SmsPushDetailBean> data);
        void getMechantStatusOk(JinJianOutBean bean,String userNo,int type);
    }
}
