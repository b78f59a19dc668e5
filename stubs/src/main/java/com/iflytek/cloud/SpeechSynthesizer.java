// Stand-in for iFlytek's SpeechSynthesizer (text-to-speech engine): speaks nothing, it only reports
// a successful init to the listener.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        // Reports SUCCESS at once, before returning, even if no SpeechUtility was created, whereas
        // iFlytek's SDK returns null from createSynthesizer until the utility exists.
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return synthesizer;
    }
}
