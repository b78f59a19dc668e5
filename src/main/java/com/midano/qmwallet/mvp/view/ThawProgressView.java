/*
 * Builds a screen that lists items passed in through the hosting activity's intent. obtainRootView
 * inflates the layout, finds the ListView, then reads the serialized "bean" extra and binds it
 * through ThawProgressAdapter.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.ThawProgressAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.RedBagStateOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class ThawProgressView extends BaseView {
	private LayoutInflater mInflater;
	private View mView;

	/**
	 * Replaced outright by the intent extra in initData, so after that it is null if the extra is
	 * absent.
	 */
	private ArrayList<RedBagStateOutBean> mList = new ArrayList<RedBagStateOutBean>();
	private ListView mListview;

	public ThawProgressView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View obtainRootView() {
		mView = mInflater.inflate(R.layout.activity_thaw_progress, null);

		initView();
		initData();
		return mView;

	}

	private void initView() {
		mListview = (ListView) ViewHelper.findView(mView, R.id.listview);
	}

	private void initData() {
		mList =(ArrayList) ((Activity)mContext).getIntent().getSerializableExtra("bean");
		// A missing or empty list leaves the ListView without an adapter, so nothing is shown.
		if (mList!=null&&mList.size()>0) {
			mListview.setAdapter(new ThawProgressAdapter(mContext,mList));
		}
	}
}
