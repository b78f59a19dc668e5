/*
 * Key requests answered through CallBackPCIKeyInterface. requestUpdatemanageKey takes key type
 * before key index, the reverse of the other calls.
 */
package com.melvelia.oaf.apiv2;

/**
 * 密钥管理请求, 结果经CallBackPCIKeyInterface返回
 */
public interface RequestPCIKeyInterface {

    void requestUpdateWorkingKey(int keyindex, int keytype, int usertype, int algortype, int keylength, byte[] keydata);

    void requestGetKeyCheckValue(int keyindex, int keytype);

    void requestEncryptedData(int keyindex, int datatype, int datalength, byte[] data);

    void requestUpdatemanageKey(int keytype, int keyindex, int keylength, byte[] keydata);
}
