/*
 * Key management results. Working and management key loads return a PCIKEYResult, while check
 * values and encrypted data come as raw bytes with a status.
 */
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.key.PCIKEYResult;

/**
 * 密钥管理结果; int结果0为成功
 */
public interface CallBackPCIKeyInterface {

    void onReceiveUpdateWorkingKey(PCIKEYResult pcikeyResult);

    void onReceiveGetKeyCheckValue(int result, byte[] checkValue);

    void onReceiveEncryptedData(int status, int dataLen, byte[] data);

    void onReceiveUpdatemanageKey(PCIKEYResult pcikeyResult);
}
