/*
 * Presenter for a screen that shows a day's profit total and a banner list. getProfit asks mModel
 * for profit data, ends the scroll view's refresh and passes sumDayProfit formatted to two
 * decimals. getBannerInfo builds its URL from a string resource and turns the Data array into
 * Tab1BannerOutBean items with Gson. Neither method shows a loading view.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.mvp.contract.TwoContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoPresenter extends TwoContract.Presenter {

	Gson mGson = new Gson();

	@Override
	public void getProfit(MerchantOnBean bean, final PullToRefreshScrollView scrollView) {
		mModel.getProfit(bean, new HttpCallback() {
			@Override
			public void onFailure(String errmsg) {
				scrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(errmsg)){
					mView.showToast(errmsg);
				}
			}

			@Override
			public void onSuccess(String info) {
				scrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(info)){
					try {
						JSONObject json = new JSONObject(info);
						int nResul = json.getInt("nResul");
						if(1==nResul){
							// Data is read as a string and parsed again as a separate JSON object.
							JSONObject data = new JSONObject(json.getString("Data"));
							// sumDayProfit defaults to 0 when the key is absent, so the view then
							// receives "0.00".
							double sumDayProfit =0.00;
							if (data.has("sumDayProfit")) {
								sumDayProfit = data.getDouble("sumDayProfit");
							}
							// %.2f rounds to two decimals using the default locale; for example,
							// 3.456 becomes "3.46" where the locale uses a dot.
							mView.getProfitSuccess(""+String.format("%.2f", sumDayProfit));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		
	}

	@Override
	public void getBannerInfo() {
		// The base URL is the string resource named url, looked up by name through MResource, with
		// "resource" appended.
		String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "url"))+"resource";
		mModel.getBannerInfo(url, new HttpCallback() {

			@Override
			public void onFailure(String errmsg) {
				if (!TextUtils.isEmpty(errmsg)) {
					mView.showToast(errmsg);
				}
			}

			@Override
			public void onSuccess(String info) {
				if (!TextUtils.isEmpty(info)) {
					try {
						JSONObject mJson=new JSONObject(info);
						String Data="";
						if (mJson.has("Data")) {
								Data = mJson.getString("Data");
						}
						String nResul=mJson.getString("nResul");
						String sMessage=mJson.getString("sMessage");
						// nResul is compared as a string, and getString turns a numeric 1 into
						// "1", so the numeric form also matches.
						if(!TextUtils.isEmpty(nResul)&&"1".equals(nResul)){
							JSONArray jsonArray=new JSONArray(Data);
							List<Tab1BannerOutBean> data=new ArrayList<Tab1BannerOutBean>();
							Tab1BannerOutBean outBean;
							// Each element is read back as a string and decoded on its own, which
							// keeps the server's order in the list.
							for (int i = 0; i < jsonArray.length(); i++) {
								outBean=mGson.fromJson(jsonArray.getString(i), Tab1BannerOutBean.class);
								data.add(outBean);
							}
							mView.getBannerInfoSuccess(data);
						}else if(!TextUtils.isEmpty(sMessage)){
							mView.showToast(sMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
