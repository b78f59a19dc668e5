package com.melvelia.oaf.card;

/**
 * 读到的卡数据(磁道为密文)
 */
public class magcardinfonew {

    /** 1超时, 0xff操作错误, 其他为有数据 */
    private int state;
    private String cardNumber;
    private String track2;
    private int track2len;
    private String track3;
    private int track3len;
    /** 有效期 */
    private String yymm;
    private String random;

    public int getState() {
        return state;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getTrack2() {
        return track2;
    }

    public int getTrack2len() {
        return track2len;
    }

    public String getTrack3() {
        return track3;
    }

    public int getTrack3len() {
        return track3len;
    }

    public String getYymm() {
        return yymm;
    }

    public String getRandom() {
        return random;
    }
}
