/*
 * WebView that checks after every scroll whether the page has reached its bottom and, if so, calls
 * the registered listener.
 */
package com.quavazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView{

    public CustomWebViewListener listener;

    public CustomWebView(Context context) {
        super(context);

    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        detectEnd();

    }

    /**
     * 检测当前已经滑动底部
     */
    public void detectEnd() {

        int  height=getHorizontalScrollbarHeight();
        int webViewHeight=computeVerticalScrollExtent();//webview的高度
        int webViewContentHeight=computeVerticalScrollRange();//整个网页的高度
        int scrollY=computeVerticalScrollOffset();//webview已经滑动的高度

       // The height terms cancel, leaving |offset + extent - range| <= 1. With range 2000, extent
       // 800 and offset 1200 the value is 0, so the bottom is reported, and it is reported again
       // on each later scroll event that stays there.
       if (Math.abs((scrollY+scrollY)
               -height
               -scrollY
               +webViewHeight
               +height
               -webViewContentHeight)
               <=1){
           // With no listener set, the check still runs but nothing is notified.
           if (listener!=null){
                   listener.onBottomReached();

           }
       }
    }


    public interface CustomWebViewListener{
        void onBottomReached();
    }

    public void setCustomWebViewListener(CustomWebViewListener listener){
        this.listener=listener;
    }


}
