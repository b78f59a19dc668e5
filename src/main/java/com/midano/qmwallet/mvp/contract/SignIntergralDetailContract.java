/*
 * Declares the contract for the Intergral detail list and its exchange. Model requests answer
 * through an HttpCallback, and the View receives a page of IntergralDetailsOutBean rows together
 * with the page number, the total page count and a total as a String.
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

public interface SignIntergralDetailContract {

    interface Model extends BaseModel {

        void getIntergralDetails(IntergralDetailsOnBean intergralDetailsOnBean,HttpCallback httpCallback);

        void exchangIntergral(String userId,String integral,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void getIntergralDetailsSuccess(int page,  String totalJifen,  ArrayList<IntergralDetailsOutBean> intergralDetailsOutBeans, int totalPage);

        void exchangIntergralSucess();

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * The list widget and the int go to the presenter but not to the Model, so only presenter
         * code can act on them.
         */
        public abstract void  getIntergralDetails(IntergralDetailsOnBean intergralDetailsOnBean, PullToRefreshListView pullRefreshScrollView, int i);

        /**
         * Its two Strings differ by name from the Model's userId and integral, and
         * exchangIntergralSucess returns no data.
         */
        public abstract void exchangIntergral(String exCode,String message);

    }

}
