/*
 * Declares seven calls for a payment-method screen: getMechantStatus, saveJinJianData,
 * shouShuaJinJIan, sybJinJianSearch, sybJinJian, jinJian and getPayType. Presenter and Model pair
 * by name, but several Presenter signatures differ. Extra agentNo, isOk, type and listView values
 * stay on the presenter side, and jinJian replaces userId and a RequestBody with three strings.
 * sybJinJianSearch reports through two View methods, one per outcome.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 契约类：支付方式
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface ScanTypeContract {
    interface Model extends BaseModel {
        void getMechantStatus(StatusOnBean bean, HttpCallback callback);

        void saveJinJianData(SaveJinJianOnBean saveJinJianOnBean, HttpCallback callback);

        /**
         * bean is a plain String here, not a bean class.
         */
        void shouShuaJinJIan(String userId, String bean, HttpCallback callback);

        /**通道查询*/
        void sybJinJianSearch(String userId, SearchSybOnBean bean, HttpCallback callback);

        /**通道进件*/
        void sybJinJian(String userId, SybOnBean bean, HttpCallback callback);

        /**
         * Takes an okhttp3 RequestBody, while Presenter.jinJian takes type, flag and json strings,
         * so any body for this call must come from the presenter side.
         */
        void jinJian(String userId, RequestBody body, HttpCallback callback);

        void getPayType(PayTypeOnBean payTypeOnBean, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * agentNo is not sent to Model.getMechantStatus; it returns as the second parameter of
         * View.getMechantStatusOk.
         */
        public abstract void getMechantStatus(StatusOnBean bean, String agentNo);

        /**
         * isOk is an int that Model.saveJinJianData does not receive.
         */
        public abstract void saveJinJianData(SaveJinJianOnBean saveJinJianOnBean, int isOk);

        /**
         * Matches Model.shouShuaJinJIan without the callback, and the View's
         * shouShuaJinJIanSuccess returns a tdNo.
         */
        public abstract void shouShuaJinJIan(String userId, String bean);

        /**通道查询*/
        public abstract void sybJinJianSearch(String userId, SearchSybOnBean bean, int type);

        /**通道进件*/
        public abstract void sybJinJian(String userId, SybOnBean bean);

        public abstract void jinJian(String type, String flag, String json);

        /**
         * The parameter is named type but holds a PayTypeOnBean; listView is the only value not
         * passed to Model.getPayType.
         */
        public abstract void getPayType(PayTypeOnBean type, PullToRefreshListView listView);
    }

    interface View extends IBaseView {
        void getMechantStatusOk(JinJianOutBean bean, String agentNo);

        void saveJinJianDataSuccess();

        void shouShuaJinJIanSuccess(String tdNo);

        /**
         * 通道查询OK
         */
        void sybJinJianSearchYes(String flag, String reason, int alreadyFiling);

        /**
         * 通道查询NO
         */
        void sybJinJianSearchNo();

        /**
         * commitInfoSuccess gets applyStatus and operateResult as strings.
         */
        void commitInfoSuccess(String applyStatus, String operateResult);

        /**
         * getPayTypeSuccess receives the DataBean entries nested in MposOutBean.
         */
        void getPayTypeSuccess(List<MposOutBean.DataBean> dataBeanList);
    }
}
