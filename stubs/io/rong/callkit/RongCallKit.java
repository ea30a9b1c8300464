// Stand-in for RongCloud CallKit's RongCallKit (not served): the app uses only its media type.
package io.rong.callkit;

import io.rong.calllib.RongCallCommon;

public class RongCallKit {
    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO;

        public RongCallCommon.CallMediaType toCallLib() {
            return this == CALL_MEDIA_TYPE_AUDIO ? RongCallCommon.CallMediaType.AUDIO : RongCallCommon.CallMediaType.VIDEO;
        }
    }
}
