/*
 * Shows a MineNewView linked to a MineNewPresenter and a MineNewModel, and puts a fixed title on
 * its root view. The view receives this fragment and gets both permission results and activity
 * results forwarded to it. The first load refreshes the view and then loads it, and later calls
 * skip both steps.
 */
package com.midano.qmwallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.MineNewModel;
import com.midano.qmwallet.mvp.presenter.MineNewPresenter;
import com.midano.qmwallet.mvp.view.MineNewView;

public class MineNewFragment extends com.midano.qmwallet.mvp.base.BaseFragment {


    private MineNewView mView;
    private MineNewPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = mView.obtainRootView();
        // setTitle from the base class gets a fixed text, an empty second string and false.
        setTitle(rootView,"我的","",false);
        return rootView;
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // On the first load, refreshData runs before loadData. Once true is returned and kept,
        // neither runs again.
        if (!loadDataComplete){
            mView.refreshData();
            mView.loadData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs the base handling, then passes the same codes and Intent to the view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initPresenters() {
        mView = new MineNewView(getContext());
        mPresenter = new MineNewPresenter();
        mPresenter.setContext(getContext());
        // The view is given this fragment along with the presenter.
        mView.setPresenter(mPresenter,this);
        mPresenter.setViewAndModel(mView,new MineNewModel());
    }

    /**
     * Only the base teardown runs, and the view is not told.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
