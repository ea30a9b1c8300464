/*
 * Renders each EmojiCustomMessage as a bare ImageView. newView builds the fixed-size view.
 * bindView finds the message's description in rc_emoji_description and draws AndroidEmoji's
 * drawable at that index. getContentSummary uses the description as the conversation-list preview
 * text.
 */
package com.quavazo.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavazo.R;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.Arrays;

/**
 * Shows an EmojiCustomMessage as one large emoji, without a bubble.
 */
@ProviderTag(messageContent = EmojiCustomMessage.class, showReadState = true)
public class EmojiMessageProvider extends IContainerItemProvider.MessageProvider<EmojiCustomMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView imageView = new ImageView(context);
        // 64 dp converted to pixels, so at density 2.0 the view is 128 px square.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void bindView(View view, int position, EmojiCustomMessage content, UIMessage message) {
        // The description is looked up in the same array MyEmojiTab reads; an unknown one shows nothing.
        String[] names = view.getResources().getStringArray(R.array.rc_emoji_description);
        // indexOf compares with equals, so the name must match an array entry exactly; a null or
        // changed name gives -1.
        int index = Arrays.asList(names).indexOf(content.getEmoji());
        ((ImageView) view).setImageDrawable(index >= 0 ? AndroidEmoji.getEmojiDrawable(view.getContext(), index) : null);
    }

    @Override
    public Spannable getContentSummary(EmojiCustomMessage data) {
        // SpannableString would throw on null, so a missing emoji shows as an empty summary.
        return new SpannableString(data.getEmoji() == null ? "" : data.getEmoji());
    }

    /**
     * Tapping the emoji does nothing.
     */
    @Override
    public void onItemClick(View view, int position, EmojiCustomMessage content, UIMessage message) {
    }
}
