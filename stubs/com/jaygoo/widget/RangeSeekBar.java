// Stand-in for jaygoo RangeSeekBar (not served): a bar with one (single mode) or two (range mode) thumbs
// between min and max, dragged by touch; range and mode from the rsb_* XML attributes or defaults.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.quavazo.R;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {

    private static final int SEEKBAR_MODE_SINGLE = 1;
    private static final int SEEKBAR_MODE_RANGE = 2;

    private final float minValue;
    private final float maxValue;
    private final int mode;
    private final SeekBar leftSeekBar;
    private final SeekBar rightSeekBar;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private DecimalFormat indicatorFormat = new DecimalFormat("0.##");
    private SeekBar touched;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only rsb_min, rsb_max, rsb_mode and rsb_progress_color are read here; any other rsb_*
        // attribute of jaygoo's widget has no effect on this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        minValue = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0f);
        maxValue = Math.max(minValue + 1f, a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100f));
        mode = a.getInt(R.styleable.RangeSeekBar_rsb_mode, SEEKBAR_MODE_RANGE);
        int color = a.getColor(R.styleable.RangeSeekBar_rsb_progress_color, 0xFF4BD962);
        a.recycle();
        leftSeekBar = new SeekBar(minValue);
        rightSeekBar = new SeekBar(maxValue);
        float density = getResources().getDisplayMetrics().density;
        radius = 10 * density;
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(color);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        linePaint.setColor(color);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setIndicatorTextDecimalFormat(String formatPattern) {
        indicatorFormat = new DecimalFormat(formatPattern);
        invalidate();
    }

    public void setProgress(float value) {
        setProgress(value, rightSeekBar.progress);
    }

    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(leftValue);
        float right = clamp(rightValue);
        if (mode == SEEKBAR_MODE_RANGE && left > right) {
            float t = left;
            left = right;
            right = t;
        }
        leftSeekBar.progress = left;
        rightSeekBar.progress = mode == SEEKBAR_MODE_RANGE ? right : maxValue;
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float trackStart() {
        return getPaddingLeft() + radius;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    private float xOf(float value) {
        return trackStart() + (value - minValue) / (maxValue - minValue) * trackWidth();
    }

    private float valueAt(float x) {
        return clamp(minValue + (x - trackStart()) / trackWidth() * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int height = (int) Math.ceil(2 * radius + (fm.descent - fm.ascent) + radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() - radius;
        float leftX = xOf(leftSeekBar.progress);
        float rightX = mode == SEEKBAR_MODE_RANGE ? xOf(rightSeekBar.progress) : leftX;
        float startX = mode == SEEKBAR_MODE_RANGE ? leftX : trackStart();
        linePaint.setAlpha(80);
        canvas.drawLine(trackStart(), cy, trackStart() + trackWidth(), cy, linePaint);
        linePaint.setAlpha(255);
        canvas.drawLine(startX, cy, rightX, cy, linePaint);
        drawThumb(canvas, leftX, cy, leftSeekBar.progress);
        if (mode == SEEKBAR_MODE_RANGE) {
            drawThumb(canvas, rightX, cy, rightSeekBar.progress);
        }
    }

    private void drawThumb(Canvas canvas, float x, float cy, float value) {
        canvas.drawCircle(x, cy, radius, thumbPaint);
        canvas.drawText(indicatorFormat.format(value), x, cy - radius * 1.5f, textPaint);
    }

    /**
     * Drags move the thumbs but report to no one, as this stub has no listener; jaygoo's
     * RangeSeekBar tells an OnRangeChangedListener of each change.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows the finger.
                touched = leftSeekBar;
                if (mode == SEEKBAR_MODE_RANGE
                        && Math.abs(x - xOf(rightSeekBar.progress)) < Math.abs(x - xOf(leftSeekBar.progress))) {
                    touched = rightSeekBar;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (touched == leftSeekBar) {
                    leftSeekBar.progress = mode == SEEKBAR_MODE_RANGE ? Math.min(valueAt(x), rightSeekBar.progress) : valueAt(x);
                } else if (touched == rightSeekBar) {
                    rightSeekBar.progress = Math.max(valueAt(x), leftSeekBar.progress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
