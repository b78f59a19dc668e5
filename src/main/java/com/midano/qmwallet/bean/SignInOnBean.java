/*
 * Wraps only a merchant number, fixed at construction; there is no no-arg constructor, so the
 * number must always be supplied.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 签到和签入的bean上传参数
 * description： SignInOnBean.java
 */

public class SignInOnBean implements Serializable {
    private static final long serialVersionUID = -2276032901716620495L;
    private String merchantNo;

    public SignInOnBean(String merchantNo) {
        this.merchantNo = merchantNo;
    }
}
