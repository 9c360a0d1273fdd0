package com.selnotro.atwork.api.sdk.favorite.model;

import com.w6s.model.favorite.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a favorites sync as the app keeps it: favorites to store, ids to drop, and the time to sync from next.
 */
public class FavoriteCallbackModel {

    public List<Favorite> mFavoriteList = new ArrayList<>();

    public List<String> mDeleteList = new ArrayList<>();

    public long mLastRefreshTime;
}
