// Stand-in for the Huiertong reader SDK's card data (com.xmz.xms.mpos.reader.MposCardInfo): what
// a read returns; a test hands the reader one through XmsMposReader.presentCard.
package com.xmz.xms.mpos.reader;

import com.xmz.xms.mpos.reader.basic.BasicReaderListeners;

public class MposCardInfo {
    private final BasicReaderListeners.CardType cardType;
    private final String account;
    private final String track2Data;
    private final String track3Data;
    private final String cardExpDate;
    private final String icCardSeqNumber;
    private final byte[] icTag55Data;
    /** 卡片持有人输入的密码(明文), 读卡时由读卡器用PIN密钥加密 */
    public final String pin;
    public byte[] encrypPin;

    public MposCardInfo(BasicReaderListeners.CardType cardType, String account, String track2Data, String track3Data,
                        String cardExpDate, String icCardSeqNumber, byte[] icTag55Data, String pin) {
        this.cardType = cardType;
        this.account = account;
        this.track2Data = track2Data;
        this.track3Data = track3Data;
        this.cardExpDate = cardExpDate;
        this.icCardSeqNumber = icCardSeqNumber;
        this.icTag55Data = icTag55Data;
        this.pin = pin;
    }

    public BasicReaderListeners.CardType getCardType() {
        return cardType;
    }

    public String getAccount() {
        return account;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public String getTrack3Data() {
        return track3Data;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public String getIcCardSeqNumber() {
        return icCardSeqNumber;
    }

    public byte[] getIcTag55Data() {
        return icTag55Data;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }
}
