/*
 * Stores favorites values per logged-in user: a refresh time, a total cost and a white-list flag.
 * Each access asks PersonalShareInfo for the current user's file name, so values follow whichever
 * user is logged in at call time. All of them default to 0 or false.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * The logged-in user's favorites settings: the time synced up to, the space used, the white list flag.
 */
public class FavoriteShareInfo {

    private static final String KEY_FAV_REFRESH_TIME = "KEY_FAV_REFRESH_TIME";
    private static final String KEY_FAV_TOTAL_COST = "KEY_FAV_TOTAL_COST";
    private static final String KEY_FAV_WHITE_LIST = "KEY_FAV_WHITE_LIST";

    private static final FavoriteShareInfo sInstance = new FavoriteShareInfo();

    public static FavoriteShareInfo getInstance() {
        return sInstance;
    }

    /**
     * Resolved on every call rather than cached, so a user switch is picked up at once. With no
     * user logged in it names the bare prefix file.
     */
    private String spName(Context context) {
        return PersonalShareInfo.getInstance().getPersonalSpName(context);
    }

    public void setFavRefreshTime(Context context, long time) {
        PreferencesUtils.putLong(context, spName(context), KEY_FAV_REFRESH_TIME, time);
    }

    /** 0 before the first sync: everything is fetched. */
    public long getFavRefreshTime(Context context) {
        return PreferencesUtils.getLong(context, spName(context), KEY_FAV_REFRESH_TIME, 0);
    }

    public void setFavTotalCost(Context context, long cost) {
        PreferencesUtils.putLong(context, spName(context), KEY_FAV_TOTAL_COST, cost);
    }

    public long getFavTotalCost(Context context) {
        return PreferencesUtils.getLong(context, spName(context), KEY_FAV_TOTAL_COST, 0);
    }

    public boolean getFavWhiteList(Context context) {
        return PreferencesUtils.getBoolean(context, spName(context), KEY_FAV_WHITE_LIST, false);
    }
}
