/*
 * Declares the contract for a screen showing banners and a profit figure. Model calls answer
 * through an HttpCallback, and the View receives either a banner list or a String.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public interface TwoContract {

    interface Model extends BaseModel {

        void getBannerInfo(String customerNo, HttpCallback httpCallback);

        void getProfit(MerchantOnBean merchantOnBean, HttpCallback httpCallback);
    }

     interface View extends IBaseView {

         void getBannerInfoSuccess(List<Tab1BannerOutBean> list);

         void getProfitSuccess(String shouru);
     }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * Only getProfit takes a scroll widget. getBannerInfo takes no arguments, so the
         * customerNo the Model needs is supplied inside the presenter.
         */
        public abstract void getProfit(MerchantOnBean merchantOnBean, PullToRefreshScrollView pullToRefreshScrollView);

        public abstract void  getBannerInfo();
    }

}
