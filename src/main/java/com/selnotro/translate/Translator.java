/*
 * Holds one shared Translator that picks a backend by SDK type and forwards translation requests
 * to it. setSdk must run before either translate method, because until then getTranslator returns
 * null; each call to setSdk replaces the backend with a fresh instance. Target language codes are
 * adapted per backend: the Microsoft backend gets its own codes (zh-Hans, zh-Hant or getMsValue),
 * while the others get zh-CN, zh-TW or getName.
 */
package com.selnotro.translate;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;
import com.selnotro.translate.google.GoogleTranslate;
import com.selnotro.translate.microsoft.MicrosoftTranslate;
import com.selnotro.translate.youdao.TranslateLanguageType;
import com.selnotro.translate.youdao.YoudaoTranslate;

public class Translator {

    /**
     * Created lazily by getInstance on its first call and reused afterwards.
     */
    private static Translator sInstance = null;

    private TranslateStrategy mTranslatorImpl;

    private Translator(){

    }

    public static Translator getInstance(){

        if(sInstance == null){

            sInstance = new Translator();
        }
        return sInstance;
    }

    public TranslateStrategy getTranslator(){

        return mTranslatorImpl;
    }

    /**
     * A type matching none of the three branches leaves the current backend unchanged.
     */
    public void setSdk(TextTranslateSdkType type){

        if(TextTranslateSdkType.YOUDAO == type){

            mTranslatorImpl = new YoudaoTranslate();

        } else if (TextTranslateSdkType.GOOGLE == type) {

            mTranslatorImpl = new GoogleTranslate();
        } else if (TextTranslateSdkType.MICROSOFT == type) {

            mTranslatorImpl = new MicrosoftTranslate();
        }
    }

    public void translate(Context context, String query, final OnResultListener listener) {

        // No source language is passed; the target comes from the app's language setting.
        getTranslator().translate(query, null, getTargetLanguageValueByLocalSupport(context), listener);
    }

    public void translate(String content, String fromLanguage, TranslateLanguageType.TranslateLanguage targetLanguage, final OnResultListener listener) {

        String targetLanguageStr = targetLanguage.getName();
        if (mTranslatorImpl instanceof MicrosoftTranslate) {
            targetLanguageStr = targetLanguage.getMsValue();

        }
        getTranslator().translate(content, fromLanguage, targetLanguageStr, listener);
    }

    private String getTargetLanguageValueByLocalSupport(Context context) {

        int languageSupport = LanguageUtil.getLanguageSupport(context);

        // Maps setting 2 to en, 0 to simplified Chinese and 1 to traditional Chinese, in the form
        // the current backend expects; any other value yields an empty string.
        if (2 == languageSupport) {

            return "en";

        } else if(0 == languageSupport){

            if (mTranslatorImpl instanceof MicrosoftTranslate) {
                return "zh-Hans";
            }
            return "zh-CN";

        } else if(1 == languageSupport){

            if (mTranslatorImpl instanceof MicrosoftTranslate) {
                return "zh-Hant";
            }
            return "zh-TW";
        }

        return "";
    }
}
