/*
 * Stores and reads the logged-in user's calendars and their share records in the local tables
 * calendars_ and calendars_share_. Each query runs raw SQL filtered by a user id and maps rows
 * with CalendarDBHelper.fromCursor. It then attaches the share rows that queryCalendarSharesList
 * loads for each calendar, and some queries use those rows to drop or admit a calendar. Writes
 * upsert the calendar row with conflict algorithm 5, then delete and re-insert that calendar's
 * share rows. Batch insert wraps these writes in one transaction. Most methods read the login user
 * id at call time, so results follow whoever is logged in at that moment.
 */
package com.velbevan.db.service.repository.calendar;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.calendar.CalendarDBHelper;
import com.velbevan.db.service.dbHelper.calendar.CalendarShareDBHelper;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 日历Repository，处理日历信息存取
 */
public class CalendarRepository extends W6sBaseRepository {
    /**
     * 单例实例化
     */
    private static CalendarRepository calendarRepository = new CalendarRepository();

    /**
     * 获取CalendarRepository实例
     *
     * @return CalendarRepository - 数据处理层
     */
    public static CalendarRepository getInstance() {
        // The instance is created when the class loads, so every caller shares this one object and
        // no lazy setup is needed.
        return calendarRepository;
    }

    /**
     * 查询本地用户所有日历信息
     *
     * @return ArrayList<CalendarDetailData> - 日历详细信息列表
     */
    public ArrayList<CalendarDetailData> queryAllCalendarList() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());

        ArrayList<CalendarDetailData> calendarList = new ArrayList<>();

        String sql = "select * from calendars_ where disabled = 0 and user_id =?";

        // Only rows that are not disabled and are stored for the current user are read.
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CalendarDetailData detailData = CalendarDBHelper.fromCursor(cursor);
                    // Each calendar row triggers a second query for its share rows, scoped by the
                    // same login user id.
                    ArrayList<CalendarSharesData> sharesDataList =
                            queryCalendarSharesList(detailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));
                    // With no share rows, shares keeps whatever fromCursor set, and the calendar
                    // is always kept.
                    if (!sharesDataList.isEmpty()) {
                        detailData.shares = sharesDataList;
                        // 他人共享给自己且已停用的日历不返回
                        for (CalendarSharesData sharesData : sharesDataList) {
                            // A calendar is hidden when the user's own share row is disabled and
                            // someone else owns the calendar. For example, if A owns it and B is
                            // logged in with a disabled share row, it is skipped for B, while A
                            // still sees it. Short-circuiting means owner is dereferenced only
                            // once the first two tests pass.
                            if (sharesData.disabled && userId.equals(sharesData.userId)
                                    && !userId.equals(detailData.owner.userId)) {
                                // Setting the variable to null marks the row as skipped for the
                                // check below, and one matching share row is enough, so the loop
                                // stops.
                                detailData = null;
                                break;
                            }
                        }
                    }

                    if (detailData != null) {
                        calendarList.add(detailData);
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even when fromCursor or the nested share
            // query throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarList;
    }

    /**
     * 通过id查询唯一日历
     *
     * @param calendarId - 日历id
     * @return ArrayList<CalendarDetailData> - 日历详细信息列表
     */
    public ArrayList<CalendarDetailData> queryByCalendarId(String calendarId) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        ArrayList<CalendarDetailData> calendarDetailDataArrayList = new ArrayList<>();
        // There is no disabled filter and no share-based hiding, so a calendar that
        // queryAllCalendarList would drop is still returned here. Every matching row is added, not
        // just the first.
        String sql = "select * from calendars_ where calendar_id = ? and user_id =?";

        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{calendarId, userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CalendarDetailData calendarDetailData = CalendarDBHelper.fromCursor(cursor);
                    ArrayList<CalendarSharesData>
                            shareList = queryCalendarSharesList(calendarDetailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));
                    if (!shareList.isEmpty()) {
                        calendarDetailData.shares = shareList;
                    }
                    calendarDetailDataArrayList.add(calendarDetailData);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return calendarDetailDataArrayList;
    }

    /**
     * 查询本地用户展示在时间轴上的日历
     *
     * @return ArrayList<CalendarDetailData> - 日历详细信息列表
     */
    public ArrayList<CalendarDetailData> queryCanShowCalendarList() {
        ArrayList<CalendarDetailData> calendarList = new ArrayList<>();

        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());

        // With nobody logged in, the method returns an empty list without running the query.
        if (userId == null) {
            return calendarList;
        }

        // Adding selected = 1 limits the result to calendars the user has chosen to show.
        String sql = "select * from calendars_ where disabled = 0 and user_id =? and selected = 1";

        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CalendarDetailData detailData = CalendarDBHelper.fromCursor(cursor);

                    ArrayList<CalendarSharesData> sharesDataList =
                            queryCalendarSharesList(detailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));
                    if (!sharesDataList.isEmpty()) {
                        detailData.shares = sharesDataList;
                        for (CalendarSharesData sharesData : sharesDataList) {
                            if (sharesData.disabled && userId.equals(sharesData.userId)
                                    && !userId.equals(detailData.owner.userId)) {
                                detailData = null;
                                break;
                            }
                        }
                    }

                    if (detailData != null) {
                        calendarList.add(detailData);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is sorted ascending by createTime, so createTime 100 comes before 200.
        // Long.compare avoids the overflow that subtracting two longs could cause.
        Collections.sort(calendarList, new Comparator<CalendarDetailData>() {
            @Override
            public int compare(CalendarDetailData lhs, CalendarDetailData rhs) {
                return Long.compare(lhs.createTime, rhs.createTime);
            }
        });

        return calendarList;
    }

    /**
     * 查询本地用户可管理的日历
     *
     * @param justMyself - 为true时只包含本人创建的日历，为false时还包含本人为管理员的共享日历
     * @return ArrayList<CalendarDetailData> - 日历详细信息列表
     */
    public ArrayList<CalendarDetailData> queryMyCalendarList(boolean justMyself) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        ArrayList<CalendarDetailData> calendarList = new ArrayList<>();
        String sql = "select * from calendars_ where disabled = 0 and user_id =? ";

        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CalendarDetailData detailData = CalendarDBHelper.fromCursor(cursor);
                    // A calendar counts as manageable from the start only when the current user
                    // owns it. owner is dereferenced for every row, so it must be non-null.
                    boolean belong = userId.equals(detailData.owner.userId);

                    // When justMyself is true, share rows are never loaded, so shares stays as
                    // fromCursor left it.
                    if (!justMyself) {
                        ArrayList<CalendarSharesData> sharesDataList =
                                queryCalendarSharesList(detailData.calendarId, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()));
                        if (!sharesDataList.isEmpty()) {
                            detailData.shares = sharesDataList;
                            for (CalendarSharesData sharesData : sharesDataList) {
                                // An active share row for this user with role "admin" also makes
                                // the calendar manageable. For example, B holding an enabled admin
                                // share on A's calendar gets it when justMyself is false, but not
                                // if the role is "member" or the row is disabled.
                                if (!sharesData.disabled && userId.equals(sharesData.userId)
                                        && "admin".equals(sharesData.role)) {
                                    belong = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (belong) {
                        calendarList.add(detailData);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return calendarList;
    }

    /**
     * 通过日历id和所属用户id查询日历共享信息
     *
     * @param calendarId - 日历id
     * @param userId     - 用户id
     * @return ArrayList<CalendarSharesData> - 日历共享信息列表
     */
    public ArrayList<CalendarSharesData> queryCalendarSharesList(String calendarId, String userId) {
        ArrayList<CalendarSharesData> sharesDataList = new ArrayList<>();
        // The query returns every share row stored under this account for the calendar, one per
        // shared user. That is why callers search for the entry whose userId matches. The list is
        // empty, never null, when nothing is found.
        String sql = "select * from calendars_share_ where calendar_id = ? and login_user_id = ?";

        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{calendarId, userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sharesDataList.add(CalendarShareDBHelper.fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sharesDataList;
    }

    /**
     * 查询日历刷新时间
     *
     * @return - long 日历刷新时间
     */
    public long queryCalendarForRefreshTime() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        // -1 is the sentinel both when no user is logged in and when no calendar rows exist.
        if (StringUtils.isEmpty(userId)) return -1;

        ArrayList<CalendarDetailData> calendarDetailList = new ArrayList<>();
        // With descending order the first row holds the largest refresh_time. All rows are mapped,
        // but only that first one is used, and disabled calendars are included.
        String sql = "select * from calendars_ where user_id =? order by refresh_time desc";

        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{userId});

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    calendarDetailList.add(CalendarDBHelper.fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return calendarDetailList.isEmpty() ? -1 : calendarDetailList.get(0).refreshTime;
    }


    /**
     * 把日历信息插入到日历数据库中
     *
     * @param calendarDetailData - 日历信息
     * @return boolean - 数据插入成功返回true，失败返回false
     */
    public boolean insertCalendarDetailData(long refreshTime, CalendarDetailData calendarDetailData) {
        // 5: 冲突时替换
        boolean createSuccess = -1 != getWritableDatabase().insertWithOnConflict("calendars_", null, CalendarDBHelper.getContentValues(refreshTime, calendarDetailData), 5);

        // Existing share rows under the current account are deleted even when the upsert above
        // failed. In that case none are re-inserted. Shares missing from the new list disappear
        // instead of being merged.
        removeAllCalendarShare(calendarDetailData.calendarId);

        if (createSuccess && (calendarDetailData.shares != null)) {
            for (CalendarSharesData sharesData : calendarDetailData.shares) {
                // The parent id is written into each caller-owned share object so that its row is
                // linked to this calendar.
                sharesData.calendarId = calendarDetailData.calendarId;

                // Each share insert's result is ignored, so the return value reflects only the
                // calendar row.
                insertCalendarShareData(sharesData);
            }
        }
        return createSuccess;
    }

    /**
     * 把日历共享信息插入到日历共享数据库中
     *
     * @param calendarSharesData - 日历共享信息
     * @return boolean - 数据插入成功返回true，失败返回false
     */
    public boolean insertCalendarShareData(CalendarSharesData calendarSharesData) {
        // Conflict algorithm 5 is passed here too, and -1 from the insert means failure.
        return -1 != getWritableDatabase().insertWithOnConflict("calendars_share_", null, CalendarShareDBHelper.getContentValues(calendarSharesData), 5);
    }

    /**
     * 通过日历列表把日历信息插入到日历数据库中
     *
     * @param calendarDetailDataList - 日历列表
     * @return boolean - 数据插入成功返回true，失败返回false
     */
    public boolean batchInsertCalendarDetailData(long refreshTime, ArrayList<CalendarDetailData> calendarDetailDataList) {
        boolean ret = true;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // One transaction covers every nested insert. An exception skips
            // setTransactionSuccessful, so endTransaction rolls back and false is returned. An
            // insert that merely returns -1 throws nothing, so ret stays true.
            db.beginTransaction();
            for (CalendarDetailData calendarDetailData : calendarDetailDataList) {
                insertCalendarDetailData(refreshTime, calendarDetailData);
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
     * 更新日历
     *
     * @param calendarDetailData - 日历信息
     * @return boolean - 更新成功返回true，失败返回false
     */
    public boolean modifyCalendar(CalendarDetailData calendarDetailData) {
        // The calendar's own refreshTime is reused, and share rows are left untouched, unlike
        // insertCalendarDetailData.
        return -1 != getWritableDatabase().insertWithOnConflict("calendars_",
                null, CalendarDBHelper.getContentValues(calendarDetailData.refreshTime, calendarDetailData), 5);
    }

    /**
     * 删除所有日历
     *
     * @return boolean - 删除成功返回true，失败返回false
     */
    public boolean removeAllCalendars() {
        // Only calendars_ is cleared, so rows in calendars_share_ remain.
        return removeAll("calendars_");
    }

    /**
     * 用户取消分享日历
     *
     * @param calendarId - 日历id
     * @param userId     - 用户id
     * @return boolean - 取消日历分享成功返回true，失败返回false
     */
    public boolean removeCalendarShare(String calendarId, String userId) {
        // The filter uses the shared user's user_id, not login_user_id. The method returns true
        // only if at least one row was deleted, so deleting nothing returns false.
        return getWritableDatabase().delete("calendars_share_",
                "calendar_id=? and user_id=?", new String[]{calendarId, userId}) != 0;
    }

    /**
     * 用户取消分享所有日历
     *
     * @param calendarId - 日历id
     * @return boolean - 取消所有日历分享成功返回true，失败返回false
     */
    public boolean removeAllCalendarShare(String calendarId) {
        // Deleting nothing returns false, which is why insertCalendarDetailData ignores this
        // result before re-inserting shares.
        return getWritableDatabase().delete("calendars_share_",
                "calendar_id=? and login_user_id=?", new String[]{calendarId, LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp())}) != 0;
    }
}
