/*
 * Subclasses RongIM's MessageListAdapter and passes view creation and binding straight through to
 * the superclass without changes.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class MessageListAdapterEx extends MessageListAdapter {
    public MessageListAdapterEx(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    public void bindView(View v, int position, UIMessage data){
        super.bindView(v, position, data);
    }
}
