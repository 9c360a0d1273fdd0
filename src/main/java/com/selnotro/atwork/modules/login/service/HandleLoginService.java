package com.selnotro.atwork.modules.login.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Holds the schema route (an outside link that opened the app) to replay once login is done.
 */
public class HandleLoginService {

    private static final HandleLoginService sInstance = new HandleLoginService();

    @Nullable
    private Intent mSchemaRouteIntent;

    public static HandleLoginService getInstance() {
        return sInstance;
    }

    @Nullable
    public Intent getSchemaRouteIntent(Context context) {
        return mSchemaRouteIntent;
    }

    public void clearSchemaRouteAction() {
        mSchemaRouteIntent = null;
    }
}
