/*
 * Opens behavior-log SQLite databases, keeping one helper per database name, and forwards schema
 * creation and upgrades to its table helpers. getInstance and deleteDb share a static map under
 * the class lock, so a deleted database gets a fresh helper on the next request.
 */
package com.velbevan.db.service;

import android.content.Context;

import com.velbevan.db.service.dbHelper.BehaviorLogDBHelper;
import com.velbevan.db.service.dbHelper.DBHelper;
import com.velbevan.db.service.repository.BehaviorLogRepository;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BehaviorLogDatabaseHelper extends BaseDatabaseHelper {

    private static final String SQLITE = ".sqlite";

    /**
     * Filled once in the static block; onCreate and onUpgrade call its helpers in this order.
     */
    private static List<DBHelper> dbHelperList = new ArrayList<>();

    //一个dbname对应一个实例
    private static Map<String, BehaviorLogDatabaseHelper> atworkDatabaseHelperMap = new HashMap<>();

    static {
        dbHelperList.add(new BehaviorLogDBHelper());
    }

    private BehaviorLogDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, AtworkConfig.DB_VERSION_BEHAVIOR_LOG);
    }

    public synchronized static BehaviorLogDatabaseHelper getInstance(Context context, String databaseName) {
        // Keyed by the bare name, but the helper is built with name + ".sqlite", e.g.
        // "u1_behavior" plus suffix maps to a file ending in .sqlite.
        if (atworkDatabaseHelperMap.get(databaseName) == null) {
            String dataName = databaseName + SQLITE;
            atworkDatabaseHelperMap.put(databaseName, new BehaviorLogDatabaseHelper(context, dataName));
        }

        return atworkDatabaseHelperMap.get(databaseName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBHelper dbHelper : dbHelperList) {
            dbHelper.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DBHelper dbHelper : dbHelperList) {
            dbHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }


    /**
     * 删除数据库
     */
    public synchronized static void deleteDb(Context context) {
        try {
            String dbName = BehaviorLogRepository.getDbName();
            // Dropping the map entry before closing makes the next getInstance build a new helper
            // instead of reusing a closed one.
            BehaviorLogDatabaseHelper removedHelper = atworkDatabaseHelperMap.remove(dbName);
            if (removedHelper != null) {
                removedHelper.close();
            }
            // The ending is added here too so the deleted file matches the name the helper opened.
            context.deleteDatabase(dbName + SQLITE);
        } catch (Exception e) {
            // Any failure is only printed; callers get no signal.
            e.printStackTrace();
        }
    }


}
