/*
 * Hosts a NewTabView linked to a NewTabPresenter and a NewTabModel, and hands the view this
 * fragment. Resume, destroy and permission results are forwarded to the view after the base class
 * handles them. It reads no arguments and never triggers a lazy load.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.NewTabModel;
import com.midano.qmwallet.mvp.presenter.NewTabPresenter;
import com.midano.qmwallet.mvp.view.NewTabView;

public class NewTabFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private NewTabView mView;
    private NewTabPresenter mPresenter;

    @Override
    protected void initPresenters() {
        // getRootView uses mView, so this must run before it.
        mView = new NewTabView(getContext());
        mPresenter = new NewTabPresenter();
        mPresenter.setContext(getContext());
        // The view gets this fragment along with the presenter, so it can reach the fragment
        // directly.
        mView.setmPresenter(mPresenter,this);
        mPresenter.setViewAndModel(mView,new NewTabModel());
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Always reports loading as incomplete and starts no load.
        return false;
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
