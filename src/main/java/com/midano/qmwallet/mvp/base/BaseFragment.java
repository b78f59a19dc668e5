/*
 * Fragment base that fixes the order of setup: presenters are created before the root view is
 * built. Data loading is retried on every resume until the subclass reports it done. The done flag
 * belongs to this fragment and is cleared whenever the view is created again.
 */
package com.midano.qmwallet.mvp.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midano.qmwallet.utils.MResource;

/**
 * base fragment: sets up the presenters, then takes the view's root; loadData runs when the
 * fragment is shown and is told whether it has loaded already.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Last value loadData returned, handed back to it so a subclass can skip work already done.
	 */
	private boolean mLoadDataComplete;

	protected abstract void initPresenters();

	public abstract View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract boolean loadData(boolean loadDataComplete);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initPresenters();
		// Cleared here so that a fragment whose view is rebuilt loads its data again on the next
		// resume.
		mLoadDataComplete = false;
		return getRootView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The subclass decides the new flag; returning the argument unchanged keeps an earlier
		// true.
		mLoadDataComplete = loadData(mLoadDataComplete);
	}

	/** The title bar inside a fragment's root view (ids left_return, title, right_title). */
	public void setTitle(View rootView, String title, String rightTitle, boolean hasReturn) {
		// The root view must contain all three ids looked up by name, or findViewById returns
		// null.
		TextView titleView = rootView.findViewById(MResource.getIdByName(getContext(), "id", "title"));
		titleView.setText(title);
		TextView rightView = rootView.findViewById(MResource.getIdByName(getContext(), "id", "right_title"));
		// An empty or null right title hides the right view, but its text is still set.
		rightView.setVisibility(TextUtils.isEmpty(rightTitle) ? View.GONE : View.VISIBLE);
		rightView.setText(rightTitle);
		rootView.findViewById(MResource.getIdByName(getContext(), "id", "left_return"))
				.setVisibility(hasReturn ? View.VISIBLE : View.GONE);
	}
}
