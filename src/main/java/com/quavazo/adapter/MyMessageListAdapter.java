/*
 * Extends RongIM's message list adapter to adjust avatar views after the superclass has bound each
 * message. In private conversations, the right-side avatar is hidden. For every message not sent
 * by the current user, the left avatar is drawn as a circle and a tap reports the sender's user id
 * to OnUserIconItemClickListener. setAvatar separately loads a circular 80×80 image through
 * RongIM's bundled ImageLoader, with a fallback resource.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quavazo.R;
import com.quavazo.view.CImageView;
import com.quavazo.view.CircleBitmapDisplayerSelf;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MyMessageListAdapter extends MessageListAdapter {

    public OnUserIconItemClickListener mOnItemClickListener;

    public MyMessageListAdapter(Context context) {
        super(context);
    }

    /**
     * The default resource is shown while loading, for an empty URL, and on failure. RGB_565 uses
     * two bytes per pixel. Disk caching is always on, and memory caching follows the argument.
     */
    private DisplayImageOptions createDisplayImageOptions(int defaultResourceId, boolean cacheInMemory)
    {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new CircleBitmapDisplayerSelf());
        builder.showImageOnLoading(defaultResourceId).showImageForEmptyUri(defaultResourceId).showImageOnFail(defaultResourceId);

        return builder.resetViewBeforeLoading(false).cacheInMemory(cacheInMemory).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setAvatar(AsyncImageView imageView, String url, int defaultResourceId) {
        DisplayImageOptions build = createDisplayImageOptions(defaultResourceId, true);
        ImageViewAware aware = new ImageViewAware(imageView);
        // The decode target is 80×80, so the loader can scale the bitmap down to that size.
        ImageSize size = new ImageSize(80, 80);
        ImageLoader.getInstance().displayImage(url, aware, build, size, null, null);
    }

    public void setOnItemClickListener(OnUserIconItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void bindView(View view, int position, UIMessage data) {
        // The superclass binds first so the avatar views exist and are populated before they are
        // changed here.
        super.bindView(view, position, data);
        if (data.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            CImageView imageView = view.findViewById(R.id.rc_right);
            imageView.setVisibility(View.GONE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setCircle(true);
        }
        if (data.getMessageDirection() != Message.MessageDirection.SEND) {
            CImageView imageView = view.findViewById(R.id.rc_left);
            // The sender id is stored as the view's tag, so the click handler reads it from the
            // tapped view.
            imageView.setTag(data.getSenderUserId());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setCircle(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = (String) view.getTag();

                    mOnItemClickListener.onItemClick(userId);
                }
            });
        }
    }

    public interface OnUserIconItemClickListener {
        void onItemClick(String userId);
    }
}
