/*
 * Every operation returns a long status code, and subclasses supply the transport. The constructor
 * ignores its device argument, so a subclass has to keep whatever device it needs itself.
 */
package com.cyletra.eid.sdk.abstractReader;

import com.cyletra.eid.sdk.data.ByteResult;

/**
 * 读卡器抽象类：卡片会话通过它收发APDU，具体读卡器（如NFC）继承它。
 */
public abstract class CardReader {

	// 卡片的ATS（历史字节），用于识别卡片类型
	public byte[] arrATS;

	public CardReader(Object device) {
	}

	public abstract long GetDeviceState();

	public abstract long OpenDevice();

	public abstract long CloseDevice();

	public abstract long Reset();

	public abstract long Lock();

	public abstract long Unlock();

	/**
	 * 发送一条APDU，响应数据放入objRecv，两字节状态字放入objState
	 */
	public abstract long SendApdu(byte[] arrApdu, ByteResult objRecv, ByteResult objState);
}
