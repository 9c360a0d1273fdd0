package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;

/**
 * Shows the page of a WebViewControlAction in a WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String DATA_WEB_VIEW_CONTROL_ACTION = "DATA_WEB_VIEW_CONTROL_ACTION";

    private static final String LOCAL_SCHEMA = "local://";

    private WebView mWebView;

    public static Intent getIntent(Context context, WebViewControlAction action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(DATA_WEB_VIEW_CONTROL_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewControlAction action = getIntent().getParcelableExtra(DATA_WEB_VIEW_CONTROL_ACTION);
        if (null == action) {
            action = WebViewControlAction.newAction();
        }

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar && action.mHideTitle) {
            actionBar.hide();
        }
        final boolean fixedTitle = !TextUtils.isEmpty(action.mTitle);
        if (fixedTitle) {
            setTitle(action.mTitle);
        }

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle) {
                    setTitle(title);
                }
            }
        });
        setContentView(mWebView);

        String url = action.mUrl;
        // widget pages ("local://…") live in the unpacked release directory
        if (null != url && url.startsWith(LOCAL_SCHEMA) && !TextUtils.isEmpty(action.mLocalReleaseDataPath)) {
            url = "file://" + action.mLocalReleaseDataPath + url.substring(LOCAL_SCHEMA.length());
        }
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
