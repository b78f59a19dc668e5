/*
 * Contract for the first screen. It handles login with an account and password, user info by
 * accId, the latest message, the unread count and an update check. Each Presenter call has a Model
 * twin ending in an HttpCallback, and each result has a matching View callback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.LatestMessageOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface FirstContract {

	public interface View extends IBaseView {
		void loginMangerSuccess(String s);
		void getUserInfoSuccess(LoginOutBean.UserData userData);
		void getNewMessageSuccess(String title, String content);//有没有最新消息
		/**
		 * The update check delivers a download url, a file name, the version name and an md5 value
		 * for checking the file.
		 */
		void refreshCheckVersionSuccess(String url,String filename, String mVersionName,String md5);//检测更新

		void getNoReadMessageSuccess(String noReadNum);//有没有未读消息
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void loginManger(String mLoginAccount,String mPassString);
		public abstract void getUserInfo(String accId);
		public abstract void getNewMessage(LatestMessageOnBean latestMessageOnBean);
		/**
		 * Takes no arguments here, while the Model's checkUpdate needs a token id, a version and
		 * an MSG string, so the Presenter must supply all three.
		 */
		public abstract void checkUpdate();
		public abstract void getNoReadMessage(int type);

	}

	interface Model extends BaseModel {
		void loginManger(String account,String password,HttpCallback callback);
		void getUserInfo(String accId, HttpCallback callback);
		void getNewMessage(LatestMessageOnBean latestMessageOnBean, HttpCallback callback);
		void checkUpdate(String mTokenId,String version, String MSG,HttpCallback callback);
		void getNoReadMessage( int type, HttpCallback callback);

	}
}
