/*
 * Fetches upgrade info for an AgendIdOnBean and decodes the reply into UpgradeOutBean with Gson.
 * The bean goes to the view when nResul is 1; otherwise sMessage is shown when it is non-empty.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.AgendIdOnBean;
import com.midano.qmwallet.bean.UpgradeOutBean;
import com.midano.qmwallet.mvp.contract.UpgradeContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class UpgradePresenter extends UpgradeContract.Presenter {

	Gson mGson = new Gson();

	@Override
	public void getUpgradeInfo(AgendIdOnBean bean) {
		mView.showLoadingView();
		mModel.getUpgradeInfo(bean, new HttpCallback() {
			
			@Override
			public void onFailure(String errmsg) {
				mView.dismissLoadingView();
				if (!TextUtils.isEmpty(errmsg)) {
					mView.showToast(errmsg);
				}
			}
			
			@Override
			public void onSuccess(String info) {
				mView.dismissLoadingView();
				if (!TextUtils.isEmpty(info)) {
					// Malformed JSON is caught here so Gson cannot throw out of the callback; it
					// shows nothing.
					UpgradeOutBean outBean;
					try {
						outBean = mGson.fromJson(info, UpgradeOutBean.class);
					} catch (JsonParseException e) {
						return;
					}
					// Gson returns null for input such as the JSON literal null, so the bean is
					// checked before it is used.
					if (outBean != null) {
						if (outBean.getnResul()==1) {
							mView.getUpgradeInfoSucces(outBean);
						}else if (!TextUtils.isEmpty(outBean.getsMessage())) {
							mView.showToast(outBean.getsMessage());
						}
					}
				}
			}
		});
		
	}

}
