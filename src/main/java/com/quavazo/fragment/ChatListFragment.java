package com.quavazo.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quavazo.activity.HomeActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

/**
 * The chat tab of HomeActivity: the private conversations, latest first, with unread badges. A tap
 * opens the conversation. While it exists, the tab's badge shows whether any of them is unread.
 */
public class ChatListFragment extends ConversationListFragment {
    private final IUnReadMessageObserver mUnreadObserver =
            count -> ((HomeActivity) getActivity()).updateBadge(1, count > 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = Uri.parse("rong://" + requireContext().getPackageName()).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .build();
        setUri(uri);
    }

    // With the view, so the badge HomeActivity adds after its pages exists (also when they are restored).
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnreadObserver, Conversation.ConversationType.PRIVATE);
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnreadObserver);
        super.onDestroyView();
    }
}
