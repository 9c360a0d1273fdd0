package com.selnotro.translate.youdao;

public class TranslateLanguageType {

    /**
     * name is the code of the Youdao and Google services, msValue the one of the Microsoft service.
     */
    public enum TranslateLanguage {

        EN("en", "en"),

        ZH_CN("zh-CN", "zh-Hans"),

        ZH_TW("zh-TW", "zh-Hant");

        private final String mName;

        private final String mMsValue;

        TranslateLanguage(String name, String msValue) {
            mName = name;
            mMsValue = msValue;
        }

        public String getName() {
            return mName;
        }

        public String getMsValue() {
            return mMsValue;
        }
    }
}
