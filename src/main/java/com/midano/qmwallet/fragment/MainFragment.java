/*
 * Hosts a MainView linked to a MainPresenter and a MainModel, and hands the view a reference to
 * this fragment. The fragment mostly forwards its lifecycle to the view: permission results,
 * resume and destroy all reach MainView. It reads no arguments and starts no lazy load.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.MainModel;
import com.midano.qmwallet.mvp.presenter.MainPresenter;
import com.midano.qmwallet.mvp.view.MainView;

public class MainFragment extends com.midano.qmwallet.mvp.base.BaseFragment {


    private MainView mView;
    private MainPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Always reports loading as incomplete and never asks the view to load.
        return false;
    }

    @Override
    protected void initPresenters() {
        mView = new MainView(getContext());
        mPresenter = new MainPresenter();
        mPresenter.setContext(getContext());
        // The view receives this fragment as well as the presenter, so it can reach the fragment
        // directly.
        mView.setPresenter(mPresenter,this);
        mPresenter.setViewAndModel(mView,new MainModel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The view is torn down before super.onDestroy, while onResume calls super first and then the
     * view.
     */
    @Override
    public void onDestroy() {
        mView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
    }
}
