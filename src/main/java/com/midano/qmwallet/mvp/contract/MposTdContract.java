/*
 * Declares one screen's three layers around two server calls, getHangYe and xiaDanSyb. Each Model
 * method takes the request values plus an HttpCallback. The matching Presenter method takes the
 * same values without the callback. Each View method receives the result of one call.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.HangYeOnBean;
import com.midano.qmwallet.bean.MposTdOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.List;

/**
 * 契约类：订单页面
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface MposTdContract {
    interface Model extends BaseModel {
        void getHangYe(HangYeOnBean bean, HttpCallback callback);
        /**
         * The eight Strings are positional and have no bean around them, so the Presenter version
         * below must list them in exactly this order.
         */
        void xiaDanSyb(String jwd,String MerchantNo,String fwTel,String hyzk,String address,String fwType,String hyDate,String tsBeiZhu, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getHangYe(HangYeOnBean bean);
        public abstract void xiaDanSyb(String jwd,String MerchantNo,String fwTel,String hyzk,String address,String fwType,String hyDate,String tsBeiZhu);
    }

    interface View extends IBaseView {
        void getHangYeSuccess(List<MposTdOutBean.OutBean> bean);
        /**
         * xiaDanSybSuccess gets only a tdNo string, not a bean.
         */
        void xiaDanSybSuccess(String tdNo);
    }
}
