package com.quavazo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that draws its left drawable next to the text, the two centred together, instead of the
 * drawable at the left edge. While a left drawable is set, the text is laid out from the start
 * (gravity start, text alignment by gravity), so a caller removing the drawable sets its own
 * text alignment again.
 */
public class DrawableLeftCenterButton extends AppCompatButton {

    public DrawableLeftCenterButton(Context context) {
        super(context);
    }

    public DrawableLeftCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            int startGravity = Gravity.START | Gravity.CENTER_VERTICAL;
            if (getGravity() != startGravity || getTextAlignment() != TEXT_ALIGNMENT_GRAVITY) {
                // Takes effect on the next layout pass, which redraws the button.
                setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
                setGravity(startGravity);
            }
            float textWidth = 0;
            Layout layout = getLayout();
            if (layout != null) {
                for (int i = 0; i < layout.getLineCount(); i++) {
                    textWidth = Math.max(textWidth, layout.getLineWidth(i));
                }
            }
            float bodyWidth = drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float freeWidth = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.save();
            canvas.translate(Math.max(0, freeWidth / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
