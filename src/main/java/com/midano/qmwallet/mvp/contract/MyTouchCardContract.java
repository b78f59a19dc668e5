/*
 * Declares one call, MyTouchCard, which sends a String flag and hands the View a list of
 * MyCardOutBean.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.MyCardOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.ArrayList;

/**
 * 契约类：我的卡片
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface MyTouchCardContract {
    interface Model extends BaseModel {
        /**
         * flag is a String, not an int, and the Presenter version takes the same value without the
         * callback.
         */
        void MyTouchCard(String flag, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void MyTouchCard(String flag);
    }

    interface View extends IBaseView {
        /**
         * The cards arrive together as one ArrayList per call.
         */
        void MyTouchCardSucess(ArrayList<MyCardOutBean> bean);
    }
}
