// Stand-in for RongCloud IMLib's MentionedInfo (not served).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    public enum MentionedType { NONE, ALL, PART }

    private MentionedType type = MentionedType.NONE;
    private List<String> userIdList = new ArrayList<>();

    public List<String> getMentionedUserIdList() { return userIdList; }
    public MentionedType getType() { return type; }
    public void setType(MentionedType type) { this.type = type; }
}
