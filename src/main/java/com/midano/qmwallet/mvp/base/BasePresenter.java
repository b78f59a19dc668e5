/*
 * Base presenter holding the Context, view and model that a subclass works with. All three start
 * null, so setContext and setViewAndModel must be called before a subclass uses them.
 */
package com.midano.qmwallet.mvp.base;

import android.content.Context;

/**
 * base presenter: joins a screen's view and model.
 */
public abstract class BasePresenter<V extends IBaseView, M extends BaseModel> {

	protected Context mContext;

	protected V mView;

	protected M mModel;

	public void setContext(Context context) {
		mContext = context;
	}

	public void setViewAndModel(V view, M model) {
		mView = view;
		mModel = model;
	}
}
