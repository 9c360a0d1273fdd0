/*
 * Opens the login user's main database through one helper per database name, kept in a static map.
 * Creation and upgrade pass to every DBHelper in dbHelperList, in the order the helpers were
 * added, each with the same database and versions. getInstance makes a helper the first time a
 * name is asked for and returns that same helper afterwards.
 */
package com.velbevan.db.service;

import android.content.Context;

import com.velbevan.db.service.dbHelper.BingFavorDbHelper;
import com.velbevan.db.service.dbHelper.BingUnreadDBHelper;
import com.velbevan.db.service.dbHelper.DBHelper;
import com.velbevan.db.service.dbHelper.DiscussionDBHelper;
import com.velbevan.db.service.dbHelper.DocCenterDBHelper;
import com.velbevan.db.service.dbHelper.DocCollectionDBHelper;
import com.velbevan.db.service.dbHelper.DocConfigDBHelper;
import com.velbevan.db.service.dbHelper.DocExpiringDBHelper;
import com.velbevan.db.service.dbHelper.DocRoleDBHelper;
import com.velbevan.db.service.dbHelper.DocTransferDBHelper;
import com.velbevan.db.service.dbHelper.FavoriteDBHelper;
import com.velbevan.db.service.dbHelper.FavoriteTagDBHelper;
import com.velbevan.db.service.dbHelper.K9ContactsDBHelper;
import com.velbevan.db.service.dbHelper.K9DBHelper;
import com.velbevan.db.service.dbHelper.OrgRelationshipDBHelper;
import com.velbevan.db.service.dbHelper.OrganizationDBHelper;
import com.velbevan.db.service.dbHelper.UserDBHelper;
import com.velbevan.db.service.dbHelper.WorkbenchCardDataDbHelper;
import com.velbevan.db.service.dbHelper.calendar.CalendarDBHelper;
import com.velbevan.db.service.dbHelper.calendar.CalendarShareDBHelper;
import com.velbevan.db.service.dbHelper.calendar.ScheduleAttendeesDBHelper;
import com.velbevan.db.service.dbHelper.calendar.ScheduleDBHelper;
import com.velbevan.db.service.dbHelper.pin.PinDBHelper;
import com.selnotro.db.BaseDatabaseHelper;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login user's main database: one instance per database name, its tables made by dbHelperList.
 */
public class W6sDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Added to the file name only: getInstance("u1") opens "u1.sqlite" but caches the helper under
     * "u1".
     */
    private static final String SQLITE = ".sqlite";

    /**
     * The newest schema version that the helpers' onUpgrade steps know.
     */
    private static final int DB_VERSION = 500;

    /**
     * List order is the order in which tables are created and upgraded, so a helper whose steps
     * use another helper's table has to be added after that helper.
     */
    private static List<DBHelper> dbHelperList = new ArrayList<>();

    /**
     * Read and written only inside the synchronized getInstance, which keeps lookups and inserts
     * from racing.
     */
    private static Map<String, W6sDatabaseHelper> w6sDatabaseHelperMap = new HashMap<>();

    static {
        // Runs once when the class loads, before any instance exists, so every onCreate and
        // onUpgrade sees the full list.
        dbHelperList.add(new UserDBHelper());
        dbHelperList.add(new OrganizationDBHelper());
        dbHelperList.add(new OrgRelationshipDBHelper());
        dbHelperList.add(new BingFavorDbHelper());
        dbHelperList.add(new BingUnreadDBHelper());
        dbHelperList.add(new DocCenterDBHelper());
        dbHelperList.add(new DocCollectionDBHelper());
        dbHelperList.add(new DocConfigDBHelper());
        dbHelperList.add(new DocExpiringDBHelper());
        dbHelperList.add(new DocRoleDBHelper());
        dbHelperList.add(new DocTransferDBHelper());
        dbHelperList.add(new FavoriteDBHelper());
        dbHelperList.add(new FavoriteTagDBHelper());
        dbHelperList.add(new K9DBHelper());
        dbHelperList.add(new K9ContactsDBHelper());
        dbHelperList.add(new CalendarDBHelper());
        dbHelperList.add(new CalendarShareDBHelper());
        dbHelperList.add(new ScheduleDBHelper());
        dbHelperList.add(new ScheduleAttendeesDBHelper());
        dbHelperList.add(new DiscussionDBHelper());
        dbHelperList.add(new PinDBHelper());
        dbHelperList.add(new WorkbenchCardDataDbHelper());
    }

    /**
     * Private, so helpers are made only through getInstance. The name already ends in ".sqlite",
     * and DB_VERSION is handed on as the schema version.
     */
    private W6sDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, DB_VERSION);
    }

    /**
     * The context is used only when the helper is first made; later calls with another context get
     * the existing helper.
     */
    public synchronized static W6sDatabaseHelper getInstance(Context context, String databaseName) {
        if (w6sDatabaseHelperMap.get(databaseName) == null) {
            w6sDatabaseHelperMap.put(databaseName, new W6sDatabaseHelper(context, databaseName + SQLITE));
        }
        return w6sDatabaseHelperMap.get(databaseName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBHelper dbHelper : dbHelperList) {
            // An exception thrown here stops the loop, so the helpers after the failing one are
            // not called.
            dbHelper.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DBHelper dbHelper : dbHelperList) {
            // Each helper gets the whole range from old to new and picks its own steps: going from
            // 300 to 500, it applies only its changes after 300.
            dbHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
