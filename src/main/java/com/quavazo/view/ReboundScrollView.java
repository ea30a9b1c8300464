/*
 * A ScrollView that lets its first child be dragged past either scroll edge and then springs it
 * back. onFinishInflate takes the first child as contentView, and onLayout stores that child's
 * bounds in originalRect. dispatchTouchEvent checks at ACTION_DOWN whether pulling down or up is
 * allowed and, on ACTION_MOVE, shifts the child by half the finger travel. On release it lays the
 * child back at originalRect and animates it there. onInterceptTouchEvent leaves mostly horizontal
 * gestures to children, setIsFoldingShow blocks all dragging, and onScrollChanged reports top,
 * bottom or neither to the listener.
 */
package com.quavazo.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView
{

	/**
	 * These four are used only by onInterceptTouchEvent and are reset at each ACTION_DOWN.
	 */
	public float yLast;
	public float xLast;
	public float yDistance;
	public float xDistance;

	/** 手指移动距离换算为布局偏移量的系数 */
	public static final float MOVE_FACTOR = 0.5f;

	/** 回弹动画移动的时间（必须大于0） */
	public static final int ANIM_TIME = 300;

	/** 内容的子View */
	public View contentView;

	/** 手指按压屏幕的初始位置 */
	public float startY;

	/** contentView初始时的直角坐标 */
	public Rect originalRect = new Rect();

	/** 是否可以下拉 */
	public boolean canPullDown = false;

	/** 是否可以上拉 */
	public boolean canPullUp = false;

	/** 在dispatchTouchEvent中是否移动了布局 */
	public boolean isMoved = false;

	/** 折叠效果是否已经展示出来 */
	public boolean isFoldShow = false;

	/** 滑动状态改变监听器 */
	public OnScrollStateChageListener mScrollStateChangeListener;
	public OnTopOverScrollListener OnTopOverScrollListener;

	public ReboundScrollView(Context context)
	{
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// With no child there is nothing to offset, and the pull checks would dereference
		// contentView, so plain ScrollView handling is used.
		if (contentView == null)
		{
			return super.dispatchTouchEvent(ev);
		}

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// 判断是否可以上拉或者下拉
				canPullDown = isCanPullDown();
				canPullUp = isCanPullUp();
				// 记录手指按下的位置
				startY = ev.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// 如果折叠效果已经展示出来就退出
				if (isFoldShow)
				{
					// Returning false here also skips super.dispatchTouchEvent, so the move
					// neither drags nor scrolls.
					return false;
				}
				// 如果下拉和上拉都不允许就继续判断下拉或者上拉是否被允许了
				if (!canPullDown && !canPullUp)
				{
					// 记录手指按下的位置
					startY = ev.getY();
					// 判断是否可以上拉或者下拉
					canPullDown = isCanPullDown();
					canPullUp = isCanPullUp();
				}
				else
				{
					// 计算手指移动的距离
					int actDistance = (int) (ev.getY() - startY);
					// The last term covers content that fits entirely (both flags true), where
					// either direction drags.
					boolean shouldMove =
							(canPullDown && actDistance > 0) || (canPullUp && actDistance < 0) || (canPullUp && canPullDown);
					if (shouldMove)
					{
						// 移动布局
						int offset = (int) (actDistance * MOVE_FACTOR);
						contentView.layout(originalRect.left,
								originalRect.top + offset,
								originalRect.right,
								originalRect.bottom + offset);
						isMoved = true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if (isMoved)
				{
					// 设置平移动画
					TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
					anim.setDuration(ANIM_TIME);
					contentView.startAnimation(anim);
					// 设置回到正常的布局位置
					contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
					// Clearing the flags makes the next gesture decide again at ACTION_DOWN.
					canPullDown = false;
					canPullUp = false;
					isMoved = false;
				}
				break;
			}
		}
		// 如果折叠效果已经展示出来就退出
		if (isFoldShow)
		{
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否滚动到顶部
	 */
	public boolean isCanPullDown()
	{
		// Also true when the content ends above the view's bottom; for example, a 600 px child in
		// an 800 px view at scrollY 0.
		return getScrollY() == 0
				|| contentView.getHeight() < getHeight() + getScrollY();
	}

	/**
	 * 判断是否滚动到底部
	 */
	public boolean isCanPullUp()
	{
		// For example, a 2000 px child in an 800 px view at scrollY 1200 gives 2000 <= 2000, which
		// is true.
		return contentView.getHeight() <= getHeight() + getScrollY();
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		if (getChildCount() > 0)
		{
			contentView = getChildAt(0);
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (contentView == null)
		{
			return;
		}
		// Taken after super.onLayout, and overwritten on every layout pass, so drags always offset
		// from the latest laid-out position.
		originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if (mScrollStateChangeListener != null)
		{
			// Content that fits entirely makes both checks true and falls through to the (false,
			// false) branch.
			if (isCanPullDown() && !isCanPullUp())
			{
				// scroll to top
				mScrollStateChangeListener.onScrollStateChange(true, false);
			}
			else if (!isCanPullDown() && isCanPullUp())
			{
				// scroll to bottom
				mScrollStateChangeListener.onScrollStateChange(false, true);
			}
			else
			{
				// scroll to other
				mScrollStateChangeListener.onScrollStateChange(false, false);
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();

				// 横向滑动距离大于纵向时不拦截
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);

				if (xDistance > yDistance)
				{
					return false;
				}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setIsFoldingShow(boolean isFoldingShow)
	{
		this.isFoldShow = isFoldingShow;
	}

	public void setOnScrollStateChangeListener(OnScrollStateChageListener listener)
	{
		mScrollStateChangeListener = listener;
	}

	public void setOnTopOverScrollListener(OnTopOverScrollListener listener)
	{
		this.OnTopOverScrollListener = listener;
	}

	public interface OnScrollStateChageListener
	{
		void onScrollStateChange(boolean toTop, boolean toBottom);
	}

	public interface OnTopOverScrollListener
	{
		void onTopOverScroll(ReboundScrollView scrollView);
	}
}
