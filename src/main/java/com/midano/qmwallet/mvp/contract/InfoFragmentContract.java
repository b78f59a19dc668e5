/*
 * Declares the MVP contract for a message list with paging and a read-sign request. The Presenter
 * takes the request beans plus UI context: the PullToRefreshListView and page for messages, and a
 * readNum for signing.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.SingnReadOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public interface InfoFragmentContract {
    interface View extends IBaseView {
        /**
         * Receives the page's messages with the page total and the current page number, so the
         * caller can tell whether more pages remain.
         */
        void getMessageSuccess(List<MessageOutBean.SmsPushDetailBean> infos,
                               int pageTotal, int pageNum);
        void getInfoSignSuccess(int readNum);
    }

    interface Model extends BaseModel {
        void getMessage(MessageListOnBean messageListOnBean, HttpCallback callback);
        void getInfoSign(SingnReadOnBean singnReadOnBean,HttpCallback callback);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getMessage(MessageListOnBean bean, PullToRefreshListView pullToRefreshListView, int page);
        /**
         * Takes readNum besides the request bean. getInfoSignSuccess hands an int readNum back to
         * the View, so the count the screen shows can come from this argument.
         */
        public abstract void getInfoSign(SingnReadOnBean signnReadOnBean,int readNum);
    }
}
