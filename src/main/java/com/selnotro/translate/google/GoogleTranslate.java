/*
 * Translates one text through the Google translation endpoint. translate posts a JSON body on the
 * AsyncTaskThreadPool, takes the first entry of the answer's translations array, and hands its
 * translated text to the listener on the main thread. init only stores the api key that every
 * later request puts into the url, so init has to run before translate.
 */
package com.selnotro.translate.google;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.translate.OnResultListener;
import com.selnotro.translate.TranslateStrategy;
import com.selnotro.translate.google.model.TranslateTextResponse;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Cloud Translation API v2, with the api key given to init.
 */
public class GoogleTranslate implements TranslateStrategy {

    private static final String sTranslateUrl = "https://translation.googleapis.com/language/translate/v2?key=%s";

    private String mAppKey;

    @Override
    public void init(Context context, String appKey) {
        mAppKey = appKey;
    }

    @Override
    public void translate(final String content, final String fromLanguage, final String targetLanguage, final OnResultListener listener) {

        new AsyncTask<Void, Void, TranslateTextResponse>() {

            @Override
            protected TranslateTextResponse doInBackground(Void... voids) {

                try {
                    JSONObject body = new JSONObject();
                    body.put("q", content);
                    body.put("target", targetLanguage);
                    // "text" makes the service treat the content as plain text rather than HTML.
                    body.put("format", "text");
                    // without a source the service detects the language itself
                    if (!TextUtils.isEmpty(fromLanguage)) {
                        body.put("source", fromLanguage);
                    }

                    // The key is formatted into the url, and the JSON goes as the request body.
                    HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(String.format(sTranslateUrl, mAppKey), body.toString());
                    if (result.isNetSuccess()) {
                        // Expects a body shaped as {"data":{"translations":[{...}]}}. Only the
                        // first translation is used, and a missing key throws and lands in the
                        // catch below.
                        JSONArray translations = new JSONObject(result.result).getJSONObject("data").getJSONArray("translations");
                        if (0 < translations.length()) {
                            return new Gson().fromJson(translations.getJSONObject(0).toString(), TranslateTextResponse.class);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a failed request, on an empty translations array or on any exception;
                // onPostExecute then turns it into onResult(null).
                return null;
            }

            @Override
            protected void onPostExecute(TranslateTextResponse response) {

                if (null == response) {
                    listener.onResult(null);
                    return;
                }
                listener.onResult(response.mTranslatedText);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
