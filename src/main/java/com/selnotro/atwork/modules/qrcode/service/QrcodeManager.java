package com.selnotro.atwork.modules.qrcode.service;

import android.app.Activity;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * What a recognised QR code does: a web address opens in the app's web view, other text is shown.
 */
public class QrcodeManager {

    private static final QrcodeManager sInstance = new QrcodeManager();

    public static QrcodeManager getInstance() {
        return sInstance;
    }

    public void handleSelfProtocol(Activity activity, String result) {
        if (result.startsWith("http://") || result.startsWith("https://")) {
            activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(result)));
        } else {
            AtworkToast.showToast(result);
        }
    }
}
