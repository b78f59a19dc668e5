/*
 * Has the same merchant and bank record shapes as RealInfoOnBean, plus a list of image strings and
 * an isLastStep string, all handed to one constructor. No getters or setters are declared, so the
 * values leave the object only through serialization or reflection. The nested MerchantInfo and
 * BankInfo are static and are created on their own before the outer object.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RealInfoOnBean1 implements Serializable {

    /**
     * The value equals RealInfoOnBean's. Java serialization compares the UID only between versions
     * of the same class name, so the two classes do not clash.
     */
    private static final long serialVersionUID = -4395580597713198184L;
    private MerchantInfo merchant;
    private BankInfo bankInfo;
    private ArrayList<String> images;
    private String isLastStep;

    /**
     * The caller's list is stored itself, not a copy, so later changes to that list show in this
     * object. A null list stays null.
     */
    public RealInfoOnBean1(BankInfo bankInfo, MerchantInfo merchant, ArrayList<String> list,String isLastStep) {
        this.bankInfo = bankInfo;
        this.merchant = merchant;
        this.images = list;
        this.isLastStep = isLastStep;
    }

    /**
     * This is a separate type from RealInfoOnBean.MerchantInfo despite having identical fields, so
     * an instance of one cannot be passed where the other is expected.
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
     * This is likewise distinct from RealInfoOnBean.BankInfo; its eight String parameters map to
     * fields by position only.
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
