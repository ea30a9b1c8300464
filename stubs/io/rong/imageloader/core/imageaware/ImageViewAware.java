// Stand-in for RongCloud's image loader (not served): an ImageView as ImageAware.
package io.rong.imageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageViewAware implements ImageAware {
    private final ImageView view;

    public ImageViewAware(ImageView view) {
        this.view = view;
    }

    @Override
    public View getWrappedView() { return view; }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        // Always true here; the library returns false once its weakly held view is gone.
        return true;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
        return true;
    }
}
