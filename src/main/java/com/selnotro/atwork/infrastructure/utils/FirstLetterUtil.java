package com.selnotro.atwork.infrastructure.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin letters of Chinese text, for searching and sorting contacts by name.
 */
public class FirstLetterUtil {

    private static Transliterator sTransliterator;

    /**
     * The lower-case pinyin of the text without tones and spaces ("张三" gives "zhangsan"); other
     * characters are kept as they are, latin letters lower-cased.
     */
    public static synchronized String getFullLetter(String text) {
        if (null == text) {
            return "";
        }
        if (null == sTransliterator) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator.transliterate(text).replace(" ", "");
    }

    /**
     * Whether the text starts with a latin letter.
     */
    public static boolean isLetter(String text) {
        if (StringUtils.isEmpty(text)) {
            return false;
        }
        char c = text.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
