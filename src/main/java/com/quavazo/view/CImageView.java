/*
 * Draws a chat portrait either normally or clipped to a circle. setCircle flips the mode, and
 * onDraw chooses between a clipped and a plain call to the parent's drawing.
 */
package com.quavazo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import io.rong.imkit.widget.AsyncImageView;

/**
 * Chat portrait that can be drawn clipped to a circle.
 */
public class CImageView extends AsyncImageView {
    private boolean isCircle;
    /**
     * Made once and rebuilt in place on each draw, so drawing allocates no new path.
     */
    private final Path mClipPath = new Path();

    public CImageView(Context context) {
        super(context);
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        // Redraws only on a real change, so repeated calls with the same value cost nothing.
        if (isCircle != circle) {
            isCircle = circle;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isCircle) {
            // The circle fits the smaller side, centred in the view.
            mClipPath.reset();
            // For a 200×100 view the circle is centred at (100, 50) with radius 50, so the wide
            // sides are cut off.
            mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            // Saving first lets restore drop the clip, so later drawing on the same canvas is not
            // cut to the circle.
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
