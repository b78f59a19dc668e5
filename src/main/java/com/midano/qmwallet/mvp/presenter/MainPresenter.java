/*
 * Drives the main screen's network calls. Each public method hands a request to mModel with an
 * HttpCallback that parses the JSON reply and reports to mView, and most show the loading view
 * first and dismiss it in both callback branches. Replies come in two shapes. One is the app's own
 * envelope with "nResul", "sMessage" and "Data", where 1 means success. The other belongs to the
 * two sybJinJian calls, whose payload sits under one named response key and is judged by
 * "result_code". Parse errors are caught and printed, so a malformed reply usually leaves the view
 * with no callback at all.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.MainContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends MainContract.Presenter{
	/**
	 * Shared by the callbacks below to map reply JSON, or its nested "Data" parts, onto bean
	 * classes.
	 */
	Gson mGson = new Gson();
	@Override
	public void saveJinJianData(SaveJinJianOnBean bean,final int type) {
		mView.showLoadingView();
		mModel.saveJinJianData(bean, new HttpCallback() {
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
				try {
					if(!TextUtils.isEmpty(response)){
						JSONObject mJson = new JSONObject(response);
						if(mJson.has("nResul")){
							int nResul = mJson.getInt("nResul");
							// Type 1 always gets the under-review toast; otherwise only a result
							// of 1 counts as saved. A response without "nResul" gives no feedback
							// at all.
							if(nResul == 1){
								if(type == 1){
									mView.showToast("进件审核中，请稍后重试");
								}else{
									mView.saveJinJianDataSuccess();
								}
							}else{
								if(type == 1){
									mView.showToast("进件审核中，请稍后重试");
								}else{
									// optString yields an empty string when sMessage is absent, so
									// a missing message shows nothing instead of throwing.
									String sMessage = mJson.optString("sMessage");
									if(!TextUtils.isEmpty(sMessage)){
										mView.showToast(sMessage);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void sybJinJianSearch(String url,SearchSybOnBean bean,final int type) {
		mView.showLoadingView();
		mModel.sybJinJianSearch(url, bean, new HttpCallback() {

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
				try {
					if(!TextUtils.isEmpty(response)){
						// getString throws when the wrapper key is missing, and the catch then
						// absorbs it with no view call. The value is itself a JSON string, parsed
						// again below.
						String json = new JSONObject(response).getString("linkea_outsidePortal_queryMemberSdkIncomResult_response");
						if(!TextUtils.isEmpty(json)){
							JSONObject mJsonObj = new JSONObject(json);
							String result_code = "";
							if(mJsonObj.has("result_code")){
								result_code = mJsonObj.getString("result_code");
							}
							String result_code_msg = "";
							if(mJsonObj.has("result_code_msg")){
								result_code_msg = mJsonObj.getString("result_code_msg");
							}
							String sign = "";
							if(mJsonObj.has("sign")){
								sign = mJsonObj.getString("sign");
							}
							String user_id = "";
							if(mJsonObj.has("user_id")){
								user_id = mJsonObj.getString("user_id");
							}
							// "00" yields the sign and user id, "03" or "X5" counts as not
							// registered, and any other code only surfaces its message when it has
							// one. For example, "X5" calls sybJinJianSearchNo and shows no toast.
							if(!TextUtils.isEmpty(result_code) && result_code.equals("00")){
								mView.sybJinJianSearchYes(sign,user_id,type);
							}else if(!TextUtils.isEmpty(result_code) && (result_code.equals("03") || result_code.equals("X5"))){
								mView.sybJinJianSearchNo();
							}else if(!TextUtils.isEmpty(result_code_msg)){
								mView.showToast(result_code_msg);
							}
						}
					}else{
						// An empty reply is treated the same as a not-registered code.
						mView.sybJinJianSearchNo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void getMechantStatus(StatusOnBean bean, final String type,final int clickType) {
		mView.showLoadingView();
		mModel.getMechantStatus(bean, new HttpCallback() {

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
				try {
					if(!TextUtils.isEmpty(response)){
						JSONObject mJson = new JSONObject(response);
						// A reply without a "Data" key produces no callback. A present but empty
						// one passes a null bean so the view can still react.
						if(mJson.has("Data")){
							String data = mJson.getString("Data");
							if(!TextUtils.isEmpty(data)){
								JinJianOutBean bean = mGson.fromJson(data, JinJianOutBean.class);
								mView.getMechantStatusOk(bean,type,clickType);
							}else{
								mView.getMechantStatusOk(null,type,clickType);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void getPayType(PayTypeOnBean bean) {
		mModel.getPayType(bean, new HttpCallback() {

			@Override
			public void onFailure(String errmsg) {
			}

			@Override
			public void onSuccess(String response) {
				try {
					if(!TextUtils.isEmpty(response)){
						MposOutBean bean = mGson.fromJson(response, MposOutBean.class);
						if(bean != null && bean.getnResul() == 1){
							List<MposOutBean.DataBean> data = bean.getData();
							if(data != null){
								mView.getPayTypeSuccess(data);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	@Override
	public void getUserInfo(String MerchantNo,final PullToRefreshScrollView mScrollView,final boolean isguanjia) {
		mModel.getUserInfo(MerchantNo, new HttpCallback() {
			@Override
			public void onFailure(String errmsg) {
				if(mScrollView != null){
					mScrollView.onRefreshComplete();
				}
				if(!TextUtils.isEmpty(errmsg)){
					mView.showToast(errmsg);
				}
			}

			@Override
			public void onSuccess(String response) {
				if(mScrollView != null){
					mScrollView.onRefreshComplete();
				}
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject mJson = new JSONObject(response);
						String Data = null;
						if(mJson.has("Data")){
							Data = mJson.getString("Data");
						}
						// As in login, the Data string is kept in mPayNeed before nResul is
						// checked.
						if(!TextUtils.isEmpty(Data)){
							WholeConfig.mPayNeed = Data;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						LoginOutBean beanout = mGson.fromJson(response, LoginOutBean.class);
						if(beanout != null){
							if(beanout.getnResul() == 1){
								LoginOutBean.UserData data = beanout.getData();
								if(data != null){
									LoginOutBean.MerchantBean merchant = data.getMerchant();
									if(merchant != null){
										// IsShowForJson holds a nested JSON string. All five keys
										// are read with getString, so if any one is missing the
										// exception skips the flag writes and getUserInfoSuccess
										// alike.
										String isshow = merchant.getIsShowForJson();
										if(!TextUtils.isEmpty(isshow)){
											JSONObject mJson = new JSONObject(isshow);
											String IsShowMpos = mJson.getString("IsShowMpos");
											String IsShowFeedCard = mJson.getString("IsShowFeedCard");
											String IsShowQuickPay = mJson.getString("IsShowQuickPay");
											String IsShowQRPay = mJson.getString("IsShowQRPay");
											String IsShowMember = mJson.getString("IsShowMember");
											WholeConfig.mPosShow = IsShowMpos;
											WholeConfig.mShowFeedCard = IsShowFeedCard; 
											WholeConfig.mShowQuickPay = IsShowQuickPay;
											WholeConfig.mShowScanPay = IsShowQRPay;
											WholeConfig.mIsShowMember = IsShowMember;
										}
									}
								}
								// Reached whenever nResul is 1, even when the reply has no user
								// data, in which case the view receives null.
								mView.getUserInfoSuccess(data,isguanjia);
							}else{
								if(!TextUtils.isEmpty(beanout.getsMessage())){
									mView.showToast(beanout.getsMessage());
								}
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
	@Override
	public void getMessage(MessageListOnBean bean) {
		mView.showLoadingView();
		mModel.getMessage(bean, new HttpCallback() {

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
				try {
					if(!TextUtils.isEmpty(response)){
						MessageOutBean messbean = mGson.fromJson(response, MessageOutBean.class);
						if(messbean != null){
							if(messbean.getnResul() == 1){
								MessageOutBean.DataBean data = messbean.getData();
								List<MessageOutBean.SmsPushDetailBean> list = null;
								if(data != null){
									list = data.getSmsPushDetail();
								}
								// A null Data still counts as success and passes a null list.
								mView.getMessageSuccess(list);
							}else{
								if(!TextUtils.isEmpty(messbean.getsMessage())){
									mView.showToast(messbean.getsMessage());
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void getBannerInfo() {
		// The base URL comes from a string resource looked up by name, with "resource" appended as
		// the path.
		String url = mContext.getResources().getString(
				MResource.getIdByName(mContext, "string", "url"))
				+ "resource";
		mModel.getBannerInfo(url, new HttpCallback() {
			@Override
			public void onSuccess(String response) {

				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject mJson = new JSONObject(response);
						String Data = "";
						if (mJson.has("Data")) {
							Data = mJson.getString("Data");
						}
						// nResul and sMessage are both required; if either is absent, getString
						// throws and neither branch runs. When "Data" is missing, it stays "" and
						// the JSONArray constructor rejects it, so a success reply without Data
						// also ends in the catch.
						String nResul = mJson.getString("nResul");
						String sMessage = mJson.getString("sMessage");
						if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)) {
							JSONArray array = new JSONArray(Data);
							List<Tab1BannerOutBean> beanList = new ArrayList<Tab1BannerOutBean>();
							// Each array element is read back as a string and mapped on its own,
							// so the list keeps the server's order.
							for (int i = 0; i < array.length(); i++) {
								Tab1BannerOutBean loginInfo = mGson.fromJson(array.getString(i),
										Tab1BannerOutBean.class);
								beanList.add(loginInfo);
							}
							mView.getBannerInfoSuccess(beanList);
						} else if (!TextUtils.isEmpty(sMessage)) {
							mView.showToast(sMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(String errmsg) {
				if (!TextUtils.isEmpty(errmsg)) {
					mView.showToast(errmsg);
				}
			}
		});
	}
	@Override
	public void sybJinJian(String url, SybOnBean body) {
		mView.showLoadingView();
		MainHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mView.dismissLoadingView();
			}
		});
		mModel.sybJinJian(url, body, new HttpCallback() {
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
				try {
					if(!TextUtils.isEmpty(response)){
						String json = new JSONObject(response).getString("linkea_outsidePortal_membersync_response");
						if(!TextUtils.isEmpty(json)){
							JSONObject mJsonObj = new JSONObject(json);
							String result_code = "";
							if(mJsonObj.has("result_code")){
								result_code = mJsonObj.getString("result_code");
							}
							String result_code_msg = "";
							if(mJsonObj.has("result_code_msg")){
								result_code_msg = mJsonObj.getString("result_code_msg");
							}
							String sign = "";
							if(mJsonObj.has("sign")){
								sign = mJsonObj.getString("sign");
							}
							String user_id = "";
							if(mJsonObj.has("user_id")){
								user_id = mJsonObj.getString("user_id");
							}
							// "X0" is the only accepted code. It passes sign and user id to the
							// view and then shows the under-review toast. Other codes show their
							// message only if it is non-empty.
							if(!TextUtils.isEmpty(result_code) && result_code.equals("X0")){
								mView.commitInfoSuccess(sign,user_id);
								mView.showToast("接受资料成功,审核中，请稍等...");
							}else if(!TextUtils.isEmpty(result_code_msg)){
								mView.showToast(result_code_msg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public void getManager(String guanJiaAgendId) {
		mModel.getManager(guanJiaAgendId, new HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject mJson = new JSONObject(response);
						// Both 1 and 2 count as success here. sMessage is read before that check,
						// so a reply without it throws, and success is not reported even for a
						// good result.
						int nResul = mJson.getInt("nResul");
						String sMessage = mJson.getString("sMessage");
						if(nResul == 1 || nResul == 2){
							mView.getManagerSucess();
						}else{
							// Errors here go through ToastUtils with mContext, not through mView.
							ToastUtils.showToast(mContext, sMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(String errmsg) {
				if(!TextUtils.isEmpty(errmsg)){
					ToastUtils.showToast(mContext, errmsg);
				}
			}
		});
	}
	@Override
	public void loginManger(String phone, String agentId) {
		mView.showLoadingView();
		mModel.loginManger(phone, agentId, new HttpCallback() {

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
						// Data, nResul and sMessage must all be present, or the JSONException ends
						// handling. Data reaches the view as a raw string, unparsed. Only
						// JSONException is caught in this callback.
						String Data = mJson.getString("Data");
						String nResul = mJson.getString("nResul");
						String sMessage = mJson.getString("sMessage");
						if (!TextUtils.isEmpty(nResul) && "1".equals(nResul)) {
							mView.loginMangerSuccess(Data);
						} else if (!TextUtils.isEmpty(sMessage)) {
							mView.showToast(sMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	@Override
	public void getSignInfo(String merchantNo) {
		mView.showLoadingView();
		mModel.getSignInfo(merchantNo, new HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject mJson = new JSONObject(response);
						int nResul = mJson.getInt("nResul");
						if(nResul == 1){
							// With nResul 1 but no Data key, or an empty one, the view gets no
							// callback at all.
							if(mJson.has("Data")){
								ArrayList<SigninOutBean> list = new ArrayList<SigninOutBean>();
								String data = mJson.getString("Data");
								if(!TextUtils.isEmpty(data)){
									JSONArray array = new JSONArray(data);
									for(int i = 0 ; i < array.length();i++){
										SigninOutBean bean = mGson.fromJson(array.getString(i), SigninOutBean.class);
										list.add(bean);
									}
									mView.getSignInfoSuccess(list);
								}
							}
						}else{
							// sMessage is fetched only on failure, so its absence cannot block a
							// successful reply.
							String sMessage = mJson.getString("sMessage");
							if(!TextUtils.isEmpty(sMessage)){
								mView.showToast(sMessage);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(String errmsg) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(errmsg)){
					mView.showToast(errmsg);
				}
			}
		});
	}
	@Override
	public void IsSign(String merchantNo, String integral,String signDate) {
		mView.showLoadingView();
		mModel.IsSign(merchantNo, integral,signDate, new HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject mJson = new JSONObject(response);
						// Only nResul decides success; sMessage is read only in the failure
						// branch. As with loginManger, just JSONException is caught.
						int nResul = mJson.getInt("nResul");
						if(nResul == 1){
							mView.IsSignSuccess();
						}else{
							String sMessage = mJson.getString("sMessage");
							if(!TextUtils.isEmpty(sMessage)){
								mView.showToast(sMessage);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(String errmsg) {
				mView.dismissLoadingView();
				if(!TextUtils.isEmpty(errmsg)){
					mView.showToast(errmsg);
				}
			}
		});
	}
	 
}
