// Stand-in for Baidu OCR SDK's BankCardResult (fields read off a bank card). A field that was not
// recognised is null.
package com.baidu.ocr.sdk.model;

public class BankCardResult {

    /**
     * Nothing sets these fields, so both getters always return null.
     */
    private String bankName;
    private String bankCardNumber;

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }
}
