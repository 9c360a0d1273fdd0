/*
 * Stores the message ids of favorited bing messages in bing_message_favor_ through one shared
 * instance. queryList reads every stored id through BingFavorDbHelper.fromCursor, insert adds an
 * id or replaces its row, and delete removes rows by msg_id_.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.BingFavorDbHelper;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BingFavorRepository extends W6sBaseRepository {

    /**
     * Created eagerly. The private constructor makes getInstance the only way to reach it.
     */
    private static BingFavorRepository sInstance = new BingFavorRepository();

    private BingFavorRepository(){}

    public static BingFavorRepository getInstance(){
        return sInstance;
    }


    public List<String> queryList(){
        List<String> result = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from bing_message_favor_", null);

        // A null cursor or an empty table both give an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(BingFavorDbHelper.fromCursor(cursor));
            }

            cursor.close();
        }


        return result;
    }

    public boolean insert(String msgId) {
        // 5: replace on conflict
        long rowId = getWritableDatabase().insertWithOnConflict("bing_message_favor_", null, BingFavorDbHelper.getContentValues(msgId), 5);

        // Only -1 means failure. A replaced duplicate still counts as success.
        if (-1 == rowId) {
            return false;
        }

        return true;
    }

    public boolean delete(String msgId) {
        int count = getWritableDatabase().delete("bing_message_favor_", "msg_id_ = ?", new String[]{msgId});

        // True when at least one row had this msg_id_.
        return 0 != count;
    }
}
