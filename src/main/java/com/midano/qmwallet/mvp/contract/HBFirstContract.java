/*
 * Declares the MVP contract for loading an Hb list by user id. The Model call takes an
 * HttpCallback. The Presenter call takes only the user id, and the View receives the resulting
 * HbOutBean.Data.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.HbOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface HBFirstContract {
    interface View extends IBaseView {
        void getHbListSuccess(HbOutBean.Data dataBean);
    }

    interface Model extends BaseModel {
        void getHbList(String userId,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getHbList(String userId);
    }
}
