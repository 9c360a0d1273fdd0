/*
 * Singleton LruCache of Favorite objects keyed by favorite id. The bulk set and remove methods
 * loop over the single-item ones.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.w6s.model.favorite.Favorite;

import java.util.List;

public class FavoriteCache extends BaseCache{


    /**
     * With the default sizeOf this caps the entry count, not kilobytes: a 256 MB heap gives
     * 262,144 KB, so about 26,214 favorites.
     */
    private LruCache<String, Favorite> mFavoriteCache = new LruCache<>(mMaxMemory/10);

    private static FavoriteCache sInstance = new FavoriteCache();


    private FavoriteCache() {

    }

    public static FavoriteCache getInstance() {
        return sInstance;
    }

    public Favorite getFavoriteCache(String favId) {
        return mFavoriteCache.get(favId);
    }

    public void removeFavoritesCache(List<String> ids) {
        for (String favoriteId : ids) {
            removeFavoriteCache(favoriteId);
        }
    }

    public void removeFavoriteCache(String favId) {
        mFavoriteCache.remove(favId);
    }

    public void setFavoritesCache(List<Favorite> favorites) {

        for (Favorite favorite : favorites) {
            setFavoriteCache(favorite);
        }

    }

    public void setFavoriteCache(Favorite favorite) {
        setFavoriteCache(favorite, "id");
    }


    public void setFavoriteCache(Favorite favorite, String keyType) {

        // LruCache.put throws on a null value, so null favorites are skipped here.
        if(null == favorite) {
            return;
        }

        mFavoriteCache.put(favorite.getFavoriteId(), favorite);
    }


}
