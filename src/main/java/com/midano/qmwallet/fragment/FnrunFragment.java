/*
 * Shows a FnrunFragmentView linked to a FnrunFragmentPresenter and a FnrunFragmentModel, and
 * configures it with an int flag that getInstance stores in the arguments. initPresenters must
 * create mView before getRootView passes the flag to it and returns its root. loadData then starts
 * the view's load once.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.FnrunFragmentModel;
import com.midano.qmwallet.mvp.presenter.FnrunFragmentPresenter;
import com.midano.qmwallet.mvp.view.FnrunFragmentView;

public class FnrunFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private FnrunFragmentView mView;
    private FnrunFragmentPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            // The flag is 0 when the key is missing, because of Bundle.getInt's default.
            int flag = bundle.getInt("flag");
            mView.setData(flag);
        }
        return mView.obtainRootView();
    }

    public static FnrunFragment getInstance(int flag){
        FnrunFragment fragment = new FnrunFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag",flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads once. False triggers loaData and returns true for the caller to store; true skips the
     * load.
     */
    public boolean loadData(boolean loadDataComplete) {
        if (!loadDataComplete){
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    /**
     * Whatever the view's getMoney produces is not returned from here.
     */
    public void getMoney(){
        mView.getMoney();
    }

    @Override
    protected void initPresenters() {
    // mView is assigned only here, and getRootView relies on it being set.
    mView = new FnrunFragmentView(getContext());
    mPresenter = new FnrunFragmentPresenter();
    mPresenter.setContext(getContext());
    mView.setPresenter(mPresenter);
    mPresenter.setViewAndModel(mView,new FnrunFragmentModel());
    }
}
