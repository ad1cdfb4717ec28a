/*
 * Started service that turns each start intent into one of two actions. One is a delayed post on a
 * main-thread handler. The other clears the pending posts and the shown notifications.
 * Notification ids count up within each service instance.
 */
package com.priroza.hutchapp.module.common.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.priroza.hutchapp.constants.Constants;

/**
 * 本地通知服务: reads the "data" Bundle that HutchCommonModule.notificationOpr sends. Type "0"
 * shows its title and content on the common channel once triggerTime milliseconds have passed;
 * any other type cancels what this service scheduled or showed.
 */
public class NotificationService extends Service {

    /**
     * Because every post goes through this one handler, the else branch can remove all pending
     * posts together.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Counts from 0 in each service instance. Each scheduled notification takes the next id (1, 2
     * and so on), so later notifications do not replace earlier ones.
     */
    private int notificationId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent.getBundleExtra("data");
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if ("0".equals(data.getString("type"))) {
            final Notification notification = new NotificationCompat.Builder(this, Constants.NOTIFICATION_COMMON_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(data.getString("title"))
                    .setContentText(data.getString("content"))
                    .build();
            final int id = ++notificationId;
            // A missing triggerTime reads as 0, so the notification is posted at once.
            handler.postDelayed(() -> notificationManager.notify(id, notification), data.getLong("triggerTime"));
        } else {
            // Passing null removes every callback and message queued on this handler.
            handler.removeCallbacksAndMessages(null);
            notificationManager.cancelAll();
        }
        // The service is not restarted after its process is killed, so any posts still waiting are
        // lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
