/*
 * Holds two int settings on top of what BaseResult carries: a voice switch that starts at 0 and a
 * text size that starts at 1.
 */
package com.fenrotix.auntserver.Result;

import android.util.Log;

public class UpdateSetResult extends BaseResult {

    /**
     * 上户语音开关 (0. 关闭，1. 开启）
     */
    private int voice_state=0;

    /**
     * 字体 0.默认 1.大号
     */
    private int text_size=1;

    public int getText_size() {
        // Each read logs the current value at error level under the tag font before returning it.
        Log.e("font", "getText_size: "+text_size);
        return text_size;
    }

    public void setText_size(int text_size) {
        this.text_size = text_size;
    }

    public int getVoice_state() {
        return voice_state;
    }

    public void setVoice_state(int voice_state) {
        this.voice_state = voice_state;
    }
}
