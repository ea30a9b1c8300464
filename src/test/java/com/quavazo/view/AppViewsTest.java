package com.quavazo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppViewsTest {

    @Test
    public void noScrollViewPagerIgnoresSwipesUntilEnabled() {
        NoScrollViewPager pager = new NoScrollViewPager(RuntimeEnvironment.getApplication());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        pager.setScroll(true);
        assertEquals(true, pager.isScroll);
    }

    @Test
    public void drawableLeftCenterButtonLaysTextFromStartWithLeftDrawable() {
        Application app = RuntimeEnvironment.getApplication();
        DrawableLeftCenterButton button = new DrawableLeftCenterButton(app);
        button.setText("Take photo");
        button.setCompoundDrawablesWithIntrinsicBounds(new ColorDrawable(Color.RED), null, null, null);
        button.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 600, 100);
        button.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, button.getGravity());
        assertEquals(View.TEXT_ALIGNMENT_GRAVITY, button.getTextAlignment());
    }

    @Test
    public void circlePercentViewClampsPercentage() {
        Application app = RuntimeEnvironment.getApplication();
        CirclePercentView view = new CirclePercentView(app);
        view.setPercentage(70);
        assertEquals(70, view.mPercentage);
        view.setPercentage(150);
        assertEquals(100, view.mPercentage);
        view.setPercentage(-5);
        assertEquals(0, view.mPercentage);
    }
}
