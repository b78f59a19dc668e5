/*
 * Uploads the bean through mModel while the loading view is shown, then dismisses it and reports
 * the server reply to mView.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.UpEwmOnBean;
import com.midano.qmwallet.mvp.contract.UpEwmContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONObject;

/**
 * 上传二维码
 *
 */
public class UpEwmPresenter extends UpEwmContract.Presenter {

	@Override
	public void upEwm(UpEwmOnBean bean) {

		mView.showLoadingView();
		mModel.upEwm(bean, new HttpCallback() {
			@Override
			public void onFailure(String errmsg) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(errmsg)){
					mView.showToast(errmsg);
				}
			}

			@Override
			public void onSuccess(String info) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(info)){
					try {
						JSONObject mJson=new JSONObject(info);
						// Both fields are optional: nResul defaults to 0, which counts as failure,
						// and sMessage defaults to empty.
						int nResul=0;
						if (mJson.has("nResul")) {
							nResul = mJson.getInt("nResul");
						}
						String sMessage="";
						if (mJson.has("sMessage")) {
							sMessage=mJson.getString("sMessage");
						}
						
						// The message is shown first and for any result, so on success the user
						// sees sMessage before upEwmSuccess runs.
						if(!TextUtils.isEmpty(sMessage)){
							mView.showToast(sMessage);
						}
						if (1 == nResul) {
							mView.upEwmSuccess();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	
	}
}
