// Stand-in for RongCloud CallKit's RongCallProxy (not served): the default VoIP listener; it passes every call
// event on to the listener the call screen set.
package io.rong.callkit;

import android.view.SurfaceView;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

public class RongCallProxy implements IRongCallListener {
    private static final RongCallProxy INSTANCE = new RongCallProxy();
    private IRongCallListener listener;

    public static RongCallProxy getInstance() {
        return INSTANCE;
    }

    public void setCallListener(IRongCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallOutgoing(RongCallSession s, SurfaceView v) { if (listener != null) listener.onCallOutgoing(s, v); }

    @Override
    public void onCallConnected(RongCallSession s, SurfaceView v) { if (listener != null) listener.onCallConnected(s, v); }

    @Override
    public void onCallDisconnected(RongCallSession s, RongCallCommon.CallDisconnectedReason r) {
        if (listener != null) listener.onCallDisconnected(s, r);
    }

    @Override
    public void onRemoteUserRinging(String u) { if (listener != null) listener.onRemoteUserRinging(u); }

    @Override
    public void onRemoteUserJoined(String u, RongCallCommon.CallMediaType m, int t, SurfaceView v) {
        if (listener != null) listener.onRemoteUserJoined(u, m, t, v);
    }

    @Override
    public void onRemoteUserInvited(String u, RongCallCommon.CallMediaType m) { if (listener != null) listener.onRemoteUserInvited(u, m); }

    @Override
    public void onRemoteUserLeft(String u, RongCallCommon.CallDisconnectedReason r) { if (listener != null) listener.onRemoteUserLeft(u, r); }

    @Override
    public void onMediaTypeChanged(String u, RongCallCommon.CallMediaType m, SurfaceView v) {
        if (listener != null) listener.onMediaTypeChanged(u, m, v);
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode e) { if (listener != null) listener.onError(e); }

    @Override
    public void onRemoteCameraDisabled(String u, boolean d) { if (listener != null) listener.onRemoteCameraDisabled(u, d); }

    @Override
    public void onRemoteMicrophoneDisabled(String u, boolean d) { if (listener != null) listener.onRemoteMicrophoneDisabled(u, d); }

    @Override
    public void onNetworkReceiveLost(String u, int l) { if (listener != null) listener.onNetworkReceiveLost(u, l); }

    @Override
    public void onNetworkSendLost(int l, int d) { if (listener != null) listener.onNetworkSendLost(l, d); }

    @Override
    public void onFirstRemoteVideoFrame(String u, int h, int w) { if (listener != null) listener.onFirstRemoteVideoFrame(u, h, w); }
}
