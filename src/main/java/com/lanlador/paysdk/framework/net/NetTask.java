package com.lanlador.paysdk.framework.net;

import com.lanlador.paysdk.framework.beans.FeeObject;
import com.lanlador.paysdk.framework.beans.FunctionBeans;
import com.lanlador.paysdk.framework.beans.FunctionContent;
import com.lanlador.paysdk.framework.beans.IndustrySet;
import com.lanlador.paysdk.framework.beans.MerchantInfoSet;
import com.lanlador.paysdk.framework.beans.OrderResult;
import com.lanlador.paysdk.framework.beans.ServiceTime;
import com.lanlador.paysdk.framework.beans.User;

/**
 * The SDK's server calls (implemented by Get2ApiImpl over the router URL).
 */
public interface NetTask {

    /** member.enjoyfin.login */
    User login(String userName, String password);

    /** cif.industrybizcode.query */
    IndustrySet queryIndustries(String appKey, String loginId, String pageStart, String pageLength, String type,
                                String industTermType, String mercBizType, String bizCode, String cardNo, String cardType);

    OrderResult createOrder(int requestMode, String amount, String loginId, String loginUserId, String payReason,
                            String termId, String termMac, String summary, String arriveAccountType, String bizCode,
                            String balanceLoginId, String deductionFlag, String downOrderNo, String notifyUrl,
                            String fee, String feeT1, String isInsure, String insureNotifyUrl);

    FeeObject calculateFee(String loginId, String amount, String arriveAccountType, String termId);

    FunctionContent getBizCodes(String loginId, String flag, String status, String bizcodes);

    ServiceTime getTradeTime(String bizCode);

    MerchantInfoSet getMerchantList(String keyCode, String cityId, String longitude, String latitude, String cityId_name,
                                    String page, String pageSize, String mercBizType, String bizCode, String cardNo,
                                    String cardType);

    FunctionBeans queryInsuranceActivity();
}
