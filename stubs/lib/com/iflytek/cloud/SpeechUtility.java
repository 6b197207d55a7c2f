// Stand-in for iFlytek MSC SpeechUtility: the speech service's set-up (the stand-in needs no service, so nothing is set up).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
