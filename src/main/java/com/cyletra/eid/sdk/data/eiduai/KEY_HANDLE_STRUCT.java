/*
 * Mutable pair; ulKeyAlg is null and ulKeyIndex 0 until a call fills them.
 */
package com.cyletra.eid.sdk.data.eiduai;

/**
 * 卡内对称密钥句柄：算法与卡片返回的密钥索引
 */
public class KEY_HANDLE_STRUCT {
	public Constants.TEID_SYMMERTIC_ALG ulKeyAlg;
	public long ulKeyIndex;
}
