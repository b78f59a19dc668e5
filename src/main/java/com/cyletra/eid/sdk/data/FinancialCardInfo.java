/*
 * Mutable holder for a financial card's success flag, issuer name, card number and CardType code.
 * The constructor calls reset, so a new instance and a reset one hold the same defaults.
 */
package com.cyletra.eid.sdk.data;

public class FinancialCardInfo {
	private boolean ok = false;
	private String issuerName = "";
	/**
	 * 5 is CardType.UNKNOWN_CARD, the default both here and in reset.
	 */
	private int cardType = 5;
	private String cardNo = "";

	public FinancialCardInfo() {
		reset();
	}

	public String getCardNo() {
		return this.cardNo;
	}

	public int getCardType() {
		return this.cardType;
	}

	public String getIssuerName() {
		return this.issuerName;
	}

	public boolean isOK() {
		return this.ok;
	}

	public void reset() {
		this.ok = false;
		this.cardType = 5;
		this.issuerName = "";
		this.cardNo = "";
	}

	public void setCardNo(String _cardNo) {
		this.cardNo = _cardNo;
	}

	/**
	 * Any int is stored; nothing checks it against the CardType values.
	 */
	public void setCardType(int _cardType) {
		this.cardType = _cardType;
	}

	public void setIsOK(boolean _ok) {
		this.ok = _ok;
	}

	public void setIssuerName(String _issuerName) {
		this.issuerName = _issuerName;
	}

	public class CardType {
		public static final int CASH_CARD = 4;
		public static final int CREDIT_CARD = 3;
		public static final int DEBIT_CARD = 2;
		public static final int SEMI_CREADIT_CARD = 1;
		public static final int UNKNOWN_CARD = 5;
	}
}
