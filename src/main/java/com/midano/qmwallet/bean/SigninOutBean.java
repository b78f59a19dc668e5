/*
 * Holds one day of the sign-in week as four text fields with plain getters and setters and no
 * checks. Integral, the day's points, is text as well, so it needs parsing before any arithmetic,
 * and a field never set stays null.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * One day of the sign-in week (1128). SignIn "1" marks a signed day; Date is compared with
 * CommonUtils.getSystemDayTime, so it uses the same format.
 */
public class SigninOutBean implements Serializable {
    private static final long serialVersionUID = 4218903371562840913L;
    private String Date;//日期
    private String DayOfWeek;//星期
    private String Integral;//当天可得积分
    private String SignIn;//是否签到 1 已签到

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDayOfWeek() {
        return DayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        DayOfWeek = dayOfWeek;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getSignIn() {
        return SignIn;
    }

    public void setSignIn(String signIn) {
        SignIn = signIn;
    }
}
