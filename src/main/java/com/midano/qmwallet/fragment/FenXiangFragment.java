/*
 * Wires a FenXiangView to a FenXiangPresenter and a FenXiangModel, and returns the view's root as
 * the fragment's content. It reads no arguments and starts no lazy load, so the view and presenter
 * handle everything once they are linked.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.FenXiangModel;
import com.midano.qmwallet.mvp.presenter.FenXiangPresenter;
import com.midano.qmwallet.mvp.view.FenXiangView;

public class FenXiangFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private FenXiangView mView;
    private FenXiangPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Always reports loading as incomplete and calls nothing on the view, whatever value is
        // passed in.
        return false;
    }

    @Override
    protected void initPresenters() {
        mView = new FenXiangView(getContext());
        mPresenter = new FenXiangPresenter();
        mPresenter.setContext(getContext());
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new FenXiangModel());
    }
}
