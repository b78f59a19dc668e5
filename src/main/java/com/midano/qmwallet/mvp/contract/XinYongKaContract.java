/*
 * Declares the contract for card lists: fetching cards, setting a card, cancelling one and
 * fetching a ChuXuKa list by token. Model calls answer through an HttpCallback, and the View
 * receives the card items, the cancelled item or the ChuXuKa data.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.CardChangeOnBean;
import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.bean.ChuXuKaOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public interface XinYongKaContract {

    interface Model extends BaseModel {

        void getCardList(CarDetailOnBean carDetailOnBean,HttpCallback httpCallback);

        void setCard(CardChangeOnBean cardChangeOnBean, HttpCallback httpCallback);

        /**
         * The Model takes the cancel request as a json String, while the Presenter takes
         * customerId and the item, so the json must be produced inside the presenter.
         */
        void cancleCard(String json,HttpCallback httpCallback);

        void  getCxkList(String token, HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void getCardListSuccess(ArrayList<CardOutBean.Item> itemBeans);

        void cancleCardSuccess(CardOutBean.Item item);

        void getCxkListSuccess(ChuXuKaOutBean.Data data);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void  getCardList(CarDetailOnBean carDetailOnBean, PullToRefreshListView pullToRefreshListView);

        /**
         * setCard has no matching View callback, so its outcome reaches the View only through what
         * IBaseView declares.
         */
        public abstract void   setCard(CardChangeOnBean cardChangeOnBean);

        public abstract void   cancleCard(String customerId,CardOutBean.Item item);

        public abstract void getCxkList(String token,PullToRefreshListView pullToRefreshListView);

    }

}
