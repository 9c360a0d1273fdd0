/*
 * Gson model for one Google translation entry: the translated text plus the source language the
 * service detected.
 */
package com.selnotro.translate.google.model;

import com.google.gson.annotations.SerializedName;

public class TranslateTextResponse {

  @SerializedName("translatedText")
  public String mTranslatedText;

  @SerializedName("detectedSourceLanguage")
  public String mDetectedSourceLanguage;
}
