/*
 * Shows a BillView driven by a BillPresenter and a BillModel, and passes it the int that
 * getInstance stores under the "type" key. initPresenters builds and links the view, presenter and
 * model, and getRootView then obtains the view's root and hands over that int. loadData asks the
 * view to load only on the first call that reports loading as incomplete.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.BillModel;
import com.midano.qmwallet.mvp.presenter.BillPresenter;
import com.midano.qmwallet.mvp.view.BillView;

public class BillFragment extends com.midano.qmwallet.mvp.base.BaseFragment {


    private BillView mView;
    private BillPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = mView.obtainRootView();
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing key yields 0. The value is read from "type" because getInstance stores its
            // flag parameter under that key.
            int type = bundle.getInt("type");
            mView.setData(type);
        }

        return rootView;
    }

    public static BillFragment getInstance(int flag){
        BillFragment fragment = new BillFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads once. False triggers loaData and returns true; true returns true and loads nothing.
     */
    public boolean loadData(boolean loadDataComplete) {
        if (!loadDataComplete){
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    /**
     * The view's getMoney result, if it has one, is not returned to the caller.
     */
    public void getMoney(){
        mView.getMoney();
    }
    @Override
    protected void initPresenters() {
        mView = new BillView(getContext());
        mPresenter = new BillPresenter();
        mPresenter.setContext(getContext());
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new BillModel());
    }
}
