// Stand-in for jude RollViewPager's TextHintView (not served): shows "current/total".
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jude.rollviewpager.HintView;

public class TextHintView extends TextView implements HintView {
    private int length;

    public TextHintView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 0f, 0f, Color.BLACK);
    }

    @Override
    public void initView(int length, int gravity) {
        this.length = length;
        setGravity(gravity);
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        setText(length == 0 ? "" : (current + 1) + "/" + length);
    }
}
