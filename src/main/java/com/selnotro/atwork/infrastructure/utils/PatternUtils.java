/*
 * Validates phone numbers and web links with regular expressions; the edit-field check strips
 * formatting before reusing the plain check.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

public class PatternUtils {

    /**
     * Eleven digits, starting with 1 followed by a digit from 3 to 9, with nothing else around
     * them.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 输入框里的手机号, 允许带空格与横线
     */
    public static boolean isPhoneForEdit(String mobile) {
        // "138 0013-8000" becomes "13800138000" before matching.
        return mobile != null && isMobile(mobile.replace(" ", "").replace("-", ""));
    }

    public static boolean isUrlLink(String input) {
        // Uses the platform's WEB_URL pattern on the trimmed text.
        return input != null && Patterns.WEB_URL.matcher(input.trim()).matches();
    }
}
