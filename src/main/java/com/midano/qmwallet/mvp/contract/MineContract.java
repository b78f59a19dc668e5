/*
 * Declares the MVP contract for a profile screen: user info, card-change info, head image change
 * and a version check. Presenter methods mirror the Model ones without the HttpCallback.
 * getUserInfo adds the PullToRefreshScrollView and a code, and checkUpdate takes nothing at all.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.ChangeCardOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public interface MineContract {
    interface View extends IBaseView {
        /**
         * Receives the code passed to the Presenter's getUserInfo, so the View can branch on why
         * the info was requested.
         */
        void getUserInfoSuccess(LoginOutBean.UserData userData, int code);
        /**
         * Reports both outcomes through one method: result and msg say whether the request
         * succeeded, and the bean carries any data.
         */
        void getChangeInfoSuccess(boolean result, String msg, ChangeCardOutBean changeCardOutBean);
        void changeHeadSuccess();
        void refreshCheckVersionSuccess(String versionNo, String remark, String url,String forceUpgrade);
    }

    interface Model extends BaseModel {
        void getUserInfo( String userId,HttpCallback callback);

        void getChangeInfo(String userId,HttpCallback callback);
        void changeHead(String userId, String headUrl,HttpCallback callback);
        /**
         * Needs type, version and device_id, which the argument-free Presenter checkUpdate has to
         * supply itself. The reply reaches refreshCheckVersionSuccess as version number, remark,
         * URL and a forceUpgrade string.
         */
        void checkUpdate(String type,String version,String device_id,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getUserInfo(String userId, PullToRefreshScrollView scrollView, int code);
        public abstract void getChangeInfo(String userId);
        public abstract void changeHead(String userId, String headUrl);
        //刷新检查版本
        public abstract void checkUpdate();
    }
}
