// Stand-in for RongCloud Push's PushNotificationMessage (not served): what a push notification carries.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage implements Parcelable {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";

    public enum PushSourceType { LOCAL_MESSAGE, FROM_OFFLINE_MESSAGE, FROM_ADMIN }

    private String pushId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String senderId;
    private String objectName;
    private String pushContent;
    private String pushTitle;
    private String pushData;
    private String extra;
    private PushSourceType sourceType = PushSourceType.FROM_OFFLINE_MESSAGE;

    public PushNotificationMessage(String pushId, Conversation.ConversationType type, String targetId, String senderId,
                                   String objectName, String pushContent, String pushData) {
        this.pushId = pushId;
        this.conversationType = type;
        this.targetId = targetId;
        this.senderId = senderId;
        this.objectName = objectName;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    public String getPushId() { return pushId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String name) { this.targetUserName = name; }
    public String getSenderId() { return senderId; }
    public String getObjectName() { return objectName; }
    public String getPushContent() { return pushContent; }
    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String title) { this.pushTitle = title; }
    public String getPushData() { return pushData; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public PushSourceType getSourceType() { return sourceType; }
    public void setSourceType(PushSourceType type) { this.sourceType = type; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel d, int flags) {
        d.writeString(pushId);
        d.writeString(conversationType == null ? null : conversationType.name());
        d.writeString(targetId);
        d.writeString(targetUserName);
        d.writeString(senderId);
        d.writeString(objectName);
        d.writeString(pushContent);
        d.writeString(pushTitle);
        d.writeString(pushData);
        d.writeString(extra);
        d.writeString(sourceType.name());
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel s) {
            String id = s.readString();
            String type = s.readString();
            PushNotificationMessage p = new PushNotificationMessage(id,
                    type == null ? null : Conversation.ConversationType.valueOf(type), null, null, null, null, null);
            p.targetId = s.readString();
            p.targetUserName = s.readString();
            p.senderId = s.readString();
            p.objectName = s.readString();
            p.pushContent = s.readString();
            p.pushTitle = s.readString();
            p.pushData = s.readString();
            p.extra = s.readString();
            p.sourceType = PushSourceType.valueOf(s.readString());
            return p;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
