/*
 * Receives integral values as strings: a single integral and three sums, ShouShua, Sign and Trans,
 * each with a getter and setter. No constructor is declared, so the default no-arg one exists and
 * every field starts null until set. Because the values stay strings, any arithmetic on them needs
 * parsing first, and Integer.parseInt or similar throws on null or non-numeric text.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class SignMakeMoneyOutBean implements Serializable {
    private static final long serialVersionUID = -1520820852150679085L;
    private String integral;
    private String integralSum_ShouShua;
    private String integralSum_Sign;
    private String integralSum_Trans;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIntegralSum_ShouShua() {
        return integralSum_ShouShua;
    }

    public void setIntegralSum_ShouShua(String integralSum_ShouShua) {
        this.integralSum_ShouShua = integralSum_ShouShua;
    }

    public String getIntegralSum_Sign() {
        return integralSum_Sign;
    }

    public void setIntegralSum_Sign(String integralSum_Sign) {
        this.integralSum_Sign = integralSum_Sign;
    }

    public String getIntegralSum_Trans() {
        return integralSum_Trans;
    }

    public void setIntegralSum_Trans(String integralSum_Trans) {
        this.integralSum_Trans = integralSum_Trans;
    }
}
