/*
 * Sends one request, transaction type 1141, carrying a MarketInfoOnBean built from the merchant
 * number, uid, routing type and sort value. The bean is serialized with Gson and posted through
 * OkHttpNew, and the outcome goes to the caller's HttpCallback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.MarketInfoOnBean;
import com.midano.qmwallet.mvp.contract.MarketInfoContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class MarketInfoModel implements MarketInfoContract.Model
{
	Gson mGson = new Gson();

	@Override
	public void bindCard(String merchantNo, String uid, String routingType, int sort, HttpCallback callback)
	{
		// A single getDate() value feeds both TransKey and TrasnTimeSpan. For example, 123 gives
		// TransKey md5("1141123") and TrasnTimeSpan "123".
		long transTyp  = EncryptionHelper.getDate();
		String transTy = "1141"+transTyp;
		String transKe = EncryptionHelper.md5(transTy);

		Map<String, String> map = new ArrayMap<>();
		map.put("TransType",      "1141");
		map.put("TransKey",       transKe);
		map.put("TrasnTimeSpan",  ""+transTyp);

		MarketInfoOnBean bean = new MarketInfoOnBean(merchantNo, uid, routingType, sort);
		String mStr = mGson.toJson(bean);
		OkHttpNew.post(map, mStr, callback);
	}
}
