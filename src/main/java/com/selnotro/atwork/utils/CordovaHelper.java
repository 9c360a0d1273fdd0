package com.selnotro.atwork.utils;

import org.apache.cordova.CallbackContext;

public class CordovaHelper {

    /**
     * Answers the Cordova callback with result as JSON.
     */
    public static void doSuccess(Object result, CallbackContext callbackContext) {
        callbackContext.success(result);
    }
}
