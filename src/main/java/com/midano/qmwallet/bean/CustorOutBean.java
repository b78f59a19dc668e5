/*
 * Read-only customer entry with getters only, so the four text fields get their values through
 * deserialization and are null when a key is absent. SupportAddTime stays text, and any parsing
 * into a time is left to the caller.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * One customer of the smart manager (an entry of the 1103 reply's List): head image, name,
 * phone and the time the customer was added.
 */
public class CustorOutBean implements Serializable {
    private static final long serialVersionUID = 5316046214833926615L;
    private String HeadImage;
    private String Name;
    private String PhoneNumber;
    private String SupportAddTime;

    public String getHeadImage() {
        return HeadImage;
    }

    public String getName() {
        return Name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getSupportAddTime() {
        return SupportAddTime;
    }
}
