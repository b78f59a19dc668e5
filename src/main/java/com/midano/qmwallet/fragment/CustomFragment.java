/*
 * Links a CustomView, a CustomPresenter and a CustomModel: initPresenters builds them and joins
 * them together. getRootView and loadData both use mView, so they depend on initPresenters having
 * run first.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.CustomModel;
import com.midano.qmwallet.mvp.presenter.CustomPresenter;
import com.midano.qmwallet.mvp.view.CustomView;

/**
 * The smart manager's customer page: wraps a CustomView and loads the first page once shown.
 */
public class CustomFragment extends BaseFragment1 {

    private CustomView mView;
    private CustomPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Loads only when the incoming flag is false and then returns true, so the base can pass
        // the result back and later calls do nothing; passing true returns true without loading.
        if (!loadDataComplete) {
            mView.loadData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    protected void initPresenters() {
        mView = new CustomView(getContext());
        mPresenter = new CustomPresenter();
        mPresenter.setContext(getContext());
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new CustomModel());
    }
}
