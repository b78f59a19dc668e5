/*
 * Global mutable state in static fields: screens write it at login and after server replies, and
 * any screen reads it. Nothing here synchronizes or resets it, so values last until they are
 * overwritten or the process ends. The show switches are Strings; most start null, while the three
 * IsShowReceive switches start as "0", hidden.
 */
package com.midano.qmwallet.config;

import com.midano.qmwallet.bean.LoginOutBean;

import java.util.Map;

/**
 * App-wide state: the logged-in merchant, the server's switches ("1" shows a function, "0" hides
 * it), the request-URL map and the screen size.
 */
public class WholeConfig {
    public static LoginOutBean.UserData mLoginBean;
    /**
     * Null until assigned, so calling get on it before then throws a NullPointerException.
     */
    public static Map<String, String> mUrlMap;
    public static String mPayNeed;
    public static String mManagerInfo;
    public static String CustomerServicePhone;
    public static String ShangHuNo;
    public static String Integralcharge;
    public static String IsFreeFace;

    public static String mShowUpdate;
    public static String mShowShouFuKuan;
    public static String mShowYangKa;
    public static String mShowJingWai;
    public static String mShowMember;
    public static String mIsShowMember;
    public static String mShowScanPay;
    public static String mShowQuickPay;
    public static String mShowFeedCard;
    public static String mPosShow;
    public static String IsShowShoppingMall;
    public static String IsShowReceivePos = "0";
    public static String IsShowReceiveJFJL = "0";
    public static String IsShowReceivePYP = "0";

    /**
     * Voice starts on; the other flags start false.
     */
    public static boolean mVoiceOpen = true;
    public static boolean IsServiceShow;
    public static boolean mIsLoginIn;
    public static boolean mLoginInterMain;
    public static boolean mHasGet;

    /**
     * Screen size, 0 until some code stores it.
     */
    public static int mScreenWidth;
    public static int mScreenHigth;
    public static int FaceDegree;
    public static int FaceDegree_Trans;

    /** Baidu face SDK licence and API credentials. */
    public static final String licenseID = "qmwallet-face-android";
    public static final String licenseFileName = "idl-license.face-android";
    public static final String apiKey = "qmwallet";
    public static final String secretKey = "qmwallet";
}
