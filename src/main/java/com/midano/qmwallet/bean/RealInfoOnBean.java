/*
 * Groups a merchant record and a bank record into one serializable object. Each record is built
 * first as its own static nested class, and both are then passed to the outer constructor. All
 * three classes keep their values in private fields with no accessors, so the values leave them
 * only through serialization or reflection. The nested classes are static, so they can be created
 * without an outer instance, and each serializes on its own.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class RealInfoOnBean implements Serializable {

    private static final long serialVersionUID = -4395580597713198184L;
    private MerchantInfo merchant;
    private BankInfo bankInfo;

    /**
     * The argument order is bank record first and merchant second, the reverse of the field
     * declarations.
     */
    public RealInfoOnBean(BankInfo bankInfo,MerchantInfo merchant) {
        this.bankInfo = bankInfo;
        this.merchant = merchant;
    }

    /**
     * All eleven constructor parameters are Strings, so the compiler cannot catch two arguments
     * passed in the wrong order. Each parameter is copied into the field of the same name, in
     * declaration order.
     */
    public static class MerchantInfo implements Serializable {

        private static final long serialVersionUID = -1510964484713080573L;
        private String City;
        private String DetailAddress;
        private String Email;
        private String IDCardNo;
        private String ManagerName;
        private String Name;
        private String ReserveNumber;
        private String PaymentCode;
        private String Province;
        private String RoyaltyRate;
        private String ID;

        public MerchantInfo(String city, String detailAddress, String email, String IDCardNo, String managerName, String name, String reserveNumber, String paymentCode, String province, String royaltyRate, String ID) {
            City = city;
            DetailAddress = detailAddress;
            Email = email;
            this.IDCardNo = IDCardNo;
            ManagerName = managerName;
            Name = name;
            ReserveNumber = reserveNumber;
            PaymentCode = paymentCode;
            Province = province;
            RoyaltyRate = royaltyRate;
            this.ID = ID;
        }
    }

    /**
     * All eight constructor parameters are Strings, so only their position ties each one to its
     * field.
     */
    public static class BankInfo implements Serializable {

        private static final long serialVersionUID = -8831156644126922003L;
        private String BankName;
        private String BigBankCode;
        private String BranchBankCode;
        private String CardNo;
        private String City;
        private String PeopleName;
        private String Province;
        private String Type;

        public BankInfo(String bankName, String bigBankCode, String branchBankCode, String cardNo, String city, String peopleName, String province, String type) {
            BankName = bankName;
            BigBankCode = bigBankCode;
            BranchBankCode = branchBankCode;
            CardNo = cardNo;
            City = city;
            PeopleName = peopleName;
            Province = province;
            Type = type;
        }
    }
}
