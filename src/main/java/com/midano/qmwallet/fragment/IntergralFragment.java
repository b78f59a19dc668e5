/*
 * Shows an IntergralView linked to an IntergralPresenter and an IntergralModel, and configures it
 * with an int flag that getInstance stores in the arguments. initPresenters creates the view and
 * presenter, getRootView passes the flag on and returns the root, and loadData triggers the view's
 * load once.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.IntergralModel;
import com.midano.qmwallet.mvp.presenter.IntergralPresenter;
import com.midano.qmwallet.mvp.view.IntergralView;

public class IntergralFragment extends com.midano.qmwallet.mvp.base.BaseFragment {
    private IntergralView mView;
    private IntergralPresenter mPresenter;

    /**
     * This must run before getRootView, because getRootView calls setData and obtainRootView on
     * mView.
     */
    @Override
    protected void initPresenters() {
        mView = new IntergralView(getContext());
        mPresenter = new IntergralPresenter();
        mPresenter.setContext(getContext());
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new IntergralModel());
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            int flag = bundle.getInt("flag");
            // The second argument is always an empty string here. The flag is 0 when the key is
            // absent.
            mView.setData(flag,"");
        }
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Loads once. False calls loaData and returns true for the caller to keep; true does
        // nothing.
        if (!loadDataComplete){
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    public static IntergralFragment getInstance(int flag){
        IntergralFragment fragment = new IntergralFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag",flag);
        fragment.setArguments(bundle);
        return fragment;
    }
}
