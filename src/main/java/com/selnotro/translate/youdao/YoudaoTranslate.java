/*
 * Youdao backend: translate builds a signed GET URL from configured credentials and hands it to
 * getTranlateLanguage. getTranlateLanguage fetches that URL on the shared AsyncTaskThreadPool and
 * reports the first translation, or null, to the listener. The app id, secret and optional host
 * come from BeeWorks configuration when AtworkConfig has a text translation SDK; otherwise the
 * built-in host is used. init only initializes the Youdao SDK with the given key.
 */
package com.selnotro.translate.youdao;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.chat.TranslateLanguageResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdk;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils;
import com.selnotro.translate.OnResultListener;
import com.selnotro.translate.TranslateStrategy;
import com.youdao.sdk.app.YouDaoApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class YoudaoTranslate implements TranslateStrategy {

    private static final String sTranslateUrl = "https://openapi.youdao.com";

    @Override
    public void init(Context context, String appKey) {

        YouDaoApplication.init(context, appKey);
    }


    @Override
    public void translate(String content, String fromLanguage, String targetLanguage, final OnResultListener listener) {

        getTranlateLanguage(getTranslateUrl(content, targetLanguage), listener);
    }

    public String getTranslateUrl(String content, String targetLanguage) {

        String appId = "";
        String appSecret = "";
        TextTranslateSdk textTranslateSdk = AtworkConfig.TEXT_TRANSLATE_SDK;

        String translateUrl = "";
        if(textTranslateSdk != null && BeeWorks.getInstance().config.beeWorkTextTranslate != null){

            appId = BeeWorks.getInstance().config.beeWorkTextTranslate.mYoudao.mAppId;
            appSecret = BeeWorks.getInstance().config.beeWorkTextTranslate.mYoudao.mAppSecret;
            translateUrl = BeeWorks.getInstance().config.beeWorkTextTranslate.mYoudao.mTranslateUrl;
        }

        if (TextUtils.isEmpty(translateUrl)) {

            translateUrl = sTranslateUrl;
        }

        // The source language is left as auto, and the random UUID serves as the salt parameter.
        translateUrl += "/api?q=%s&from=auto&to=%s&appKey=%s&salt=%s&sign=%s";

        String uuid = UUID.randomUUID().toString();
        // The sign is the lowercased MD5Utils digest of appId, the raw unencoded content, the salt
        // and appSecret concatenated in that order; changing the order or encoding the content
        // first would produce a different signature.
        String sign = MD5Utils.encoderByMd5(appId + content + uuid + appSecret).toLowerCase();
        String about = new String();
        try {
            // URLEncoder writes spaces as +, so they become %20, and encoded colons and slashes
            // are turned back; for example, a b:c encodes to a+b%3Ac and ends as a%20b:c.
            about = URLEncoder.encode(content, "UTF-8");
            about = about.replaceAll("\\+", "%20");
            about = about.replaceAll("%3A", ":");
            about = about.replaceAll("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Placeholders are filled in order: encoded query, target language, app id, salt, sign.
        return String.format(translateUrl, about, targetLanguage, appId, uuid, sign);
    }

    public void getTranlateLanguage(final String url, final OnResultListener listener) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                return HttpURLConnectionComponent.getInstance().getHttp(url);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                // onPostExecute runs on the main thread, so the listener is called there; a failed
                // request or a reply with no translation entries reports null.
                if (httpResult.isNetSuccess()) {

                    TranslateLanguageResponse response = NetGsonHelper.fromNetJson(httpResult.result, TranslateLanguageResponse.class);
                    if (!ListUtil.isEmpty(response.translation)) {

                        LogUtil.e("test", response.translation.get(0));

                        listener.onResult(response.translation.get(0));
                        return;
                    }
                }
                listener.onResult(null);
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

}
