/*
 * Hosts a MoreFenRunFragmentView linked to a MoreFenRunFragmentPresenter and a
 * MoreFenRunFragmentModel, and configures it with a flag and an index from the arguments.
 * getInstance stores both ints, and getRootView hands them to the view. Later a caller can switch
 * the view to flag 3 with a new index through showView, and can read the date and money strings
 * the view holds. loadData starts the view's load once.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.MoreFenRunFragmentModel;
import com.midano.qmwallet.mvp.presenter.MoreFenRunFragmentPresenter;
import com.midano.qmwallet.mvp.view.MoreFenRunFragmentView;

public class MoreFenRunFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private MoreFenRunFragmentView mView;
    private MoreFenRunFragmentPresenter mPresenter;
    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            int flag = bundle.getInt("flag");
            // Like the flag, the index is 0 when its key is missing.
            int indext = bundle.getInt("indext");
            mView.setData(flag,indext);
        }
        return mView.obtainRootView();
    }
    public static MoreFenRunFragment getInstance(int flag,int indext){
        MoreFenRunFragment fragment = new MoreFenRunFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag",flag);
        bundle.putInt("indext",indext);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Forces the flag to 3 and sets the given index. It only calls setData, so the arguments are
     * not reread and the root view is not obtained again.
     */
    public void showView(int indext){
        mView.setData(3,indext);
    }
    /**
     * Returns the view's date string unchanged.
     */
    public String getDate(){
        return mView.getDate();
    }
    /**
     * Returns the view's money string unchanged.
     */
    public String getMoney(){
        return mView.getMoney();
    }
    @Override
    public boolean loadData(boolean loadDataComplete) {
        // Loads once. False calls loaData and returns true; true does nothing.
        if (!loadDataComplete){
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    protected void initPresenters() {
        mView = new MoreFenRunFragmentView(getContext());
        mPresenter = new MoreFenRunFragmentPresenter();
        mPresenter.setContext(getContext());
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new MoreFenRunFragmentModel());
    }
}
