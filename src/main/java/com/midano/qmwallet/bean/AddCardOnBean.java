/*
 * Bundles the fifteen card values of an add-card request, all as strings, set once by the
 * constructor and exposed by no getter or setter.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class AddCardOnBean implements Serializable{
    /**
     * Java serialization rejects streams written with a different value, so keep this constant
     * when fields change.
     */
    private static final long serialVersionUID = 1822079190093360161L;
    private String MerchantID;
    private String BankName;
    private String BigBankCode;
    private String BranchBankCode;
    private String CardNo;
    private String City;
    private String Province;
    private String Type;
    private String PeopleName;
    private String CardType;
    private String IsDefault;
    private String PhoneNumber;
    private String ExpireTime;
    private String SaveCode;
    private String IsBindCard;

    public AddCardOnBean(String merchantID, String bankName, String bigBankCode, String branchBankCode, String cardNo, String city, String province, String type, String peopleName, String cardType, String isDefault, String phoneNumber, String expireTime, String saveCode, String isBindCard) {
        // The capitalized fields differ from the lowercase parameters only by case, so plain
        // assignment targets the field.
        MerchantID = merchantID;
        BankName = bankName;
        BigBankCode = bigBankCode;
        BranchBankCode = branchBankCode;
        CardNo = cardNo;
        City = city;
        Province = province;
        Type = type;
        PeopleName = peopleName;
        CardType = cardType;
        // IsDefault and IsBindCard are strings here, unlike the int IsDefault in CardOutBean.Item.
        IsDefault = isDefault;
        PhoneNumber = phoneNumber;
        ExpireTime = expireTime;
        SaveCode = saveCode;
        IsBindCard = isBindCard;
    }
}
