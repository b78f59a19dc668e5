/*
 * Hosts a NewOneView linked to a NewOnePresenter and a NewOneModel, and forwards resume, destroy
 * and permission results to the view. It reads no arguments and never triggers a lazy load, so any
 * loading is left to the view and presenter.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.NewOneModel;
import com.midano.qmwallet.mvp.presenter.NewOnePresenter;
import com.midano.qmwallet.mvp.view.NewOneView;

public class NewOneFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private NewOneView mView;
    private NewOnePresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Always reports loading as incomplete and calls nothing on the view.
        return false;
    }

    @Override
    protected void initPresenters() {
        mView = new NewOneView(getContext());
        mPresenter = new NewOnePresenter();
        mPresenter.setContext(getContext());
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new NewOneModel());
    }

    /**
     * super.onDestroy runs before the view's onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mView.onDestroy();
    }

    @Override
    public void onResume() {
        // The base resume runs first, then the view's onResume.
        super.onResume();
        mView.onResume();
    }

    /**
     * Passes the same request code, permissions and results to the view after the base handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
