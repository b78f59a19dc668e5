/*
 * Declares a paged Zh info request. The Model sends a ZHOnBean with an HttpCallback, and the View
 * receives one page of Item rows with the total page count and the page number.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.ZHOnBean;
import com.midano.qmwallet.bean.ZhOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public interface ZhContract {

    interface  Model extends BaseModel {

        void getZhInfo(ZHOnBean zhOnBean,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        /**
         * totalPage comes before page here, the reverse of the order in VideoTeachContract's
         * getVideoSuccess.
         */
        void getZhInfoSuccess(ArrayList<ZhOutBean.Item> items,int totalPage,int page);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void  getZhInfo(ZHOnBean zhOnBean,int page,PullToRefreshListView pullToRefreshListView);

    }

}
