// Stand-in for RongCloud CallLib's IRongReceivedCallListener (not served).
package io.rong.calllib;

public interface IRongReceivedCallListener {
    void onReceivedCall(RongCallSession callSession);

    void onCheckPermission(RongCallSession callSession);
}
