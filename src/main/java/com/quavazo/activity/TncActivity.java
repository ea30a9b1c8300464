/*
 * onCreate builds the views, then loads the URL from the extra after passing it through
 * ServerSetting.rewrite. The chrome client drives the progress bar and the title from the page's
 * own progress and title. Back first walks the page history, and onDestroy releases the WebView
 * before the activity goes.
 */
package com.quavazo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavazo.R;
import com.quavazo.api.ServerSetting;

/**
 * Shows the web page given in the tncUrl extra (terms of service or privacy policy). The title is
 * the page's own title.
 */
public class TncActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mIvBack;
    public TextView mTvTitle;
    public ProgressBar mPbLoading;
    public WebView mWebView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_tnc;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // rewrite leaves the URL unchanged when no server is set or the host is not an app host.
        mWebView.loadUrl(ServerSetting.rewrite(getIntent().getStringExtra("tncUrl")));
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_tnc_loading);
        mWebView = (WebView) findViewById(R.id.wv_tnc);
        // Links open inside this screen.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbLoading.setProgress(newProgress);
                // The bar stays visible while loading and hides once progress reaches 100.
                mPbLoading.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTvTitle.setText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages opened inside the WebView before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onNetResponse(int command, String response) {
    }
}
