/*
 * Declares a paged video list request. The Model sends a VideoOnBean with an HttpCallback, and the
 * View receives one page of Video items with the page number and the total page count.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.VideoOnBean;
import com.midano.qmwallet.bean.VideoTeachOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public interface VideoTeachContract {

    interface Model extends BaseModel {

        void getVideo(VideoOnBean videoOnBean,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void getVideoSuccess(ArrayList<VideoTeachOutBean.Video> videoTeachOutBeans,int page,int totalPage);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * The list widget and the int stay with the presenter; the Model sees only the bean.
         */
        public abstract void getVideo(VideoOnBean videoOnBean, PullToRefreshListView pullToRefreshListView, int i);

    }

}
