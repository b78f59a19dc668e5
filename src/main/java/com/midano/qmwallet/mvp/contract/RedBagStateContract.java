/*
 * Declares one paged call, getMerchantRedBag, for a grid screen. Results arrive as a list of
 * RedBagStateOutBean.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.RedBagStateOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 契约类：红包状态
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface RedBagStateContract {
    interface Model extends BaseModel {
        void getMerchantRedBag(String username ,int type,int pageSize,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * username, type and pageSize match the Model call. gridView and pageIndex appear only
         * here, so the Model signature has no page number.
         */
        public abstract void getMerchantRedBag(String username ,int type,int pageSize,PullToRefreshGridView gridView ,int pageIndex);
    }

    interface View extends IBaseView {
        /**
         * Receives the list together with an int falg and pageSize.
         */
        void getMerchantRedBagSucess(ArrayList<RedBagStateOutBean> bean,int falg,int pageSize);
    }
}
