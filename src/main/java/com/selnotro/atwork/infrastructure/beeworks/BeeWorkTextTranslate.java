package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

public class BeeWorkTextTranslate {

    @SerializedName("youdao")
    public Youdao mYoudao = new Youdao();

    @SerializedName("microsoft")
    public Microsoft mMicrosoft = new Microsoft();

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
