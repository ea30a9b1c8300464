// Stand-in for RongCloud CallLib's RongCallCommon (not served): the call enums.
package io.rong.calllib;

/**
 * Each enum here lists fewer constants than the RongCloud CallLib enum of the same name.
 */
public class RongCallCommon {
    public enum CallMediaType { AUDIO, VIDEO }

    public enum CallDisconnectedReason {
        CANCEL, REJECT, HANGUP, BUSY_LINE, NO_RESPONSE, ENGINE_UNSUPPORTED, NETWORK_ERROR, INIT_VIDEO_ERROR,
        OTHER_DEVICE_HAD_ACCEPTED, REMOTE_CANCEL, REMOTE_REJECT, REMOTE_HANGUP, REMOTE_BUSY_LINE,
        REMOTE_NO_RESPONSE, REMOTE_ENGINE_UNSUPPORTED, REMOTE_NETWORK_ERROR
    }

    public enum CallErrorCode { ENGINE_NOT_FOUND, NETWORK_ERROR, ENGINE_ERROR }

    public enum CallVideoProfile { VD_240x320_15f, VD_480x640_15f, VD_720x1280_15f }
}
