/*
 * Hosts a HuiYuanFraView linked to a HuiYuanFraPresenter and a HuiYuanFraModel, and configures it
 * with an int type from the arguments. Unlike the flag in the other fragments, the type is read in
 * initPresenters and handed to the view together with the presenter. getRootView just returns the
 * view's root, loadData triggers the view's load once, and permission results are forwarded to the
 * view.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.HuiYuanFraModel;
import com.midano.qmwallet.mvp.presenter.HuiYuanFraPresenter;
import com.midano.qmwallet.mvp.view.HuiYuanFraView;

public class HuiYuanFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private HuiYuanFraView mView;
    private HuiYuanFraPresenter mPresenter;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.obtainRootView();
    }

    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Loads once. False calls loaData and returns true; true leaves the view alone.
        if (!loadDataComplete){
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    protected void initPresenters() {
        mView = new HuiYuanFraView(getContext());
        mPresenter = new HuiYuanFraPresenter();
        mPresenter.setContext(getContext());
        // The arguments are read here without a null check, so the fragment needs an argument
        // Bundle such as the one getInstance sets. A missing "type" key gives 0.
        int type = getArguments().getInt("type");
        mView.setPresenter(mPresenter,type);
        mPresenter.setViewAndModel(mView,new HuiYuanFraModel());
    }

    public static HuiYuanFragment getInstance(int  type){
        HuiYuanFragment fragment = new HuiYuanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs the base handling first, then passes the same request code, permissions and results to
     * the view, which owns the permission logic.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
