/*
 * Declares the MVP contract for a paged goods query. It filters by award type and keyword and
 * pages by pageNum and pageSize, and the View gets the whole GoodsOutBean back.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.GoodsOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface IntergralJingLingContract {
    interface View extends IBaseView {
        void getIntergralSuccess(GoodsOutBean dataBean);
    }

    interface Model extends BaseModel {
        void getIntergral(int awardType, String keyword,int pageNum,int pageSize,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getIntergral(int awardType, String keyword,int pageNum,int pageSize);
    }
}
