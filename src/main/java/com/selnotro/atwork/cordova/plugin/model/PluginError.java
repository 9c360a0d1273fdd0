package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error reply of the old plugins, written with Gson's expose-only setting.
 */
public class PluginError {

    @Expose
    @SerializedName("message")
    public String mMessage;

    public static PluginError createInstance(String message) {
        PluginError pluginError = new PluginError();
        pluginError.mMessage = message;
        return pluginError;
    }
}
