/*
 * Keeps a WebSocket connection to the event server alive and turns server events into
 * notifications, broadcasts and acknowledgements. onStartCommand closes any earlier client and
 * builds a new one. The URL carries the stored user token, device id, OS release and app version,
 * passed through ServerSetting.rewrite. Connection happens on a background thread; the heartbeat
 * is scheduled on mHandler, and a partial wake lock is taken. When the socket opens, phx_join
 * messages for "user:system" and "user:<userId>" are sent, and the heartbeat is rescheduled. Every
 * 30 seconds the heartbeat runnable reconnects a closed client, pings an open one, or rebuilds a
 * missing one. onDestroy stops the heartbeat, closes the client and releases the wake lock.
 */
package com.quavazo.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.api.MyWebSocketClient;
import com.quavazo.api.ServerSetting;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;

import java.net.URI;

import org.java_websocket.handshake.ServerHandshake;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebSocketService extends Service {

    //用于Activity和service通讯
    public JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    //灰色保活
    public final static int GRAY_SERVICE_ID = 1001;

    /**
     * 30 * 1000 = 30000 ms. This is both the delay before the first check and the gap between
     * later checks.
     */
    public static final long HEART_BEAT_RATE =  30 * 1000;  //30 second

    /**
     * This path is placed in the acknowledgement request sent after new_match and new_like events.
     */
    public static final String EVENT_ACK = "/api/streaming/event-ack";

    /**
     * Acquired on the first onStartCommand and released only in onDestroy.
     */
    public PowerManager.WakeLock wakeLock;

    public String token;
    public String path;
    /**
     * Set by the reconnect thread and read in onOpen, which clears it after sending the refresh
     * broadcast.
     */
    public boolean isReconnect = false;
    /**
     * Set when reconnectBlocking returns; the next reconnect logs the milliseconds elapsed since
     * then.
     */
    public long reconnectTime;

    /**
     * Used as the heartbeat "ref". It is reset to 0 on start and on every open, and incremented
     * before each send, so the first heartbeat after opening carries ref 1.
     */
    public int mHeartTime = 0;

    //WebSocket
    public MyWebSocketClient client;


    /**
     * Created with the thread that constructs the service, the main thread, so heartBeatRunnable
     * runs there. closeConnect sets it to null.
     */
    public Handler mHandler = new Handler();

    //灰色保活
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Below Android 8 it goes foreground with an empty notification and leaves the
            // foreground; it then stops itself at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // A bare Notification is used with GRAY_SERVICE_ID, the same id that
                // sendNotification posts under.
                startForeground(GRAY_SERVICE_ID, new Notification());
                stopForeground(true);
            }
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Each run posts itself again at the end, so the loop continues until removeCallbacks is
     * called. A client that is neither closed nor open, still connecting, is left alone for that
     * round.
     */
    public Runnable heartBeatRunnable =new Runnable() {
        @Override
        public void run() {


            if (client != null) {
                if (client.isClosed()) {
                    // reconnectWs removes pending callbacks, but the repost at the end of this run
                    // keeps the cycle going. onOpen later reschedules it through sendUserData.
                    reconnectWs();

                }else if(client.isOpen()){
                    sendHeartBeat();
                }
            } else {
                //如果client已为空，重新初始化连接
                client = null;
                // initSocketClient assigns a fresh client and starts connecting it.
                initSocketClient();
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Returns the outer service instance so a bound component in the same process can call sendMsg
     * directly.
     */
    public class JWebSocketClientBinder extends Binder {
        public MyWebSocketService getService() {
            return MyWebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHeartTime = 0;

        // The previous connection is closed before the field is replaced, so a repeated start does
        // not leave it open.
        if (client != null) {
            client.close();
        }
        initSocketClient();
        // Removing before posting keeps repeated start commands from running several heartbeat
        // loops at once.
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        acquireWakeLock();

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        closeConnect();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        super.onDestroy();
    }

    /**
     * 初始化websocket连接
     */

    private void initSocketClient() {

        //生成URL

        URI socketUrl = URI.create(ServerSetting.rewrite(String.format("wss://events.example/socket/websocket?token=%s&fp=%s&platform=android-%s-%s",
                MyServicePreferences.getInstance(getApplicationContext()).getuserToken(),
                MyServicePreferences.getInstance(getApplicationContext()).getDeviceId(),
                String.valueOf(Build.VERSION.RELEASE),
                CommonUtils.getAppVersionName(getApplicationContext()))));


        //初始化client
        client = new MyWebSocketClient(socketUrl) {
            // Runs on the socket library's thread. Both joins are sent before sendUserData
            // reschedules the heartbeat, so the first ping comes a full interval after opening.
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                mHeartTime=0;
                sendInitData();
                sendUserData();
                // This is the same broadcast that the recsys_users:ready event sends, so listeners
                // refresh after a reconnection as well.
                if(isReconnect){
                    Intent intent = new Intent();
                    intent.setAction("com.quavazo.recommonddata.receiver");
                    //		发送广播
                    sendBroadcast(intent);
                    isReconnect=false;
                }

            }

            // Events are chosen by the "event" field. A missing field or malformed JSON throws a
            // JSONException that is only printed. Unlisted events are ignored.
            @Override
            public void onMessage(String message) {
                LogUtils.info("msg:"+message);
                try {
                    JSONObject socketObj = new JSONObject(message);

                    String eventType=socketObj.getString("event");
                    if(eventType.equals("new_match")){
                        CommonUtils.sendNotification(MyWebSocketService.this,"You got a new closer match!");
                        // The acknowledgement has the form
                        // {"method":"POST","path":EVENT_ACK,"payload":{"message_id":...}}, which
                        // sendRequestMsg wraps as a json-rpc message.
                        String message_id=socketObj.getJSONObject("payload").getString("message_id");
                        JSONObject payload=new JSONObject();
                        payload.put("message_id",message_id);
                        JSONObject jo=new JSONObject();
                        jo.put("method","POST");
                        jo.put("path",EVENT_ACK);
                        jo.put("payload",payload);
                        sendRequestMsg(jo);

                    }else if(eventType.equals("new_like")){
                        sendShowSnakeBroadcast("You have a new likes!");
                        // For new_like, the value sent as message_id is taken from payload.from,
                        // not payload.message_id.
                        String message_id=socketObj.getJSONObject("payload").getString("from");
                        JSONObject payload=new JSONObject();
                        payload.put("message_id",message_id);
                        JSONObject jo=new JSONObject();
                        jo.put("method","POST");
                        jo.put("path",EVENT_ACK);
                        jo.put("payload",payload);
                        sendRequestMsg(jo);
                    }else if(eventType.equals("profile_updated")){
                        Intent intent = new Intent();
                        intent.setAction("com.quavazo.profilechange.receiver");
                        //		发送广播
                        sendBroadcast(intent);
                    }
                    else if(eventType.equals("system_blocked")){
                        Intent intent = new Intent();
                        // This uses the same action as sendShowSnakeBroadcast; receivers tell the
                        // two apart by the isSystemBlock or showSnakebar extra.
                        intent.setAction("com.oncloseer.status.receiver");
                        intent.putExtra("isSystemBlock",true);
                        //		发送广播
                        sendBroadcast(intent);
                    }
                    else if(eventType.equals("recsys_users:blocked")){
                        //不做处理
                    }
                    else if(eventType.equals("recsys_users:ready")){
                        Intent intent = new Intent();
                        intent.setAction("com.quavazo.recommonddata.receiver");
                        //		发送广播
                        sendBroadcast(intent);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // connect runs last because its thread reads the client field, which must already hold the
        // new client.
        connect();
    }

    //发送消息
    public void sendMsg(String msg) {
        // Messages sent while the socket is not open are dropped; nothing is queued.
        if (null != client && client.isOpen()) {

            client.send(msg);
        }
    }

    //连接WebSocket
    private void connect() {
        // connectBlocking waits for the handshake, so it runs on its own thread instead of the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    //阻塞直到连接完成
                    client.connectBlocking();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 重新连接
     */
    private void reconnectWs() {
        // Logs the milliseconds since the previous reconnect completed.
        LogUtils.error("Reconnect"+(System.currentTimeMillis()-reconnectTime));
        mHandler.removeCallbacks(heartBeatRunnable);
        new Thread() {
            @Override
            public void run() {
                // Set before reconnecting, because onOpen can fire while reconnectBlocking is
                // still running and must already see it.
                isReconnect=true;
                try {
                    // The same client object is reused, so its onOpen and onMessage overrides stay
                    // in effect.
                    client.reconnectBlocking();
                    reconnectTime=System.currentTimeMillis();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 断开连接
     */
    private void closeConnect() {
        if(mHandler != null){
            // The pending heartbeat is removed first, so it cannot reconnect the client after it
            // is closed.
            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler = null;
        }
        try {

            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The field is cleared even if close throws.
            client = null;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // Only one lock is created per service instance, so repeated starts do not acquire it
        // again.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                // Acquired without a timeout; it is held until onDestroy releases it.
                wakeLock.acquire();
            }
        }
    }

    private void checkLockAndShowNotification(String msg) {
        //管理锁屏的一个服务
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // When the device is locked and the screen is off, a lock with ACQUIRE_CAUSES_WAKEUP turns
        // the screen on as it is acquired. It is released at once, and then the notification is
        // posted. Both branches post the same notification.
        if (km.inKeyguardRestrictedInputMode()) {//锁屏
            //获取电源管理器对象
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isScreenOn()) {
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wl.acquire();  //点亮屏幕
                wl.release();  //任务结束后释放
            }
            sendNotification(msg);
        } else {
            sendNotification(msg);
        }
    }

    private void sendNotification(String msg) {
        //点击notification所要启动的Activity
        Intent startAct=new Intent();
        startAct.setClass(this,HomeActivity.class);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent and updates its extras
        // each time.
        PendingIntent pi = PendingIntent.getActivity(this,0,startAct,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon( R.drawable.ic_launcher_background);
        builder.setContentTitle("Example App");
        builder.setContentText(msg);
        builder.setNumber(1);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        // Posting under GRAY_SERVICE_ID replaces any previous notification from this method.
        manager.notify(GRAY_SERVICE_ID, notification);

    }

    /**
     * 初始化连接信息
     */
    private void sendInitData() {
        JSONObject me = null;//创建JSONObject 对象
        JSONObject payLoad;
        try {
            // Joins "user:system" with an empty payload; "ref" and "join_ref" are fixed at 1.
            me = new JSONObject();
            payLoad = new JSONObject();
            me.put("topic", "user:system");
            me.put("event", "phx_join");
            me.put("payload",payLoad);
            me.put("ref",1);
            me.put("join_ref",1);
            sendMsg(me.toString());
            String userId = MyServicePreferences.getInstance(getApplicationContext()).getUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化连接信息
     */
    private void sendUserData() {
        // The user id from preferences forms the topic "user:<userId>", the same topic
        // sendRequestMsg uses.
        String userId=MyServicePreferences.getInstance(getApplicationContext()).getUserId();

        JSONObject payLoad;
        JSONObject me;

        try {
            payLoad = new JSONObject();
            me = new JSONObject();
            me.put("topic", "user:"+userId);
            me.put("event", "phx_join");
            me.put("payload",payLoad);
            me.put("ref",1);
            me.put("join_ref",1);
            sendMsg(me.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //每隔一定的时间，对长连接进行一次心跳检测
        mHandler.removeCallbacks(heartBeatRunnable);
        // Rescheduling here puts the next heartbeat check a full interval after the join.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);

    }

    private void sendRequestMsg(JSONObject sendOb){
        String userId=MyServicePreferences.getInstance(getApplicationContext()).getUserId();
        // Wraps the given request object as the payload of a json-rpc event on the user's topic,
        // using the fixed ref 1.
        JSONObject me=new JSONObject();
        try {
            me.put("topic","user:"+userId);
            me.put("event","json-rpc");
            me.put("payload",sendOb);
            me.put("ref",1);
            me.put("join_ref",1);
            sendMsg(me.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void sendHeartBeat(){
        mHeartTime=mHeartTime+1;
        // The heartbeat uses a rising ref and an empty-string join_ref, unlike the fixed 1 used by
        // joins.
        JSONObject me=new JSONObject();
        JSONObject payLoad=new JSONObject();
        try {

            me.put("topic","user:system");
            me.put("event","heartbeat");
            me.put("payload",payLoad);
            me.put("ref",mHeartTime);
            me.put("join_ref","");
            sendMsg(me.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void sendShowSnakeBroadcast(String message){
        // Sends the message text under "snakebarContent", with "showSnakebar" set to true.
        Intent intent = new Intent();
        intent.setAction("com.oncloseer.status.receiver");
        intent.putExtra("showSnakebar", true);
        intent.putExtra("snakebarContent",message);
        //		发送广播
        sendBroadcast(intent);
    }

}
