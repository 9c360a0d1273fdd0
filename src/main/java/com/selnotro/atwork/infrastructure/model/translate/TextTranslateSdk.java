/*
 * Pairs a translation SDK type with its key string. The constructor sets both values, and the
 * getters read them back.
 */
package com.selnotro.atwork.infrastructure.model.translate;

public class TextTranslateSdk {

    public TextTranslateSdkType mSdkType;

    public String mKey;

    public TextTranslateSdk(TextTranslateSdkType sdkType, String key) {
        mSdkType = sdkType;

        mKey = key;
    }


    public TextTranslateSdkType getSdkType() {
        return mSdkType;
    }

    public String getKey() {
        return mKey;
    }
}
