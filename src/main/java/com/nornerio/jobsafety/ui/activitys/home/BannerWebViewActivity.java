/*
 * Loads one web page from the launching intent into a WebView with JavaScript on, and shows the
 * intent's title or, failing that, the page's own title in the title bar. A chrome client drives
 * the progress bar and the late page title. The system back key and the title bar's left button
 * both step back through the page history before the screen closes with RESULT_OK. onDestroy
 * detaches and tears down the WebView after the activity is gone.
 */
package com.nornerio.jobsafety.ui.activitys.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * Shows a banner, article or agreement page. The intent carries a Bundle under "bundle" with
 * "url" and, optionally, "title"; without a title the page's own title is shown. Leaving sets
 * RESULT_OK, which the home banner waits for (request code 1) to resume its auto scroll.
 */
public class BannerWebViewActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * Built in initTitle and used by init and by the chrome client, so it has to exist before init
     * runs.
     */
    private TitleBarHelper mTitleBarHelper;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Title taken from the intent. While it is empty, onReceivedTitle puts the page's title in the
     * bar; once it is set, page titles are ignored.
     */
    private String mTitle;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_banner_webview;
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mWebView = view.findViewById(R.id.banner_webview);
        mProgressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String url = null;
        if (bundle != null) {
            mTitle = bundle.getString("title");
            url = bundle.getString("url");
        }
        // A missing or empty title leaves the bar blank until the page reports its own title.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBarHelper.setMiddleTitleText(mTitle);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden but keeps its space (INVISIBLE, not GONE). For example,
                // 40 shows the bar at 40.
                mProgressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(mTitle) && title != null) {
                    mTitleBarHelper.setMiddleTitleText(title);
                }
            }
        });
        // Without a url nothing is loaded, and the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                onBackPressed();
                break;
        }
    }

    /**
     * Goes back inside the page history first; only leaving the page ends the screen.
     */
    @Override
    public void onBackPressed() {
        // The null check covers a back press before findView has run.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        // The result is set only when the screen really closes, not on an in-page back step.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The WebView is detached before destroy(), as in WebViewActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is taken out of its parent before it is stopped and destroyed.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.removeAllViews();
            // Any error from destroy is swallowed, so onDestroy still completes.
            try {
                mWebView.destroy();
            } catch (Throwable t) {
            }
        }
    }
}
