/*
 * Sets up the bound WebView once BaseActivity has inflated activity_web, then loads the URL from
 * the intent. Both the back key and the up arrow walk the page history before the screen closes.
 */
package org.renrora.xiaohehe.delivery.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.base.BaseActivity;

/**
 * Shows the page named by the "web_url" extra; links open inside the same view and the page
 * title becomes the screen title.
 */
public class WebActivity extends BaseActivity {
    public static final String ARG_URL = "web_url";

    /**
     * ButterKnife sets this in BaseActivity.onCreate, so it can be used right after
     * super.onCreate.
     */
    @Bind(R.id.web_view)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity turns a tap on the up arrow into onBackPressed, so the arrow also steps
        // back a page first.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the view load tapped links itself instead of passing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(ARG_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited in this view; the activity closes only when
        // there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_web;
    }
}
