/*
 * A plain web page for outside links: the page's title in the action bar, back goes back in the
 * page history first.
 */
package com.jx885.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.jx885.library.R;
import com.jx885.library.view.BaseActivity;

public class WebOtherActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgress;

    /**
     * The url travels as the "url" extra and is loaded at the end of initView.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebOtherActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when BaseActivity's
        // creation steps run.
        setContentView(R.layout.lib_activity_web_other);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        super.initView();
        setDisplayHomeAsUpEnabled();
        mProgress = findViewById(R.id.lib_web_progress);
        mWebView = findViewById(R.id.lib_web_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages stay in this screen; other schemes (tel:, app links) are not opened
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                // Returning true for every url means the WebView never navigates by itself: http
                // and https pages are reloaded here by hand and all other urls are dropped.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // Each new load shows the bar again because any value below 100 makes it visible;
                // it hides only at 100.
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                ActionBar actionBar = getSupportActionBar();
                // With no support action bar (a theme without one), the page title is simply not
                // shown.
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; only when there is no earlier page does the default
        // handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the screen still holds it.
        mWebView.destroy();
        super.onDestroy();
    }
}
