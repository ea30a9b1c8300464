// Stand-in for RongCloud CallKit's RongCallAction (not served): the callAction extra of the call screen.
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL("ACTION_OUTGOING_CALL"),
    ACTION_INCOMING_CALL("ACTION_INCOMING_CALL"),
    ACTION_ADD_MEMBER("ACTION_ADD_MEMBER"),
    ACTION_RESUME_CALL("ACTION_RESUME_CALL");

    private final String name;

    RongCallAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
