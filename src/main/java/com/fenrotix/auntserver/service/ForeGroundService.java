/*
 * Keeps the app in the foreground with an ongoing notification. Callers use the static create,
 * cancel and stop helpers, which send the service an intent carrying a command. onStartCommand
 * shows the notification for command 1 and drops foreground state for any other value. On API 26
 * and up, the notification channel is created before each notification is built.
 */
package com.fenrotix.auntserver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;

public class ForeGroundService extends Service {
    private static final String CHANNEL = "aunt foreground";

    private static final String CHANNEL_NAME = "AuntChanel";
    private static final String COMMAND = "command";
    private static final String TAG = "ForeGroundService";

    public static void create(Context context) {
        Intent intent = new Intent(context, ForeGroundService.class);
        // Command 1 is the only value that starts foreground; cancel sends 2, but any value other
        // than 1 takes the same path.
        intent.putExtra(COMMAND, 1);
        context.startService(intent);
    }

    public static void cancel(Context context) {
        Intent intent = new Intent(context, ForeGroundService.class);
        intent.putExtra(COMMAND, 2);
        context.startService(intent);
    }

    /**
     * Unlike cancel, this ends the service itself rather than just its foreground state.
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, ForeGroundService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Defaults to 0, so an intent without the extra removes the notification instead of
            // showing one.
            int command = 0;
            try {
                command = intent.getIntExtra(COMMAND, 0);
            } catch (Exception e) {
                Log.e(TAG, "onStartCommand : getIntExtra('command') 异常");
            }
            if (command == 1) {
                Notification notification = getNotification();
                // Uses the same id on every call, so repeated create calls replace one
                // notification instead of stacking new ones.
                startForeground(CHANNEL.hashCode(), notification);
            } else {
                stopForeground(true);
            }
        }
        Log.e(TAG, "onStartCommand : " + this);

        // The inherited result is START_STICKY on current platforms, so a restart after the
        // process is killed can pass a null intent, which the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    private void cancelNotification() {
        stopForeground(false);
    }

    private Notification getNotification() {
        String channel = getChannel();
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        return new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("表叔云服务端")
                .setContentText("表叔云服务端正在运行")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy : " + this);
    }

    private String getChannel() {
        // Channels exist only from API 26; below that, the builder simply receives the CHANNEL id
        // string.
        if (Build.VERSION.SDK_INT >= 26) {
            return createChanel();
        }
        return CHANNEL;
    }

    @RequiresApi(api = 26)
    private String createChanel() {
        // Creating a channel whose id already exists does not duplicate it, so this can run on
        // every notification build.
        NotificationChannel channel = new NotificationChannel(CHANNEL, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        //设置提示灯颜色
        channel.setLightColor(Color.RED);
        //设置显示角标
        channel.setShowBadge(true);
        //设置可见性
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        return CHANNEL;
    }
}
