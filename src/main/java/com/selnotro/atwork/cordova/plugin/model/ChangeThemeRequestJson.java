/*
 * Gson fields for a theme change: the org_code and theme_name JSON keys.
 */
package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

public class ChangeThemeRequestJson {

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("theme_name")
    public String mThemeName;
}
