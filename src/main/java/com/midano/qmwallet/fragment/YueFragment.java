/*
 * A balance page chosen by position: instance stores the position in the arguments, and
 * initPresenters passes it to the YueView before linking the presenter and model. loadData then
 * makes the view load once.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.YueModel;
import com.midano.qmwallet.mvp.presenter.YuePresenter;
import com.midano.qmwallet.mvp.view.YueView;

/**
 * One balance page of the profit-share screen: position 1 is the no-card balance, 2 the MPOS one.
 */
public class YueFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private YueView mView;
    private YuePresenter mPresenter;

    /**
     * Use this factory rather than the no-argument constructor: initPresenters reads position from
     * getArguments(), which is null for a fragment created without arguments, and the call would
     * then throw.
     */
    public static YueFragment instance(int position) {
        YueFragment fragment = new YueFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenters() {
        mView = new YueView(getContext());
        mPresenter = new YuePresenter();
        mPresenter.setContext(getContext());
        mView.setPresenter(mPresenter);
        mView.setData(getArguments().getInt("position"));
        mPresenter.setViewAndModel(mView, new YueModel());
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        if (!loadDataComplete) {
            // Runs only when the flag is false, then reports true so later calls skip it.
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }
}
