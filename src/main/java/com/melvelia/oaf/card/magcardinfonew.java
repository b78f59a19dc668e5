/*
 * Immutable record of one card read: state, card number, track 2 and track 3 data with their
 * lengths, expiry and a random value. All are set in the constructor and only read afterwards.
 */
package com.melvelia.oaf.card;

/**
 * 读到的卡数据(磁道为密文)
 */
public class magcardinfonew {

    /** 1超时, 0xff操作错误, 其他为有数据 */
    private int state;
    private String cardNumber;
    private String track2;
    /**
     * Stored apart from track2 as given; nothing here checks one against the other.
     */
    private int track2len;
    private String track3;
    private int track3len;
    /** 有效期 */
    private String yymm;
    /**
     * Returned by getRandom alongside the encrypted tracks.
     */
    private String random;

    public magcardinfonew(int state, String cardNumber, String track2, int track2len, String track3,
                          int track3len, String yymm, String random) {
        this.state = state;
        this.cardNumber = cardNumber;
        this.track2 = track2;
        this.track2len = track2len;
        this.track3 = track3;
        this.track3len = track3len;
        this.yymm = yymm;
        this.random = random;
    }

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
