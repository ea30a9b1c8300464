// Stand-in for RongCloud IMKit's ConversationListFragment (not served): the conversations built from the
// stored messages, latest first, with unread badges; kept current as messages arrive. A tap opens the chat.
// setUri(rong://<package>/conversationlist?private=false&group=false..) picks the types shown (default: all).
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationListFragment extends Fragment implements RongIMClient.StoreObserver {
    private Conversation.ConversationType[] mTypes = new Conversation.ConversationType[0];
    private ConversationListAdapter mAdapter;
    private ListView mList;
    private View mEmpty;

    public void setUri(Uri uri) {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            // The stub keeps every type whose query parameter is present and ignores its value. In
            // IMKit's conversation list, a value of "true" folds all conversations of that type
            // into one aggregated row, and "false" lists them one by one.
            if (uri.getQueryParameter(t.getName()) != null) types.add(t);
        }
        mTypes = types.toArray(new Conversation.ConversationType[0]);
        if (mAdapter != null) refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        mList = root.findViewById(R.id.rc_list);
        mEmpty = root.findViewById(R.id.rc_empty);
        for (View header : onAddHeaderView()) mList.addHeaderView(header);
        mAdapter = onResolveAdapter(inflater.getContext());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            int index = position - mList.getHeaderViewsCount();
            if (index < 0 || index >= mAdapter.getCount()) return;
            Conversation c = mAdapter.getItem(index);
            RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(), c.getTargetId(),
                    mAdapter.getTitle(c));
        });
        RongIMClient.getInstance().addStoreObserver(this);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onStoreChanged(Message message) {
        refresh();
    }

    private void refresh() {
        if (mAdapter == null) return;
        getConversationList(mTypes, new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> data) {
                mAdapter.setConversations(data);
                mEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
            }
        }, true);
    }

    public void getConversationList(Conversation.ConversationType[] conversationTypes,
                                    IHistoryDataResultCallback<List<Conversation>> callback, boolean onlyGetLocalData) {
        callback.onResult(RongIMClient.getInstance().getConversationList(conversationTypes));
    }

    /** Views put above the list; subclasses may add to the returned list. */
    public List<View> onAddHeaderView() {
        return new ArrayList<>();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }
}
