/*
 * Hosts a WebviewFragment that fills the content area and configures it from a
 * WebViewControlAction passed as a parcelable extra. onCreate hides the action bar or fixes the
 * title as the action asks, then attaches the fragment synchronously. It then replaces the Cordova
 * engine's chrome client so that page titles show unless a fixed title was given. Back presses go
 * to the fragment, activity results go to its Cordova interface, and permission results go to
 * PermissionsManager.
 */
package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.modules.web.fragment.WebviewFragment;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Shows the page of a WebViewControlAction in the Cordova web view (WebviewFragment), where the
 * page reaches the app's plugins.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String DATA_WEB_VIEW_CONTROL_ACTION = "DATA_WEB_VIEW_CONTROL_ACTION";

    private static final String LOCAL_SCHEMA = "local://";

    private WebviewFragment mWebviewFragment;

    /**
     * Build intents through this method so the action travels under the key that onCreate reads
     * back.
     */
    public static Intent getIntent(Context context, WebViewControlAction action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(DATA_WEB_VIEW_CONTROL_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewControlAction action = getIntent().getParcelableExtra(DATA_WEB_VIEW_CONTROL_ACTION);
        // When the activity is started without the extra, a fresh action from newAction is used
        // instead, so the fields below are read from an object that is never null.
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

        mWebviewFragment = new WebviewFragment();
        // commitNow runs the transaction at once, so the fragment is attached by the time its
        // Cordova web view is read on the next line.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mWebviewFragment).commitNow();
        SystemWebViewEngine engine = (SystemWebViewEngine) mWebviewFragment.getCordovaWebView().getEngine();
        ((WebView) engine.getView()).setWebChromeClient(new SystemWebChromeClient(engine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // fixedTitle is captured when the client is created; if the action supplied a
                // title, every title the page reports is ignored.
                if (!fixedTitle) {
                    setTitle(title);
                }
            }
        });

        String url = action.mUrl;
        // widget pages ("local://…") live in the unpacked release directory
        if (null != url && url.startsWith(LOCAL_SCHEMA) && !TextUtils.isEmpty(action.mLocalReleaseDataPath)) {
            url = "file://" + action.mLocalReleaseDataPath + url.substring(LOCAL_SCHEMA.length());
        }
        // A null or empty url leaves the web view without a page; nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            mWebviewFragment.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the press; the default back handling runs only
        // when it returns false.
        if (mWebviewFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Hands the plugins the results of the screens they started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebviewFragment.getCordovaInterface().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result reaches PermissionsManager here, after the default handling has
        // run.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
