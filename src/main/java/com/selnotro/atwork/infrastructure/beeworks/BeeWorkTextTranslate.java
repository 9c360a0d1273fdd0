package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdk;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType;
import com.selnotro.atwork.infrastructure.utils.EnumLookupUtil;

import java.util.Locale;

public class BeeWorkTextTranslate {

    /**
     * The engine that translates ("youdao", "google" or "microsoft").
     */
    @SerializedName("sdk")
    public String mSdk;

    /**
     * The engine's key: the Youdao SDK's app key, or the Microsoft subscription key.
     */
    @SerializedName("key")
    public String mKey;

    @SerializedName("youdao")
    public Youdao mYoudao = new Youdao();

    @SerializedName("microsoft")
    public Microsoft mMicrosoft = new Microsoft();

    /**
     * The named engine with its key; null when the config names no engine that the app knows.
     */
    public TextTranslateSdk getSdk() {
        TextTranslateSdkType type = null == mSdk ? null : EnumLookupUtil.lookup(TextTranslateSdkType.class, mSdk.toUpperCase(Locale.ROOT));
        return null == type ? null : new TextTranslateSdk(type, mKey);
    }

    public static class Youdao {

        @SerializedName("appId")
        public String mAppId;

        @SerializedName("appSecret")
        public String mAppSecret;

        @SerializedName("translateUrl")
        public String mTranslateUrl;
    }

    public static class Microsoft {

        @SerializedName("region")
        public String mRegion;

        @SerializedName("translateUrl")
        public String mTranslateUrl;
    }
}
