/*
 * Checked exception that carries a RET_CODE for the integrating app along with a message;
 * getRecommendMerchantType throws it with RET_CODE_INVALID_PARAMS.
 */
package com.lanlador.paysdk.core;

import com.lanlador.paysdk.framework.EnumClass;

/**
 * SDK的参数或流程错误, 带给接入方的返回码
 */
public class SdkException extends Exception {
    private static final long serialVersionUID = 1L;

    public final EnumClass.RET_CODE ret_code;

    public SdkException(EnumClass.RET_CODE retCode, String message) {
        super(message);
        this.ret_code = retCode;
    }
}
