/*
 * Wires a TwoView to a TwoPresenter and a TwoModel, and unlike the other wrappers it passes the
 * fragment itself into the view. Permission results reach the view through
 * onRequestPermissionsResult, and in onDestroy the view cleans up before the fragment's super
 * teardown.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.TwoModel;
import com.midano.qmwallet.mvp.presenter.TwoPresenter;
import com.midano.qmwallet.mvp.view.TwoView;

/**
 * Fragment that wraps a TwoView (a home variant: earnings, banners and the shop, video and member
 * entries) and passes itself to the view, which asks for the phone permission through it.
 */
public class TwoFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private TwoView mView;
    private TwoPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Ignores the incoming flag, reloads on every call and always reports completion.
        mView.loadData();
        return true;
    }

    @Override
    protected void initPresenters() {
        mView = new TwoView(getContext());
        mPresenter = new TwoPresenter();
        mPresenter.setContext(getContext());
        // Passing this ties the view to this fragment instance, so results of permission requests
        // made through it come back to the callback below.
        mView.setPresenter(mPresenter, this);
        mPresenter.setViewAndModel(mView, new TwoModel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        mView.onDestroy();
        super.onDestroy();
    }
}
