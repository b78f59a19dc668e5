package com.lanlador.paysdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * SDK页面的格式化工具
 */
public class CommonUtil {

    /**
     * 卡号只显示前6位和后4位, 中间以*代替
     */
    public static String formatCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() <= 10) {
            return cardNumber == null ? "" : cardNumber;
        }
        StringBuilder sb = new StringBuilder(cardNumber.substring(0, 6));
        for (int i = 10; i < cardNumber.length(); i++) {
            sb.append('*');
        }
        return sb.append(cardNumber.substring(cardNumber.length() - 4)).toString();
    }

    /**
     * 持卡人姓名只显示最后一个字
     */
    public static String formatCardholder(String cardholder) {
        if (TextUtils.isEmpty(cardholder)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < cardholder.length(); i++) {
            sb.append('*');
        }
        return sb.append(cardholder.charAt(cardholder.length() - 1)).toString();
    }

    /**
     * 大于0且最多两位小数的金额
     */
    public static boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount) || !amount.matches("\\d+(\\.\\d{1,2})?")) {
            return false;
        }
        return new BigDecimal(amount).signum() > 0;
    }

    /**
     * 金额保留两位小数
     */
    public static String formatAmount(double amount) {
        return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
