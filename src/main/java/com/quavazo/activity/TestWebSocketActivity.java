/*
 * Keeps one OkHttp WebSocket open and joins a channel on it. InitSocketThread builds the
 * connection off the main thread. onOpen stores the socket in mWebSocket and sends the join frame,
 * while heartbeatRunnable runs on the main-thread Handler every HEART_BEAT_RATE and starts a new
 * InitSocketThread when a send fails. The OkHttp listener thread and the handler both use
 * mWebSocket and sendTime, and onDestroy stops the heartbeat before cancelling the socket.
 */
package com.quavazo.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.quavazo.R;
import com.quavazo.api.ServerSetting;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class TestWebSocketActivity extends BaseActivity {

    /**
     * Null until the first onOpen; until then the heartbeat sends nothing but keeps rescheduling
     * itself.
     */
    public WebSocket mWebSocket;
    /**
     * 30 000 ms, used both as the repost delay and as the smallest gap between probes.
     */
    public int HEART_BEAT_RATE = 1000 * 30;
    /**
     * Starts at 0, so the first heartbeat after the socket opens always sends.
     */
    public long sendTime = 0L;
    /**
     * Created while the activity is constructed on the main thread, so the heartbeat runs on the
     * main looper.
     */
    public Handler mHandler = new Handler();

    public Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // No probe is sent if the last send was less than one rate ago. For example, with a
            // send at 0 ms, a run at 29 999 ms sends nothing. The runnable reposts itself at the
            // end, except after a failed send, when the new connection schedules the next run.
            if (mWebSocket != null && System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSuccess = mWebSocket.send("");//发送一个空消息给服务器，通过发送消息的成功失败来判断长连接的连接状态
                if (!isSuccess) {//长连接已断开
                    // Drops any other pending copy before reconnecting, because initSocket posts a
                    // fresh one; otherwise two heartbeat chains would run.
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mWebSocket.cancel();//取消掉以前的长连接
                    new InitSocketThread().start();//创建一个新的连接
                    return;
                }
                // Updated after each successful send.
                sendTime = System.currentTimeMillis();
            }

            mHandler.postDelayed(this, HEART_BEAT_RATE);//每隔一定的时间，对长连接进行一次心跳检测
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Network setup must not run on the main thread, so it goes through a worker thread.
        new InitSocketThread().start();

    }

    @Override
    public void onDestroy() {
        // Removed first, so a pending heartbeat cannot send or start a reconnect after the
        // activity is gone.
        mHandler.removeCallbacks(heartBeatRunnable);
        if (mWebSocket != null) {
            mWebSocket.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_delete_account;
    }

    private void initView() {
    }

    @Override
    public void onNetResponse(int command, String response) {
    }

    class InitSocketThread extends Thread {
        public InitSocketThread() {
        }

        @Override
        public void run() {
            // UnknownHostException is a subclass of IOException, so it is caught first and both
            // are only printed; the thread then ends without a socket.
            super.run();
            try {
                initSocket();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initSocket() throws UnknownHostException, IOException {

        // The token and device id come from preferences, and the platform part joins the OS
        // release and app version name; the URL is passed through ServerSetting.rewrite before
        // use.
        String url = String.format("wss://events.social.example/socket/websocket?token=%s&fp=%s&platform=android-%s-%s", MyServicePreferences.getInstance(getApplicationContext()).getuserToken(), MyServicePreferences.getInstance(getApplicationContext()).getDeviceId(), Build.VERSION.RELEASE, CommonUtils.getAppVersionName(getApplicationContext()));
        LogUtils.error(url);
        // Each connection attempt builds its own client. A read timeout of 0 disables the timeout,
        // which a long-lived idle socket needs.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(0L, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .url(ServerSetting.rewrite(url))
                .build();
        // newWebSocket returns at once and connects in the background. Only onOpen does any work;
        // close and failure events fall to the default handlers, so a reconnect happens only
        // through a failed heartbeat send.
        mOkHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtils.error("open");
                // Written on OkHttp's thread and read by the heartbeat on the main thread.
                mWebSocket = webSocket;
                sendInitData();
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }
        });
        // Don't forget to clean these resources up before you exit:
        mOkHttpClient.dispatcher().executorService().shutdown();
        // Scheduled when the connection is requested, not when it opens.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
    }

    /**
     * Builds a Phoenix channel join frame: a fixed topic, event phx_join, an empty payload, and
     * ref and join_ref both "1".
     */
    private void sendInitData() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        org.json.JSONObject contentObject = new org.json.JSONObject();
        try {
            jsonObject.put("topic", "user:1898");
            jsonObject.put("event", "phx_join");
            jsonObject.put("payload", contentObject);
            jsonObject.put("ref", "1");
            jsonObject.put("join_ref", "1");

            String data = jsonObject.toString();
            LogUtils.error(data);
            // Runs only from onOpen after mWebSocket is assigned, so the socket is set here.
            mWebSocket.send(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
