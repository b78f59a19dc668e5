/*
 * Sends merchantNo, integral and phoneNo to mModel with the loading view shown, then dismisses it
 * and shows the server's sMessage, if there is one.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.mvp.contract.TransFerIntegralContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分转账
 *
 */
public class TransFerIntegralPresenter extends TransFerIntegralContract.Presenter {

	@Override
	public void transferIntegral(String merchantNo, String integral, String phoneNo) {
		mView.showLoadingView();
		mModel.transferIntegral(merchantNo, integral, phoneNo, new HttpCallback() {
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
						JSONObject json=new JSONObject(info);
						json.getInt("nResul");
						// The same sMessage toast appears whatever the result; if the nResul or
						// sMessage key is missing, an exception is thrown and nothing is shown.
						String sMessage= json.getString("sMessage");
						if(!TextUtils.isEmpty(sMessage)){
							mView.showToast(sMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
}
