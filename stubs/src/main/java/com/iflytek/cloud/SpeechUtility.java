// Stand-in for iFlytek's SpeechUtility: registering the app id with the speech cloud does nothing here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    /**
     * Ignores params, which iFlytek's SpeechUtility parses for the app id.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }
}
