/*
 * Declares a bondWay request and a qianDao request, each taking a URL String and answered through
 * an HttpCallback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface ZftPayContract {

    interface Model extends BaseModel {

        void bondWay(String id,String url,HttpCallback httpCallback);

        void qianDao(String userId,String  postUrl,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void bondWaySuccess(String message,String id);

        void qianDaoSuccess(String message, String postUrl, String des);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * Takes four Strings while the Model takes only id and url; bondWaySuccess returns a
         * message with an id, and qianDaoSuccess carries back postUrl plus des.
         */
        public  abstract void bondWay(String accountId,String payloadText,String payUrl,String des);

        public  abstract void qianDao(String userId,String  postUrl);

    }

}
