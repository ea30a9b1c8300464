// Stand-in for RongCloud CallLib's RongCallSession (not served): one call as this side sees it.
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

public class RongCallSession implements Parcelable {
    private String callId;
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private String callerUserId;
    private String selfUserId;
    private RongCallCommon.CallMediaType mediaType = RongCallCommon.CallMediaType.VIDEO;
    private long startTime;
    private long activeTime;
    private String extra;

    RongCallSession(String callId, String targetId, String callerUserId, String selfUserId,
                    RongCallCommon.CallMediaType mediaType, long startTime) {
        this.callId = callId;
        this.targetId = targetId;
        this.callerUserId = callerUserId;
        this.selfUserId = selfUserId;
        this.mediaType = mediaType;
        this.startTime = startTime;
    }

    public String getCallId() { return callId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    /** The other party of a one-to-one call. */
    public String getTargetId() { return targetId; }
    public String getCallerUserId() { return callerUserId; }
    public String getInviterUserId() { return callerUserId; }
    public String getSelfUserId() { return selfUserId; }
    public RongCallCommon.CallMediaType getMediaType() { return mediaType; }
    public long getStartTime() { return startTime; }
    /** When the call connected; 0 until then. */
    public long getActiveTime() { return activeTime; }
    void setActiveTime(long t) { this.activeTime = t; }
    /**
     * Only ever filled in by createFromParcel in this stub, so a call started here always reports
     * null, whereas the library returns the extra given when the call was started.
     */
    public String getExtra() { return extra; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel d, int flags) {
        d.writeString(callId);
        d.writeString(conversationType.name());
        d.writeString(targetId);
        d.writeString(callerUserId);
        d.writeString(selfUserId);
        d.writeString(mediaType.name());
        d.writeLong(startTime);
        d.writeLong(activeTime);
        d.writeString(extra);
    }

    public static final Creator<RongCallSession> CREATOR = new Creator<RongCallSession>() {
        @Override
        public RongCallSession createFromParcel(Parcel s) {
            String id = s.readString();
            Conversation.ConversationType type = Conversation.ConversationType.valueOf(s.readString());
            RongCallSession r = new RongCallSession(id, s.readString(), s.readString(), s.readString(),
                    RongCallCommon.CallMediaType.valueOf(s.readString()), s.readLong());
            r.conversationType = type;
            r.activeTime = s.readLong();
            r.extra = s.readString();
            return r;
        }

        @Override
        public RongCallSession[] newArray(int size) {
            return new RongCallSession[size];
        }
    };
}
