// Stand-in for RongCloud IMKit's SubConversationListAdapter (not served): the rows of a sub-list.
package io.rong.imkit.widget.adapter;

import android.content.Context;

public class SubConversationListAdapter extends ConversationListAdapter {
    public SubConversationListAdapter(Context context) {
        super(context);
    }
}
