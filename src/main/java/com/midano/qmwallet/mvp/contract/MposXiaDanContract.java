/*
 * Declares the three layers for a screen with three server calls: getAdress, xiaDan and
 * JiFenXiaDan. Each call sends one request bean. Model methods report through an HttpCallback, and
 * Presenter methods take the bean alone. Each View success method pairs with one call by name.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.JwxfAdressOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.bean.XiaDanOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

/**
 * 契约类：订单页面
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface MposXiaDanContract {
    interface Model extends BaseModel {
        void getAdress(MerchantOnBean bean, HttpCallback callback);
        void xiaDan(MposXDOnBean bean, HttpCallback callback);
        void JiFenXiaDan(XiaDanOnBean bean, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getAdress(MerchantOnBean bean);
        public abstract void xiaDan(MposXDOnBean bean);
        public abstract void JiFenXiaDan(XiaDanOnBean bean);

    }

    interface View extends IBaseView {
        void getAdressSuccess(JwxfAdressOutBean bean);
        /**
         * xiaDanSuccess carries no data, while JiFenXiaDanSuccess receives both tdNo and
         * shOrderNo.
         */
        void xiaDanSuccess();
        void JiFenXiaDanSuccess(String tdNo,String shOrderNo);
    }
}
