package com.melvelia.oaf.key;

/**
 * 密钥管理结果
 */
public class PCIKEYResult {

    private int keyType;
    /** 0为成功 */
    private int resultstate;

    public PCIKEYResult(int keyType, int resultstate) {
        this.keyType = keyType;
        this.resultstate = resultstate;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getresultstate() {
        return resultstate;
    }
}
