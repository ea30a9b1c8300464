/*
 * Shows image messages in the chat list, adding a camera notice to images whose extra is Camera.
 * Images flagged as destruct are loaded synchronously from their thumbnail and blurred, while the
 * others load the thumbnail through the async view. Sending progress is shown as a percentage, and
 * a tap opens the picture pager with the full message.
 */
package com.quavazo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavazo.R;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.utils.BitmapUtil;

/**
 * Registered for ImageMessage with read state shown and the progress indicator turned off.
 */
@ProviderTag(messageContent = ImageMessage.class, showProgress = false, showReadState = true)
public class CameraImageItemProvider extends ImageMessageItemProvider {

    public static final String TAG = "ImageMessageItemProvider";

    public CameraImageItemProvider() {
    }

    public View newView(Context context, ViewGroup group) {
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, (ViewGroup)null);
        CameraImageItemProvider.ViewHolder holder = new CameraImageItemProvider.ViewHolder();
        holder.message = (TextView)result.findViewById(R.id.rc_msg);
        holder.img = (AsyncImageView)result.findViewById(R.id.rc_img);
        holder.cameraNotice = (TextView)result.findViewById(R.id.tv_camera_notice);

        result.setTag(holder);
        return result;
    }

    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        CameraImageItemProvider.ViewHolder holder = (CameraImageItemProvider.ViewHolder)v.getTag();

        Bitmap bitmap;
        // A destruct image is decoded on the calling thread and blurred before display. If loading
        // returns null, the view is not updated and keeps its previous image.
        if(content.isDestruct()) {
            bitmap = ImageLoader.getInstance().loadImageSync(content.getThumUri().toString());
            if(bitmap != null) {
                bitmap = BitmapUtil.getBlurryBitmap(v.getContext(), bitmap, 5.0F, 0.25F);
                holder.img.setBitmap(bitmap);
            }
        } else {
            holder.img.setResource(content.getThumUri());
        }
        int progress = message.getProgress();
        // Progress shows only while sending and below 100; for example, 42 gives "42%". Otherwise
        // the label is hidden.
        if(message.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
            holder.message.setText(progress + "%");
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }
        // A null or different extra hides the notice, so a recycled row does not keep it.
        if(content.getExtra() != null && content.getExtra().equals("Camera")){
            holder.cameraNotice.setVisibility(View.VISIBLE);
        }else{
            holder.cameraNotice.setVisibility(View.GONE);
        }

    }

    public Spannable getContentSummary(Context context, ImageMessage data) {
        return new SpannableString(context.getString(R.string.rc_message_content_image));
    }

    /**
     * The overload without a context returns null; the context version supplies the text.
     */
    public Spannable getContentSummary(ImageMessage data) {
        return null;
    }

    /**
     * Opens the picture pager inside this app with the whole message; null content does nothing.
     */
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        if(content != null) {
            Intent intent = new Intent("io.rong.imkit.intent.action.picturepagerview");
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("message", message.getMessage());
            view.getContext().startActivity(intent);
        }

    }

    /**
     * Holds the three views of a row, attached to the row view through setTag.
     */
    private static class ViewHolder {
        TextView message;
        TextView cameraNotice;
        AsyncImageView img;

        private ViewHolder() {}
    }
}
