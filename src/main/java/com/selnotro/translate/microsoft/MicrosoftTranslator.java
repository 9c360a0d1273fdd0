/*
 * Sends a text to the Microsoft Translator Text v3.0 translate endpoint and parses the reply into
 * MicrosoftResult objects. The key, region and an optional host come from AtworkConfig and
 * BeeWorks configuration; without that configuration the request goes to the built-in host with no
 * auth headers. The call blocks on the network, and MicrosoftTranslate runs it inside a background
 * task.
 */
package com.selnotro.translate.microsoft;

import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdk;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.translate.microsoft.model.MicrosoftResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @DESC: Microsoft Azure cognitive services API Translator Text version: 3.0
 */

class MicrosoftTranslator {

    private static final String sTranslateUrl = "https://api.cognitive.microsofttranslator.com";

    /**
     * Created eagerly once, so getInstance always returns the same object.
     */
    private static volatile MicrosoftTranslator sInstance = new MicrosoftTranslator();

    public static final MicrosoftTranslator getInstance() {
        return sInstance;
    }

    public List<MicrosoftResult> translate(final String content, String targetLanguage) {

        Map<String, String> headerMap = new HashMap<>();
        TextTranslateSdk textTranslateSdk = AtworkConfig.TEXT_TRANSLATE_SDK;

        String translateUrl = "";
        // Both configuration objects must be present for the headers and the custom host to be
        // set.
        if(textTranslateSdk != null && BeeWorks.getInstance().config.beeWorkTextTranslate != null){

            headerMap.put("Ocp-Apim-Subscription-Key", textTranslateSdk.getKey());
            headerMap.put("Ocp-Apim-Subscription-Region",BeeWorks.getInstance().config.beeWorkTextTranslate.mMicrosoft.mRegion);

            translateUrl = BeeWorks.getInstance().config.beeWorkTextTranslate.mMicrosoft.mTranslateUrl;
        }



        // The body is a JSON array holding one object, for example [{"Text":"hello"}].
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        ArrayList<String> stringArrayList = new ArrayList<>();

        try {

            jsonObject.put("Text", content);
            jsonArray.put(jsonObject);

            if (TextUtils.isEmpty(translateUrl)) {
                translateUrl = sTranslateUrl;
            }

            // With the default host and target zh-Hans, the final URL ends in
            // /translate?api-version=3.0&to=zh-Hans.
            translateUrl += "/translate?api-version=3.0&to=%s";

            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(String.format(translateUrl, targetLanguage), jsonArray.toString(), null, headerMap);

            // Null is returned on a failed network result or on any exception, including a parse
            // error.
            if (result.isNetSuccess()) {
                Type type = new TypeToken<List<MicrosoftResult>>() {
                }.getType();


                return new Gson().fromJson(result.result, type);
            }

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
        return null;
    }



}
