// Stand-in for iFlytek MSC SpeechSynthesizer: takes the text and reports it spoken (no audio), taking as long as reading it at the set speed would.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    // ms per character at speed 50
    private static final int MS_PER_CHAR = 250;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private boolean mSpeaking;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    /** onSpeakBegin now, onCompleted(null) once the text is read out. */
    public void startSpeaking(String text, final SynthesizerListener listener) {
        mHandler.removeCallbacksAndMessages(null);
        mSpeaking = true;
        listener.onSpeakBegin();
        String speed = mParams.get("speed");
        int duration = text.length() * MS_PER_CHAR * 50 / Math.max(1, speed == null ? 50 : Integer.parseInt(speed));
        mHandler.postDelayed(() -> {
            mSpeaking = false;
            listener.onCompleted(null);
        }, duration);
    }
}
