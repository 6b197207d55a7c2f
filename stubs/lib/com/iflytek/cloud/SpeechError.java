// Stand-in for iFlytek MSC SpeechError: a failed synthesis (the stand-in reports none).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
