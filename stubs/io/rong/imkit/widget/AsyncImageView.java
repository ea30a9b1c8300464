// Stand-in for RongCloud IMKit's AsyncImageView (not served): an ImageView that loads a URI through the
// stand-in image loader.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.imageaware.ImageViewAware;

public class AsyncImageView extends AppCompatImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setResource(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().displayImage(uri.toString(), new ImageViewAware(this), null, null, null, null);
    }

    /** Shows the default first, then the portrait once loaded. */
    public void setAvatar(Uri uri, int defaultResId) {
        setImageResource(defaultResId);
        if (uri != null && !uri.toString().isEmpty()) {
            ImageLoader.getInstance().displayImage(uri.toString(), new ImageViewAware(this), null, null, null, null);
        }
    }
}
