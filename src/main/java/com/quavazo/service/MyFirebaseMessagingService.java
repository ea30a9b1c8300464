/*
 * Turns Firebase Cloud Messaging messages into local notifications. onMessageReceived logs every
 * message, but only messages that carry a notification section go on to handleNow and
 * sendNotification. Data-only messages produce no notification. sendNotification builds a
 * notification on the "testchannel" channel whose tap opens SplashActivity. On Android 8 and later
 * it creates that channel and then posts the notification under a fixed id.
 */
package com.quavazo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavazo.R;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.LogUtils;

//处理回调的Service
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseMsgService";

    private void handleNow() {
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SplashActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code 0
        // before making a new one. FLAG_IMMUTABLE is required for apps targeting Android 12 and
        // later.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0 , intent,  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This channel id must match the one created below, or Android 8+ drops the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "testchannel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("My Notification")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentText(messageBody);
        notificationBuilder.setContentIntent(resultPendingIntent);

        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later the "testchannel" channel must exist, or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so calling this on
            // every message only refreshes its name.
            notificationManager.createNotificationChannel(new NotificationChannel("testchannel", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is always 0, so each new message replaces the notification shown before it rather
        // than stacking.
        notificationManager.notify(0, notification);
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.error("received");
        //消息带有通知内容时显示本地通知
        if (remoteMessage.getNotification() != null) {
            handleNow();
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }
}
