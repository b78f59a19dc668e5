package com.lanlador.paysdk.framework.net;

import com.lanlador.paysdk.framework.beans.IndustrySet;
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
}
