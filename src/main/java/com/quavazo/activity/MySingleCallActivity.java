/*
 * The activity registers itself as the RongCallProxy call listener and then takes one of two
 * branches: it either dials a new call or attaches to the session that is already ringing. After
 * that, the call callbacks drive the screen: the status text changes on ringing, connection starts
 * a one-second timer on the main-thread handler, and disconnection closes the screen. mCallId is
 * shared by the accept button, hangUp and onDestroy, so that only this screen's own call is ever
 * accepted or ended.
 */
package com.quavazo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quavazo.R;
import com.quavazo.common.MyServicePreferences;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.RongCallProxy;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.Locale;

/**
 * One-to-one video call screen. Started by RCManager with callAction ACTION_OUTGOING_CALL (plus
 * conversationType and targetId) to dial, or ACTION_INCOMING_CALL (plus callSession and
 * checkPermissions) to answer. It follows the call through RongCallProxy and closes when the call ends;
 * leaving the screen hangs up.
 */
public class MySingleCallActivity extends AppCompatActivity implements IRongCallListener {
    /**
     * Request code sent with the camera and microphone permission request.
     */
    public static final int REQUEST_CALL_PERMISSIONS = 3001;

    /**
     * Set in onCreate and compared with the client's current session before the call is hung up,
     * so a different call is never ended.
     */
    public String mCallId;
    /**
     * The other party: the targetId extra when dialling, or the caller when answering. It is the
     * key for the name and portrait lookup.
     */
    public String mTargetId;
    public TextView mTvState;
    public TextView mTvTime;
    public Button mBtnAccept;
    /**
     * Bound to the main looper so mTick can update views.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock milliseconds at which the call connected; mTick measures elapsed time from this
     * value.
     */
    public long mActiveTime;
    // The user info may arrive after the screen opens (refreshUserInfoCache tells the store observers).
    private final RongIMClient.StoreObserver mUserObserver = message -> showUser();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: 125,000 ms elapsed gives 125 s, shown as 02:05. The runnable reposts itself
            // every second until removeCallbacks stops it.
            long seconds = (System.currentTimeMillis() - mActiveTime) / 1000;
            mTvTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_single_call);
        mTvState = findViewById(R.id.tv_single_call_state);
        mTvTime = findViewById(R.id.tv_single_call_time);
        mBtnAccept = findViewById(R.id.btn_single_call_accept);
        findViewById(R.id.btn_single_call_hang_up).setOnClickListener(v -> hangUp());
        mBtnAccept.setOnClickListener(v -> {
            RongCallClient client = RongCallClient.getInstance();
            if (client != null) client.acceptCall(mCallId);
        });

        RongCallClient client = RongCallClient.getInstance();
        // With no call client the screen closes before any listener is registered.
        if (client == null) {
            finish();
            return;
        }
        // Registered before startCall, so the first callbacks of the new call already reach this
        // screen.
        RongCallProxy.getInstance().setCallListener(this);
        // Any callAction other than the outgoing name, including a missing one, is handled as an
        // incoming call.
        if (RongCallAction.ACTION_OUTGOING_CALL.getName().equals(getIntent().getStringExtra("callAction"))) {
            mTargetId = getIntent().getStringExtra("targetId");
            String type = getIntent().getStringExtra("conversationType");
            // Defaults to PRIVATE. Otherwise the extra is upper-cased and passed to valueOf, so
            // "private" gives PRIVATE and an unknown name throws IllegalArgumentException.
            Conversation.ConversationType conversationType = type == null ? Conversation.ConversationType.PRIVATE
                    : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
            mBtnAccept.setVisibility(View.GONE);
            mTvState.setText(R.string.single_call_outgoing);
            // The target is both the conversation and the only invitee, with video media. A null
            // id means the call did not start.
            mCallId = client.startCall(conversationType, mTargetId, Collections.singletonList(mTargetId),
                    RongCallCommon.CallMediaType.VIDEO, null);
            if (mCallId == null) {
                finish();
                return;
            }
            // A dialled call counts toward today's limit that RCManager.checkCallCount reads.
            MyServicePreferences prefs = MyServicePreferences.getInstance(this);
            // Counted only after startCall returned an id, so a failed dial does not use up the
            // limit.
            prefs.addCallCount();
            // Stored in seconds, not milliseconds.
            prefs.setLastCallTime(System.currentTimeMillis() / 1000);
        } else {
            RongCallSession session = getIntent().getParcelableExtra("callSession");
            RongCallSession current = client.getCallSession();
            // The call may have ended between the ring and this screen opening.
            if (session == null || current == null || !current.getCallId().equals(session.getCallId())) {
                finish();
                return;
            }
            mCallId = session.getCallId();
            mTargetId = session.getCallerUserId();
            mTvState.setText(R.string.single_call_incoming);
            if (getIntent().getBooleanExtra("checkPermissions", false)) {
                checkCallPermissions();
            }
        }
        // Shows whatever user info is cached now; the observer added next redraws it when fresh
        // info is stored, and onDestroy removes that observer.
        showUser();
        RongIMClient.getInstance().addStoreObserver(mUserObserver);
    }

    private void showUser() {
        UserInfo user = RongContext.getInstance().getUserInfo(mTargetId);
        ((TextView) findViewById(R.id.tv_single_call_name)).setText(user != null ? user.getName() : mTargetId);
        if (user != null && user.getPortraitUri() != null) {
            // The portrait is loaded only when a URI exists; otherwise the layout's own image
            // stays.
            Glide.with(this).load(user.getPortraitUri().toString()).placeholder(R.drawable.rc_default_portrait)
                    .into((ImageView) findViewById(R.id.iv_single_call_portrait));
        }
    }

    private void checkCallPermissions() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested as soon as either one is missing; the return
                // stops a second request.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CALL_PERMISSIONS);
                return;
            }
        }
    }

    private void hangUp() {
        RongCallClient client = RongCallClient.getInstance();
        RongCallSession session = client == null ? null : client.getCallSession();
        // While this screen's call is live, it is ended and the screen waits for
        // onCallDisconnected to close it; otherwise there is nothing to end, so it closes at once.
        if (session != null && session.getCallId().equals(mCallId)) {
            client.hangUpCall(mCallId);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like the hang-up button instead of simply leaving.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and the user observer first, then ends the call if it is still this
        // screen's own, so leaving by any path ends the call.
        mHandler.removeCallbacks(mTick);
        RongIMClient.getInstance().removeStoreObserver(mUserObserver);
        RongCallClient client = RongCallClient.getInstance();
        if (client != null && client.getCallSession() != null && client.getCallSession().getCallId().equals(mCallId)) {
            client.hangUpCall(mCallId);
        }
        // Cleared last, after the hang-up request has been issued.
        RongCallProxy.getInstance().setCallListener(null);
        super.onDestroy();
    }

    @Override
    public void onCallOutgoing(RongCallSession session, SurfaceView localVideo) {
    }

    @Override
    public void onRemoteUserRinging(String userId) {
        mTvState.setText(R.string.single_call_ringing);
    }

    @Override
    public void onCallConnected(RongCallSession session, SurfaceView localVideo) {
        // Uses the session's connection time when one is given, so the timer counts from the
        // moment of connection rather than from this callback.
        mActiveTime = session.getActiveTime() > 0 ? session.getActiveTime() : System.currentTimeMillis();
        mBtnAccept.setVisibility(View.GONE);
        mTvState.setText(R.string.single_call_connected);
        mTvTime.setVisibility(View.VISIBLE);
        // Clearing first keeps a repeated connect from starting a second self-reposting tick
        // chain.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    @Override
    public void onCallDisconnected(RongCallSession session, RongCallCommon.CallDisconnectedReason reason) {
        mHandler.removeCallbacks(mTick);
        finish();
    }

    /**
     * This callback and the empty ones below are left empty because the screen reacts only to
     * ringing, connection and disconnection.
     */
    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {
    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean disabled) {
    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {
    }

    @Override
    public void onNetworkSendLost(int lossRate, int delay) {
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
    }
}
