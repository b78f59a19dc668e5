/*
 * Spells a non-negative int in Chinese. It splits the number into four-digit sections from the low
 * end, spells each with sectionTOChinese and adds section units from the Tool tables. Zero returns
 * "零", and negative input skips the loop and returns an empty string.
 */
package com.midano.qmwallet.utils;

public class NumberChangeToChinese {

    public static String numberToChinese(int number) {
        if (number == 0) {
            return "零";
        }

        String All = new String(); // 阿拉伯整数转国语读法后的中文字符串
        String chineseNum = new String(); // 一个节权位中的数转中文字符串表示
        boolean needZero = false; // 前一节权位中的整节改位值后还需要补零
        int unitPos = 0; // 节权位最低位在阿拉伯整数中的位置
        String strIns = new String(); // 节权位单位

        while (number > 0) {
            int section = number % 10000;
            // Set when the lower section just written was 1 to 999, so its leading zeros are
            // spoken: for 20005 the section 5 sets this, and the next pass puts chnNumChar[0]
            // before it.
            if (needZero) {
                All = Tool.chnNumChar[0] + All;
            }

            chineseNum = sectionTOChinese(section, chineseNum);

            if (section != 0) {
                strIns = Tool.chnUnitSection[unitPos];
                chineseNum = chineseNum + strIns;
            } else {
                // An all-zero section contributes only chnUnitSection[0], because sectionTOChinese
                // returns chineseNum unchanged when section is 0.
                strIns = Tool.chnUnitSection[0];
                chineseNum = strIns + chineseNum;
            }
            All = chineseNum + All;
            chineseNum = "";
            needZero = (section < 1000) && (section > 0);
            number = number / 10000;
            unitPos++;
        }
        return All;
    }

    public static String sectionTOChinese(int section, String chineseNum) {
        String strIns = new String();
        int unitPos = 0;
        // Starting true drops trailing zeros. Later runs of zeros collapse to one chnNumChar[0]:
        // 1020 gives digit 1 with unit 3, one zero, then digit 2 with unit 1.
        boolean zero = true;
        while (section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (zero == false) {
                    zero = true;
                    chineseNum = Tool.chnNumChar[0] + chineseNum;
                }
            } else {
                zero = false;
                strIns = Tool.chnNumChar[v];
                strIns = strIns + Tool.chnUnitChar[unitPos];
                chineseNum = strIns + chineseNum;
            }
            unitPos++;
            section = section / 10;
        }
        return chineseNum;
    }
}
