// Stand-in for RongCloud IMLib's MessageContent (not served): a message body; subclasses carry @MessageTag,
// encode() to bytes and a (byte[]) constructor that decodes them.
package io.rong.imlib.model;

public abstract class MessageContent {
    private MentionedInfo mentionedInfo;
    private UserInfo userInfo;

    public abstract byte[] encode();

    public MentionedInfo getMentionedInfo() { return mentionedInfo; }
    public void setMentionedInfo(MentionedInfo info) { this.mentionedInfo = info; }
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo info) { this.userInfo = info; }
}
