/*
 * Declares an update check. The Model sends oldVersion, versionCode and osMark with an
 * HttpCallback, and the View receives newVersion, residue, titles and Description.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

/**
 * 契约类：设置
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface SettingContract {
    interface Model extends BaseModel {
        void checkUpdate(String oldVersion, String versionCode, String osMark, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Takes no arguments, unlike Model.checkUpdate, so its three version strings must come
         * from the presenter side.
         */
        public abstract void checkUpdate();
    }

    interface View extends IBaseView {
        /**
         * All four results are delivered as separate strings rather than a bean.
         */
        void refreshCheckVersionSuccess(String newVersion, String residue, String titles, String Description);
    }
}
