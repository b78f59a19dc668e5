/*
 * Declares the MVP contract for a web page with two requests. One loads integral details and hands
 * the View a URL. The other sends an exchange for an award id and a prepare time.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface HttpsWebContract {
    public interface View extends IBaseView {
        /**
         * Receives a single URL string rather than a parsed bean, so the request result is
         * expected to be something to load, not a list to bind.
         */
        void getIntergralDetailsSuccess(String url);
        void exchangIntergralSucess();
    }

    public interface Model extends BaseModel {
        void exchangIntergral(String awardId, String prepareCommodityTime, HttpCallback callback);
        void getIntergralDetails(IntergralDetailsOnBean intergralDetailsOnBean, HttpCallback callback);
    }

    public static abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getIntergralDetails(IntergralDetailsOnBean intergralDetailsOnBean);
        public abstract void exchangIntergral(String awardId, String prepareCommodityTime);
    }
}
