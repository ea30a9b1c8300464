/*
 * Radio button that resizes its compound drawables to sizes read from the TextViewDrawable XML
 * attributes and, when centring is off, offsets them. The two- and three-argument constructors
 * read those sizes into public fields. onSizeChanged then stores the new view size, passes each
 * non-null drawable through setDrawable with its requested width and height, and reattaches them
 * with the bounds just set. A requested size of 0 means the drawable's intrinsic size is used.
 */
package com.quavazo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.quavazo.R;

public class CustomRadioButton extends AppCompatRadioButton {

    /**
     * Requested drawable widths in pixels, one per side; 0 keeps the drawable's intrinsic width.
     */
    public int drawableLeftWidth;
    public int drawableTopWidth;
    public int drawableRightWidth;
    public int drawableBottomWidth;

    /**
     * Requested heights per side, where 0 likewise keeps the intrinsic height.
     */
    public int drawableLeftHeight;
    public int drawableTopHeight;
    public int drawableRightHeight;
    public int drawableBottomHeight;

    /**
     * When true, every placed drawable gets bounds starting at 0,0. When false, the left and right
     * drawables are raised toward the first line and the top drawable is shifted left.
     */
    public boolean isAliganCenter=true;
    public boolean isDwMath_content=false;

    /**
     * Reads no attributes, so all sizes stay 0 and drawables keep their intrinsic size and
     * unshifted bounds.
     */
    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Missing attributes fall back to 0 for sizes and true for centring.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);
        drawableLeftWidth = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftWidth, 0);
        drawableTopWidth = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopWidth, 0);
        drawableRightWidth = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightWidth, 0);
        drawableBottomWidth = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomWidth, 0);

        drawableLeftHeight = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableLeftHeight, 0);
        drawableTopHeight = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableTopHeight, 0);
        drawableRightHeight = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableRightHeight, 0);
        drawableBottomHeight = ta.getDimensionPixelSize(R.styleable.TextViewDrawable_drawableBottomHeight, 0);

        isAliganCenter=ta.getBoolean(R.styleable.TextViewDrawable_isAliganCenter,true);
        ta.recycle();
    }

      /*
       * 根据位置和设置的宽高(为0时使用图片自身大小)设置drawable的范围
       */
      private void setDrawable(Drawable drawables
              , int location, int setWidth, int setHeight) {
          int w = 0, h = 0;

          w = setWidth == 0 ? drawables.getIntrinsicWidth() : setWidth;
          h = setHeight == 0 ? drawables.getIntrinsicHeight() : setHeight;

          switch (location) {
              /*
               * 图片位于左边
               */
              case 0:

                  if (isAliganCenter) {
                      drawables.setBounds(0, 0, w, h);
                  }else {
                      // Shifts up by half the text block less half a line. For 3 lines of 40 px, d
                      // = -120/2 + 20 = -40, so the bounds start 40 px above the origin.
                      int d=-getLineCount()*getLineHeight()/2+getLineHeight()/2;
                      drawables.setBounds(0, d, w, h + d);
                  }
                  break;
              /*
               * 图片位于上边
               */
              case 1:

                  if (isAliganCenter) {
                      drawables.setBounds(0, 0, w, h);
                  }else {
                      // Uses mWidth from the latest onSizeChanged. A 300 px view and a 60 px
                      // drawable give d = -150 + 30 = -120, moving the drawable 120 px left.
                      int d=-mWidth/2+w/2;
                      drawables.setBounds(d, 0, w + d, h + 0);
                  }

                  break;
              /**
               * 图片位于右边
               */
              case 2:

                  if (isAliganCenter) {
                      drawables.setBounds(0, 0, w, h);
                  }else {
                      int d=-getLineCount()*getLineHeight()/2+getLineHeight()/2;
                      drawables.setBounds(0, d, w, h + d);
                  }

                  break;
              /*
               * 图片位于底部
               */
              case 3:

                  // A bottom drawable, and any unknown location, gets empty bounds and so covers
                  // no drawn area.
                  drawables.setBounds(0, 0, 0, 0);
                  break;
              default:
                  drawables.setBounds(0, 0, 0, 0);
                  break;
          }

      }




    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    public int mWidth;
    public int mHeight;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mWidth must be stored before the setDrawable calls below, because the top case reads it.
        mWidth=w;
        mHeight=h;
        Drawable[] ds;
        ds = this.getCompoundDrawables();
        Drawable left = ds[0];
        Drawable top = ds[1];
        Drawable right = ds[2];
        Drawable bottom = ds[3];
        if (left != null) {
            setDrawable(left, 0, drawableLeftWidth, drawableLeftHeight);
        }
        if (top != null) {
            setDrawable(top, 1, drawableTopWidth, drawableTopHeight);
        }
        if (right != null) {
            setDrawable(right, 2, drawableRightWidth, drawableRightHeight);
        }
        if (bottom != null) {
            setDrawable(bottom, 3, drawableBottomWidth, drawableBottomHeight);
        }
        // setCompoundDrawables uses the bounds already set on each drawable and does not reset
        // them to intrinsic size.
        this.setCompoundDrawables(left, top, right, bottom);
    }



}
