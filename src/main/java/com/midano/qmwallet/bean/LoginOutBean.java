/*
 * Holds the merchant reply as nested Serializable classes: UserData groups the merchant record,
 * its settlement card, branch, head bank, business registration, image URLs and shareholder.
 * Because the whole tree implements Serializable, one LoginOutBean can be stored or passed as a
 * single object; a field type anywhere in it that is not Serializable would make that throw
 * NotSerializableException. Each class has a getter and a setter per field, so the tree can also
 * be built or patched in code. Absent keys leave references null, ints 0 and booleans false, which
 * is why every level needs a null check.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the login (1003) and user-info (1017) requests: nResul 1 is success and Data holds
 * the merchant with its cards. The field names are the reply's JSON keys.
 */
public class LoginOutBean implements Serializable {
    /**
     * A fixed serialVersionUID lets previously serialized objects still deserialize after a
     * rebuild. If it changes, old copies fail to read with InvalidClassException, so change it
     * only when the fields change incompatibly.
     */
    private static final long serialVersionUID = 3419272083655720412L;
    /**
     * A missing code reads as 0, not 1, so any check for 1 treats an empty or cut-off reply as a
     * failure.
     */
    private int nResul;
    private String sMessage;
    /**
     * Null when the request fails or the key is absent, so read nResul first and null-check this
     * before calling getMerchant.
     */
    private UserData Data;

    /**
     * The getter keeps the key's lower-case n, getnResul rather than getNResul, so bean tools
     * derive the property name nResul.
     */
    public int getnResul() {
        return nResul;
    }

    public void setnResul(int nResul) {
        this.nResul = nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public void setsMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public UserData getData() {
        return Data;
    }

    public void setData(UserData data) {
        // Replaces the whole UserData reference; any other holder of the old object keeps seeing
        // the old data.
        Data = data;
    }

    /**
     * The merchant's data: the Data of the login (1003) and user-info (1017) replies.
     */
    public static class UserData implements Serializable {
        private static final long serialVersionUID = 8842514861359412280L;
        /**
         * Field names in this class mix lower camel case, snake case and the key's own spellings,
         * such as bank_toal_code and buesinessMerchantInfo. Each must match its reply key letter
         * for letter, so renaming one leaves it null after parsing.
         */
        private MerchantBean merchant;
        private BankInfoBean bankInfo;
        private BankStlnoBean bank_stlno;
        private BankToalCodeBean bank_toal_code;
        private BuesinessMerchantBean buesinessMerchantInfo;
        /**
         * The getter hands out this same list, so adding or removing through it changes the bean.
         * The field is null when the key is absent, not an empty list.
         */
        private ArrayList<String> imagelistUrl;
        /**
         * Holds only the upper merchant's number; nothing else about that merchant is carried
         * here.
         */
        private ShareHolderBean shareholderInfo;

        public MerchantBean getMerchant() {
            return merchant;
        }

        /**
         * Setters swap in a whole part; the old object is replaced, not copied or merged.
         */
        public void setMerchant(MerchantBean merchant) {
            this.merchant = merchant;
        }

        public BankInfoBean getBankInfo() {
            return bankInfo;
        }

        public void setBankInfo(BankInfoBean bankInfo) {
            this.bankInfo = bankInfo;
        }

        public BankStlnoBean getBank_stlno() {
            return bank_stlno;
        }

        public void setBank_stlno(BankStlnoBean bank_stlno) {
            this.bank_stlno = bank_stlno;
        }

        public BankToalCodeBean getBank_toal_code() {
            return bank_toal_code;
        }

        public void setBank_toal_code(BankToalCodeBean bank_toal_code) {
            this.bank_toal_code = bank_toal_code;
        }

        public BuesinessMerchantBean getBuesinessMerchantInfo() {
            return buesinessMerchantInfo;
        }

        public void setBuesinessMerchantInfo(BuesinessMerchantBean buesinessMerchantInfo) {
            this.buesinessMerchantInfo = buesinessMerchantInfo;
        }

        public ArrayList<String> getImagelistUrl() {
            return imagelistUrl;
        }

        public void setImagelistUrl(ArrayList<String> imagelistUrl) {
            this.imagelistUrl = imagelistUrl;
        }

        public ShareHolderBean getShareholderInfo() {
            return shareholderInfo;
        }

        public void setShareholderInfo(ShareHolderBean shareholderInfo) {
            this.shareholderInfo = shareholderInfo;
        }
    }

    /**
     * The merchant record. CheckState 2 means real-name verified.
     */
    public static class MerchantBean implements Serializable {
        /**
         * Every nested class has its own serialVersionUID because each is serialized as a separate
         * class, and each is checked on reading.
         */
        private static final long serialVersionUID = 3741603982383516983L;
        /**
         * ID is an int while MerchantNo is text, so the two are not interchangeable, and a
         * MerchantNo with leading zeros keeps them.
         */
        private int ID;
        private String MerchantNo;
        private String Name;
        private String PhoneNumber;
        /**
         * Text keeps every character of the number; an int would overflow past 2147483647, which
         * is ten digits.
         */
        private String IDCardNo;
        /**
         * A missing key reads as 0, so any test for 2 counts an absent CheckState as not verified.
         */
        private int CheckState;
        private int FaceRecognitionState;
        private int Type;
        private int LevelValue;
        /**
         * SupportLeaveValue is spelled as the key gives it and sits next to LevelValue; the two
         * are separate numbers.
         */
        private int SupportLeaveValue;
        private int IsSupport;
        private int Permissions;
        private String Province;
        private String City;
        private String DetailAddress;
        private String ReserveNumber;
        private String HeadImage;
        private String BarCode;
        private String Alipay;
        private String ManagerName;
        private String RecommendNo;
        /**
         * HelpMemberLeave and IsShowForJson arrive as text, not int or boolean, so callers must
         * compare their string values.
         */
        private String HelpMemberLeave;
        private String IsShowForJson;
        /**
         * IsShowSign and IsSign are boolean, so an absent key reads as false.
         */
        private boolean IsShowSign;
        private boolean IsSign;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getMerchantNo() {
            return MerchantNo;
        }

        public void setMerchantNo(String merchantNo) {
            MerchantNo = merchantNo;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        public String getIDCardNo() {
            return IDCardNo;
        }

        public void setIDCardNo(String idCardNo) {
            IDCardNo = idCardNo;
        }

        public int getCheckState() {
            return CheckState;
        }

        public void setCheckState(int checkState) {
            CheckState = checkState;
        }

        public int getFaceRecognitionState() {
            return FaceRecognitionState;
        }

        public void setFaceRecognitionState(int faceRecognitionState) {
            FaceRecognitionState = faceRecognitionState;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public int getLevelValue() {
            return LevelValue;
        }

        public void setLevelValue(int levelValue) {
            LevelValue = levelValue;
        }

        public int getSupportLeaveValue() {
            return SupportLeaveValue;
        }

        public void setSupportLeaveValue(int supportLeaveValue) {
            SupportLeaveValue = supportLeaveValue;
        }

        public int getIsSupport() {
            return IsSupport;
        }

        public void setIsSupport(int isSupport) {
            IsSupport = isSupport;
        }

        public int getPermissions() {
            return Permissions;
        }

        public void setPermissions(int permissions) {
            Permissions = permissions;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String province) {
            Province = province;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getDetailAddress() {
            return DetailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            DetailAddress = detailAddress;
        }

        public String getReserveNumber() {
            return ReserveNumber;
        }

        public void setReserveNumber(String reserveNumber) {
            ReserveNumber = reserveNumber;
        }

        public String getHeadImage() {
            return HeadImage;
        }

        public void setHeadImage(String headImage) {
            HeadImage = headImage;
        }

        public String getBarCode() {
            return BarCode;
        }

        public void setBarCode(String barCode) {
            BarCode = barCode;
        }

        public String getAlipay() {
            return Alipay;
        }

        public void setAlipay(String alipay) {
            Alipay = alipay;
        }

        public String getManagerName() {
            return ManagerName;
        }

        public void setManagerName(String managerName) {
            ManagerName = managerName;
        }

        public String getRecommendNo() {
            return RecommendNo;
        }

        public void setRecommendNo(String recommendNo) {
            RecommendNo = recommendNo;
        }

        public String getHelpMemberLeave() {
            return HelpMemberLeave;
        }

        public void setHelpMemberLeave(String helpMemberLeave) {
            HelpMemberLeave = helpMemberLeave;
        }

        public String getIsShowForJson() {
            return IsShowForJson;
        }

        public void setIsShowForJson(String isShowForJson) {
            IsShowForJson = isShowForJson;
        }

        /**
         * Under bean naming for booleans, isShowSign and setShowSign give the property name
         * showSign, not IsShowSign. Field-based parsing goes by the field name IsShowSign, while
         * bean-based tools go by showSign.
         */
        public boolean isShowSign() {
            return IsShowSign;
        }

        public void setShowSign(boolean isShowSign) {
            IsShowSign = isShowSign;
        }

        /**
         * The same naming split applies here: the bean property is sign, while the field is
         * IsSign.
         */
        public boolean isSign() {
            return IsSign;
        }

        public void setSign(boolean isSign) {
            IsSign = isSign;
        }
    }

    /**
     * The settlement card.
     */
    public static class BankInfoBean implements Serializable {
        private static final long serialVersionUID = 545363681616962640L;
        /**
         * CardNo is text; a card number of 16 or more digits would overflow int, and text keeps
         * any leading zero.
         */
        private String CardNo;
        private String PeopleName;
        private String BankName;
        /**
         * BigBankCode and BranchBankCode are two separate codes, and neither is derived from the
         * other here.
         */
        private String BigBankCode;
        private String BranchBankCode;

        public String getCardNo() {
            return CardNo;
        }

        public void setCardNo(String cardNo) {
            CardNo = cardNo;
        }

        public String getPeopleName() {
            return PeopleName;
        }

        public void setPeopleName(String peopleName) {
            PeopleName = peopleName;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String bankName) {
            BankName = bankName;
        }

        public String getBigBankCode() {
            return BigBankCode;
        }

        public void setBigBankCode(String bigBankCode) {
            BigBankCode = bigBankCode;
        }

        public String getBranchBankCode() {
            return BranchBankCode;
        }

        public void setBranchBankCode(String branchBankCode) {
            BranchBankCode = branchBankCode;
        }
    }

    /**
     * The settlement card's branch (bank, province, city, branch number).
     */
    public static class BankStlnoBean implements Serializable {
        private static final long serialVersionUID = 7674918311415852851L;
        /**
         * Getters keep the upper-case key names. Bean tools keep an all-caps name as it is, so
         * getBANK_CODE gives BANK_CODE, and property and field names match here.
         */
        private String BANK;
        private String BANK_CODE;
        private String BANK_NAME;
        private String PROV;
        private String CITY;
        /**
         * OPEN_STLNO is kept as text, so the full branch number survives without rounding or lost
         * zeros.
         */
        private String OPEN_STLNO;

        public String getBANK() {
            return BANK;
        }

        public void setBANK(String BANK) {
            this.BANK = BANK;
        }

        public String getBANK_CODE() {
            return BANK_CODE;
        }

        public void setBANK_CODE(String BANK_CODE) {
            this.BANK_CODE = BANK_CODE;
        }

        public String getBANK_NAME() {
            return BANK_NAME;
        }

        public void setBANK_NAME(String BANK_NAME) {
            this.BANK_NAME = BANK_NAME;
        }

        public String getPROV() {
            return PROV;
        }

        public void setPROV(String PROV) {
            this.PROV = PROV;
        }

        public String getCITY() {
            return CITY;
        }

        public void setCITY(String CITY) {
            this.CITY = CITY;
        }

        public String getOPEN_STLNO() {
            return OPEN_STLNO;
        }

        public void setOPEN_STLNO(String OPEN_STLNO) {
            this.OPEN_STLNO = OPEN_STLNO;
        }
    }

    /**
     * The settlement card's head bank.
     */
    public static class BankToalCodeBean implements Serializable {
        private static final long serialVersionUID = 968196408185819179L;
        /**
         * The only field, lower-case bankname as in the key; an absent key leaves it null.
         */
        private String bankname;

        public String getBankname() {
            return bankname;
        }

        public void setBankname(String bankname) {
            this.bankname = bankname;
        }
    }

    /**
     * The merchant's business (shop) registration.
     */
    public static class BuesinessMerchantBean implements Serializable {
        private static final long serialVersionUID = 5475270654777870840L;
        /**
         * MerchantNo here is the business registration's own number, held apart from
         * MerchantBean.MerchantNo, and nothing here requires the two to match.
         */
        private String MerchantNo;
        /**
         * CheckSate is spelled as the key has it and is separate from MerchantBean's CheckState; a
         * missing key reads as 0.
         */
        private int CheckSate;
        private int IsRecharge;
        /**
         * This LevelValue belongs to the business registration and is separate from MerchantBean's
         * field of the same name.
         */
        private int LevelValue;
        private String PaymentCode;

        public String getMerchantNo() {
            return MerchantNo;
        }

        public void setMerchantNo(String merchantNo) {
            MerchantNo = merchantNo;
        }

        public int getCheckSate() {
            return CheckSate;
        }

        public void setCheckSate(int checkSate) {
            CheckSate = checkSate;
        }

        public int getIsRecharge() {
            return IsRecharge;
        }

        public void setIsRecharge(int isRecharge) {
            IsRecharge = isRecharge;
        }

        public int getLevelValue() {
            return LevelValue;
        }

        public void setLevelValue(int levelValue) {
            LevelValue = levelValue;
        }

        public String getPaymentCode() {
            return PaymentCode;
        }

        public void setPaymentCode(String paymentCode) {
            PaymentCode = paymentCode;
        }
    }

    /**
     * The shareholder merchant above this one.
     */
    public static class ShareHolderBean implements Serializable {
        private static final long serialVersionUID = 8490539026135319669L;
        /**
         * With a single field, a null ShareHolderBean and one whose MerchantNo is null both mean
         * there is no number, so callers must test both.
         */
        private String MerchantNo;

        public String getMerchantNo() {
            return MerchantNo;
        }

        public void setMerchantNo(String merchantNo) {
            MerchantNo = merchantNo;
        }
    }
}
