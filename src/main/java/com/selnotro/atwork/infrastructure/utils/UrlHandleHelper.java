package com.selnotro.atwork.infrastructure.utils;

import android.net.Uri;

import java.util.Map;

public class UrlHandleHelper {

    /**
     * Appends each entry of params to url as an encoded query parameter.
     */
    public static String addParams(String url, Map<String, ?> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
