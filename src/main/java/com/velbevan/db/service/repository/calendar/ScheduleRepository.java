/*
 * Stores and reads the logged-in user's schedules in schedules_ and their attendees in
 * schedules_attendees_. Most queries map rows with ScheduleDBHelper.fromCursor and attach
 * attendees from queryAttendeesByScheduleId. querySchedulesListByToday instead loads every active
 * schedule and filters in memory against today's date as a yyyyMMdd number. Repeating schedules
 * also go through checkExcludes and then checkInclude, which uses changeTypeChoiceDayTime to count
 * whole days since the start. Inserts upsert with conflict algorithm 5, and a successful schedule
 * insert then writes its attendees in their own batch transaction.
 */
package com.velbevan.db.service.repository.calendar;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.calendar.ScheduleAttendeesDBHelper;
import com.velbevan.db.service.dbHelper.calendar.ScheduleDBHelper;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.W6sKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 日程Repository，处理日程信息存取
 */
public class ScheduleRepository extends W6sBaseRepository {

    /**
     * 单例实例化
     */
    private static ScheduleRepository scheduleRepository = new ScheduleRepository();

    /**
     * 获取ScheduleRepository实例
     *
     * @return ScheduleRepository - 数据处理层
     */
    public static ScheduleRepository getInstance() {
        // The instance is created when the class loads, so all callers share this one object.
        return scheduleRepository;
    }

    /**
     * 查询本地用户所有日程信息
     *
     * @return ArrayList<SchedulesListData> - 日程信息列表
     */
    public ArrayList<SchedulesListData> queryAllSchedulesList() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        ArrayList<SchedulesListData> scheletonList = new ArrayList<>();
        // Only non-disabled schedules stored under the current login user are read.
        String sql = "select * from schedules_ where disabled = 0 and login_user_id = ?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SchedulesListData schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                    // Each schedule row triggers one attendee query. An empty result leaves
                    // attendees as fromCursor set it.
                    ArrayList<SchedulesAttendeesData> attendeesDataList = queryAttendeesByScheduleId(schedulesListData.id);
                    if (!attendeesDataList.isEmpty()) {
                        schedulesListData.attendees = attendeesDataList;
                    }

                    scheletonList.add(schedulesListData);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scheletonList;
    }

    /**
     * 通过日历id查询日历下的所有日程信息
     *
     * @return ArrayList<SchedulesListData> - 日程信息列表
     */
    public ArrayList<SchedulesListData> querySchedulesListByCalendarId(List<String> calendarIds) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        ArrayList<SchedulesListData> schedulesInCalendarList = new ArrayList<>();
        // Only userId is passed as a bind argument, while the calendar ids are written into the
        // SQL text by getInStringParams.
        String sql = "select * from schedules_ where disabled = 0 and login_user_id = ? and calendar_id in ("
                + getInStringParams(calendarIds) + ")";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SchedulesListData schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                    ArrayList<SchedulesAttendeesData> attendeesDataList = queryAttendeesByScheduleId(schedulesListData.id);
                    if (!attendeesDataList.isEmpty()) {
                        schedulesListData.attendees = attendeesDataList;
                    }
                    schedulesInCalendarList.add(schedulesListData);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return schedulesInCalendarList;
    }

    /**
     * 通过id查询日程详细信息
     *
     * @return ArrayList<SchedulesListData> - 日程信息列表
     */
    public ArrayList<SchedulesListData> queryByScheduleId(String scheduleId) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        ArrayList<SchedulesListData> scheletonList = new ArrayList<>();
        // There is no disabled filter, so a disabled schedule is still found by its id.
        String sql = "select * from schedules_ where id = ? and login_user_id =?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{scheduleId, userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SchedulesListData schedulesListData = ScheduleDBHelper.fromCursor(cursor);
                    ArrayList<SchedulesAttendeesData> attendeesDataList = queryAttendeesByScheduleId(schedulesListData.id);
                    if (!attendeesDataList.isEmpty()) {
                        schedulesListData.attendees = attendeesDataList;
                    }
                    scheletonList.add(schedulesListData);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scheletonList;
    }

    /**
     * 查询日程下所有参与人
     *
     * @return ArrayList<SchedulesAttendeesData> - 日程下参与人列表
     */
    public ArrayList<SchedulesAttendeesData> queryAttendeesByScheduleId(String scheduleId) {
        ArrayList<SchedulesAttendeesData> attendeesDataList = new ArrayList<>();
        // Attendee rows are matched on their id column against the schedule id, with no login user
        // filter.
        String sql = "select * from schedules_attendees_ where id = ?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{scheduleId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    attendeesDataList.add(ScheduleAttendeesDBHelper.fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attendeesDataList;
    }

    /**
     * 通过日程id和当前登录用户id查询参与人
     *
     * @return ArrayList<SchedulesAttendeesData> - 日程下参与人列表
     */
    public ArrayList<SchedulesAttendeesData> queryAttendeesByUserId(String scheduleId) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        ArrayList<SchedulesAttendeesData> attendeesDataList = new ArrayList<>();
        // Unlike queryAttendeesByScheduleId, this adds login_user_id, so only rows stored under
        // the current account are returned.
        String sql = "select * from schedules_attendees_ where id = ? and login_user_id =?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{scheduleId, userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    attendeesDataList.add(ScheduleAttendeesDBHelper.fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attendeesDataList;
    }

    /**
     * 查询今日日程安排列表
     *
     * @return ArrayList<SchedulesListData> - 本日日程安排列表
     */
    public ArrayList<SchedulesListData> querySchedulesListByToday() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        // Today is formatted as yyyyMMdd digits and parsed as a long, so numeric comparison
        // follows calendar order. This relies on beginDate and endDate being stored in the same
        // form.
        long beginDate = Long.parseLong(TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd"));
        ArrayList<SchedulesListData> schedulesList = new ArrayList<>();
        // Attendees are not attached to the schedules returned by this query.
        String sql = "select * from schedules_ where disabled = 0 and login_user_id = ?";

        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SchedulesListData scheduleListData = ScheduleDBHelper.fromCursor(cursor);
                    // A non-repeating schedule is kept when today falls within beginDate and
                    // endDate, both ends inclusive.
                    if ("none".equals(scheduleListData.repeatType)) {
                        if ((scheduleListData.beginDate <= beginDate) && (scheduleListData.endDate >= beginDate)) {
                            schedulesList.add(scheduleListData);
                        }
                    } else {
                        // A repeating schedule needs the same range check, plus no exclusion
                        // covering today, plus a match under its repeat rule.
                        if (((scheduleListData.beginDate <= beginDate) && (scheduleListData.endDate >= beginDate)) &&
                                checkExcludes(scheduleListData, beginDate) && checkInclude(scheduleListData, beginDate)) {
                            schedulesList.add(scheduleListData);
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is sorted ascending by beginTime, using Long.compare to avoid overflow.
        Collections.sort(schedulesList, new Comparator<SchedulesListData>() {
            @Override
            public int compare(SchedulesListData lhs, SchedulesListData rhs) {
                return Long.compare(lhs.beginTime, rhs.beginTime);
            }
        });

        return schedulesList;
    }

    /**
     * 查询根据日历id刷新时间
     *
     * @return - long 日程刷新时间
     */
    public long queryScheduleForRefreshTime(String calendarId) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        String sql = "select * from schedules_ where login_user_id =? and calendar_id =? order by refresh_time desc";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId, calendarId});

        try {
            // Only the first row is read, and with descending order it carries the largest
            // refresh_time. Returning inside try still runs finally, so the cursor is closed, and
            // -1 means no rows were found.
            if (cursor != null && cursor.moveToNext()) {
                return ScheduleDBHelper.fromCursor(cursor).refreshTime;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return -1;
    }

    /**
     * The method returns false when any exclude entry's beginTime through endTime range contains
     * date, compared as numbers. A null exclude list means nothing is excluded. The loop keeps
     * going after a hit, but the result is the same as stopping.
     */
    private boolean checkExcludes(SchedulesListData schedulesListData, long date) {
        if (schedulesListData.excludes == null) return true;

        boolean ret = true;

        for (int i = 0; i < schedulesListData.excludes.size(); i++) {
            if ((schedulesListData.excludes.get(i).beginTime <= date) &&
                    (schedulesListData.excludes.get(i).endTime >= date)) {
                ret = false;
            }
        }

        return ret;
    }

    private boolean checkInclude(SchedulesListData schedulesListData, long date) {
        // After its first day, a schedule whose status is not "all_accepted" is rejected before
        // the repeat rule is consulted. On the begin day itself status is ignored.
        if ((schedulesListData.beginDate < date) &&
                (!"all_accepted".equals(schedulesListData.status)))
            return false;

        // betweenDays counts whole days from beginDate to date, or is -1 when either value fails
        // to parse.
        int betweenDays = changeTypeChoiceDayTime(schedulesListData, date);

        switch (schedulesListData.repeatType) {
            case "daily":
                // A daily schedule matches every day that passed the caller's range check.
                return true;
            case "weekly":
                // A weekly schedule matches on whole weeks since the start. For example, 14 days
                // gives 14 % 7 == 0 and is included, while 10 days is not.
                if (betweenDays >= 0 && betweenDays % 7 == 0) {
                    return true;
                }
                break;
            case "monthly":
                // % 100 keeps the dd digits, so a monthly schedule matches the same day of the
                // month. A start on the 31st therefore only matches months that have one.
                if (betweenDays >= 0 && date % 100 == schedulesListData.beginDate % 100) {
                    return true;
                }
                break;
            case "yearly":
                // % 10000 keeps the MMdd digits, so a yearly schedule matches the same month and
                // day each year.
                if (betweenDays >= 0 && date % 10000 == schedulesListData.beginDate % 10000) {
                    return true;
                }
                break;
            // Any other repeat type, including an unknown one, is never included.
            default:
                break;
        }
        return false;
    }

    private int changeTypeChoiceDayTime(SchedulesListData schedulesListData, long date) {
        try {
            // The formatter uses UTC, so every day is exactly 86,400,000 ms with no
            // daylight-saving shift. Seven days apart therefore gives 604800000 / 86400000 = 7.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date current = formatter.parse(String.valueOf(date));
            Date begin = formatter.parse(String.valueOf(schedulesListData.beginDate));
            // The division truncates toward zero. A date before beginDate gives a negative count,
            // which the weekly, monthly and yearly checks reject through betweenDays >= 0.
            return (int) ((current.getTime() - begin.getTime()) / (24 * 3600 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            // The -1 returned after a parse failure fails every betweenDays >= 0 test, so only
            // daily schedules can still match.
            return -1;
        }
    }

    /**
     * 把日程信息插入到日程数据库中
     *
     * @return boolean - 数据插入成功返回true，失败返回false
     */
    public boolean insertScheduleData(SchedulesListData scheletonListData, boolean refreshTime) {
        // 5: 冲突时替换
        boolean createSuccess = -1 != getWritableDatabase().insertWithOnConflict("schedules_", null, ScheduleDBHelper.getContentValues(scheletonListData, refreshTime), 5);

        // Attendees are written only after a successful schedule upsert. Each caller-owned
        // attendee object gets the schedule id stamped on it. Existing attendee rows are not
        // deleted first, so attendees absent from the new list stay stored.
        if (createSuccess && (scheletonListData.attendees != null)) {
            for (int i = 0; i < scheletonListData.attendees.size(); i++) {
                scheletonListData.attendees.get(i).scheduleId = scheletonListData.id;
            }
            // The batch result is ignored, so createSuccess reflects only the schedule row.
            batchInsertSchedulesAttendeesData(scheletonListData.attendees);
        }
        return createSuccess;
    }

    /**
     * 把日程列表插入到日程数据库中
     *
     * @param schedulesListDatas - 日程列表
     * @return boolean - 数据插入成功返回true，失败返回false
     */
    public boolean batchInsertSchedulesListData(ArrayList<SchedulesListData> schedulesListDatas) {
        boolean ret = true;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // One outer transaction covers all schedule inserts, and the refreshTime flag is true
            // for every one. An exception rolls everything back and returns false. An insert
            // returning -1 throws nothing, so ret stays true.
            db.beginTransaction();
            for (SchedulesListData scheduleListData : schedulesListDatas) {
                insertScheduleData(scheduleListData, true);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * 把日程参与人信息插入到日程参与人数据库中
     *
     * @param schedulesAttendeesData - 日程参与人信息
     * @return boolean - 数据插入成功返回true，失败返回false
     */
    public boolean insertScheduleAttendeesData(SchedulesAttendeesData schedulesAttendeesData) {
        // Conflict algorithm 5 is passed, and -1 from the insert means failure.
        return -1 != getWritableDatabase().insertWithOnConflict("schedules_attendees_", null, ScheduleAttendeesDBHelper.getContentValues(schedulesAttendeesData), 5);
    }

    /**
     * 把日程参与人列表插入到日程参与人数据库中
     *
     * @param schedulesAttendeesDatas - 日程参与人列表
     * @return boolean - 数据插入成功返回true，失败返回false
     */
    public boolean batchInsertSchedulesAttendeesData(ArrayList<SchedulesAttendeesData> schedulesAttendeesDatas) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (SchedulesAttendeesData scheduleAttendees : schedulesAttendeesDatas) {
                insertScheduleAttendeesData(scheduleAttendees);
            }
            // Results of the individual inserts are ignored, so the method returns true unless an
            // exception is thrown, in which case the transaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 删除日程表中所有数据
     *
     * @return boolean - 所有数据删除成功返回true，失败返回false
     */
    public boolean removeAllSchedules() {
        // Only schedules_ is cleared, so attendee rows remain.
        return removeAll("schedules_");
    }

    /**
     * 用户删除日程
     *
     * @param scheduleId - 日程id
     * @param userId     - 用户id
     * @return boolean - 删除日程成功返回true，失败返回false
     */
    public boolean removeSchedule(String scheduleId, String userId) {
        // The rows deleted match both the schedule id and the given login user id, and attendee
        // rows are left untouched. The method returns true only when at least one row was removed.
        return getWritableDatabase().delete("schedules_",
                "id=? and login_user_id=?", new String[]{scheduleId, userId}) != 0;
    }
}
