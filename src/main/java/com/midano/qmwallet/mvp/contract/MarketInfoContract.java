/*
 * Declares the MVP contract for binding a card for a user. The View gets a sys string back when
 * binding succeeds.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface MarketInfoContract {
    interface View extends IBaseView {
        void bindCardSuccess(String sys);
    }

    interface Model extends BaseModel {
        /**
         * Takes two strings, then an int, in the same positions as the Presenter's cardNo,
         * realName and iTag, followed by the callback. Arguments map by position, not by name.
         */
        void bindCard(String userId,String card,String cardNo,int i,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void bindCard(String userId,String cardNo,String realName,int iTag);
    }
}
