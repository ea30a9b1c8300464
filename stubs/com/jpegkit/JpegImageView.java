// Stand-in for JpegKit's JpegImageView (not served): an ImageView.
package com.jpegkit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A plain ImageView here; JpegKit's view also takes a Jpeg through setJpeg.
 */
public class JpegImageView extends AppCompatImageView {
    public JpegImageView(Context context) {
        super(context);
    }

    public JpegImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
