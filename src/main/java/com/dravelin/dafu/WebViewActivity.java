/*
 * Loads one URL from the intent into a WebView with JavaScript on and copies each page title the
 * WebView reports into the header text view.
 */
package com.dravelin.dafu;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravelin.dafu.ui.ioc.ViewById;
import com.dravelin.dafu.ui.swipebacklayout.SwipeBackActivity;

/**
 * Shows the web page named by the "Url" extra (banner links, the user agreement). Links open in
 * the same view; the header shows the page's title.
 */
public class WebViewActivity extends SwipeBackActivity {

    @ViewById(R.id.header_back_iv)
    private TextView mHeaderBackIv;
    @ViewById(R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @ViewById(R.id.web_view)
    private WebView mWebView;

    @Override
    public void createView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        backClick(mHeaderBackIv);
    }

    @Override
    public void initView() {
        // WebView has JavaScript off by default, so pages that rely on scripts would not work
        // without this.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each reported title replaces the header text, so the header follows navigation
                // to later pages.
                mHeaderTitleTv.setText(title);
            }
        });
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("Url");
        // Without a "Url" extra nothing is loaded and the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are freed while the
        // activity still owns it; no call on mWebView may follow.
        mWebView.destroy();
        super.onDestroy();
    }
}
