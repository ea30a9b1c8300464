/*
 * Wires MyEmojiTab into the chat input. onAttachedToExtension binds the tab's clicks to the
 * attached RongExtension, and onDetachedFromExtension unbinds them. getEmoticonTabs offers that
 * tab as the only emoticon tab.
 */
package com.quavazo.model;

import android.view.KeyEvent;
import android.widget.EditText;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the default input extension with MyEmojiTab. A picked emoji is sent at once as an
 * EmojiCustomMessage to the conversation of the input bar; the delete cell deletes in the input.
 */
public class MyExtensionModule extends DefaultExtensionModule {
    public MyEmojiTab mEmojiTab = new MyEmojiTab();

    @Override
    public void onAttachedToExtension(final RongExtension extension) {
        mEmojiTab.setOnItemClickListener(new IEmojiItemClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                // Target and conversation type are read at click time, so the message goes to the
                // conversation the extension serves then. The emoji name is also passed as the
                // push content.
                Message message = Message.obtain(extension.getTargetId(), extension.getConversationType(),
                        EmojiCustomMessage.obtain(emoji));
                RongIM.getInstance().sendMessage(message, emoji, null, null);
            }

            @Override
            public void onDeleteClick() {
                EditText editText = extension.getInputEditText();
                // A DEL key-down makes the EditText delete as a hardware backspace would: the
                // character before the cursor, or the selection.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
    }

    @Override
    public void onDetachedFromExtension() {
        // Clearing the listener drops the click handler's reference to the detached extension.
        mEmojiTab.setOnItemClickListener(null);
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // A new list on each call, holding the same tab instance.
        List<IEmoticonTab> list = new ArrayList<>();
        list.add(mEmojiTab);
        return list;
    }
}
