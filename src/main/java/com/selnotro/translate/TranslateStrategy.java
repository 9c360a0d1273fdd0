/*
 * Contract for each translation backend: setup with an app key, then translation delivered to a
 * result listener.
 */
package com.selnotro.translate;

import android.content.Context;

/**
 *  源语种类型 <br>
 *  目标语种
 *
 * */
public interface TranslateStrategy {

    void init(Context context, String mAppKey);

    void translate(String content, String fromLanguage, String targetLanguage, OnResultListener listener);
}
