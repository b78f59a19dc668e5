/*
 * Holds the login reply and the member's profile on top of General's outcome: the access token and
 * its lifetime, identity, merchant state, commission and address text, an optional BankCard, and
 * the bound reader's identity. The reader fields can be set one by one or together from a
 * PosDevice through setPosDevice, the only method that does more than store a value. Numeric
 * fields stay 0 and object fields null when a reply leaves them out.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * The SDK member signed in with login: the access token that the pay flow carries, the member and its merchant state.
 */
public class User extends General {
    private static final long serialVersionUID = 1L;
    private String token;
    /**
     * A long, 0 when unset; nothing here turns it into an expiry time.
     */
    private long expires_in;
    private long memberId;
    /**
     * Held as a long, so it keeps digits only: a leading zero or a plus sign cannot be stored.
     */
    private long phone;
    private String uid;
    private String name;
    private String sub_bank_code;
    /**
     * An int, 0 when unset; neither this nor state is interpreted in this class.
     */
    private int merchant_status;
    private String merchant_name;
    private int state;
    private String state_msg;
    private String headUrl;
    private String memo;
    private String toCashCommison;
    /**
     * Commission values are text, so any arithmetic on them needs parsing first.
     */
    private String totalCommison;
    private String str3;
    private String address;
    private String amount;
    private String referer;
    /**
     * Stored by reference; this class makes no copy.
     */
    private BankCard card;
    /**
     * These three mirror a PosDevice's identity; setPosDevice writes all three at once.
     */
    private String posId;
    private String termId;
    private String termMac;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSub_bank_code() {
        return sub_bank_code;
    }

    public void setSub_bank_code(String sub_bank_code) {
        this.sub_bank_code = sub_bank_code;
    }

    public int getMerchant_status() {
        return merchant_status;
    }

    public void setMerchant_status(int merchant_status) {
        this.merchant_status = merchant_status;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public void setState_msg(String state_msg) {
        this.state_msg = state_msg;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getToCashCommison() {
        return toCashCommison;
    }

    public void setToCashCommison(String toCashCommison) {
        this.toCashCommison = toCashCommison;
    }

    public String getTotalCommison() {
        return totalCommison;
    }

    public void setTotalCommison(String totalCommison) {
        this.totalCommison = totalCommison;
    }

    public String getStr3() {
        return str3;
    }

    public void setStr3(String str3) {
        this.str3 = str3;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public BankCard getCard() {
        return card;
    }

    public void setCard(BankCard card) {
        this.card = card;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getTermMac() {
        return termMac;
    }

    public void setTermMac(String termMac) {
        this.termMac = termMac;
    }

    /** The bound reader the member pays with: its pos id, terminal id and MAC (null clears them). */
    public void setPosDevice(PosDevice device) {
        // A null device clears all three, so passing null unbinds the reader; devType is not
        // copied.
        this.posId = device == null ? null : device.getPosId();
        this.termId = device == null ? null : device.getTermId();
        this.termMac = device == null ? null : device.getTermMac();
    }

}
