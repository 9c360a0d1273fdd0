/*
 * Gson model of one entry in the Microsoft reply: the detected source language and a list of
 * translations, each with a target code and text.
 */
package com.selnotro.translate.microsoft.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MicrosoftResult {

    @SerializedName("detectedLanguage")
    public DetectedLanguage detectedLanguage = new DetectedLanguage();

    /**
     * Starts empty, so the list is non-null when the reply omits this key.
     */
    @SerializedName("translations")
    public List<Translations> mTranslations = new ArrayList<>();

    public static class Translations {

        @SerializedName("to")
        public String mTo = "";

        @SerializedName("text")
        public String mText = "";
    }

    public static class DetectedLanguage {

        @SerializedName("language")
        public String language = "";
    }
}
