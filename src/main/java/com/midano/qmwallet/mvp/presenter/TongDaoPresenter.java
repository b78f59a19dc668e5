/*
 * Presenter that loads the channel list and places orders through kJWay, weiXinWay and zfbWay,
 * passing each request to mModel and each result to mView. Every public method shows the loading
 * view first, and every callback dismisses it, so the two calls pair up on each response path.
 * getTongDao also ends the refresh of the passed list view and decodes the reply with Gson into
 * TongDaoOutBean. The three order methods parse the JSON by hand and treat code "00" as success;
 * on any other code they show the server's msg, with a fixed failure text as fallback.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.mvp.contract.TongDaoContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

public class TongDaoPresenter extends TongDaoContract.Presenter {

	/**
	 * One Gson instance serves every getTongDao reply.
	 */
	Gson mGson = new Gson();

	@Override
	public void getTongDao(final String bizId, final int no,final String nPayGateId, final PullToRefreshListView listView) {
		mView.showLoadingView();
		mModel.getTongDao(bizId, no,nPayGateId, new HttpCallback() {

			@Override
			public void onFailure(String errmsg) {
				// The refresh indicator is stopped on failure as well as success, so the list
				// never stays in its refreshing state.
				listView.onRefreshComplete();
				mView.dismissLoadingView();
				if (!TextUtils.isEmpty(errmsg)) {
					mView.showToast(errmsg);
				}

			}

			@Override
			public void onSuccess(String info) {
				listView.onRefreshComplete();
				mView.dismissLoadingView();
				if (!TextUtils.isEmpty(info)) {
					try {
						TongDaoOutBean inTranBean = mGson.fromJson(info, TongDaoOutBean.class);
						// Only nResul == 1 counts as success; any other result shows sMessage when
						// it is non-empty.
						if (inTranBean != null&&inTranBean.getnResul()==1) {
							mView.getTongDaoSuccess(inTranBean);
						}
						else if (!TextUtils.isEmpty(inTranBean.getsMessage())) {
							mView.showToast(inTranBean.getsMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	@Override
	public void kJWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode,String phoneNo) {
		mView.showLoadingView();
		mModel.kJWay(jyBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, new HttpCallback() {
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
					try {
						JSONObject jsonObject = new JSONObject(info);
						String code = jsonObject.getString("code");
						// Success is the string "00"; if the code key is absent, getString throws,
						// the catch below runs and the user sees nothing.
						if(code.equals("00")){
							String orderNo = "";
							// outTradeNo and pay_url are optional here and default to the empty
							// string; pay_url also stays empty when it is present but blank, so
							// kuaiJieReturn always gets two non-null strings.
							if(jsonObject.has("outTradeNo"))
							orderNo= jsonObject.getString("outTradeNo");//订单号
							String url = "";
							if(jsonObject.has("pay_url")&&!TextUtils.isEmpty(jsonObject.getString("pay_url")))
							url = jsonObject.getString("pay_url");//支付链接
							mView.kuaiJieReturn(orderNo.toString(), url.toString());
						}else{
							String msg = jsonObject.getString("msg");
							// An empty msg becomes the failure text, and so does a msg equal to
							// the success text, so a non-"00" code is never shown as a success;
							// for example, code "01" with msg "下单成功" shows "下单失败！".
							if(msg==null||msg.equals(""))msg="下单失败！";
							if(msg.equals("下单成功"))msg="下单失败！";
							mView.showToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}


	@Override
	public void weiXinWay(WeiXinOnBean wxBean, String settleCardNo, String settleCardCode, String bankName, String branchCode,String phoneNo) {
		mView.showLoadingView();
		mModel.weiXinWay(wxBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, new HttpCallback() {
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
				if (!TextUtils.isEmpty(info)) {
					try {
						JSONObject jsonObject = new JSONObject(info);
						String code = jsonObject.getString("code");
						// Unlike kJWay, this path requires pay_url: a missing key throws
						// JSONException and the catch shows the failure text.
						if(code.equals("00")){
							String pay_url = jsonObject.getString("pay_url");//支付链接
							// The success toast appears before weiXinWayReturn receives the link.
							mView.showToast("下单成功");
							mView.weiXinWayReturn(pay_url);
						}else{
							String msg = jsonObject.getString("msg");
							if(msg==null||msg.equals(""))msg="下单失败！";
							if(msg.equals("下单成功"))msg="下单失败！";
							mView.showToast(msg);
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
						mView.showToast("下单失败！");
					}

				}
				else {
					mView.showToast("下单失败！");
				}

			}
		});

	}

	@Override
	public void zfbWay(ZfbOnBean zfbBean, String settleCardNo, String settleCardCode, String bankName, String branchCode,String phoneNo) {
		mView.showLoadingView();
		mModel.zfbWay(zfbBean, settleCardNo, settleCardCode, bankName, branchCode, phoneNo, new HttpCallback() {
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
						JSONObject jsonObject = new JSONObject(info);
						String code = jsonObject.getString("code");
						// Handled the same way as weiXinWay: code "00" with a required pay_url,
						// otherwise the server msg or the failure text.
						if(code.equals("00")){
							String pay_url = jsonObject.getString("pay_url");//支付链接
							mView.showToast("下单成功");
							mView.zfbWayReturn(pay_url);
						}else{
							String msg = jsonObject.getString("msg");
							if(msg==null||msg.equals(""))msg="下单失败！";
							if(msg.equals("下单成功"))msg="下单失败！";
							mView.showToast(msg);
						}
						
					} catch (JSONException e) {
						mView.showToast("下单失败！");
						e.printStackTrace();
					}
					
				}else {
					mView.showToast("下单失败！");
				}

			}
		});

	}

}
