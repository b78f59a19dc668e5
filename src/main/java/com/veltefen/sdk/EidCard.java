/*
 * Declares the operations on an eID card: checking its kind and activation, verifying a PIN,
 * reading its identifiers, and computing a MAC or signature with a chosen algorithm. Every
 * operation can fail with an EidCardException.
 */
package com.veltefen.sdk;

/**
 * eID卡操作接口
 */
public interface EidCard {

	boolean isEidCard() throws EidCardException;

	boolean isFinancialICCard() throws EidCardException;

	boolean isActivated() throws EidCardException;

	void verifyPIN(String pin) throws EidCardException;

	String getCarrierNumber() throws EidCardException;

	String getCarrierId() throws EidCardException;

	String getEidCertId() throws EidCardException;

	byte[] mac(byte[] data, int algorithm) throws EidCardException;

	byte[] sign(String pin, byte[] data, int algorithm) throws EidCardException;
}
