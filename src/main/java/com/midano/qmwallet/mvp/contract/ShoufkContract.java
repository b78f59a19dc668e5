/*
 * Declares the Model, View and Presenter for the JinJian and syb screens. Model methods issue
 * requests that answer through an HttpCallback, View methods receive the results, and Presenter is
 * bound to this View and Model pair through BasePresenter's generics. Presenter methods take no
 * callback, and several take extra arguments that the matching Model call lacks.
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

import java.util.List;

public interface ShoufkContract {

    interface Model extends BaseModel {

        void getMechantStatus(StatusOnBean statusOnBean,HttpCallback httpCallback);

        void  saveJinJianData(SaveJinJianOnBean saveJinJianOnBean,HttpCallback httpCallback);

        void sybJinJian(String currtentUrl,SybOnBean sybOnBean,HttpCallback httpCallback);

        void getPayType(PayTypeOnBean payTypeOnBean,HttpCallback httpCallback);

        void  sybJinJianSearch(String currentTradeNo,SearchSybOnBean searchSybOnBean,HttpCallback httpCallback);

    }
    interface View extends IBaseView {

        /**
         * Takes a String and an int with the same names as the extra arguments of
         * Presenter.getMechantStatus, which StatusOnBean alone does not carry to the Model.
         */
        void getMechantStatusOk(JinJianOutBean jinJianOutBean,String str,int i);

        void  saveJinJianDataSuccess();

        void commitInfoSuccess(String tradeNo,String amount);

        void getPayTypeSuccess(List<MposOutBean.DataBean> list);

        /**
         * The Yes callback carries a trade number, an amount and an int status, while
         * sybJinJianSearchNo takes no arguments, so that outcome carries no data.
         */
        void sybJinJianSearchYes(String tradeNo,String avount,int status);

        void sybJinJianSearchNo();

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract  void getMechantStatus(StatusOnBean statusOnBean,String str,int i);

        public abstract void saveJinJianData(SaveJinJianOnBean saveJinJianOnBean,int i);

        public abstract void  sybJinJian(String currtentUrl,SybOnBean sybOnBean);

        public abstract void  getPayType(PayTypeOnBean payTypeOnBean);

        public abstract void sybJinJianSearch(String currentTradeNo,SearchSybOnBean searchSybOnBean,int i);

    }

}
