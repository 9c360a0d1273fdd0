/*
 * Reads and writes saved favorites in the favorites_ table and their tag names in favorite_tag_,
 * all through the one shared instance. Each query runs raw SQL, maps each cursor row with
 * FavoriteDBHelper or FavoriteTagDBHelper and closes the cursor before returning. The list queries
 * keep only rows with disabled_ = '0', newest date_ first, while the single-id lookup and the cost
 * sum ignore that flag. Batch inserts write every row inside one transaction with
 * replace-on-conflict. batchInsertFavorites also reads FavoriteCache first to keep cached
 * extensions and refreshes that cache once the rows are written.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velbevan.cache.FavoriteCache;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.FavoriteDBHelper;
import com.velbevan.db.service.dbHelper.FavoriteTagDBHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRepository extends W6sBaseRepository {
    /**
     * Created when the class loads; getInstance hands back this same object, so every caller
     * shares one repository.
     */
    public static final FavoriteRepository sInstance = new FavoriteRepository();

    public static final FavoriteRepository getInstance() {
        return sInstance;
    }

    public interface OnQueryFavoritesListener {

        void onQueryResult(String keyword, final List<Favorite> favorites);
    }

    public interface OnFavoriteDbOptListener {

        void optDbResult(boolean successful);
    }

    public List<FavoriteTag> queryFavoriteTags() {

        List<FavoriteTag> tags = new ArrayList<>();
        // There is no WHERE and no ORDER BY, so every tag row is returned in whatever order the
        // database yields it.
        String sql = "select * from favorite_tag_";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tags.add(FavoriteTagDBHelper.fromCursor(cursor));
            }
            cursor.close();
        }

        return tags;
    }

    public List<Favorite> queryFavoritesByType(FavoriteType type) {
        List<Favorite> favorites = new ArrayList<>();
        // The text from type.sqlString() is spliced into the parenthesised clause as SQL rather
        // than bound as a parameter, so it must form a valid expression on type_.
        String sql = "select * from favorites_ where disabled_ = '0' AND (type_ = " + type.sqlString() + ")";
        sql = sql + " ORDER BY date_ DESC";


        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                favorites.add(FavoriteDBHelper.fromCursor(cursor));
            }
            cursor.close();
        }

        return favorites;

    }

    public List<Favorite> queryFavoritesByText(String tag, String condition) {
        List<Favorite> favorites = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();

        // Three cases are possible. An empty tag filters on searchable_ alone, a tag with an empty
        // condition filters on tags_ alone, and both together filter on both. With no tag and
        // condition abc, the bound pattern is %abc%. An empty condition gives %%, which matches
        // any non-null searchable_. A null condition becomes the literal %null% through string
        // concatenation.
        if (TextUtils.isEmpty(tag)) {
            String sql = "select * from favorites_ where disabled_ = '0' AND searchable_ like ?";
            sql = sql + " ORDER BY date_ DESC";

            cursor = db.rawQuery(sql, new String[] {"%" + condition + "%"} );

        } else {

            if (TextUtils.isEmpty(condition)) {

                String sql = "select * from favorites_ where disabled_ = '0' AND (tags_ LIKE ?  OR tags_ LIKE ? OR tags_ LIKE ?)";
                sql = sql + " ORDER BY date_ DESC";

                // tags_ holds a JSON-style string array, and the three patterns find the tag as a
                // first, middle or last element. For the tag work, the stored value
                // ["home","work"] matches only the third pattern, %"work"]%.
                cursor = db.rawQuery(sql, new String[] {"%\"" + tag + "\",%", "%[\"" + tag + "\",%", "%\"" + tag + "\"]%"});


            } else {
                String sql = "select * from favorites_ where disabled_ = '0' AND searchable_ LIKE ? AND (tags_ LIKE ?  OR tags_ LIKE ? OR tags_ LIKE ?)";
                sql = sql + " ORDER BY date_ DESC";

                // The same three tag patterns as the tag-only branch are combined by AND with the
                // substring test. For tag work and condition memo, a row needs memo somewhere in
                // searchable_ and "work" as an element of tags_.
                cursor = db.rawQuery(sql, new String[] {"%" + condition + "%", "%\"" + tag + "\",%", "%[\"" + tag + "\",%", "%\"" + tag + "\"]%"});
            }
        }


        if (cursor != null) {
            while (cursor.moveToNext()) {
                favorites.add(FavoriteDBHelper.fromCursor(cursor));
            }
            cursor.close();
        }

        return favorites;

    }


    public List<Favorite> queryFavorites() {

        List<Favorite> favorites = new ArrayList<>();

        // This uses the same enabled-only filter and newest-first order as the typed and text
        // queries, with no further clause.
        String sql = "select * from favorites_ where disabled_ = '0'";
        sql = sql + " ORDER BY date_ DESC";

        Cursor cursor = getWritableDatabase().rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                favorites.add(FavoriteDBHelper.fromCursor(cursor));
            }
            cursor.close();
        }

        return favorites;
    }
    public Favorite queryFavorite(String favoriteId) {
        // This query has no disabled_ filter, so a disabled favorite is still found. With no
        // matching row the result stays null, and if several rows share the id only the first is
        // mapped.
        String sql = "select * from favorites_ where fav_id_ = ?";

        Favorite favorite = null;

        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[] {favoriteId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                favorite = FavoriteDBHelper.fromCursor(cursor);
            }
            cursor.close();
        }

        return favorite;
    }



    public boolean batchInsertFavoriteTags(final List<String> tag) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
        // Nothing is caught here. An exception leaves the loop before setTransactionSuccessful,
        // endTransaction still runs in finally, and the exception reaches the caller in place of
        // the true result.
        for (String favoriteTag : tag) {
            String table = "favorite_tag_";
            String nullColumnHack = "tag_name_";
            ContentValues contentValues = FavoriteTagDBHelper.getContentValues(favoriteTag);
            // 5: replace on conflict
            getWritableDatabase().insertWithOnConflict(table, nullColumnHack, contentValues, 5);
        }
        sqLiteDatabase.setTransactionSuccessful();
        } finally {
        sqLiteDatabase.endTransaction();
        }
        return true;
    }


    public long getFavoriteUsedCost() {

        // Sums cost_ over every row, disabled ones included; -1 is kept only when the cursor
        // yields no row at all.
        String sql = "select sum(cost_) from favorites_";
        long costSpace = -1;

        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            costSpace = cursor.getLong(0);
        }
        cursor.close();
        return costSpace;
    }


    public boolean removeAllTags() {
        String sql = "delete from favorite_tag_";
        // Empties the whole tag table; the result of execSQL is not checked, so the method returns
        // true every time it completes.
        getWritableDatabase().execSQL(sql, new String[0]);
        return true;
    }


    public boolean batchInsertFavorites(final List<Favorite> favorites) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
        for (Favorite favorite : favorites) {

            //要保存更新前的数据，不然数据库会被刷新
            Favorite favoriteCache = FavoriteCache.getInstance().getFavoriteCache(favorite.getFavoriteId());
            // A cached extension is copied only when it is non-empty. An incoming favorite
            // therefore keeps its own extension when the cache has no entry for its id or holds an
            // empty one.
            if (null != favoriteCache && !TextUtils.isEmpty(favoriteCache.getExtension())) {
                favorite.setExtension(favoriteCache.getExtension());
            }

            String table = "favorites_";
            String nullColumnHack = "message_id_";
            ContentValues contentValues = FavoriteDBHelper.getContentValues(favorite);

            // 5: replace on conflict
            getWritableDatabase().insertWithOnConflict(table, nullColumnHack, contentValues, 5);


        }
        sqLiteDatabase.setTransactionSuccessful();
        } finally {
        sqLiteDatabase.endTransaction();
        }

        // This line is reached only when the loop finished without throwing, so the cache is
        // refreshed with the same objects just written, extensions included.
        FavoriteCache.getInstance().setFavoritesCache(favorites);
        return true;
    }



    public boolean deleteFavoriteTags(FavoriteTag tag) {
        String sql = "delete from favorite_tag_ where tag_name_ = ?";
        // Removes every row with this tag name; tag itself must be non-null because getTagName is
        // called on it.
        getWritableDatabase().execSQL(sql, new String[] {tag.getTagName()});
        return true;
    }


    public boolean batchDeleteFavorite(final List<String> favoritesIds) {

        // When ListUtil.isEmpty reports the list empty, the method returns before opening a
        // transaction.
        if (ListUtil.isEmpty(favoritesIds)) {
            return true;
        }

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            for (String favoriteId : favoritesIds) {
                String sql = "delete from favorites_ where fav_id_ = ?";
                sqLiteDatabase.execSQL(sql, new String[] {favoriteId});
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }

        return true;
    }
}
