/*
 * Hosts a BillMoreFragmentView wired to a BillMoreFragmentPresenter and a BillMoreFragmentModel,
 * and configures it with a type and a flag passed through the argument Bundle. getInstance stores
 * both ints, and getRootView reads them back, hands them to the view and shows it. loadData
 * triggers the view's load only once. Afterwards a caller can switch the view to type 2 with
 * showView, and can read the date and money strings the view holds.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midano.qmwallet.mvp.model.BillMoreFragmentModel;
import com.midano.qmwallet.mvp.presenter.BillMoreFragmentPresenter;
import com.midano.qmwallet.mvp.view.BillMoreFragmentView;

public class BilMorelFragment extends com.midano.qmwallet.mvp.base.BaseFragment {

    private BillMoreFragmentView mView;
    private BillMoreFragmentPresenter mPresenter;
    /**
     * mType and mFlag stay 0 when there are no arguments or a key is missing, because
     * Bundle.getInt returns 0 for an absent key.
     */
    private int mType;
    private int mFlag;
    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            mType = bundle.getInt("Type");
            mFlag = bundle.getInt("flag");
        }
        // mView is assigned only in initPresenters, so that method must have run before this line,
        // or the call fails on a null view.
        mView.setData(mType,mFlag);
        View rootView = mView.obtainRootView();
        initData();
        return rootView;
    }
    /**
     * Makes the load happen once. For example, false calls loaData and returns true for the caller
     * to keep, while true returns unchanged and loads nothing.
     */
    public boolean loadData(boolean loadDataComplete) {
        if (!loadDataComplete){
            mView.loaData();
            loadDataComplete = true;
        }
        return loadDataComplete;
    }

    @Override
    protected void initPresenters() {
        mView = new BillMoreFragmentView(getContext());
        mPresenter = new BillMoreFragmentPresenter();
        mPresenter.setContext(getContext());
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new BillMoreFragmentModel());
    }


    private void initData() {
        mView.showView();
    }
    public static BilMorelFragment getInstance(int Type,int flag){
        BilMorelFragment fragment = new BilMorelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type",Type);
        bundle.putInt("flag",flag);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Keeps the stored flag but forces the type to 2, whatever type came in the arguments, and
     * then shows the view again.
     */
    public void showView(){
        mView.setData(2,mFlag);
        mView.showView();
    }
    public String getDate(){
        return mView.getDate();
    }
    public String getMoney(){
        return mView.getMoney();
    }

}
