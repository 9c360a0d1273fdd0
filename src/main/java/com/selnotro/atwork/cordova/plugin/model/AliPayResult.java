/*
 * Splits the raw string on ';' and keeps the braced values of resultStatus and result; both stay
 * empty for empty input or a missing key.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.text.TextUtils;

/**
 * Alipay's result string, "resultStatus={9000};memo={...};result={...}", split into its parts.
 */
public class AliPayResult {

    private String mResultStatus = "";

    private String mResult = "";

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }

        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                mResultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                mResult = getValue(part, "result");
            }
        }
    }

    private String getValue(String part, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last '}': for "resultStatus={9000}" that is 9000.
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResult() {
        return mResult;
    }
}
