/*
 * The SDK's server operations: login and user data, POS activation and work keys, orders and fees,
 * bank cards and branches, merchant and industry lookups, and image uploads. Each method returns
 * its parsed result bean directly, with no callback, so callers wait for the answer. Most
 * parameters are plain Strings in fixed positions, so the compiler cannot catch swapped arguments.
 */
package com.lanlador.paysdk.framework.net;

import android.graphics.Bitmap;

import com.lanlador.paysdk.framework.beans.Bank;
import com.lanlador.paysdk.framework.beans.BankCard;
import com.lanlador.paysdk.framework.beans.BankCardInfo;
import com.lanlador.paysdk.framework.beans.BillDetailInfo;
import com.lanlador.paysdk.framework.beans.BlanceResult;
import com.lanlador.paysdk.framework.beans.BranchsResult;
import com.lanlador.paysdk.framework.beans.CardIdentifyResult;
import com.lanlador.paysdk.framework.beans.CardResult;
import com.lanlador.paysdk.framework.beans.Citys;
import com.lanlador.paysdk.framework.beans.DevSignDoubleKeyResult;
import com.lanlador.paysdk.framework.beans.DevSignResult;
import com.lanlador.paysdk.framework.beans.FeeInfo;
import com.lanlador.paysdk.framework.beans.FeeObject;
import com.lanlador.paysdk.framework.beans.FourGetCodeResult;
import com.lanlador.paysdk.framework.beans.FourPyCodeResult;
import com.lanlador.paysdk.framework.beans.FunctionBeans;
import com.lanlador.paysdk.framework.beans.FunctionContent;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.beans.IdentifyCardResult;
import com.lanlador.paysdk.framework.beans.IndustrySet;
import com.lanlador.paysdk.framework.beans.MerchantIndustrySet;
import com.lanlador.paysdk.framework.beans.MerchantInfoSet;
import com.lanlador.paysdk.framework.beans.MerchantProvinceSet;
import com.lanlador.paysdk.framework.beans.OrderResult;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.PosDeviceSet;
import com.lanlador.paysdk.framework.beans.ServiceTime;
import com.lanlador.paysdk.framework.beans.User;

/**
 * The SDK's server calls (implemented by Get2ApiImpl over the router URL).
 */
public interface NetTask {

    void release();

    /**
     * Same signature as ApiClient.loadBitmap, taking a full URL.
     */
    Bitmap loadBitmap(String url);

    User login(String userName, String password);

    User getUserInfo();

    PosDevice activatePos(String posNum, String deviceNo, String loginUserId);

    /**
     * requestMode is the only non-String parameter. Amounts, fees and flags follow as seventeen
     * Strings whose order must be kept exactly.
     */
    OrderResult createOrder(int requestMode, String amount, String loginId, String loginUserId, String payReason, String termId, String termMac, String summary, String arriveAccountType, String bizCode, String balanceLoginId, String deductionFlag, String downOrderNo, String notifyUrl, String fee, String feeT1, String isInsure, String insureNotifyUrl);

    FeeObject calculateFee(String loginId, String amount, String arriveAccountType, String termId);

    FunctionContent getBizCodes(String loginId, String flag, String status, String bizcodes);

    /**
     * Work keys are fetched in single form by KSN flag, or in double form by KSN flag or by member
     * number, as the two methods below do.
     */
    DevSignResult getWorkKey(String ksnFlag);

    DevSignDoubleKeyResult getDoubleWorkKey(String ksnFlag);

    DevSignDoubleKeyResult getMemberDoubleWorkKey(String memberNo);

    BankCard queryBankCard(String pan, String idcardNumber, String idcardName, String track2);

    /**
     * Takes the BankCardInfo bean, a different type from the driver's BankCardInfoVO.
     */
    BlanceResult getBalance(BankCardInfo bankCardInfo);

    CardIdentifyResult checkBankCard(String bankcardNo, String loginId);

    Bank queryBankInfo(String bankCard);

    /**
     * Needs an smsCode alongside the card, certificate and holder data; getActivationCode below
     * takes an app key and a phone number.
     */
    FourPyCodeResult verifyFourElements(String appKey, String bankCard, String certNo, String certType, String holderName, String loginId, String mobile, String smsCode);

    FourGetCodeResult getActivationCode(String appKey, String phone);

    IdentifyCardResult queryBankCards(String loginId);

    ServiceTime getTradeTime(String bizCode);

    BillDetailInfo getSignImageInfo(String orderNo);

    General uploadBankCard(String bankCode, String name, String flag);

    /**
     * coordinates is passed as a single String.
     */
    General payOrder(String arriveAccountType, BankCardInfo bankCardInfo, String orderNo, String coordinates);

    /**
     * img is a String, in line with ApiClient sending images Base64-encoded in the form.
     */
    General uploadSignImage(String img, String orderNo, String flag);

    /**
     * Three image Strings (idImg, idBackImg, idHoldImg) sit among twelve positional parameters.
     */
    General authenticate(String companyName, String companyAddress, String bank, String cardHolder, String cardNumber, String idImg, String idBackImg, String idHoldImg, String memberName, String peopleId, String memberId, String subBankCode);

    CardResult updateBankBind(BankCard bankCard, String loginId, String bankCode);

    /**
     * Paging values pageStart and pageLength are Strings here, as in queryIndustries.
     */
    BranchsResult getBankBranches(String bankCode, String bankName, String branchName, String key, String pageStart, String pageLength);

    Citys getCities(String flag);

    /**
     * This and the three merchant lookups below end with the same filter: mercBizType, bizCode,
     * cardNo, cardType.
     */
    IndustrySet queryIndustries(String appKey, String loginId, String pageStart, String pageLength, String type, String industTermType, String mercBizType, String bizCode, String cardNo, String cardType);

    MerchantProvinceSet getAreaMerchants(String industryIds, String longitude, String latitude, String mercBizType, String bizCode, String cardNo, String cardType);

    MerchantIndustrySet getIndustryInfo(String provinceCode, String industryCount, String mercBizType, String bizCode, String cardNo, String cardType);

    MerchantInfoSet getMerchantList(String keyCode, String cityId, String longitude, String latitude, String cityId_name, String page, String pageSize, String mercBizType, String bizCode, String cardNo, String cardType);

    FeeInfo queryTradeModel(String termId, String bizCode, String memberNo);

    PosDeviceSet queryTermIds(String memberNo);

    FunctionBeans queryInsuranceActivity();
}
