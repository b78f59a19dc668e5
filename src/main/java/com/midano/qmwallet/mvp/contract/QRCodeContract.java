/*
 * Declares one call, fsWay. It sends a ZfbOnBean with shopNumber, terminalNumber, merchantCode,
 * money and choosewxOrZfb, and returns imgUrl and tdNo to the View.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

/**
 * 契约类：二维码
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface QRCodeContract {
    interface Model extends BaseModel {
        /**
         * money travels as a String, and the Presenter version keeps all six leading values in
         * this order.
         */
        void fsWay(ZfbOnBean zfbOnBean,String shopNumber,String terminalNumber,String merchantCode,String money,String choosewxOrZfb, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void fsWay(ZfbOnBean onBean,String shopNumber,String terminalNumber,String merchantCode,String money,String choosewxOrZfb);

    }

    interface View extends IBaseView {
        /**
         * fsReturn receives imgUrl and tdNo together in one call.
         */
        void fsReturn(String imgUrl, String tdNo);
    }
}
