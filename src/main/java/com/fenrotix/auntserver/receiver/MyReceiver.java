/*
 * Receives broadcasts from the push SDK and logs them; only custom messages are acted on, and only
 * while the app's login flag is set. A custom message is parsed from JSON into CustomMessage and
 * routed by its type field. When an app screen is in the foreground it becomes an in-package
 * broadcast, a sound, a spoken message or a sticky EventBus event; otherwise it becomes a system
 * notification whose tap target depends on whether a MainActivity is still alive. onReceive stores
 * its Context in a field that every notification helper reads, so it must run before any of them,
 * and one shared MediaPlayer field is managed by preparePlayer for all three sound methods.
 */
package com.fenrotix.auntserver.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.ApplyMessage;
import com.fenrotix.auntserver.Data.Model.PushMessage;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.PushParams;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;
import com.fenrotix.auntserver.view.login.AutoLoginActivity;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.money.history_money;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Tag for all of the receiver's push logging except pushAunt, which logs under its own literal
     * tag.
     */
    private static final String TAG = "JPush";
    /**
     * Overwritten on each onReceive and read later by the notification helpers, pushMessage,
     * pushApplyMessage and pushAunt's callback, so those helpers always use the Context of the
     * latest broadcast.
     */
    private Context context;
    /**
     * Gson fills these fields by their names, so renaming a field changes which JSON key is read.
     */
    private class CustomMessage {
        // 字段名与推送 JSON 的键对应：d 数据，m 提示文字，t 消息类型
        private String d;
        private String m;
        private String t;

        /**
         * Falls back to d when m is null or empty, so notifications show the data text instead;
         * for {"t":"2","d":"abc"} the notification text is "abc".
         */
        public String getM() {
            if(m == null || m.length() == 0){
                return d;
            }else {
                return m;
            }
        }

        public void setM(String m) {
            this.m = m;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        createChannel(context);
        this.context = context;
        Bundle bundle = intent.getExtras();
        // printBundle walks every extra of every intent just for this log line, including intents
        // that are otherwise ignored.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The registration id is only logged here; nothing in onReceive sends it to a server.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // Custom messages that arrive while the login flag is false are dropped without a
            // trace beyond the log line above.
            if(checkLogin()){
                processCustomMessage(context, bundle);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt returns 0 if the extra is missing; the id is only logged.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent, so a missing value logs as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra. The two non-string keys are read with
        // their own typed getters so their real values print instead of a string lookup.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra JSON adds nothing to the output; continue moves
                // straight to the next bundle key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes its own line prefixed by the bundle key;
                    // {"a":1,"b":"x"} yields "[a - 1]" and "[b - x]" lines, in whatever order
                    // JSONObject.keys returns.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On malformed JSON any lines already appended stay in the output and the loop
                    // continues with the remaining bundle keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // All other keys are read as strings; a non-string value under such a key prints
                // as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 已登录时发送 PushMessage 粘性事件
     */
    private void pushMessage() {
        // Returns early only when both the user and the company id are 0, meaning neither is
        // logged in.
        if (MyApplication.getmUserInfo(context).getUserid() == 0 && MyApplication.getmCompanyInfo(context).getUserid() == 0){
            return;
        }
        PushMessage pushMessage = new PushMessage();
        // A sticky post keeps the latest PushMessage in EventBus, so a subscriber that registers
        // afterwards still receives it.
        EventBus.getDefault().postSticky(pushMessage);
    }

    /**
     * 已登录时发送 ApplyMessage 粘性事件
     */
    private void pushApplyMessage() {
        // Same both-ids-zero guard as pushMessage.
        if (MyApplication.getmUserInfo(context).getUserid() == 0 && MyApplication.getmCompanyInfo(context).getUserid() == 0){
            return;
        }
        ApplyMessage applyMessage = new ApplyMessage();
        // Sticky, so a screen that registers with EventBus later still gets the most recent
        // ApplyMessage.
        EventBus.getDefault().postSticky(applyMessage);
    }
    // 按消息类型处理自定义消息：前台时发广播，后台时发通知
    private void processCustomMessage(Context context, Bundle bundle) {
        // The custom payload is a JSON string under the MESSAGE extra; null or empty payloads end
        // processing here.
        String extras = bundle.getString("cn.jpush.android.MESSAGE");
        Log.e(TAG, "透传消息: " + extras);
        if (CommonUtils.isEmpty(extras)) {
            return;
        }
        // Keys other than d, m and t are ignored; Gson throws JsonSyntaxException for text that is
        // not valid JSON.
        CustomMessage bean = new Gson().fromJson(extras, CustomMessage.class);
        // Switching on a String throws NullPointerException when t is absent; types not listed
        // below fall to default and do nothing.
        switch(bean.getT()){
            // Type 1 in the foreground sends the "static" action with d, speaks d and posts a
            // sticky PushMessage; in the background it posts a plain notification and plays the
            // new_order clip.
            case "1":
                if(BaseActivity.isForeground){
                    Intent i = new Intent();
                    i.setAction("com.fenrotix.auntserver.static");
                    // The "" + concatenation turns a null d into the text "null" rather than a
                    // null extra.
                    i.putExtra("msg",""+bean.getD());
                    i.setPackage(context.getPackageName());
                    context.sendBroadcast(i);
                    MyApplication.getInstance().speackMessage(context,""+ bean.getD());
                    pushMessage();
                }else {
                    sendNotification(bean.getM());
                    mp3run(context);
                }
                break;
            // Type 26 plays the has_finsh clip in both states; only the background path adds a
            // notification.
            case "26":
                if(BaseActivity.isForeground){
                    mp3runSystemPause(context);
                }
                else{
                    // Any exception from the notification is swallowed so the sound below still
                    // plays.
                    try {
                        sendNotification(bean.getM());
                    } catch (Exception e) {
                    }
                    mp3runSystemPause(context);

                }
                break;
            // Type 27 mirrors type 26 but with the will_finsh clip.
            case "27":
                if(BaseActivity.isForeground){
                    mp3runWillSystemPause(context);
                }
                else{
                    try {
                        sendNotification(bean.getM());
                    } catch (Exception e) {
                    }
                    mp3runWillSystemPause(context);

                }
                break;
            // Type 2 always posts a plain notification, whether or not a screen is in the
            // foreground.
            case "2":
                sendNotification(bean.getM());
                break;
            case "4": {
                // d is expected to look like "label:id"; for "order: 123" ss[1] is " 123" and trim
                // gives "123". A d without a colon leaves ss with one element, so ss[1] throws
                // ArrayIndexOutOfBoundsException, and a null d throws NullPointerException.
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    // && binds tighter than ||, so this reads (user info present and id non-zero)
                    // or (company info present and id non-zero); a null info object only skips its
                    // own side.
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        // In-app broadcast read by whatever listens for this action; the id
                        // travels under the key spelled "massage" and setPackage keeps the
                        // broadcast inside this app.
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "4");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    // In the background the tap opens the given class when a MainActivity is
                    // alive, otherwise AutoLoginActivity receives the name string under "to" and
                    // the id under "extra".
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), OrderDetialActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            // Type 5 splits d inline in both branches, so the same "label:id" format and colon
            // requirement apply as with ss above.
            case "5":
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + bean.getD().split(":")[1].trim());
                        i.putExtra("type", "5");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + bean.getD().split(":")[1].trim(), NewOrderDetailActivity.class, "NewOrderDetailActivity");
                }
                break;
            // Type 6 forwards the id in the foreground but in the background posts a plain
            // notification that carries no id.
            case "6":
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + bean.getD().split(":")[1].trim());
                        i.putExtra("type", "6");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotification(bean.getM());
                }
                break;
            // Type 7 forwards the whole d without splitting, and in the background opens
            // HongbaoActivity through the four-argument sendNotification.
            case "7":
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + bean.getD());
                        i.putExtra("type", "7");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotification(bean.getM(), bean.getD(), HongbaoActivity.class, "HongbaoActivity");
                }
                break;
            // Type 8 follows the type 4 pattern but opens NewOrderDetailActivity.
            case "8": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "8");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), NewOrderDetailActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            // Type 9 in the background posts a notification that opens MainActivity with the
            // dialog flag and the id as extra.
            case "9": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "9");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationAndShowDialog(bean.getM(), "" + ss[1].trim(), MainActivity.class, "MainActivity");
                }
                break;
            }
            // Type 10 matches type 9 but also puts m under "content" in the foreground broadcast.
            case "10": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("content", bean.getM());
                        i.putExtra("type", "10");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationAndShowDialog(bean.getM(), "" + ss[1].trim(), MainActivity.class, "MainActivity");
                }
                break;
            }
            // Type 11 needs no d: m is forwarded as "massage", and the background notification
            // opens MessageList with an empty extra.
            case "11":
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + bean.getM());
                        i.putExtra("type", "11");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationAndShowDialog(bean.getM(), "", MessageList.class, "MessageList");
                }
                break;
            // Types 13, 14 and 15 share the type 8 handling: forward the id in the foreground,
            // otherwise notify with a tap that leads to NewOrderDetailActivity.
            case "13": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "13");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), NewOrderDetailActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            case "14": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "14");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), NewOrderDetailActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            case "15": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "15");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), NewOrderDetailActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            // Type 16 forwards m like type 11, and its background notification targets
            // history_money.
            case "16":
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + bean.getM());
                        i.putExtra("type", "16");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationAndShowDialog(bean.getM(), "", history_money.class, "history_money");
                }
                break;
            // Type 17 sends the background tap to OrderDetialActivity, and uses the same name for
            // the AutoLoginActivity route.
            case "17": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "17");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), OrderDetialActivity.class, "OrderDetialActivity");
                }
                break;
            }
            // Type 19 also carries m as "title" in the foreground broadcast.
            case "19": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("title", "" + bean.getM());
                        i.putExtra("type", "19");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), OrderDetialActivity.class, "OrderDetialActivity");
                }
                break;
            }
            // Types 20, 22, 23 and 25 pass OrderDetialActivity as the class but
            // "NewOrderDetailActivity" as the name, so the alive and auto-login routes name
            // different screens.
            case "20": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "20");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), OrderDetialActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            case "22": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "22");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), OrderDetialActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            case "23": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "23");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), OrderDetialActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            // Type 24 uses NewOrderDetailActivity for both the class and the name.
            case "24": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "24");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), NewOrderDetailActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            case "25": {
                String[] ss = bean.getD().split(":");
                if(BaseActivity.isForeground){
                    if(MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                            || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0){
                        Intent i = new Intent("com.fenrotix.uncleserver.push");
                        i.putExtra("massage", "" + ss[1].trim());
                        i.putExtra("type", "25");
                        i.setPackage(context.getPackageName());
                        context.sendBroadcast(i);
                    }
                }else {
                    sendNotificationToDetailActivity(this, bean.getM(), "" + ss[1].trim(), OrderDetialActivity.class, "NewOrderDetailActivity");
                }
                break;
            }
            case "28":
                // Type 28 acts only when a screen is in the foreground and someone is logged in;
                // in the background it produces nothing at all.
                if(BaseActivity.isForeground && (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0
                        || MyApplication.getmCompanyInfo(context) != null && MyApplication.getmCompanyInfo(context).getUserid() != 0)){
                    // The sticky ApplyMessage is posted before the broadcast, and the broadcast
                    // carries m as "title" with no id.
                    pushApplyMessage();
                    Intent i = new Intent("com.fenrotix.uncleserver.push");
                    i.putExtra("title", "" + bean.getM());
                    i.putExtra("type", "28");
                    i.setPackage(context.getPackageName());
                    context.sendBroadcast(i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The one player shared by all three sound methods; it is null when no clip is loaded or after
     * the current clip has finished.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * preparePlayer leaves the field null when MediaPlayer.create fails, and the
     * NullPointerException from the next call is then caught by the generic catch and printed.
     */
    private void mp3run(Context context2) {

        // Each of mp3run, mp3runSystemPause and mp3runWillSystemPause releases any earlier player
        // and loads its own clip; the player releases itself once the clip ends.
        preparePlayer(context2, R.raw.new_order);
        try {
            mediaPlayer.setLooping(false);
            // A newly created player already starts at 0; the seek keeps the call harmless if a
            // reused player is ever passed in.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Plays has_finsh once; used for type 26.
     */
    private void mp3runSystemPause(Context context2) {

        preparePlayer(context2, R.raw.has_finsh);
        try {
            mediaPlayer.setLooping(false);
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Plays will_finsh once; used for type 27.
     */
    private void mp3runWillSystemPause(Context context2) {

        preparePlayer(context2, R.raw.will_finsh);
        try {
            mediaPlayer.setLooping(false);
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Releasing the old player first stops any clip that is still playing, so a new message cuts
     * off the previous sound instead of overlapping it. MediaPlayer.create returns a prepared
     * player or null.
     */
    private void preparePlayer(Context context2, int resId) {
        if (null != mediaPlayer){
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context2, resId);
        if (null != mediaPlayer) {
            // Each player releases itself when its clip ends, so a finished clip does not keep its
            // resources.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the field only if it still points at this player, so a player that
                    // has since replaced it is not lost.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                }
            });
        }
    }
    /**
     * True only when MyApplication's activity list holds a MainActivity instance; false when the
     * application instance or its list is null. The loop has no early exit, but the result is the
     * same.
     */
    private boolean isAppLiving(){
        boolean hasMainAct = false;
        //判断 MainActivity 是否仍在 Activity 列表中
        if(MyApplication.getInstance() !=null && MyApplication.getInstance().mActivityList !=null){
            for (int i = 0; i < MyApplication.getInstance().mActivityList.size(); i++) {
                if(MyApplication.getInstance().mActivityList.get(i) instanceof MainActivity){
                    hasMainAct = true;
                }
            }
            return hasMainAct;
        }else {
            return false;
        }
    }

    /**
     * 发送通知，点击后打开指定页面并显示对话框
     * @param info
     * @param extra
     */
    private void sendNotificationAndShowDialog(String info, String extra,Class mclass,String toName) {
        // With a live MainActivity the target screen is opened with CLEAR_TOP plus flag
        // "showDialog" and the extra; otherwise AutoLoginActivity receives the screen name under
        // "to". "" + extra turns null into "null".
        Intent intent = null;
        if(isAppLiving()){
            intent = new Intent(context, mclass);//点击完之后到的页面
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("flag","showDialog");
            intent.putExtra("extra",""+extra);
        }else {
            intent = new Intent(context, AutoLoginActivity.class);
            intent.putExtra("to",toName);
            intent.putExtra("extra",""+extra);
        }
        // Every helper uses request code 0 with FLAG_UPDATE_CURRENT, so a PendingIntent matching
        // an earlier one, which ignores extras, is reused with its extras replaced by the newest
        // ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = null;
        // O and later need the channel created in createChannel; older versions use the builder
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle("家政助手")
                .setTicker(info).setContentText(info)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.message_type_sys);// 设置通知小ICON
        // DEFAULT_ALL asks for the default sound, vibration and lights.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // All helpers post with id 2, so each new notification replaces the one before it instead
        // of stacking.
        notificationManager.notify(2, notification);
    }
    /**
     * 发送通知，点击后打开指定页面
     * @param info
     * @param extra
     */
    private void sendNotification(String info, String extra,Class mclass,String toName) {
        // With a live MainActivity the intent carries no extras, so the target does not receive d;
        // only the AutoLoginActivity route passes "to" and "extra".
        Intent intent = null;
        if(isAppLiving()){
            intent = new Intent(context, mclass);//点击完之后到的页面
        }else {
            intent = new Intent(context, AutoLoginActivity.class);
            intent.putExtra("to",toName);
            intent.putExtra("extra",extra);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle("家政助手")
                .setTicker(info).setContentText(info)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.message_type_sys);// 设置通知小ICON
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2, notification);
    }

    /**
     * 跳转订单详情Activity
     * @param info
     * @param extra
     */
    private static void sendNotificationToDetailActivity(MyReceiver myReceiver, String info, String extra,Class mclass,String toName) {
        // Static, so it reads the context and isAppLiving through the receiver passed in. On the
        // alive route the detail screen gets "type" "2" plus the id under "extra".
        Intent intent = null;
        boolean appLiving = myReceiver.isAppLiving();
        if(appLiving){
            intent = new Intent(myReceiver.context, mclass);//点击完之后到的页面
            intent.putExtra("type", "2");
            intent.putExtra("extra",extra);
        }else {
            intent = new Intent(myReceiver.context, AutoLoginActivity.class);
            intent.putExtra("to",toName);
            intent.putExtra("extra",extra);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(myReceiver.context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(myReceiver.context, myReceiver.context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(myReceiver.context);
        }

        mBuilder.setContentTitle("家政助手")
                .setTicker(info).setContentText(info)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.message_type_sys);// 设置通知小ICON
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) myReceiver.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2, notification);
    }
    /**
     *  发送通知，点击后打开自动登录页
     * @param info
     */
    private void sendNotification(String info) {
            // Always leads to AutoLoginActivity with an empty extras bundle, whatever the message
            // type.
            Intent intent = new Intent(context, AutoLoginActivity.class);
        intent.putExtras(new Bundle());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle("家政助手")
                .setTicker(info).setContentText(info)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.message_type_sys);// 设置通知小ICON
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(2, notification);
    }

    /**
     * 注册唯一标识
     * @param pushKey
     */
    private void pushAunt(String pushKey) {
        // Posts the push key with the stored user type and id as form fields; empty user type or
        // id fields are left unset, and devicetype is fixed to "1".
        Log.e("Jpush", "pushAunt: INIT----------->上传了一次信息");
        PushAuntServices pushAuntServices = CommonUtils.buildRetrofit("https://www.service.example/api/", context).create(PushAuntServices.class);
        PushParams params = new PushParams();
        if (!CommonUtils.isEmpty(MyApplication.getInstance().getUser_type())) {
            params.setUser_type("" + MyApplication.getInstance().getUser_type());
        }
        if (!CommonUtils.isEmpty(MyApplication.getInstance().getId())) {
            params.setUserid("" + MyApplication.getInstance().getId());
        }
        params.setDevicetype("1");
        params.setPushkey(pushKey);
        params.initAccesskey();

        // CommonUtils.getPostMap turns the params into the field map for the form-encoded POST.
        Call<BaseResult> call = pushAuntServices.pushAunt(CommonUtils.getPostMap(params));
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // ResultHandler decides which listener method runs; only code "1" shows a toast,
                // and every other outcome, including transport failures, is silently ignored.
                ResultHandler.Handle(context, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult t) {
                        if(t.getCode().equals("1")){
                            ToastUtil.show(context,"注册推送信息成功");
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String errorMsg) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors MyApplication.isLogining; onReceive uses it to drop custom messages while the flag
     * is false.
     */
    public boolean checkLogin() {
        if(!MyApplication.isLogining){
            return false;
        }
        return true;
    }
    /**
     * Retrofit interface for the registration POST; each map entry becomes one form field.
     */
    private interface PushAuntServices {
        @FormUrlEncoded
        @POST("system/registerAuntPush")
        Call<BaseResult> pushAunt(@FieldMap Map<String, Object> params);
    }
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance, Context context) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(true);//开启通知指示灯
        channel.setLightColor(Color.GREEN);//指示灯颜色
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
    /**
     * Runs on every onReceive; below O it does nothing, because channels exist only from Android O
     * on.
     */
    private void createChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context.getString(R.string.channel_id), context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH, context);
        }
    }
}
