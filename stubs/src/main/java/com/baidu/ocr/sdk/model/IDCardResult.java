// Stand-in for Baidu OCR SDK's IDCardResult (fields read off an ID card). A field that was not
// recognised is null.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    /**
     * Nothing sets these fields, so every getter always returns null.
     */
    private Word name;
    private Word idNumber;
    private Word address;
    private Word signDate;
    private Word expiryDate;
    private Word issueAuthority;

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getAddress() {
        return address;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }
}
