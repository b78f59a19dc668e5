/*
 * Builds a Tab1View, a Tab1Presenter and a Tab1Model in initPresenters and then only delegates:
 * the view supplies the root view, loads once, and receives onStart, onResume and onDestroy after
 * the fragment's own super call.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.Tab1Model;
import com.midano.qmwallet.mvp.presenter.Tab1Presenter;
import com.midano.qmwallet.mvp.view.Tab1View;

/**
 * Home tab for visitors and hide mode: wraps a Tab1View and forwards its lifecycle.
 */
public class Tab1Fragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private Tab1View mView;
    private Tab1Presenter mPresenter;

    @Override
    protected void initPresenters() {
        mView = new Tab1View(getContext());
        mPresenter = new Tab1Presenter();
        mPresenter.setContext(getContext());
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new Tab1Model());
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // The first call with false loads and returns true; any later call with true loads
        // nothing.
        if (!loadDataComplete) {
            mView.loadData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    public void onStart() {
        super.onStart();
        mView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    public void onDestroy() {
        // super runs before the view's onDestroy, so the view is torn down after the fragment's
        // own teardown.
        super.onDestroy();
        mView.onDestroy();
    }
}
