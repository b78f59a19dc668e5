/*
 * Declares the MVP contract for fetching an Hb list by user id through the Model with an
 * HttpCallback. This View adds no methods beyond IBaseView.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface HbRecordContract {
    interface View extends IBaseView {
    }

    interface Model extends BaseModel {
        void getHbList(String userId,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getHbList(String userId);
    }
}
