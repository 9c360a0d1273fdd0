/*
 * Keeps behavior log entries (LogItem) in the log_ table through static methods that use the
 * inherited readable and writable databases. Reads either return a count or turn each row into a
 * LogItem with BehaviorLogDBHelper.fromCursor, dropping rows it returns null for. Writes insert or
 * replace single rows, set uploaded_ or end_, and delete old rows. Each batch method wraps the
 * matching single-row method in one transaction, so an exception rolls back the whole list. Upload
 * works as a cycle: queryRecentUnUploadLogs picks pending rows, batchUpdateUploadStatus marks
 * them, and clearLogsBeforeToday later deletes marked rows older than today.
 */
package com.velbevan.db.service.repository;

import android.content.Context;
import android.database.Cursor;

import com.velbevan.db.service.BehaviorLogBaseRepository;
import com.velbevan.db.service.dbHelper.BehaviorLogDBHelper;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BehaviorLogRepository extends BehaviorLogBaseRepository {

    /**
     * True when at least one CLIENT_CLICK row has day_ equal to today formatted as yyyy-MM-dd, so
     * day_ must be stored in that same format to ever match.
     */
    public static boolean isTodayClientOpened(){
        String dayStr = TimeUtil.getStringForMillis(TimeUtil.getCurrentTimeInMillis(), "yyyy-MM-dd");
        String selectSQL = "select count(*) as count from log_ where type_ = ? and day_ = ?";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = getReadableDatabase().rawQuery(selectSQL, new String[]{Type.CLIENT_CLICK.toString(), dayStr});
            if(cursor.moveToNext()){
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            // The null check covers rawQuery throwing before cursor is assigned; closing in
            // finally releases the cursor on both the normal and the exception path.
            if(cursor != null){
                cursor.close();
            }
        }

        return 0 < count;
    }

    /**
     * Counts every row in log_, whatever its type, day or upload state.
     */
    public static int queryCount(){
        String dayStr = TimeUtil.getStringForMillis(TimeUtil.getCurrentTimeInMillis(), "yyyy-MM-dd");
        String selectSQL = "select count(*) as count from log_";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = getReadableDatabase().rawQuery(selectSQL, new String[]{});
            if(cursor.moveToNext()){
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return count;
    }


    /**
     * Returns at most 100 rows with begin_ at or before endTime, newest first, that are not
     * uploaded and not LOCAL. Because the offset is always 0, later batches are reached only after
     * the returned rows are marked uploaded and so drop out of the filter.
     */
    public static List<LogItem> queryRecentUnUploadLogs(Context context, long endTime){
        String sql = "select * from log_ where begin_ <= " + endTime
                + " and uploaded_ = 0"
                + " and status != '" + Status.LOCAL.toString() + "'"
                + " order by begin_ desc limit 100 offset 0 ";
        List<LogItem> logItemList = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{});

            while (cursor.moveToNext()) {
                // A row that fromCursor cannot map is skipped, so the list can be shorter than the
                // number of matching rows.
                LogItem logItem = BehaviorLogDBHelper.fromCursor(cursor);
                if (null != logItem) {
                    logItemList.add(logItem);
                }
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }


        return logItemList;
    }

    /**
     * A begin or end of zero or less drops that bound. Both bounds are inclusive and both apply to
     * begin_, not end_. For example, begin 0 and end 1000 adds only " and begin_ <= 1000".
     */
    public static List<LogItem> queryLogItems(String type, long begin, long end) {
        String sql = "select * from log_ where type_= " + getInStringParams(type);

        if(0 < begin){
            sql += " and begin_ >= " + begin;
        }

        if(0 < end){
            sql += " and begin_ <= " + end;
        }


        sql += " order by begin_ desc";

        List<LogItem> allList = new ArrayList<>();


        Cursor cursor = null;

        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{});

            while (cursor.moveToNext()) {
                LogItem logItem = BehaviorLogDBHelper.fromCursor(cursor);
                if (null != logItem) {
                    allList.add(logItem);
                }
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }


        return allList;
    }




    /**
     * Sets uploaded_ to 1 for each item inside one transaction. Any exception returns false, and
     * all updates are rolled back. An empty list commits nothing and returns true.
     */
    public static boolean batchUpdateUploadStatus(List<LogItem> logItems){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();

            for(LogItem logItem: logItems){
                updateUploadStatus(logItem);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        } finally {
            // The transaction commits only if setTransactionSuccessful was reached; otherwise
            // ending it here rolls back every update made in the loop.
            writableDatabase.endTransaction();
        }

        return true;
    }

    /**
     * Always returns true. An id that matches no row changes nothing, and errors reach the caller
     * only as exceptions from execSQL.
     */
    public static boolean updateUploadStatus(LogItem logItem){
        String sql = "update log_ set uploaded_ = ? where id_ = ?";
        getWritableDatabase().execSQL(sql, new String[]{"1", logItem.mId});
        return true;
    }


    /**
     * Same transactional pattern as batchUpdateUploadStatus, writing each item's mEnd into end_.
     */
    public static boolean batchUpdateEndTime(List<LogItem> logItems){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();

            for(LogItem logItem: logItems){
                updateEndTime(logItem);

            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        } finally {
            writableDatabase.endTransaction();
        }

        return true;
    }

    public static boolean updateEndTime(LogItem logItem){
        return updateEndTime(logItem.mId, logItem.mEnd);
    }

    public static boolean updateEndTime(String id, long endTime){
        String sql = "update log_ set end_ = ? where id_ = ?";
        // endTime is bound as its decimal string, for example 1700 becomes "1700".
        getWritableDatabase().execSQL(sql, new String[]{endTime + "", id});
        return true;
    }

    /**
     * Inserts all items in one transaction and logs their toString output as a single message
     * after the loop. A false return from insert does not stop the batch; only an exception makes
     * this method return false and roll back.
     */
    public static boolean batchInsert(List<LogItem> logItems){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();

            StringBuilder appendLogs = new StringBuilder();
            for(LogItem logItem: logItems){
                appendLogs.append(logItem).append("\n");

                insert(logItem);
            }

            Logger.e("logBehavior", "logItems -> " + appendLogs.toString());


            writableDatabase.setTransactionSuccessful();
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        } finally {
            writableDatabase.endTransaction();
        }

        return true;
    }

    public static boolean insert(LogItem logItem) {
        // 5: replace on conflict
        long rowId = (getWritableDatabase().insertWithOnConflict("log_", null, BehaviorLogDBHelper.getContentValue(logItem), 5));

        // insertWithOnConflict reports failure as -1. Any other value is the row id of the
        // inserted or replacing row.
        boolean isSuccess = -1 != rowId;

        return isSuccess;
    }

    /**
     * Deletes only uploaded rows whose begin_ is earlier than the time from getTodayTimeInMillis.
     * Returns false when nothing was deleted, which is not an error.
     */
    public static boolean clearLogsBeforeToday() {
        long todayTime = TimeUtil.getTodayTimeInMillis();

        String whereClause = "begin_ < ? and uploaded_ = ?";
        String[] whereArgs = new String[]{todayTime + "", "1"};

        return 0 < getWritableDatabase().delete("log_", whereClause, whereArgs);
    }

    /**
     * Deletes LOCAL rows older than the time from getLastMonthTimeInMillis, whether or not they
     * were uploaded.
     */
    public static boolean clearLocalLogsBeforeMonth() {
        long monthTime = TimeUtil.getLastMonthTimeInMillis();

        String whereClause = "begin_ < ? and status = ?";
        String[] whereArgs = new String[]{monthTime + "", Status.LOCAL.toString()};

        return 0 < getWritableDatabase().delete("log_", whereClause, whereArgs);
    }



    /**
     * Sums mEnd minus mBegin over CLIENT_VISIT rows whose end_ is at or after today's time. A
     * visit that began before that time still counts in full. For example, rows (1000, 4000) and
     * (5000, 6000) give 3000 + 1000 = 4000.
     */
    public static long countClientVisitDurationTodayInDb(){
        List<LogItem> logItemList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try{

            long todayMIllis = TimeUtil.getTodayTimeInMillis();

            String sql = "select * from log_ where end_ >= ? and type_= ? order by end_ asc";
            cursor = db.rawQuery(sql, new String[]{todayMIllis + "", Type.CLIENT_VISIT.toString()});

            while(cursor.moveToNext()){
                LogItem logItem = BehaviorLogDBHelper.fromCursor(cursor);
                if(null != logItem){
                    logItemList.add(logItem);
                }
            }
        } finally {
            if(null != cursor){
                cursor.close();
            }
        }

        long duration = 0;

        for (LogItem logItem : logItemList) {
            // An item whose end is -1 is left out of the sum instead of adding a negative length.
            if(-1 == logItem.mEnd){
                continue;
            }

            duration += (logItem.mEnd - logItem.mBegin);
        }
        return duration;
    }
}
