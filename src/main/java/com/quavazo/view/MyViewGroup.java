/*
 * Lays children out left to right and wraps them onto a new row when the next one would pass the
 * right padding. onMeasure runs this wrapping, margins included, to size the group and adds
 * itemPaddingTop between rows. onLayout repeats the same wrapping test to place each child, with
 * every row aligned to its top.
 */
package com.quavazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class MyViewGroup extends LinearLayout
{
	public static final String TAG = "RadioGroupEx";
	// 水平padding
	public int itemPadding = 50;
	// 垂直padding
	public int itemPaddingTop = 20;

	public MyViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Orientation is fixed to horizontal, but child placement comes from the onMeasure and
		// onLayout below.
		setOrientation(HORIZONTAL);
	}

	public MyViewGroup(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
		int x = getPaddingLeft();
		int y = getPaddingTop();

		int x_;
		int y_;
		// Height, margins included, of the tallest child in the current row; it sets how far down
		// the next row starts.
		int lastMaxHeight = 0;
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams) child
					.getLayoutParams();
			params.setMargins(params.leftMargin, params.topMargin,
					params.rightMargin, params.bottomMargin);
			// Wraps when the child's right edge plus its right margin and the right padding would
			// exceed the group's width.
			if ((x + params.leftMargin + child.getMeasuredWidth()
					+ params.rightMargin + getPaddingRight()) > (r - l))
			{
				// 换行
				x = getPaddingLeft();
				y = y + lastMaxHeight + itemPaddingTop;
				lastMaxHeight = params.topMargin + getChildAt(i).getMeasuredHeight()
						+ params.bottomMargin;
				
			} else
			{
				// 左对齐
				lastMaxHeight = Math.max(lastMaxHeight, child.getMeasuredHeight()
						+ params.topMargin + params.bottomMargin);

			}

			x_ = x + params.leftMargin;
			// Each child sits at the row top plus its own top margin, so shorter children are not
			// centred vertically.
			y_ = y + params.topMargin + 0;
			
			child.layout(x_, y_, x_ + child.getMeasuredWidth(),
					y_ + child.getMeasuredHeight());
			
			x += params.leftMargin + child.getMeasuredWidth()
					+ params.rightMargin + 0 ;
	
		}
	 
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int mWidth = 0;
		int mHeight = 0;

		int cCount = getChildCount();
		int cWidth = 0;
		int cHeight = 0;
		int mCurLineHeight = 0; // 当前行高
		int mCurLineWidth = 0; // 当前行宽
		View cChild = null;
		// Children are measured first so the measured sizes read below are current.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < cCount; i++) // 遍历在XML中添加的子view
		{
			cChild = getChildAt(i);

			MarginLayoutParams params = (MarginLayoutParams) cChild
					.getLayoutParams();
			params.setMargins(params.leftMargin, params.topMargin,
					params.rightMargin, params.bottomMargin);

			cWidth = cChild.getMeasuredWidth() + params.leftMargin
					+ params.rightMargin;
			cHeight = cChild.getMeasuredHeight() + params.topMargin
					+ params.bottomMargin;
			// With width 300, no padding and three 120x40 children, the third one wraps. The first
			// row counts 240 wide, and the total height becomes 40 + 20 + 40 = 100.
			if (mCurLineWidth + cWidth + getPaddingLeft() + getPaddingRight() > sizeWidth)
			{
				// 如果当前行宽度+即将要绘制的view的宽度>父view宽度。
				mWidth = Math.max(mCurLineWidth, mWidth);
				// TopMargin as padding
				mHeight += mCurLineHeight + itemPaddingTop;
				mCurLineHeight = cHeight;
				Log.v(TAG, "maxHeight:" + mHeight + "---maxWidth:" + mWidth);
				Log.i("=========", "params.topMargin" + params.topMargin
						+ "params.leftMargin" + params.leftMargin);
				mCurLineWidth = cWidth;
			} else
			{
				mCurLineHeight = Math.max(mCurLineHeight, cHeight);
				mCurLineWidth += cWidth;

			}
			// 最后一行
			if (i == cCount - 1)
			{
				// A row is otherwise added only when a wrap happens, so the last row is added
				// here. With no children this never runs and only padding counts.
				mHeight += mCurLineHeight;
				mWidth = Math.max(mCurLineWidth, mWidth);
			}
		}
		mWidth += getPaddingLeft() + getPaddingRight();
		mHeight += getPaddingTop() + getPaddingBottom();
		// An EXACTLY spec keeps the parent's size; other modes take the computed content size plus
		// padding.
		setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth
				: mWidth,
				(modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : mHeight);

	}
}
