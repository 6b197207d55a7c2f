/*
 * Turns JPush custom messages into system notifications, in-app broadcasts, EventBus events and
 * short sound clips. onMessage first makes sure the high-importance notification channel exists on
 * Android 8.0 and later, then hands the message to processCustomMessage, which parses its JSON
 * extra into the nested Message holder and branches on its type code t. Many branches post a
 * notification whose tap target depends on isAppLiving, and, when BaseActivity.isForeground is set
 * and a user or company id is non-zero, also broadcast the payload to running screens. All four
 * notification builders post under id 2 with request code 0, so each new push replaces the
 * previous notification. The three clip players share the mediaPlayer field through preparePlayer.
 */
package com.fenrotix.auntserver.jpush;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.ApplyMessage;
import com.fenrotix.auntserver.Data.Model.PushMessage;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.company.OrderDetialActivity;
import com.fenrotix.auntserver.view.login.AutoLoginActivity;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.money.history_money;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives JPush callbacks for this app. Only custom messages (onMessage) drive app behaviour; the
 * other callbacks log or defer to the base class. The mediaPlayer field belongs to this receiver
 * instance and holds the player of the latest clip played on it.
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";
    /**
     * Null when no clip has been created yet, when creation failed, or after the current clip
     * finished and its completion listener cleared it.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * The only callback here that acts on the payload; every other JPush callback below either
     * logs or calls the base class.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // Runs before processing because on Android 8.0+ every builder below targets the channel
        // id from R.string.channel_id, and a notification posted to a channel that doesn't exist
        // is not shown.
        createChannel(context);
        processCustomMessage(context, customMessage);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The extra string names which notification button was pressed; the three known values and
        // any other value each reach only a log call.
        Bundle bundle = intent.getExtras();
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

		/*
        根据不同 Action 携带的 extra 字段来分配不同的动作。
		 */
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.e(TAG, "[onRegister] " + s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * This callback and the three below it add nothing and defer to the base class behaviour.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * Parses the JSON in message.extra and dispatches on Message.getT(); each branch decides by
     * itself whether to notify, broadcast, post an EventBus event or play a clip.
     */
    private void processCustomMessage(Context context, CustomMessage message) {
        // An empty extra produces no notification or broadcast at all.
        if (CommonUtils.isEmpty(message.extra))
            return;
        // Gson maps the JSON keys d, m and t onto Message's fields by name; t must be present,
        // since switching on a null String throws NullPointerException.
        Message mesasge = new Gson().fromJson(message.extra, Message.class);
        // Codes not listed below fall out of the switch with no default branch, so nothing happens
        // for them.
        switch (mesasge.getT()) {
            // Type 1: the notification always routes through AutoLoginActivity; in the foreground
            // the text is broadcast and spoken, in the background the new_order clip plays
            // instead.
            case "1":
                sendNotification(context, mesasge.getM());
                if (BaseActivity.isForeground) {
                    Intent intent = new Intent();
                    // Uses a different broadcast action from the one the later cases share, and
                    // sends the raw d under the key "msg".
                    intent.setAction("com.fenrotix.auntserver.static");
                    intent.putExtra("msg", "" + mesasge.getD());
                    context.sendBroadcast(intent);
                    MyApplication.getInstance().speackMessage(context, "" + mesasge.getD());
                    //新单来的时候更新订单大厅数据
                    if (MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        // A sticky PushMessage is kept by EventBus and delivered to subscribers
                        // that register later, so a screen created after the push still receives
                        // it.
                        PushMessage mPushMessage = new PushMessage();
                        EventBus.getDefault().postSticky(mPushMessage);
                    }

                } else {
                    // Background path: no speech, only the clip.
                    mp3run(context);
                }
                break;
            // Types 26 and 27 swallow any notification failure so their clip still plays; both
            // play whether or not the app is in the foreground.
            case "26":
                try {
                    sendNotification(context, mesasge.getM());
                } catch (Exception e) {

                }
                mp3runSystemPause(context);

                break;
            //WILL_FINISH_SYSTEM_PAUSE:
            case "27":
                try {
                    sendNotification(context, mesasge.getM());
                } catch (Exception e) {

                }
                mp3runWillSystemPause(context);
                break;
            // Type 2 only notifies; it sends no broadcast and plays no sound.
            case "2":
                sendNotification(context, mesasge.getM());
                break;
            //4  系统拒单
            case "4":
                // For d = "order:1024", split gives ["order", "1024"] and alretStr[1].trim() is
                // "1024", the id used as notification extra and broadcast payload; d needs at
                // least one colon or indexing [1] throws ArrayIndexOutOfBoundsException, and text
                // after a second colon is dropped.
                String[] alretStr = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStr[1].trim(),
                        OrderDetialActivity.class, "OrderDetialActivity");
                if (BaseActivity.isForeground) {
                    // && binds tighter than ||, so this reads (user info non-null and its id
                    // non-zero) or (company info non-null and its id non-zero); when both ids are
                    // zero no broadcast is sent.
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        // Every case from here on shares this action; receivers tell them apart by
                        // "type" and read the payload from the key "massage".
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStr[1].trim());
                        intent.putExtra("type", "4");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //5 服务端改派 ，进入新订单详情页面
            case "5":
                // Same split rule as type 4, but the notification targets NewOrderDetailActivity.
                String[] aletStr5 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + aletStr5[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + aletStr5[1].trim());
                        intent.putExtra("type", "5");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //6  系统改派
            case "6":
                //发通知即可
                sendNotification(context, mesasge.getM());
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        // Here the split happens only inside the foreground branch, so a d without
                        // a colon only fails when the broadcast would be sent; the notification
                        // itself uses the plain AutoLoginActivity builder.
                        String[] aletStr6 = mesasge.getD().split(":");
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + aletStr6[1].trim());
                        intent.putExtra("type", "6");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //7 跳转红包页面
            case "7":
                // Passes the whole d unsplit; on the direct path HongbaoActivity receives no
                // extras, and only the AutoLoginActivity path carries d as "extra".
                sendNotification(context, mesasge.getM(), mesasge.getD(), HongbaoActivity.class, "HongbaoActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + mesasge.getD());
                        intent.putExtra("type", "7");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //8 系统结单，进入订单详情页面
            case "8":
                String[] aletStr8 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + aletStr8[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + aletStr8[1].trim());
                        intent.putExtra("type", "8");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //9 弹出强制提现弹窗
            case "9":
                // Types 9 and 10 both use the dialog variant aimed at MainActivity; they differ
                // only in that type 10's broadcast also carries the message text under "content".
                String[] alretStrf9 = mesasge.getD().split(":");
                sendNotificationAndShowDialog(context, mesasge.getM(), "" + alretStrf9[1].trim(),
                        MainActivity.class, "MainActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf9[1].trim());
                        intent.putExtra("type", "9");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //10 弹出非强制提现弹窗
            case "10":
                String[] alretStrf10 = mesasge.getD().split(":");
                sendNotificationAndShowDialog(context, mesasge.getM(), "" + alretStrf10[1].trim(),
                        MainActivity.class, "MainActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf10[1].trim());
                        // getM() falls back to d when m is empty, so "content" is never empty
                        // unless both are.
                        intent.putExtra("content", mesasge.getM());
                        intent.putExtra("type", "10");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //11  系统消息,跳转消息列表页面
            case "11":
                //发送通知  提示消息
                sendNotificationAndShowDialog(context, mesasge.getM(), "", MessageList.class, "MessageList");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        // Types 11 and 16 pass an empty extra to the notification and broadcast
                        // the message text itself rather than an id.
                        intent.putExtra("massage", "" + mesasge.getM());
                        intent.putExtra("type", "11");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //13 管理后台解绑，前台显示被解绑，并进入该单的详情页面
            case "13":
                // Types 13, 14, 15, 20, 22, 23, 24 and 25 repeat type 5 exactly: split id from d,
                // open NewOrderDetailActivity, broadcast the id with the type code.
                String[] alretStrf13 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf13[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf13[1].trim());
                        intent.putExtra("type", "13");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //14信息不合格，进入订单详情页面
            case "14":
                String[] alretStrf14 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf14[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf14[1].trim());
                        intent.putExtra("type", "14");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            case "15":
                String[] alretStrf15 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf15[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf15[1].trim());
                        intent.putExtra("type", "15");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            // Like type 11, but the notification opens history_money.
            case "16":
                //进入账户收益
                sendNotificationAndShowDialog(context, mesasge.getM(), "", history_money.class, "history_money");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + mesasge.getM());
                        intent.putExtra("type", "16");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //17  取消预约提醒
            case "17":
                // Types 17 and 19 route to OrderDetialActivity like type 4, not to
                // NewOrderDetailActivity.
                String[] alretStrf17 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf17[1].trim(),
                        OrderDetialActivity.class, "OrderDetialActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf17[1].trim());
                        intent.putExtra("type", "17");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //19  后台变更数据消息
            case "19":
                String[] alretStrf19 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf19[1].trim(),
                        OrderDetialActivity.class, "OrderDetialActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf19[1].trim());
                        // Only type 19 adds the message text under "title" alongside the id.
                        intent.putExtra("title", "" + mesasge.getM());
                        intent.putExtra("type", "19");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //20 清洗完成状态，进入订单详情
            case "20":
                String[] alretStrf20 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf20[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf20[1].trim());
                        intent.putExtra("type", "20");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //22延迟结单
            case "22":
                String[] alretStrf22 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf22[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf22[1].trim());
                        intent.putExtra("type", "22");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //23客服取消订单提醒 ,跳到订单详情
            case "23":
                String[] alretStrf23 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf23[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf23[1].trim());
                        intent.putExtra("type", "23");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            //24 定0点结单
            case "24":
                String[] aletStr24 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + aletStr24[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + aletStr24[1].trim());
                        intent.putExtra("type", "24");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            case "25":
                String[] alretStrf25 = mesasge.getD().split(":");
                sendNotificationToDetailActivity(context, mesasge.getM(), "" + alretStrf25[1].trim(),
                        NewOrderDetailActivity.class, "NewOrderDetailActivity");
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("massage", "" + alretStrf25[1].trim());
                        intent.putExtra("type", "25");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            // Type 28 posts no notification, so in the background nothing happens; in the
            // foreground an ApplyMessage is posted before the broadcast.
            case "28":
                if (BaseActivity.isForeground) {
                    if (MyApplication.getmUserInfo(context) != null && MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context) != null
                            && MyApplication.getmCompanyInfo(context).getUserid() != 0) {
                        pushApplyMessage(context);
                        Intent intent = new Intent("com.fenrotix.uncleserver.push");
                        intent.putExtra("title", "" + mesasge.getM());
                        intent.putExtra("type", "28");
                        context.sendBroadcast(intent);
                    }
                }
                break;
        }
    }

    private void pushApplyMessage(Context context) {
        // Sticky posting means a subscriber registered after this push still receives the latest
        // ApplyMessage.
        if (MyApplication.getmUserInfo(context).getUserid() != 0 || MyApplication.getmCompanyInfo(context).getUserid() != 0) {
            ApplyMessage applyMessage = new ApplyMessage();
            EventBus.getDefault().postSticky(applyMessage);
        }
    }

    /**
     * If MediaPlayer.create returned null, the calls below throw on the null field and the catch
     * only prints the trace, so no sound plays and nothing else is affected.
     */
    private void mp3run(Context context) {
        preparePlayer(context, R.raw.new_order);
        try {
            // With looping off the clip ends, which fires the completion listener from
            // preparePlayer that releases the player.
            mediaPlayer.setLooping(false);
            // Rewinding before start makes the clip play from the beginning on every push.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    //HAS_FINISHED_SYSTEM_PAUSE
    private void mp3runSystemPause(Context context) {
        // Each call replaces any earlier player with one holding this clip, then rewinds and
        // starts it.
        preparePlayer(context, R.raw.has_finsh);
        try {
            mediaPlayer.setLooping(false);
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;

    }

    //WILL_FINISH_SYSTEM_PAUSE
    private void mp3runWillSystemPause(Context context) {
        // Same creation rule as the two methods above: each call builds a fresh player for its
        // own clip.
        preparePlayer(context, R.raw.will_finsh);
        // A failed or released player lands in the catch like the other two clip methods.
        try {
            mediaPlayer.setLooping(false);
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }

    // Releases any earlier player and creates one for the given clip; the player releases
    // itself once the clip finishes.
    private void preparePlayer(Context context, int resId) {
        // Releasing stops any clip still playing, so a second push arriving mid-clip cuts the
        // first one off and its clip starts from the beginning.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // create returns an already prepared player, or null on failure, so callers can start it
        // without calling prepare.
        mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // A newer push may already have replaced the field; the identity check keeps
                    // an older player's completion from clearing the newer reference.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                }
            });
        }
    }

    /**
     * Scans the whole activity list with no early exit; any MainActivity instance makes the result
     * true, and a missing application or list yields false.
     */
    private static boolean isAppLiving() {
        MyApplication mApplication = MyApplication.getInstance();
        boolean isLiving = false;
        if (null != mApplication) {
            if (null != MyApplication.mActivityList) {
                for (int i = 0; i < MyApplication.mActivityList.size(); ++i) {
                    Activity activity = MyApplication.mActivityList.get(i);
                    if (activity instanceof MainActivity) {
                        isLiving = true;
                    }
                }
            }
        }
        return isLiving;
    }

    //推送的消息 跳转到指定页面并且显示弹窗
    private void sendNotificationAndShowDialog(Context context, String
            contentText, String extraStr, Class cla, String str) {
        // The target of the tap depends on whether a MainActivity is alive: directly to cla if so,
        // otherwise through AutoLoginActivity with the page name.
        Intent intent = null;
        if (isAppLiving()) {
            intent = new Intent(context, cla);
            // CLEAR_TOP brings an existing instance of cla to the top, finishing activities above
            // it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("flag", "showDialog");
            // "" + extraStr turns a null extra into the text "null", so the receiving page always
            // gets a non-null string.
            intent.putExtra("extra", "" + extraStr);
        } else {
            intent = new Intent(context, AutoLoginActivity.class);
            // "to" carries the target page's name as a plain string for AutoLoginActivity to act
            // on after starting.
            intent.putExtra("to", str);
            intent.putExtra("extra", "" + extraStr);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT: Intent equality ignores extras, so an existing
        // pending intent for the same component keeps its identity and has its extras overwritten
        // by the newest push.
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        // On Android 8.0+ the builder must name a channel; the id matches the one createChannel
        // registers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle("表叔云服务端")
                .setTicker(contentText)
                .setContentText(contentText)
                .setContentIntent(contentItent)
                .setSmallIcon(R.mipmap.message_type_sys);
        // DEFAULT_ALL asks for the default sound, vibration and lights; on 8.0+ the channel's own
        // settings govern these instead.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 2 is shared by every builder here, so only the latest push is visible in
        // the notification shade.
        manager.notify(2, notification);

    }

    //推送消息 跳转到指定页面
    private void sendNotification(Context context, String contentText, String extraStr, Class cla, String str) {
        // Unlike the other builders, the direct path here sends no extras at all; only the
        // AutoLoginActivity path carries "to" and "extra".
        Intent intent = null;
        if (isAppLiving()) {
            intent = new Intent(context, cla);
        } else {
            intent = new Intent(context, AutoLoginActivity.class);
            intent.putExtra("to", str);
            intent.putExtra("extra", extraStr);
        }
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle("表叔云服务端")
                .setTicker(contentText)
                .setContentText(contentText)
                .setContentIntent(contentItent)
                .setSmallIcon(R.mipmap.message_type_sys);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(2, notification);
    }

    /**
     * On the direct path the target activity receives type "2" plus the order id as "orderid". On
     * the AutoLoginActivity path it receives "to" (a page name) plus the id as "extra" instead.
     */
    private static void sendNotificationToDetailActivity(Context context, String contentText, String extraStr, Class cla, String str) {
        Intent intent = null;
        if (isAppLiving()) {
            intent = new Intent(context, cla);
            // The fixed "type" value "2" is set for every caller, whatever the push's own type
            // code was.
            intent.putExtra("type", "2");
            intent.putExtra("orderid", extraStr);
        } else {
            intent = new Intent(context, AutoLoginActivity.class);
            intent.putExtra("to", str);
            intent.putExtra("extra", extraStr);
        }
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle("表叔云服务端")
                .setTicker(contentText)
                .setContentText(contentText)
                .setContentIntent(contentItent)
                .setSmallIcon(R.mipmap.message_type_sys);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(2, notification);
    }

    /**
     * Always opens AutoLoginActivity with an empty bundle, so the tap carries no target page or
     * extra, regardless of whether the app is alive.
     */
    private void sendNotification(Context context, String contentText) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        Bundle bd = new Bundle();
        intent.putExtras(bd);
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id));
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle("表叔云服务端")
                .setTicker(contentText)
                .setContentText(contentText)
                .setContentIntent(contentItent)
                .setSmallIcon(R.mipmap.message_type_sys);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(2, notification);
    }

    /**
     * Reports the static MyApplication.isLogining flag as it stands, without checking any stored
     * user or company info.
     */
    public boolean checkLogin() {
        return MyApplication.isLogining;
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        // Keeps the base-class handling, then logs whether notifications are enabled and the
        // source code JPush passed.
        super.onNotificationSettingsCheck(context, b, i);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + b + ",source:" + i);
    }

    /**
     * TargetApi only silences the lint warning; NotificationChannel exists only from Android 8.0,
     * so callers must guard the version as createChannel does.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String pushType, String pushTypeName, int
            importance, Context context) {
        NotificationChannel channel = new NotificationChannel(pushType, pushTypeName, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(true);
        // VISIBILITY_SECRET keeps these notifications off the lock screen entirely.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not duplicate it, and settings the user
        // has since changed on it are kept, so calling this on every push is harmless.
        notificationManager.createNotificationChannel(channel);
    }

    //Android 8.0 及以上需要通过渠道发送通知
    private void createChannel(Context context) {
        // Older versions have no channels; the builders below also skip the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context.getString(R.string.channel_id),
                    context.getString(R.string.channel_name),
                    NotificationManager.IMPORTANCE_HIGH, context);
        }
    }


    /**
     * Plain holder Gson fills by reflection from the push extra: t is the type code, d the payload
     * (often a prefix and an id joined by a colon), m the display text.
     */
    private static class Message {
        private String d;
        private String m;
        private String t;

        public String getM() {
            // With m missing or empty the notification text falls back to d; for
            // {"t":"2","d":"hello"} getM() returns "hello".
            if (m == null || m.length() == 0) {
                return d;
            }
            return m;
        }

        public void setM(String m) {
            this.m = m;
        }

        public String getT() {
            // May be null when the JSON lacks "t", which the switch in processCustomMessage does
            // not tolerate.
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

}
