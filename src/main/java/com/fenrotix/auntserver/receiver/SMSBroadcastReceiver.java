/*
 * Listens for incoming SMS broadcasts, rebuilds each message from its PDUs and hands the body text
 * to one shared listener, then aborts the broadcast.
 */
package com.fenrotix.auntserver.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Static, so every receiver instance reports to the last listener registered through any of
     * them; while it is null, bodies are read but dropped.
     */
    private static MessageListener mMessageListener;

    @TargetApi(23)
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SMSBroadcastReceiver", "onReceive: " + intent.getAction());
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            Object[] pdus=(Object[])intent.getExtras().get("pdus");
            String format=intent.getStringExtra("format");
            if (pdus != null) {
                for (Object pdu:pdus){
                    Log.e("pdu","format"+format);
                    // The format extra tells createFromPdu how to decode; each PDU is handed over
                    // separately, so a multi-part text reaches the listener in pieces.
                    SmsMessage smsMessage=SmsMessage.createFromPdu((byte[])pdu,format);
                    smsMessage.getDisplayOriginatingAddress();
                    String content = smsMessage.getDisplayMessageBody();
                    if (mMessageListener != null) {
                        mMessageListener.onReceived(content);
                    }
                    // Aborting only takes effect for an ordered broadcast, where it stops
                    // lower-priority receivers from getting the message.
                    this.abortBroadcast();
                }
            }

        }
    }

    //回调接口
    public interface MessageListener {
        void onReceived(String message);
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        SMSBroadcastReceiver.mMessageListener = messageListener;
    }

}
