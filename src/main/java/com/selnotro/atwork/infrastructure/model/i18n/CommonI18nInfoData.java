package com.selnotro.atwork.infrastructure.model.i18n;

/**
 * A name in the other languages the app shows: traditional Chinese and English.
 */
public class CommonI18nInfoData {

    private String mTwName;

    private String mEnName;

    public CommonI18nInfoData(String twName, String enName) {
        mTwName = twName;
        mEnName = enName;
    }

    public String getTwName() {
        return mTwName;
    }

    public String getEnName() {
        return mEnName;
    }
}
