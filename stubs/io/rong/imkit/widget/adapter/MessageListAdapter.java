// Stand-in for RongCloud IMKit's MessageListAdapter (not served): message rows (rc_item_message) with the
// sender's portrait left or right and the registered provider's view as content.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.mContext = context;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void clear() {
        messages.clear();
    }

    /** The position of the row of this message id, or -1. */
    public int findPosition(int messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == messageId) return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    /** The provider registered for the content's class; a plain text line for an unknown content. */
    private IContainerItemProvider.MessageProvider providerOf(UIMessage m) {
        return m.getContent() == null ? null : RongIM.getMessageTemplate(m.getContent().getClass());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null || v.getTag(R.id.rc_content) != providerOf(getItem(position))) {
            v = newView(mContext, position, parent);
        }
        bindView(v, position, getItem(position));
        return v;
    }

    public View newView(Context context, int position, ViewGroup group) {
        View row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        FrameLayout content = row.findViewById(R.id.rc_content);
        IContainerItemProvider.MessageProvider provider = providerOf(getItem(position));
        View contentView = provider != null ? provider.newView(context, content) : new TextView(context);
        content.addView(contentView);
        row.setTag(R.id.rc_content, provider);
        return row;
    }

    @SuppressWarnings("unchecked")
    public void bindView(final View v, final int position, final UIMessage data) {
        final Message message = data.getMessage();
        final boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        final IContainerItemProvider.MessageProvider provider = (IContainerItemProvider.MessageProvider) v.getTag(R.id.rc_content);
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        final UserInfo user = RongContext.getInstance().getUserInfo(data.getSenderUserId());

        AsyncImageView left = v.findViewById(R.id.rc_left);
        AsyncImageView right = v.findViewById(R.id.rc_right);
        // The stub reads only showPortrait, showProgress and showWarning from the ProviderTag.
        // IMKit also applies the others: centerInHorizontal centers the content with no portrait,
        // and showReadState can show a read receipt.
        boolean portrait = tag == null || tag.showPortrait();
        left.setVisibility(!send && portrait ? View.VISIBLE : View.GONE);
        right.setVisibility(send && portrait ? View.VISIBLE : View.GONE);
        AsyncImageView shown = send ? right : left;
        shown.setAvatar(user == null ? null : user.getPortraitUri(), R.drawable.rc_default_portrait);
        shown.setOnClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l != null) l.onUserPortraitClick(view.getContext(), data.getConversationType(), user, data.getTargetId());
        });

        TextView title = v.findViewById(R.id.rc_title);
        boolean showName = !send && data.getConversationType() != Conversation.ConversationType.PRIVATE;
        title.setVisibility(showName ? View.VISIBLE : View.GONE);
        title.setText(user != null ? user.getName() : data.getSenderUserId());
        ((LinearLayout) v.findViewById(R.id.rc_layout_item)).setGravity(send ? Gravity.END : Gravity.START);
        v.findViewById(R.id.rc_progress).setVisibility((tag == null || tag.showProgress())
                && data.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.rc_warning).setVisibility((tag == null || tag.showWarning())
                && data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

        View content = ((FrameLayout) v.findViewById(R.id.rc_content)).getChildAt(0);
        if (provider == null) {
            ((TextView) content).setText(R.string.rc_message_unknown);
            return;
        }
        provider.bindView(content, position, data.getContent(), data);
        content.setOnClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l == null || !l.onMessageClick(view.getContext(), view, message)) {
                provider.onItemClick(view, position, data.getContent(), data);
            }
        });
        content.setOnLongClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l == null || !l.onMessageLongClick(view.getContext(), view, message)) {
                provider.onItemLongClick(view, position, data.getContent(), data);
            }
            return true;
        });
    }
}
