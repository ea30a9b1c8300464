// Stand-in for RongCloud IMKit's ConversationFragment (not served): one conversation: the message list built
// from the stored messages (kept current as messages arrive or change) over the input bar. setUri takes the
// rong://<package>/conversation/<type>?targetId=.. URI. Opening or viewing the chat clears its unread count.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements IExtensionClickListener, RongIMClient.StoreObserver {
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private RongExtension mExtension;
    private AutoRefreshListView mList;
    private MessageListAdapter mAdapter;

    public void setUri(Uri uri) {
        mTargetId = uri.getQueryParameter("targetId");
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        if (mExtension != null) {
            mExtension.setConversation(mConversationType, mTargetId);
            loadMessages();
        }
    }

    public String getTargetId() {
        return mTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without setUri, the conversation is the one the hosting activity was started for.
        Uri data = getActivity() == null ? null : getActivity().getIntent().getData();
        if (mTargetId == null && data != null && data.getQueryParameter("targetId") != null) setUri(data);
        View root = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mExtension = root.findViewById(R.id.rc_extension);
        mExtension.setExtensionClickListener(this);
        mExtension.setFragment(this);
        mList = root.findViewById(R.id.rc_list);
        mAdapter = onResolveAdapter(inflater.getContext());
        mList.setAdapter(mAdapter);
        RongIMClient.getInstance().addStoreObserver(this);
        if (mTargetId != null) {
            mExtension.setConversation(mConversationType, mTargetId);
            loadMessages();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTargetId != null) RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreObserver(this);
        super.onDestroyView();
    }

    /**
     * Loads the whole stored history in one synchronous call and scrolls to the last row, unlike
     * IMKit, which fetches history in pages through an asynchronous callback.
     */
    private void loadMessages() {
        mAdapter.clear();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId)) {
            mAdapter.add(UIMessage.obtain(m));
        }
        mAdapter.notifyDataSetChanged();
        mList.setSelection(mAdapter.getCount() - 1);
    }

    private boolean isOfThisConversation(Message m) {
        return m.getConversationType() == mConversationType && m.getTargetId() != null && m.getTargetId().equals(mTargetId);
    }

    /** Store changes: one message goes through onEventMainThread; anything else reloads the list. */
    @Override
    public void onStoreChanged(Message message) {
        if (mAdapter == null || mTargetId == null) return;
        if (message == null) {
            loadMessages();
        } else if (isOfThisConversation(message)) {
            onEventMainThread(message);
        }
    }

    /** Called for each new or changed message of this conversation: adds or refreshes its row. */
    public void onEventMainThread(Message message) {
        if (!isOfThisConversation(message)) return;
        int pos = mAdapter.findPosition(message.getMessageId());
        if (pos >= 0) {
            mAdapter.getItem(pos).setMessage(message);
        } else {
            mAdapter.add(UIMessage.obtain(message));
        }
        mAdapter.notifyDataSetChanged();
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);
        }
        if (pos < 0) mList.setSelection(mAdapter.getCount() - 1);
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public List<IClickActions> getMoreClickActions() {
        return new ArrayList<>();
    }

    public boolean showMoreClickItem() {
        return false;
    }

    public void onReadReceiptStateClick(Message message) {
    }

    public void onShowStarAndTabletDialog(String dialogId) {
    }

    public void onShowAnnounceView(String announceMsg, String announceUrl) {
    }

    /** Sends the typed text as a TextMessage; blank text is not sent. */
    @Override
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) return;
        // No mention is attached: IMKit's fragment puts the result of
        // RongMentionManager.onSendButtonClick() on the TextMessage before sending.
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text)),
                null, null, null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onExtensionExpanded(int height) {
    }

    @Override
    public void onExtensionCollapsed() {
    }
}
