package com.w6s.model.favorite;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The space the user's favorites take and the tags in use, as the server counts them.
 */
public class FavoriteUsage {

    @SerializedName("cost")
    private long mCost;

    @SerializedName("tags")
    private List<String> mFavoriteTags = new ArrayList<>();

    public long getCost() {
        return mCost;
    }

    public List<String> getFavoriteTags() {
        return mFavoriteTags;
    }
}
