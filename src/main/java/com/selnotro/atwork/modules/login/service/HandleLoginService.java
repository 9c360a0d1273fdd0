package com.selnotro.atwork.modules.login.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity;
import com.selnotro.atwork.modules.route.action.RouteAction;

/**
 * Holds the schema route (an outside link that opened the app) to replay once login is done.
 */
public class HandleLoginService {

    private static final HandleLoginService sInstance = new HandleLoginService();

    @Nullable
    private Intent mSchemaRouteIntent;

    /** the action that waits for the login to finish */
    @Nullable
    private RouteAction mLoginRouteAction;

    /**
     * Runs the action now when a user is logged in; else opens the login screen and runs it once the
     * login is done.
     */
    public static void checkLogin(Activity activity, RouteAction routeAction) {
        if (LoginUserInfo.getInstance().isLogin(activity)) {
            routeAction.action(activity);
            return;
        }
        sInstance.mLoginRouteAction = routeAction;
        activity.startActivity(SzientLoginActivity.Companion.getIntent(activity));
    }

    /**
     * Keeps the outside link's intent to replay once the login is done, and opens the login screen.
     */
    public static void toLoginHandle(Activity activity, Intent schemaRouteIntent, boolean needClearTask) {
        sInstance.mSchemaRouteIntent = schemaRouteIntent;
        Intent intent = SzientLoginActivity.Companion.getIntent(activity);
        if (needClearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    /** Hands the action that waited for the login over, once. */
    @Nullable
    public RouteAction takeLoginRouteAction() {
        RouteAction routeAction = mLoginRouteAction;
        mLoginRouteAction = null;
        return routeAction;
    }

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
