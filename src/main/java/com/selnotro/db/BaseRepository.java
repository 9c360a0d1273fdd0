package com.selnotro.db;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public abstract class BaseRepository {

    public abstract SQLiteDatabase getWritableDatabaseCore();

    public abstract SQLiteDatabase getReadableDatabaseCore();

    public abstract String getDbNameCore();

    /**
     * A quoted SQL literal for "in (...)" or "=": "a" becomes 'a'.
     */
    public static String getInStringParams(String param) {
        return "'" + param.replace("'", "''") + "'";
    }

    /**
     * Quoted SQL literals joined by commas for "in (...)": [a, b] becomes 'a','b'.
     */
    public static String getInStringParams(List<String> params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if (0 < builder.length()) {
                builder.append(",");
            }
            builder.append(getInStringParams(param));
        }
        return builder.toString();
    }

    /**
     * One parameter per value for "in (...)": 3 gives ?,?,?.
     */
    public static String getInPlaceholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    /**
     * The column named with its table, as "table.column".
     */
    public static String getDetailDBColumn(String tableName, String column) {
        return tableName + "." + column;
    }

    public boolean tableExists(String tableName) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabaseCore().rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{tableName});
            return cursor.moveToFirst() && 0 < cursor.getInt(0);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every row of the table.
     */
    public boolean removeAll(String tableName) {
        try {
            getWritableDatabaseCore().delete(tableName, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
