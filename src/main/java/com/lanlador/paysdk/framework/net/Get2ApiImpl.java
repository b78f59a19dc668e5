/*
 * Turns NetTask calls into requests against one router endpoint. Most methods get a base parameter
 * map from ApiClient.buildParams for a method name, add their own fields, send it through
 * ApiClient.request, and pass the raw reply with the same method name to a matching ResponseParser
 * method. Some read-only lookups go through fetchWithCache instead. It keeps successful replies in
 * a per-instance DataCache for a fixed time, keyed by method name and by a sign of the parameters.
 * Card-reader data for balance and payment calls is written into one string field by
 * buildIposJson, and bank-card lookup formats a URL template instead of naming a method.
 */
package com.lanlador.paysdk.framework.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanlador.paysdk.framework.EnumClass;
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
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.core.DataCache;
import com.lanlador.paysdk.netlibrary.HTTP;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns its own ApiClient and DataCache, so cached replies are not shared between
 * instances and are lost when the instance is dropped.
 */
public class Get2ApiImpl implements NetTask {
    private static final String TAG = "Get2ApiImpl";
    /**
     * Parameter key left out when the cache sign is built. Two calls with the same fields but
     * different timestamps therefore map to the same cache entry.
     */
    private static final String TIMESTAMP_KEY = "timestamp";
    private ApiClient apiClient;
    private Context context;
    /**
     * Maps a method name plus a parameter sign to a raw reply with an expiry; it is filled only by
     * fetchWithCache.
     */
    private DataCache<String> cache;

    /**
     * The shared HTTP singleton is initialised with the context before the client for the router
     * URL from AppEnvService is built, so every instance repeats that init call.
     */
    public Get2ApiImpl(Context context) {
        this.context = context;
        HTTP.getInstance().init(context, null);
        this.apiClient = new ApiClient(AppEnvService.getInstance().routerUrl);
        this.cache = new DataCache<>();
    }

    // Returns a cached response for the same parameters (ignoring the timestamp) or requests and caches a successful one.
    private String fetchWithCache(Map<String, String> params, String cacheKey, long durationMs) {
        // Built before any lookup, so the same sign is used for both the read and the later put.
        String sign = this.cache.buildSign(params, TIMESTAMP_KEY);
        // Expired entries under this method name are cleared first, so a reply older than its
        // duration is not returned by the get below.
        this.cache.evictExpired(cacheKey);
        String response = this.cache.get(cacheKey, sign);
        if (response != null) {
            return response;
        }
        // A null second map sends only the plain parameters, with no separate upload part.
        String raw = this.apiClient.request(params, null);
        // Only replies that ResponseParser accepts as successful for this method are stored. A
        // failed reply is still returned to the caller but not cached, so the next identical call
        // goes back to the network.
        if (ResponseParser.isSuccess(raw, cacheKey)) {
            this.cache.put(cacheKey, sign, raw, durationMs);
        }
        return raw;
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public void release() {
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public Bitmap loadBitmap(String url) {
        return this.apiClient.loadBitmap(url);
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public User login(String userName, String password) {
        Map<String, String> par = this.apiClient.buildParams("member.enjoyfin.login");
        par.put("member_id", userName);
        par.put("password", password);
        par.put("os_type", "Android");
        par.put("phone_type", AppEnvService.getInstance().deviceModelName);
        par.put("os_version", AppEnvService.getInstance().osVersion);
        par.put("app_version", AppEnvService.getInstance().appVersion);
        // Sends "lat,lng" from the last known location, for example 31.2 and 121.5 give
        // "31.2,121.5". Without a location it sends a bare comma, so the field is never missing.
        par.put("coordinates", AppEnvService.getInstance().locService.getLocation() == null ? ",": AppEnvService.getInstance().locService.getLocation().getLatitude() + "," + AppEnvService.getInstance().locService.getLocation().getLongitude());
        // The raw login reply goes straight to the parser with no caching, so every login reaches
        // the server.
        return ResponseParser.parseUser(this.apiClient.request(par, null), "member.enjoyfin.login");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public User getUserInfo() {
        Map<String, String> par = this.apiClient.buildParams("member.enjoyfin.getmemberinfo");
        return ResponseParser.parseUserDetail(this.apiClient.request(par, null), "member.enjoyfin.getmemberinfo");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public PosDevice activatePos(String posNum, String deviceNo, String loginUserId) {
        // Activation ties a terminal number and a device id to the logged-in user in one uncached
        // request.
        Map<String, String> par = this.apiClient.buildParams("linkea.terminal.ipos.activation");
        par.put("pos_id", posNum);
        par.put("device_id", deviceNo);
        par.put("login_user_id", loginUserId);
        return ResponseParser.parsePosDevice(this.apiClient.request(par, null), "linkea.terminal.ipos.activation");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public OrderResult createOrder(int requestMode,
                         String amount,
                         String loginId,
                         String loginUserId,
                         String payReason,
                         String termId,
                         String termMac,
                         String summary,
                         String arriveAccountType,
                         String bizCode,
                         String balanceLoginId,
                         String deductionFlag,
                         String downOrderNo,
                         String notifyUrl,
                         String fee,
                         String feeT1,
                         String isInsure,
                         String insureNotifyUrl) {
        String method;
        // A requestMode of 0 selects the ".cert" variant, and any other value selects the plain
        // create method. The chosen name is also passed to the parser below.
        if (requestMode == 0) {
            method = "postaop.prsnfinance.prsncollect.create.cert";
        } else {
            method = "postaop.prsnfinance.prsncollect.create";
        }
        Map<String, String> par = this.apiClient.buildParams(method);
        par.put("amount", amount);
        // The optional fields arriveAccountType, payReason, balanceLoginId and notify_url are
        // added only when non-empty. The other fields are always put, even when null.
        if (!TextUtils.isEmpty(arriveAccountType)) {
            par.put("arriveAccountType", arriveAccountType);
        }
        par.put("biz_code", bizCode);
        par.put("login_id", loginId);
        par.put("login_user_id", loginUserId);
        if (!TextUtils.isEmpty(payReason)) {
            par.put("payReason", payReason);
        }
        par.put("term_id", termId);
        par.put("term_mac", termMac);
        par.put("summary", summary);
        par.put("deduction_flag", deductionFlag);
        if (!TextUtils.isEmpty(balanceLoginId)) {
            par.put("balanceLoginId", balanceLoginId);
        }
        par.put("down_order_no", downOrderNo);
        if (!TextUtils.isEmpty(notifyUrl)) {
            par.put("notify_url", notifyUrl);
        }
        // Fees depend on the mode. In mode 0, fee and feeT1 go out as "fee" and "fee_t1". In any
        // other mode, only feeT1 is sent, under the key "fee", and the fee argument is ignored;
        // for example, mode 1 with fee "0.5" and feeT1 "0.6" sends fee=0.6.
        if (requestMode == 0) {
            if (!TextUtils.isEmpty(fee)) {
                par.put("fee", fee);
            }
            if (!TextUtils.isEmpty(feeT1)) {
                par.put("fee_t1", feeT1);
            }
        } else if (!TextUtils.isEmpty(feeT1)) {
            par.put("fee", feeT1);
        }
        // insure_notify_url is sent only together with a non-empty is_insure. A notify URL on its
        // own is dropped.
        if (!TextUtils.isEmpty(isInsure)) {
            par.put("is_insure", isInsure);
            if (!TextUtils.isEmpty(insureNotifyUrl)) {
                par.put("insure_notify_url", insureNotifyUrl);
            }
        }
        return ResponseParser.parseOrderResult(this.apiClient.request(par, null), method);
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public FeeObject calculateFee(String loginId, String amount, String arriveAccountType, String termId) {
        Map<String, String> par = this.apiClient.buildParams("com.bus.interfaces.webservice.IActivityAppCalculationFee");
        par.put("member", loginId);
        par.put("trade_amt", amount);
        par.put("biz_code", arriveAccountType);
        par.put("term_id", termId);
        // Fee results are cached for 120000 ms, that is two minutes, for each distinct member,
        // amount, biz code and terminal combination.
        return ResponseParser.parseFeeObject(fetchWithCache(par, "com.bus.interfaces.webservice.IActivityAppCalculationFee", 120000L), "com.bus.interfaces.webservice.IActivityAppCalculationFee");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public FunctionContent getBizCodes(String loginId, String flag, String status, String bizcodes) {
        Map<String, String> par = this.apiClient.buildParams("linkea.trade.model.bizcodes");
        // A null loginId or status leaves the key out, but an empty string is still sent. term_id,
        // by contrast, is always present and falls back to "" when flag is null or empty.
        if (loginId != null) {
            par.put("member_id", loginId);
        }
        if (TextUtils.isEmpty(flag)) {
            par.put("term_id", "");
        } else {
            par.put("term_id", flag);
        }
        if (status != null) {
            par.put("status", status);
        }
        if (!TextUtils.isEmpty(bizcodes)) {
            par.put("biz_codes", bizcodes);
        }
        // Cached for 300000 ms, five minutes. Different filter values give different signs and so
        // separate entries under the same method name.
        return ResponseParser.parseFunctionContent(fetchWithCache(par, "linkea.trade.model.bizcodes", 300000L), "linkea.trade.model.bizcodes");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public DevSignResult getWorkKey(String ksnFlag) {
        // Fetches the working key for a KSN with no caching, so each call returns the server's
        // current key.
        Map<String, String> par = this.apiClient.buildParams("psostaop.ipos.getworkkey");
        par.put("ksn", ksnFlag);
        return ResponseParser.parseDevSignResult(this.apiClient.request(par, null), "psostaop.ipos.getworkkey");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public DevSignDoubleKeyResult getDoubleWorkKey(String ksnFlag) {
        Map<String, String> par = this.apiClient.buildParams("termmng.ipos.doubleworkkey");
        par.put("ksn", ksnFlag);
        return ResponseParser.parseDevSignDoubleKeyResult(this.apiClient.request(par, null), "termmng.ipos.doubleworkkey");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public DevSignDoubleKeyResult getMemberDoubleWorkKey(String memberNo) {
        Map<String, String> par = this.apiClient.buildParams("termmng.member.doubleworkkey");
        par.put("member_no", memberNo);
        // Uses a separate parser variant from getDoubleWorkKey, although both return
        // DevSignDoubleKeyResult.
        return ResponseParser.parseDevSignDoubleKeyResultTak(this.apiClient.request(par, null), "termmng.member.doubleworkkey");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public BankCard queryBankCard(String pan, String idcardNumber, String idcardName, String track2) {
        String response;
        // The template from AppEnvService.cardReaderUrl decides which arguments appear. With no
        // track2, only three values are supplied. String.format ignores extra arguments but throws
        // if the template needs more than it is given.
        if (track2 == null) {
            response = this.apiClient.requestUrl(String.format(AppEnvService.getInstance().cardReaderUrl, pan, idcardNumber, idcardName));
        } else {
            response = this.apiClient.requestUrl(String.format(AppEnvService.getInstance().cardReaderUrl, pan, idcardNumber, idcardName, track2));
        }
        // The reply comes from a plain URL request, so the parser is called without a method name.
        return ResponseParser.parseBankCard(response);
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public BlanceResult getBalance(BankCardInfo bankCardInfo) {
        Map<String, String> par = this.apiClient.buildParams("linkea.trade.ipos.getbalance");
        // The card data is sent as one parameter holding the string built by buildIposJson, not as
        // separate fields.
        par.put("ipos_json", buildIposJson(bankCardInfo).toString());
        return ResponseParser.parseBalanceResult(this.apiClient.request(par, null), "linkea.trade.ipos.getbalance");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public CardIdentifyResult checkBankCard(String bankcardNo, String loginId) {
        Map<String, String> par = this.apiClient.buildParams("member.bankcard.check.new");
        par.put("bankCard", bankcardNo);
        par.put("loginId", loginId);
        return ResponseParser.parseCardIdentifyResult(this.apiClient.request(par, null), "member.bankcard.check.new");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public Bank queryBankInfo(String bankCard) {
        Map<String, String> par = this.apiClient.buildParams("qdcrm.bankcard.querybankcardinfo");
        par.put("account", bankCard);
        return ResponseParser.parseBank(this.apiClient.request(par, null), "qdcrm.bankcard.querybankcardinfo");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public FourPyCodeResult verifyFourElements(String appKey,
                              String bankCard,
                              String certNo,
                              String certType,
                              String holderName,
                              String loginId,
                              String mobile,
                              String smsCode) {
        // Sends the card, certificate number, holder name, login id, mobile and SMS code in one
        // verification request. The reply is never cached.
        Map<String, String> par = this.apiClient.buildParams("member.bankcard.fourpvf");
        par.put("appKey", appKey);
        par.put("bankCard", bankCard);
        par.put("certNo", certNo);
        par.put("smsCode", smsCode);
        par.put("holderName", holderName);
        par.put("loginId", loginId);
        par.put("mobile", mobile);
        return ResponseParser.parseFourPyCodeResult(this.apiClient.request(par, null), "member.bankcard.fourpvf");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public FourGetCodeResult getActivationCode(String appKey, String phone) {
        Map<String, String> par = this.apiClient.buildParams("linkea.user.member.activation.code.get");
        par.put("app_key", appKey);
        par.put("mobile_phone", phone);
        return ResponseParser.parseFourGetCodeResult(this.apiClient.request(par, null), "linkea.user.member.activation.code.get");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public IdentifyCardResult queryBankCards(String loginId) {
        Map<String, String> par = this.apiClient.buildParams("member.bankcard.querybankcardnew");
        par.put("login_id", loginId);
        return ResponseParser.parseIdentifyCardResult(this.apiClient.request(par, null), "member.bankcard.querybankcardnew");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public ServiceTime getTradeTime(String bizCode) {
        Map<String, String> par = this.apiClient.buildParams("com.trade.get.trade.time.verfiy");
        par.put("biz_code", bizCode);
        // Trade-time checks for each biz code are cached for five minutes, so a change on the
        // server may take up to that long to show.
        return ResponseParser.parseServiceTime(fetchWithCache(par, "com.trade.get.trade.time.verfiy", 300000L), "com.trade.get.trade.time.verfiy");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public BillDetailInfo getSignImageInfo(String orderNo) {
        Map<String, String> par = this.apiClient.buildParams("tradequery.enjoyfin.getSignImgInfo");
        par.put("order_id", orderNo);
        return ResponseParser.parseBillDetailInfo(this.apiClient.request(par, null), "tradequery.enjoyfin.getSignImgInfo");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public General uploadBankCard(String bankCode, String name, String flag) {
        // The bank code goes in the first map and the picture fields in the second. Both maps come
        // from buildParams, and request receives them as two separate arguments.
        Map<String, String> par1 = this.apiClient.buildParams("member.bankcard.upload");
        par1.put("bank_code", bankCode);
        Map<String, String> par2 = this.apiClient.buildParams("member.bankcard.upload");
        par2.put("card_pic", name);
        par2.put("member_pic", flag);
        return ResponseParser.parseGeneral(this.apiClient.request(par1, par2), "member.bankcard.upload");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public General payOrder(String arriveAccountType, BankCardInfo bankCardInfo, String orderNo, String coordinates) {
        Map<String, String> par = this.apiClient.buildParams("linkea.trade.order.pay");
        par.put("pay_channel", arriveAccountType);
        par.put("trade_no", orderNo);
        par.put("coordinates", coordinates);
        par.put("pay_detail_json", buildIposJson(bankCardInfo).toString());
        // Payment uses its own parser rather than parseGeneral, even though the return type is
        // General.
        return ResponseParser.parsePayOrderResult(this.apiClient.request(par, null), "linkea.trade.order.pay");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public General uploadSignImage(String img, String orderNo, String flag) {
        Map<String, String> par1 = this.apiClient.buildParams("linkea.clientweb.sign.img.upload");
        // When flag equals the name of IMAGE_TYPE.TYPE_SIGN, the order id gets a suffix, so "A100"
        // becomes "A100-sign". Any other flag, including null, sends the order number unchanged.
        if (EnumClass.IMAGE_TYPE.TYPE_SIGN.name().equals(flag)) {
            par1.put("order_id", orderNo + "-sign");
        } else {
            par1.put("order_id", orderNo);
        }
        // The image travels in a plain HashMap with no buildParams fields, unlike the other
        // two-map uploads.
        Map<String, String> par2 = new HashMap<>();
        par2.put("sign_img", img);
        return ResponseParser.parseResultGeneral(this.apiClient.request(par1, par2), "linkea.clientweb.sign.img.upload");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public General authenticate(String companyName,
                     String companyAddress,
                     String bank,
                     String cardHolder,
                     String cardNumber,
                     String idImg,
                     String idBackImg,
                     String idHoldImg,
                     String memberName,
                     String peopleId,
                     String memberId,
                     String subBankCode) {
        Map<String, String> par1 = this.apiClient.buildParams("member.enjoyfin.authentication");
        // The three image file names are derived from memberId, for example "M1" gives
        // "M1head.jpg", "M1back.jpg" and "M1id.jpg". They are matched to the image data sent in
        // the second map.
        par1.put("id_img_name", memberId + "head.jpg");
        par1.put("id_back_img_name", memberId + "back.jpg");
        par1.put("id_hold_img_name", memberId + "id.jpg");
        par1.put("company_name", companyName);
        par1.put("company_address", companyAddress);
        par1.put("member_name", memberName);
        par1.put("people_id", peopleId);
        par1.put("member_id", memberId);
        par1.put("bank", bank);
        par1.put("card_holder", cardHolder);
        par1.put("card_n_u_m", cardNumber);
        par1.put("sub_bank_code", subBankCode);
        Map<String, String> par2 = this.apiClient.buildParams("member.enjoyfin.authentication");
        par2.put("id_img", idImg);
        par2.put("id_back_img", idBackImg);
        par2.put("id_hold_img", idHoldImg);
        return ResponseParser.parseGeneral(this.apiClient.request(par1, par2), "member.enjoyfin.authentication");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public CardResult updateBankBind(BankCard bankCard, String loginId, String bankCode) {
        Map<String, String> par = this.apiClient.buildParams("linkea.user.bankbind.update");
        // With a null bankCard, only login_id and sub_bank_code are sent, and the three card
        // fields are left out.
        if (bankCard != null) {
            par.put("bank_name", bankCard.getCardname());
            par.put("card_holder", bankCard.getCardholder());
            par.put("card_no", bankCard.getCardNumber());
        }
        par.put("login_id", loginId);
        par.put("sub_bank_code", bankCode);
        return ResponseParser.parseCardResult(this.apiClient.request(par, null), "linkea.user.bankbind.update");
    }

    /**
     * Builds a single-quoted object string field by field. Each append opens with "','", which
     * closes the previous value and starts the next key. The last mandatory value, encWorkingKey,
     * stays open until the closing "'}", so optional fields must be appended between them. Getter
     * results are appended as they are, so a null shows up as the text "null".
     */
    private StringBuilder buildIposJson(BankCardInfo bankCardInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("{'ksn':'");
        sb.append(bankCardInfo.getKsn());
        sb.append("','cardNo':'");
        sb.append(bankCardInfo.getMaskedPAN());
        sb.append("','encPin':'");
        sb.append(bankCardInfo.getEncPin());
        sb.append("','encTrack2':'");
        sb.append(bankCardInfo.getEncTrack2());
        sb.append("','encTrack3':'");
        sb.append(bankCardInfo.getEncTrack3());
        sb.append("','track2Length':'");
        sb.append(bankCardInfo.getTrack2Length());
        sb.append("','track3Length':'");
        sb.append(bankCardInfo.getTrack3Length());
        sb.append("','encWorkingKey':'");
        sb.append(bankCardInfo.getEncWorkingKey());
        // expiryDate comes from getExpiryDate when that is non-empty and otherwise from getA14. If
        // both are empty, the key is left out entirely.
        if (!TextUtils.isEmpty(bankCardInfo.getExpiryDate())) {
            sb.append("','expiryDate':'");
            sb.append(bankCardInfo.getExpiryDate());
        } else if (!TextUtils.isEmpty(bankCardInfo.getA14())) {
            sb.append("','expiryDate':'");
            sb.append(bankCardInfo.getA14());
        }
        // icCardSeqNo, icData and opeType are each added only when their getter returns a
        // non-empty value.
        if (!TextUtils.isEmpty(bankCardInfo.getA23())) {
            sb.append("','icCardSeqNo':'");
            sb.append(bankCardInfo.getA23());
        }
        if (!TextUtils.isEmpty(bankCardInfo.getA55())) {
            sb.append("','icData':'");
            sb.append(bankCardInfo.getA55());
        }
        if (!TextUtils.isEmpty(bankCardInfo.getOpeType())) {
            sb.append("','opeType':'");
            sb.append(bankCardInfo.getOpeType());
        }
        // Closes the last open value and the object. Without this, the string would end inside a
        // quoted value.
        sb.append("'}");
        return sb;
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public BranchsResult getBankBranches(String bankCode, String bankName, String branchName, String key, String pageStart, String pageLength) {
        Map<String, String> par = this.apiClient.buildParams("linkea.util.bank.branch.get");
        par.put("bank_code", bankCode);
        // On the wire, the bankName argument is sent as city_code and branchName as province_code.
        // Callers must pass values that fit those keys.
        par.put("city_code", bankName);
        par.put("province_code", branchName);
        par.put("keyword", key);
        par.put("page", pageStart);
        par.put("page_size", pageLength);
        return ResponseParser.parseBranchsResult(this.apiClient.request(par, null), "linkea.util.bank.branch.get");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public Citys getCities(String flag) {
        Map<String, String> par = this.apiClient.buildParams("postaop.util.city.get");
        par.put("province_code", flag);
        return ResponseParser.parseCitys(this.apiClient.request(par, null), "postaop.util.city.get");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public IndustrySet queryIndustries(String appKey,
                         String loginId,
                         String pageStart,
                         String pageLength,
                         String type,
                         String industTermType,
                         String mercBizType,
                         String bizCode,
                         String cardNo,
                         String cardType) {
        Map<String, String> par = this.apiClient.buildParams("cif.industrybizcode.query");
        par.put("app_key", appKey);
        par.put("member_no", loginId);
        // The positional arguments go out under different keys: pageStart as arrv_type, pageLength
        // as longitude, type as latitude and industTermType as industry_count. bizCode goes as
        // term_id and cardType as amount.
        par.put("arrv_type", pageStart);
        if (!TextUtils.isEmpty(pageLength)) {
            par.put("longitude", pageLength);
        }
        if (!TextUtils.isEmpty(type)) {
            par.put("latitude", type);
        }
        par.put("industry_count", industTermType);
        // A mercBizType of "4" is sent as "1". Every other value, null included, passes through
        // unchanged. The same mapping is repeated in the merchant lookups below.
        par.put("mercBizType", "4".equals(mercBizType) ? "1" : mercBizType);
        if (!TextUtils.isEmpty(bizCode)) {
            par.put("term_id", bizCode);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            par.put("card_no", cardNo);
        }
        if (!TextUtils.isEmpty(cardType)) {
            par.put("amount", cardType);
        }
        return ResponseParser.parseIndustrySet(this.apiClient.request(par, null), "cif.industrybizcode.query");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public MerchantProvinceSet getAreaMerchants(String industryIds,
                                 String longitude,
                                 String latitude,
                                 String mercBizType,
                                 String bizCode,
                                 String cardNo,
                                 String cardType) {
        Map<String, String> par = this.apiClient.buildParams("com.anypay.merchant.route.rpc.webservice.MercInfoService.getAreaMercInfo");
        if (!TextUtils.isEmpty(industryIds)) {
            par.put("industryIds", industryIds);
        }
        if (!TextUtils.isEmpty(longitude)) {
            // latitude is sent only when longitude is non-empty, and then it is sent even if it is
            // empty itself.
            par.put("longitude", longitude);
            par.put("latitude", latitude);
        }
        par.put("mercBizType", "4".equals(mercBizType) ? "1" : mercBizType);
        if (!TextUtils.isEmpty(bizCode)) {
            par.put("term_id", bizCode);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            par.put("card_no", cardNo);
        }
        if (!TextUtils.isEmpty(cardType)) {
            par.put("amount", cardType);
        }
        // The merchant area, industry and list lookups cache for 30000 ms, thirty seconds, which
        // is shorter than the five-minute configuration lookups.
        return ResponseParser.parseMerchantProvinceSet(fetchWithCache(par, "com.anypay.merchant.route.rpc.webservice.MercInfoService.getAreaMercInfo", 30000L), "com.anypay.merchant.route.rpc.webservice.MercInfoService.getAreaMercInfo");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public MerchantIndustrySet getIndustryInfo(String provinceCode, String industryCount, String mercBizType, String bizCode, String cardNo, String cardType) {
        Map<String, String> par = this.apiClient.buildParams("com.anypay.merchant.route.rpc.webservice.MercInfoService.getIndustryInfo");
        // The provinceCode argument is sent under the key cityId.
        par.put("cityId", provinceCode);
        par.put("industryCount", industryCount);
        par.put("mercBizType", "4".equals(mercBizType) ? "1" : mercBizType);
        if (!TextUtils.isEmpty(bizCode)) {
            par.put("term_id", bizCode);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            par.put("card_no", cardNo);
        }
        if (!TextUtils.isEmpty(cardType)) {
            par.put("amount", cardType);
        }
        return ResponseParser.parseMerchantIndustrySet(fetchWithCache(par, "com.anypay.merchant.route.rpc.webservice.MercInfoService.getIndustryInfo", 30000L), "com.anypay.merchant.route.rpc.webservice.MercInfoService.getIndustryInfo");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public MerchantInfoSet getMerchantList(String keyCode,
                             String cityId,
                             String longitude,
                             String latitude,
                             String cityId_name,
                             String page,
                             String pageSize,
                             String mercBizType,
                             String bizCode,
                             String cardNo,
                             String cardType) {
        Map<String, String> par = this.apiClient.buildParams("com.anypay.merchant.route.rpc.webservice.MercInfoService.getMercListV2");
        if (!TextUtils.isEmpty(keyCode)) {
            par.put("industryIds", keyCode);
        }
        if (!TextUtils.isEmpty(cityId)) {
            par.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(longitude)) {
            par.put("longitude", longitude);
            par.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(cityId_name)) {
            par.put("mercName", cityId_name);
        }
        // Page index and size are always sent, while mercBizType here is added only when
        // non-empty, unlike in the two methods above.
        par.put("pageIndex", page);
        par.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(mercBizType)) {
            par.put("mercBizType", "4".equals(mercBizType) ? "1" : mercBizType);
        }
        if (!TextUtils.isEmpty(bizCode)) {
            par.put("term_id", bizCode);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            par.put("card_no", cardNo);
        }
        if (!TextUtils.isEmpty(cardType)) {
            par.put("amount", cardType);
        }
        // Every page, keyword or position produces its own sign, so each distinct page is cached
        // separately for thirty seconds.
        return ResponseParser.parseMerchantInfoSet(fetchWithCache(par, "com.anypay.merchant.route.rpc.webservice.MercInfoService.getMercListV2", 30000L), "com.anypay.merchant.route.rpc.webservice.MercInfoService.getMercListV2");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public FeeInfo queryTradeModel(String termId, String bizCode, String memberNo) {
        Map<String, String> par = this.apiClient.buildParams("cif.trademodel.query");
        par.put("term_id", termId);
        par.put("biz_code", bizCode);
        // member_no is optional; term_id and biz_code are always put.
        if (!TextUtils.isEmpty(memberNo)) {
            par.put("member_no", memberNo);
        }
        return ResponseParser.parseFeeInfo(this.apiClient.request(par, null), "cif.trademodel.query");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public PosDeviceSet queryTermIds(String memberNo) {
        Map<String, String> par = this.apiClient.buildParams("linkea.outsidePortal.queryMemberSdkTermIdByMemberNo");
        // Lists the terminal ids for a member number in one uncached request.
        par.put("member_no", memberNo);
        return ResponseParser.parsePosDeviceSet(this.apiClient.request(par, null), "linkea.outsidePortal.queryMemberSdkTermIdByMemberNo");
    }

    @Override // com.lanlador.paysdk.framework.net.NetTask
    public FunctionBeans queryInsuranceActivity() {
        Map<String, String> par = this.apiClient.buildParams("insuranceServiceWs.queryInsuranceActivity");
        // Only the buildParams fields form the sign here. Apart from the timestamp, every call
        // shares one entry, refreshed at most every five minutes.
        return ResponseParser.parseFunctionBeans(fetchWithCache(par, "insuranceServiceWs.queryInsuranceActivity", 300000L), "insuranceServiceWs.queryInsuranceActivity");
    }
}
