/*
 * Conversation list fragment that adds one centred text header after the parent's headers and
 * hands the base class a single cached SubConversationListAdapter.
 */
package com.quavazo.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class SubConversationListFragment extends ConversationListFragment {

    public SubConversationListAdapter mAdapter;

    @Override
    public void getConversationList(Conversation.ConversationType[] conversationTypes, IHistoryDataResultCallback<List<Conversation>> callback, boolean onlyGetLocalData) {
        // Adds nothing; only delegates to the parent.
        super.getConversationList(conversationTypes, callback, onlyGetLocalData);
    }

    @Override
    public List<View> onAddHeaderView() {
        // The parent's list is extended in place, so the text header comes after any headers it
        // returns.
        List<View> list = super.onAddHeaderView();
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText("这是添加的头部布局");
        list.add(textView);
        return list;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // Created lazily only once; an adapter passed to setAdapter beforehand is used instead.
        if (mAdapter == null) {
            mAdapter = new SubConversationListAdapter(context);
        }
        return mAdapter;
    }

    public void setAdapter(SubConversationListAdapter adapter) {
        mAdapter = adapter;
    }
}
