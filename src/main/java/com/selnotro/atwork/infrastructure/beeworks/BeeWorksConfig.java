/*
 * Gson maps each key of this block onto a field. Booleans are false when their key is missing.
 * szient and share start as empty objects, so they are non-null when their keys are absent. Every
 * other nested block is null unless the JSON gives it, so callers must check for null, as BeeWorks
 * does for textTranslate.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.beeworks.szient.BeeWorksSzient;
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeWorksVoice;

/**
 * The "config" block of BeeWorks.json.
 */
public class BeeWorksConfig {

    @SerializedName("apiUrl")
    public String apiUrl;

    @SerializedName("imHost")
    public String imHost;

    @SerializedName("adminUrl")
    public String adminUrl;

    @SerializedName("domainId")
    public String domainId;

    @SerializedName("profile")
    public String profile;

    @SerializedName("disableFavorite")
    public boolean disableFavorite;

    @SerializedName("disableCalendar")
    public boolean disableCalendar;

    @SerializedName("zoom")
    public BeeWorksZoom beeWorksZoom;

    @SerializedName("encryption")
    public BeeWorksEncryption beeWorkEncryption;

    @SerializedName("setting")
    public BeeWorksSetting beeWorksSetting;

    /**
     * Starts non-null, so its fields can be read without a null check when "szient" is absent.
     */
    @SerializedName("szient")
    public BeeWorksSzient beeWorksSzient = new BeeWorksSzient();

    @SerializedName("cordova")
    public BeeworksCordova beeworksCordova;

    @SerializedName("tingyun")
    public BeeWorksTinYun beeWorksTinYun;

    @SerializedName("textTranslate")
    public BeeWorkTextTranslate beeWorkTextTranslate;

    @SerializedName("share")
    public BeeWorksShare beeWorksShare = new BeeWorksShare();

    @SerializedName("bugly")
    public BeeWorksBugly beeWorksBugly;

    @SerializedName("amap")
    public BeeWorksAmap beeWorksAmap;

    @SerializedName("voice")
    public BeeWorksVoice beeworksVoice;
}
