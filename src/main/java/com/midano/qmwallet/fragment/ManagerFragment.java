/*
 * Hosts a ManagerFragmentView linked to a ManagerFragmentPresenter and a ManagerFragmentModel,
 * built on BaseFragment1 rather than BaseFragment. getRootView passes a URL string from the
 * arguments to the view before returning its root, and loadData starts the view's load once.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.ManagerFragmentModel;
import com.midano.qmwallet.mvp.presenter.ManagerFragmentPresenter;
import com.midano.qmwallet.mvp.view.ManagerFragmentView;

public class ManagerFragment extends BaseFragment1 {

    private ManagerFragmentView mView;
    private ManagerFragmentPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            // getString returns null for a missing key, so setUrl can receive null. No factory
            // here sets the arguments, so whoever creates the fragment must supply them.
            String url = bundle.getString("url");
            mView.setUrl(url);
        }
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Loads once. False calls loadData and returns true; true skips it.
        if (!loadDataComplete){
            mView.loadData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    protected void initPresenters() {
        // Both the view and the presenter get the host activity, not getContext, as their context.
        mView = new ManagerFragmentView(getActivity());
        mPresenter = new ManagerFragmentPresenter();
        mPresenter.setContext(getActivity());
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new ManagerFragmentModel());
    }


}
