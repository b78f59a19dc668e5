/*
 * Handles two requests. getHangYe sends transaction 1114 through OkHttpNew.get like the other
 * models. xiaDanSyb posts a form directly to a caller-supplied URL using the client from
 * NetUtil.getClient(). Its callbacks run on OkHttp's thread, read what they need there, and then
 * post every UI action and HttpCallback call to MainHandler. Connection failures and bodies
 * containing "Failed to connect" close MyLoadingDialog and show a network toast instead of
 * reaching the callback.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.HangYeOnBean;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.MposTdContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.MyLoadingDialog;
import com.midano.qmwallet.utils.NetUtil;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MposTdModel implements MposTdContract.Model
{
	Gson mGson = new Gson();
	@Override
	public void getHangYe(HangYeOnBean bean, HttpCallback callback)
	{
		long transTyp  = EncryptionHelper.getDate();
		String transTy = "1114"+transTyp;
		String transKe = EncryptionHelper.md5(transTy);

		Map<String, String> map = new ArrayMap<>();
		map.put("TransType",      "1114");
		map.put("TransKey",       transKe);
		map.put("TrasnTimeSpan",  ""+transTyp);

		String value = mGson.toJson(bean);

		OkHttpNew.get(map, value, callback);
	}



	@Override
	public void xiaDanSyb(String MerchantPassId, String merchantNo, String orderNo, String channel, String money, String mLatitude, String mLongitude, String url, HttpCallback callback)
	{
		// The form fixes payType "1", type "MP" and typeName "1". Concatenating with "" turns a
		// null money, latitude or longitude into the text "null", while the other fields are added
		// as passed.
		RequestBody body = new FormBody.Builder()
				.add("MerchantPassId", MerchantPassId)
				.add("mchtNo",         merchantNo)
				.add("orderNo",        orderNo)
				.add("payType",        "1")
				.add("channel",        channel)
				.add("money",          ""+money)
				.add("type",           "MP")
				.add("typeName",       "1")
				.add("latitude",       ""+mLatitude)
				.add("longitude",      ""+mLongitude)
				.build();


		// Checked after the body is built but before any network work. A null or empty URL closes
		// the loading dialog, shows a generic error toast and returns without calling the
		// callback.
		if (TextUtils.isEmpty(url))
		{
			ToastUtils.showToast(App.getContext(),"出现错误，请稍后重试");
			MyLoadingDialog.closeDialog();
			return;
		}

		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = NetUtil.getClient();
		client.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				// The message is copied here and checked later on the main thread. Text containing
				// "Failed to connect" gets the network toast; any other non-empty text goes to
				// callback.onFailure.
				final String mMessage = e.getMessage();
				//做错误判断
				MainHandler.getInstance().post(new Runnable()
				{
					@Override
					public void run()
					{
						if (!TextUtils.isEmpty(mMessage))
						{
							if (mMessage.contains("Failed to connect"))
							{
								MyLoadingDialog.closeDialog();
								ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
							}
							else
							{
								callback.onFailure(mMessage);
							}
						}
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException
			{
				// Read here on OkHttp's background thread, because reading the body does I/O and a
				// response body can be consumed only once.
				final String mFinalStr = response.body().string();
				MainHandler.getInstance().post(new Runnable()
				{
					@Override
					public void run()
					{
						//做错误判断
						if (!TextUtils.isEmpty(mFinalStr))
						{
							if (mFinalStr.contains("Failed to connect"))
							{
								MyLoadingDialog.closeDialog();
								ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
								return;
							}
						}

						// A successful status passes the raw body to onSuccess. Otherwise any
						// non-empty sMessage in the JSON body is toasted and onSuccess receives
						// null, so callers must check for null.
						if (response.isSuccessful())
						{
							callback.onSuccess(mFinalStr);
						}
						else
						{
							if (!TextUtils.isEmpty(mFinalStr))
							{
								try
								{
									JSONObject mJson = new JSONObject(mFinalStr);
									if (mJson.has("sMessage"))
									{
										String sMessage = mJson.getString("sMessage");
										if (!TextUtils.isEmpty(sMessage))
										{
											ToastUtils.showToast(App.getInstance().getApplicationContext(), sMessage);
										}
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							callback.onSuccess(null);
						}
					}
				});
			}
		});
	}
}
