/*
 * Opens in two stages: OpenDevice on the given CardReader must return 0 before a new EidCardApi is
 * opened over it. That session goes into a static field shared with getApi and the entity classes,
 * and close, iseIDCard and getFinancialCardInfo act on it rather than on this reader.
 */
package com.cyletra.eid.sdk.idspapi.impl;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.apdu.EidCardApi;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.FinancialCardInfo;

/**
 * eID设备：连接读卡器并打开卡片，打开后的卡片供idspapi.entity中的各项操作使用
 */
public class eIDDeviceReader {

	// 当前打开的卡片
	private static EidCardApi api;

	private final CardReader reader;

	public eIDDeviceReader(CardReader reader) {
		this.reader = reader;
	}

	public static EidCardApi getApi() {
		return api;
	}

	public long open() {
		long ret = reader.OpenDevice();
		if (0L != ret) {
			return ret;
		}
		EidCardApi card = new EidCardApi();
		ret = card.open(reader);
		// The session is published whatever card.open returned.
		api = card;
		return ret;
	}

	public long close() {
		return api.release(0);
	}

	public long iseIDCard(BoolResult result) {
		return api.queryBool(result);
	}

	public long getFinancialCardInfo(FinancialCardInfo info) {
		return api.readFinancialInfo(info, 0);
	}
}
