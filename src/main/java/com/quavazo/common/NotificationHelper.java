/*
 * Wraps a Context to build and post the app's notifications. On Android O and later, the
 * constructor registers one default channel and getNotification builds against that channel;
 * before O the builder has no channel. Callers pass the builder from getNotification to notify,
 * which posts it under the given id through a lazily fetched NotificationManager. Two further
 * methods open the system notification settings for the app or for one channel, but only when some
 * Activity can handle the request.
 */
package com.quavazo.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.quavazo.R;
import com.quavazo.activity.SplashActivity;

public class NotificationHelper extends ContextWrapper {

    /**
     * Channel id shared by the constructor's channel and every builder made on O and later; the
     * two must match or posts target a channel that was never created.
     */
    public static final String CHANNEL_ID = "onClocer";
    public static final String CHANNEL_NAME = "onClocer Channel";
    public static final String CHANNEL_DESCRIPTION = "this is default channel!";

    public NotificationManager mNotificationManager;
    public NotificationChannel mNotificationChannel;

    public NotificationHelper(Context base) {
        super(base);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //初始化通知渠道基本信息
            mNotificationChannel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.setDescription(CHANNEL_DESCRIPTION);
            // Creating a channel with an id that already exists keeps the user's settings for it,
            // so constructing this helper again does not reset them.
            getNotificationManager().createNotificationChannel(mNotificationChannel);
        }

    }

    /**
     * 获取一个NotificationManager
     */
    private NotificationManager getNotificationManager(){
        // Fetched once and cached; the constructor and notify both obtain the manager through
        // here.
        if (mNotificationManager == null){
            //获取系统服务,这是一个单例对象
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * 获取Builder通知参数配置
     * @param title 标题
     * @param body 详情
     */
    public NotificationCompat.Builder getNotification(String title,String body){

        // 1. 使用Intent来意图打开一个Activity
        Intent intent = new Intent(this, SplashActivity.class);
        // 2. 设置flags属性
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 3. 获取一个具有延迟意图的意图对象, 用于在用户单击通知后执行该对象
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }else {
            builder = new NotificationCompat.Builder(this);
            //设置不允许使用横幅通知
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);//设置标题
        builder.setContentText(body);//设置详情
        builder.setSmallIcon(R.mipmap.ic_launcher);//设置小图标
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));//设置图标
        builder.setWhen(System.currentTimeMillis());//设置时间戳
        builder.setColor(Color.WHITE);//设置助手默认颜色
        // Every notification uses request code 0 with an equal Intent, so all share one
        // PendingIntent; a tap opens SplashActivity in a new task with the old task cleared.
        builder.setContentIntent(pendingIntent);//设置意图
        // With auto-cancel off, the notification stays in the shade after a tap.
        builder.setAutoCancel(false);//点触后，是否删除
        return builder;
    }

    /**
     * 只负责推送。
     * @param id 通知id
     * @param builder 通知构造对象
     */
    public void notify(int id, NotificationCompat.Builder builder){
        // Posting again with an id already shown replaces that notification rather than adding
        // another.
        if(getNotificationManager() != null){
            getNotificationManager().notify(id, builder.build());
        }
    }

    /**
     * 开启渠道设置
     * @param channelId 渠道id
     */
    public void openChannelSetting(String channelId){
        //利用系统服务执行该操作

        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);

        intent.putExtra(Settings.EXTRA_APP_PACKAGE,this.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID,channelId);

        // The Intent starts only when an Activity resolves it, which avoids
        // ActivityNotFoundException where the settings screen does not exist.
        if(this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
            startActivity(intent);
        }

    }

    /**
     * 开启通知设置
     */
    public void openNotificationSetting(){

        //利用系统服务执行该操作
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

        intent.putExtra(Settings.EXTRA_APP_PACKAGE,this.getPackageName());

        if(this.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
            startActivity(intent);
        }

    }
}
