/*
 * Draws a progress ring sized to the view. The constructor prepares two stroke paints in the
 * accent colour, a faint one for the full ring and an opaque, round-capped one for the arc.
 * setPercentage stores a clamped value and asks for a redraw, and onDraw fits one square to the
 * padded area and strokes both arcs in it.
 */
package com.quavazo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavazo.R;

/**
 * Progress ring: a faint full circle with an arc over it covering the percentage, starting at the
 * top and running clockwise.
 */
public class CirclePercentView extends View {

    /**
     * Public, so a direct write skips both the 0..100 clamp and the redraw that setPercentage
     * performs.
     */
    public int mPercentage;
    public Paint mBackPaint;
    public Paint mArcPaint;
    public RectF mArcRect = new RectF();

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Three density-independent pixels: on a density of 2 the stroke is 6 px wide.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(strokeWidth);
        mBackPaint.setColor(color);
        // Alpha 0x33 is 51 of 255, about 20% opacity, so the full ring stays faint under the arc.
        mBackPaint.setAlpha(0x33);
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeWidth);
        // The round cap makes the arc's ends rounded, so even a small percentage shows as a short
        // pill.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(color);
    }

    /**
     * Values are clamped to 0..100.
     */
    public void setPercentage(int percentage) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mPercentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the ring, so it is inset by half its width to stay inside.
        float inset = mArcPaint.getStrokeWidth() / 2;
        // Worked example: a 120×100 view with no padding and a 6 px stroke gives size 100, left
        // 10, top 0, and a rect of (13, 3, 107, 97).
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mArcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(mArcRect, 0, 360, false, mBackPaint);
        // -90 degrees starts at the top. The float math keeps fractions, so 25 sweeps exactly 90
        // degrees clockwise.
        canvas.drawArc(mArcRect, -90, 360f * mPercentage / 100, false, mArcPaint);
    }
}
