/*
 * Declares a profit query and a tiXian request, each passed as a bean. The View receives
 * FenRunYueOutBean.Data for the query and a no-data tiXianSuccess for the request.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.FenRunYueOnBean;
import com.midano.qmwallet.bean.FenRunYueOutBean;
import com.midano.qmwallet.bean.TiXianOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface YueContract {

    interface Model extends BaseModel {

        void getProfit(FenRunYueOnBean fenRunYueOnBean,HttpCallback httpCallback);

        void tiXian(TiXianOnBean tiXianOnBean,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void getProfitSuccess(FenRunYueOutBean.Data data);

        void tiXianSuccess();

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getProfit(FenRunYueOnBean fenRunYueOnBean);

        /**
         * The Presenter adds no arguments beyond the Model's beans, so both calls map one-to-one
         * onto the Model.
         */
        public abstract void tiXian(TiXianOnBean tiXianOnBean);

    }

}
