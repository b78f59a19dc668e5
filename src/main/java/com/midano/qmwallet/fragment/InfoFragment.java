/*
 * Shows an InfoFragmentView linked to an InfoFragmentPresenter and an InfoFragmentModel, and puts
 * a fixed title on its root view. loadData starts the view's load the first time it is called with
 * loading incomplete.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.InfoFragmentModel;
import com.midano.qmwallet.mvp.presenter.InfoFragmentPresenter;
import com.midano.qmwallet.mvp.view.InfoFragmentView;

public class InfoFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private InfoFragmentView mView;
    private InfoFragmentPresenter mPresenter;


    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = mView.obtainRootView();
        // setTitle from the base class gets a fixed text, an empty second string and false.
        setTitle(rootView,"消息","",false);
        return rootView;
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Loads once. False triggers loaData and returns true; true skips the load.
        if (!loadDataComplete){
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    protected void initPresenters() {
        // The view is built with an extra true argument besides the context.
        mView = new InfoFragmentView(getContext(),true);
        mPresenter = new InfoFragmentPresenter();
        mPresenter.setContext(getContext());
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new InfoFragmentModel());
    }
}
