/*
 * Declares the MVP contract for a paged integral detail list. The Presenter adds a
 * PullToRefreshListView and an index to the IntergralDetailsOnBean request, and the Model sends
 * that bean with an HttpCallback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.bean.IntergralDetailsOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public interface IntergralContract {
    interface View extends IBaseView {
        /**
         * Delivers totalPoints as a String, not a number, alongside the page total, the rows and
         * the page number.
         */
        void getIntergralDetailsSuccess(int pageTotal, String totalPoints,
                                        ArrayList<IntergralDetailsOutBean> listData, int pageNum);
    }

    interface Model extends BaseModel {
        void getIntergralDetails(IntergralDetailsOnBean fenRunOnBean, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getIntergralDetails(IntergralDetailsOnBean requestBean, PullToRefreshListView pullToRefreshListView, int index);
    }
}
