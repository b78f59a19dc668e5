package com.lanlador.paysdk.framework.beans;

/**
 * The SDK member signed in with login: the access token that the pay flow carries.
 */
public class User extends General {
    private static final long serialVersionUID = 4785962014370162885L;
    private String token;
    private long memberId;
    private BankCard card;
    private String posId;
    private String termId;
    private String termMac;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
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
}
