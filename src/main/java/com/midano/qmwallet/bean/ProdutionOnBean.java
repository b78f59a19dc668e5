/*
 * Packs eight values for a paged request, including a long TrasnTimeSpan and an int pageIndex,
 * into a Serializable bean that the constructor sets once and that offers no accessors.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ProdutionOnBean implements Serializable{

	private static final long serialVersionUID = 7214389567286556039L;

	private String TransType;
	private String TransKey;
	/**
	 * As a long, TrasnTimeSpan holds values up to 9223372036854775807, far beyond the int range
	 * that pCustID and pageIndex are limited to.
	 */
	private long TrasnTimeSpan;
	private int pCustID;
	private String pMerchantno;
	private String pType;
	private String pIsAllPoint;
	private int pageIndex;
	public ProdutionOnBean(String transType, String transKey, long trasnTimeSpan, int pCustID, String pMerchantno,
			String pType, String pIsAllPoint, int pageIndex) {
		super();
		TransType = transType;
		TransKey = transKey;
		TrasnTimeSpan = trasnTimeSpan;
		this.pCustID = pCustID;
		this.pMerchantno = pMerchantno;
		this.pType = pType;
		this.pIsAllPoint = pIsAllPoint;
		this.pageIndex = pageIndex;
	}
	
	
}
