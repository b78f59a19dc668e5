/*
 * Declares three calls: commitInfo sends a RealInfoOnBean1, getBankInfo loads BankInfo.Bank
 * entries, and getUserInfo loads a LoginOutBean.UserData. Model methods report through an
 * HttpCallback, and Presenter methods drop it.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.RealInfoOnBean1;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.ArrayList;

/**
 * 契约类: 实名认证信息
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface RealNameTxtContract {
    interface Model extends BaseModel {
        void commitInfo(RealInfoOnBean1 bean, HttpCallback callback);
        void getBankInfo(HttpCallback callback);
        void getUserInfo(String flag,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void commitInfo(RealInfoOnBean1 bean);
        /**
         * position is taken here but not by Model.getBankInfo. View.getBankInfoSuccess has a
         * position parameter as well, next to the bank list.
         */
        public abstract void getBankInfo(int position);
        /**
         * Named userId here but flag on Model.getUserInfo; the two differ only in name.
         */
        public abstract void getUserInfo(String userId);
    }

    interface View extends IBaseView {
        /**
         * commitInfoSuccess carries no data.
         */
        void commitInfoSuccess();
        void getBankInfoSuccess(ArrayList<BankInfo.Bank> bankdata,int position);
        void getUserInfoSuccess(LoginOutBean.UserData bean);
    }
}
