/*
 * Sends the login request through the model and turns its JSON reply into view calls. The loading
 * view is shown first and dismissed in both callbacks. The reply is read twice: once as raw JSON
 * to store its "Data" string in WholeConfig.mPayNeed, and once through Gson as a LoginOutBean.
 * Each pass has its own try block, so a parse failure in one does not skip the other.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.LoginOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.LoginContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginPresenter extends LoginContract.Presenter{
	private Gson mGson = new Gson();
	@Override
	public void login(LoginOnBean bean, final String phone, final String psw) {
		mView.showLoadingView();
		mModel.login(bean, new HttpCallback() {

			@Override
			public void onFailure(String errmsg) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(errmsg)){
					mView.showToast(errmsg);
				}
			}

			@Override
			public void onSuccess(String response) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject mJson = new JSONObject(response);
						String Data = null;
						// Data is stored before the result code is checked, so a reply with nResul
						// other than 1 still overwrites mPayNeed when it carries a non-empty Data.
						if(mJson.has("Data")){
							Data = mJson.getString("Data");
						}
						if(!TextUtils.isEmpty(Data)){
							WholeConfig.mPayNeed = Data;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
						if(beanout != null){
							// Any sMessage is toasted whatever the result. Only nResul 1 hands the
							// user data and the phone and password given to login on to the view.
							if(!TextUtils.isEmpty(beanout.getsMessage())){
								mView.showToast(beanout.getsMessage());
							}
							if(beanout.getnResul() == 1){
								LoginOutBean.UserData data = beanout.getData();
								mView.loginSuccess(data,phone,psw);
							}
						}else{
							mView.showToast("出现错误");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
}
