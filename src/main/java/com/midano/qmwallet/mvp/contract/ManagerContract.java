/*
 * Declares the MVP contract for loading manager info with no request arguments. The View receives
 * a list of ManagerOutBean and a phone string.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.ManagerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.List;

public interface ManagerContract {
    interface View extends IBaseView {
        void getManagerInfoSuccess(List<ManagerOutBean> managerOutBeen, String phone);
    }

    interface Model extends BaseModel {
        void getManagerInfo(HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getManagerInfo();
    }
}
