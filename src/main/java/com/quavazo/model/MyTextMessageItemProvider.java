package com.quavazo.model;

import android.view.View;
import android.widget.TextView;

import com.quavazo.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Text message cell with the app's text colours: white on the sent bubble, dark on the received one, as in
 * CallEndMessageItemProvider.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class MyTextMessageItemProvider extends TextMessageItemProvider {
    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        super.bindView(view, position, content, message);
        TextView textView = view.findViewById(android.R.id.text1);
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            textView.setTextColor(view.getResources().getColor(R.color.rc_voip_white));
        } else {
            textView.setTextColor(view.getResources().getColor(R.color.rc_voip_color_left));
        }
    }
}
