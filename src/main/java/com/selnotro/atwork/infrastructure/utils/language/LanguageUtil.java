/*
 * Maps the device's first configured locale to a language code and then to a locale tag. The code
 * is 0 for simplified Chinese, 1 for traditional Chinese and 2 for English.
 */
package com.selnotro.atwork.infrastructure.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * The app follows the system language: simplified Chinese, traditional Chinese or English.
 */
public class LanguageUtil {

    public static Locale getCurrentSettingLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the configuration holds a locale list whose first entry is preferred; older
        // versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * 0 simplified Chinese, 1 traditional Chinese, 2 English.
     */
    public static int getLanguageSupport(Context context) {
        Locale locale = getCurrentSettingLocale(context);
        // Any language other than zh, such as fr or ja, counts as English.
        if (!"zh".equals(locale.getLanguage())) {
            return 2;
        }
        String country = locale.getCountry();
        // A Hant script or a TW, HK or MO region means traditional Chinese, so zh-Hant-SG gives 1,
        // while zh-SG gives 0.
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return 1;
        }
        return 0;
    }

    public static String getWorkplusLocaleTag(Context context) {
        switch (getLanguageSupport(context)) {
            case 0:
                return "zh-cn";
            case 1:
                return "zh-rtw";
            default:
                return "en";
        }
    }
}
