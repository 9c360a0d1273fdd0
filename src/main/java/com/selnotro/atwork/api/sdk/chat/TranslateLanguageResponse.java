package com.selnotro.atwork.api.sdk.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the Youdao text translation API.
 */
public class TranslateLanguageResponse {

    @SerializedName("translation")
    public List<String> translation;
}
