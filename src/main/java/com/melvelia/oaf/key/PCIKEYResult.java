/*
 * Key management result. The constructor fixes key type and result state. The instruction that was
 * answered and any response bytes with their length are read through getters.
 */
package com.melvelia.oaf.key;

/**
 * 密钥管理结果
 */
public class PCIKEYResult {

    /** 结果所应答的指令 */
    public enum PCIKEYINSTRUCTION {
        INSTRUCTION_PCIKEYMANAGE_LOADWK,
        INSTRUCTION_PCIKEYMANAGE_GETKEYCHECKVALUE,
        INSTRUCTION_PCIKEYMANAGE_ENCRYPTEDDATA
    }

    private int keyType;
    /** 0为成功 */
    private int resultstate;
    private PCIKEYINSTRUCTION instruction;
    private byte[] responsedata;
    /**
     * Kept apart from the array, so it is not checked against responsedata.length.
     */
    private int responsedataLength;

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

    public PCIKEYINSTRUCTION getPCIKEYInstruction() {
        return instruction;
    }

    public byte[] getresponsedata() {
        return responsedata;
    }

    public int getresponsedataLength() {
        return responsedataLength;
    }
}
