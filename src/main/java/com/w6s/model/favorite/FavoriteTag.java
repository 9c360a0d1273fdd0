/*
 * Holds one tag name, which is fixed at construction.
 */
package com.w6s.model.favorite;

public class FavoriteTag {

    private String mTagName;

    public FavoriteTag(String tagName) {
        mTagName = tagName;
    }

    public String getTagName() {
        return mTagName;
    }
}
