// Stand-in for yuyakaido CardStackView's CardStackLayoutManager (not served): lays out a deck of the
// adapter's items from the top position, throws the top card away (by code or drag) and brings it back.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final CardStackListener listener;
    private final float density;
    private RecyclerView recyclerView;

    private int topPosition;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20.0f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator overlayInterpolator;
    private StackFrom stackFrom = StackFrom.None;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();

    private float dragX;
    private float dragY;
    private boolean animating;
    private boolean pendingAppear = true;
    private boolean pendingRewind;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // A new adapter is a new deck.
        topPosition = 0;
        pendingAppear = true;
        pendingRewind = false;
        dragX = dragY = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (topPosition > count) {
            topPosition = count;
        }
        int end = Math.min(topPosition + visibleCount, count);
        // Added bottom first, so the top card is drawn last.
        for (int position = end - 1; position >= topPosition; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            place(view, position - topPosition);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (recyclerView == null) {
            return;
        }
        // Listeners run after the layout pass, as they may change the adapter.
        if (pendingRewind) {
            pendingRewind = false;
            pendingAppear = false;
            recyclerView.post(this::animateRewind);
        } else if (pendingAppear) {
            pendingAppear = false;
            recyclerView.post(this::notifyAppeared);
        }
    }

    private void place(View view, int depth) {
        view.setAlpha(1f);
        if (depth == 0) {
            view.setTranslationX(dragX);
            view.setTranslationY(dragY);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotation(rotationFor(dragX));
            return;
        }
        float scale = 1f - depth * (1f - scaleInterval);
        view.setTranslationX(0f);
        view.setRotation(0f);
        view.setScaleX(scale);
        view.setScaleY(scale);
        float shift = depth * translationInterval * density;
        // Only StackFrom.Top shifts the cards under the top one here; any other value leaves them
        // unshifted, as None does, while the library also offsets them for its bottom, left, right
        // and corner values.
        if (stackFrom == StackFrom.Top) {
            // Moved up so that its top edge shows above the card over it.
            view.setTranslationY(-shift - view.getHeight() * (1f - scale) / 2f);
        } else {
            view.setTranslationY(0f);
        }
    }

    private float rotationFor(float x) {
        if (getWidth() == 0) {
            return 0f;
        }
        float ratio = Math.max(-1f, Math.min(1f, x / getWidth()));
        return ratio * maxDegree;
    }

    private void notifyAppeared() {
        View top = getTopView();
        if (top != null) {
            listener.onCardAppeared(top, topPosition);
        }
    }

    View getTopView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == topPosition) {
                return child;
            }
        }
        return null;
    }

    // Drag of the top card, from CardStackView.
    boolean canDrag() {
        return swipeableMethod.canSwipeManually() && !animating && getTopView() != null;
    }

    void drag(float dx, float dy) {
        View top = getTopView();
        if (top == null) {
            return;
        }
        dragX = canScrollHorizontal ? dx : 0f;
        dragY = canScrollVertical ? dy : 0f;
        top.setTranslationX(dragX);
        top.setTranslationY(dragY);
        top.setRotation(rotationFor(dragX));
        listener.onCardDragging(directionOf(dragX, dragY), ratioOf(dragX, dragY));
    }

    void release() {
        View top = getTopView();
        if (top == null) {
            return;
        }
        Direction direction = directionOf(dragX, dragY);
        if (ratioOf(dragX, dragY) >= swipeThreshold && directions.contains(direction)) {
            throwTop(top, direction, Duration.Normal.duration, new DecelerateInterpolator());
        } else {
            animating = true;
            top.animate().translationX(0f).translationY(0f).rotation(0f)
                    .setDuration(Duration.Normal.duration).setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            top.animate().setListener(null);
                            animating = false;
                            dragX = dragY = 0;
                            listener.onCardCanceled();
                        }
                    }).start();
        }
    }

    private Direction directionOf(float x, float y) {
        if (Math.abs(x) >= Math.abs(y)) {
            return x < 0 ? Direction.Left : Direction.Right;
        }
        return y < 0 ? Direction.Top : Direction.Bottom;
    }

    private float ratioOf(float x, float y) {
        float rx = getWidth() == 0 ? 0f : Math.abs(x) / getWidth();
        float ry = getHeight() == 0 ? 0f : Math.abs(y) / getHeight();
        return Math.min(1f, Math.max(rx, ry));
    }

    // Swipe of the top card by code, with the current swipe setting.
    void swipe() {
        View top = getTopView();
        if (!swipeableMethod.canSwipeAutomatically() || animating || top == null) {
            return;
        }
        throwTop(top, swipeAnimationSetting.getDirection(), swipeAnimationSetting.getDuration(),
                swipeAnimationSetting.getInterpolator());
    }

    private void throwTop(View top, Direction direction, int duration, Interpolator interpolator) {
        animating = true;
        float x = 0f;
        float y = top.getTranslationY();
        switch (direction) {
            case Left:
                x = -getWidth() * 1.5f;
                break;
            case Right:
                x = getWidth() * 1.5f;
                break;
            case Top:
                x = top.getTranslationX();
                y = -getHeight() * 1.5f;
                break;
            case Bottom:
                x = top.getTranslationX();
                y = getHeight() * 1.5f;
                break;
        }
        top.animate().translationX(x).translationY(y).rotation(rotationFor(x))
                .setDuration(duration).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        top.animate().setListener(null);
                        finishSwipe(top, direction);
                    }
                }).start();
    }

    private void finishSwipe(View old, Direction direction) {
        int oldPosition = topPosition;
        animating = false;
        dragX = dragY = 0;
        topPosition++;
        pendingAppear = true;
        requestLayout();
        listener.onCardDisappeared(old, oldPosition);
        listener.onCardSwiped(direction);
    }

    // Brings back the card before the top one.
    void rewind() {
        if (animating || topPosition == 0) {
            return;
        }
        topPosition--;
        dragX = dragY = 0;
        pendingRewind = true;
        requestLayout();
    }

    private void animateRewind() {
        View top = getTopView();
        if (top == null) {
            listener.onCardRewound();
            return;
        }
        animating = true;
        switch (rewindAnimationSetting.getDirection()) {
            case Left:
                top.setTranslationX(-getWidth() * 1.5f);
                break;
            case Right:
                top.setTranslationX(getWidth() * 1.5f);
                break;
            case Top:
                top.setTranslationY(-getHeight() * 1.5f);
                break;
            case Bottom:
                top.setTranslationY(getHeight() * 1.5f);
                break;
        }
        top.setRotation(rotationFor(top.getTranslationX()));
        top.animate().translationX(0f).translationY(0f).rotation(0f)
                .setDuration(rewindAnimationSetting.getDuration())
                .setInterpolator(rewindAnimationSetting.getInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        top.animate().setListener(null);
                        animating = false;
                        listener.onCardRewound();
                        listener.onCardAppeared(top, topPosition);
                    }
                }).start();
    }

    @Override
    public void scrollToPosition(int position) {
        setTopPosition(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < topPosition) {
            topPosition = position + 1;
            rewind();
        } else if (position > topPosition) {
            // Moving forward here jumps straight to the position with no throw animation and no
            // onCardDisappeared or onCardSwiped call; the library instead swipes the top card away
            // using its swipe setting.
            topPosition = Math.min(position, getItemCount());
            pendingAppear = true;
            requestLayout();
        }
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        // A count below 1 becomes 1 in this stub; the library throws IllegalArgumentException for
        // such a count instead.
        this.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
        requestLayout();
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
        requestLayout();
    }

    public void setSwipeThreshold(float swipeThreshold) {
        // The value is stored here without any check; the library throws IllegalArgumentException
        // for a threshold outside 0 to 1.
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    /**
     * The interpolator is only stored in this stub, so nothing fades while a card is dragged; the
     * library uses it to set the alpha of a card's overlay views during a drag.
     */
    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        this.rewindAnimationSetting = rewindAnimationSetting;
    }
}
