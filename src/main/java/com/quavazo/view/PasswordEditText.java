/*
 * Password field with an icon on the right that switches between masked and plain text when
 * tapped. init installs the icon and registers the view as its own touch listener. onTouch handles
 * taps over the icon and passes other touches to any listener set through setOnTouchListener.
 */
package com.quavazo.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quavazo.R;

/**
 * 密码输入框
 */
public class PasswordEditText extends EditText  implements View.OnTouchListener{
    //显示/隐藏密码按钮的图标
    public Drawable mClearTextIcon;
    //密码是否隐藏
    public boolean isHide=true;
    public OnFocusChangeListener mOnFocusChangeListener;//EdiText绑定的焦点监听
    public OnTouchListener mOnTouchListener;
    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        //设置右侧的显示/隐藏密码图标
        mClearTextIcon =ContextCompat.getDrawable(context, R.mipmap.icon_login_key_normal);
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicHeight(), mClearTextIcon.getIntrinsicHeight());
        setClearIconVisible(true);
        // Registered through super because the overridden setOnTouchListener only stores an
        // outside listener, which keeps this handler in place.
        super.setOnTouchListener(this);

    }

    private void setClearIconVisible(boolean visible) {
        mClearTextIcon.setVisible(visible, false);
        final Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the other three compound drawables and sets the icon's bounds from its intrinsic
        // size.
        setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0],
                compoundDrawables[1],
                visible ? mClearTextIcon : null,
                compoundDrawables[3]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int x = (int) event.getX();
        // Hit test: the touch lies in a strip as wide as the icon, just inside the right padding.
        if (mClearTextIcon.isVisible() && x > getWidth() - getPaddingRight() - mClearTextIcon.getIntrinsicWidth()) {
            // Every event inside the icon strip is consumed, but the toggle happens only on
            // release.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                // isHide starts true, so the first tap shows the text and switches to the
                // activated icon.
                if (isHide){
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mClearTextIcon=ContextCompat.getDrawable(getContext(),R.mipmap.icon_login_key_activation);
                    setClearIconVisible(true);
                }else {
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mClearTextIcon=ContextCompat.getDrawable(getContext(),R.mipmap.icon_login_key_normal);
                    setClearIconVisible(true);
                }
                isHide=!isHide;
            }
            return true;
        }
        // Touches outside the icon go to the stored listener. With none set, false is returned and
        // EditText's own touch handling runs.
        return mOnTouchListener != null && mOnTouchListener.onTouch(v, event);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener f) {
        mOnFocusChangeListener = f;
        // The listener is kept in a field and also registered with the view.
        super.setOnFocusChangeListener(f);
    }
    @Override
    public void setOnTouchListener(OnTouchListener t) {
        mOnTouchListener = t;
    }


}
