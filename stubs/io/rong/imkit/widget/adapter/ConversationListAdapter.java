// Stand-in for RongCloud IMKit's ConversationListAdapter (not served): conversation rows with portrait,
// name, last message summary, time and unread badge.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Holds plain Conversation items and draws every row itself from one layout, while IMKit's adapter
 * holds UIConversation items and renders rows through conversation providers; only a private chat
 * gets a user name and portrait, looked up through RongContext.
 */
public class ConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<Conversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.mContext = context;
    }

    public void setConversations(List<Conversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Conversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The other user's name for a private chat, else the conversation title or id. */
    public String getTitle(Conversation c) {
        UserInfo user = c.getConversationType() == Conversation.ConversationType.PRIVATE
                ? RongContext.getInstance().getUserInfo(c.getTargetId()) : null;
        if (user != null && user.getName() != null) return user.getName();
        return c.getConversationTitle() != null ? c.getConversationTitle() : c.getTargetId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.rc_item_conversation, parent, false);
        Conversation c = getItem(position);
        UserInfo user = c.getConversationType() == Conversation.ConversationType.PRIVATE
                ? RongContext.getInstance().getUserInfo(c.getTargetId()) : null;
        ((AsyncImageView) v.findViewById(R.id.rc_left)).setAvatar(user == null ? null : user.getPortraitUri(),
                R.drawable.rc_default_portrait);
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(getTitle(c));
        MessageContent content = c.getLatestMessageContent();
        IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getMessageTemplate(content.getClass());
        CharSequence summary = provider == null ? null : provider.getContentSummary(mContext, content);
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(summary);
        long t = c.getSentTime();
        ((TextView) v.findViewById(R.id.rc_conversation_time)).setText(t == 0 ? "" : DateUtils.isToday(t)
                ? DateFormat.getTimeFormat(mContext).format(t) : DateFormat.getDateFormat(mContext).format(t));
        TextView unread = v.findViewById(R.id.rc_unread_message);
        int n = c.getUnreadMessageCount();
        unread.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        unread.setText(n > 99 ? "99+" : String.valueOf(n));
        return v;
    }
}
