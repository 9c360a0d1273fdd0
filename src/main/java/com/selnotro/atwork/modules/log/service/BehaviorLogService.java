/*
 * Records user behavior log entries of two kinds: visit entries that stay open in an in-memory map
 * keyed by key tag until a leave call closes them, and instant entries written once. Each entry
 * reaches BehaviorLogRepository on a background thread, and most of that work runs on
 * AsyncTask.SERIAL_EXECUTOR while holding sLock, so inserts, end-time updates and uploads keep
 * their submission order. The first write starts a single-thread timer that keeps pushing the
 * current end times of open entries to the repository, and a leave that empties the map stops it.
 * Entering the client visit also purges old logs, writes one open entry per login org each day
 * and, when the configured interval allows, uploads unuploaded logs in batches.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.AsyncTask;
import com.google.gson.Gson;
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsRequest;

import com.velbevan.db.service.repository.BehaviorLogRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.selnotro.atwork.api.sdk.behaviorLog.BehaviorLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.ClientReleaseLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorLogService implements IBehaviorLogManager {

    public static final String TAG = "BehaviorLog";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_LOCAL_EMAIL = "local_email";

    //标记用户访问了云图的日志
    private static final String KEY_VISIT_WORKPLUS = "KEY_VISIT_WORKPLUS";

    //摇一摇标记
    public static final String KEY_SHAKE_JUMP_URL = "KEY_SHAKE_JUMP_URL";
    //标记用户 moments
    public static final String KEY_MOMENTS = "moments";

    /**
     * One minute in milliseconds (1 * 60 * 1000 = 60000). A new client visit gets a provisional
     * end of begin + 60000, and the protect timer moves an end forward only once at least this gap
     * has passed since the last recorded time.
     */
    public static final long INIT_END_TIME_GAP = 1 * 60 * 1000;

    /**
     * Guards creation of the singleton and also serialises background database work across enter,
     * visit, leave and the protect timer.
     */
    private static final Object sLock = new Object();

    //记录访问云图应用、应用的 log key 和时间
    private HashMap<String, LogItem> mRecordingLogItemMap = new HashMap<>();

    //记录上一次向服务器发送behavior数据的时间
    private long mLastLogRequestSuccessfullyTime = -1;

    /**
     * Handle of the scheduled protect task. Null means no timer is running. checkStartVisitTimer
     * sets it while holding the mLogProtectTimer monitor, and stopVisitWorkplusTime cancels it and
     * sets it back to null.
     */
    private ScheduledFuture mControlRecordingWorkplusLog;

    /**
     * Created together with the instance and reused across timer restarts, because cancelling the
     * future leaves the executor itself running.
     */
    private ScheduledExecutorService mLogProtectTimer = Executors.newScheduledThreadPool(1);

    private static BehaviorLogService sInstance;

    public static BehaviorLogService getInstance() {

        // The outer null check avoids taking sLock once the instance exists. The inner check stops
        // two threads that both saw null from each creating an instance.
        if(null == sInstance) {
            synchronized (sLock) {
                if(null == sInstance) {
                    sInstance = new BehaviorLogService();
                }
            }
        }

        return sInstance;
    }

    public void installLog(Context context) {

        // Once a successful install log request has been recorded in shared info, the request is
        // never sent again.
        if(CommonShareInfo.isRequestSuccessfullyInstallLog(context)) {
            return;
        }


        AsyncTaskThreadPool.getInstance().execute(() -> {
            // The flag is set only when the request succeeds, so a failed request is sent again on
            // the next installLog call.
            if(new ClientReleaseLogSyncNetService().installLog(context).isRequestSuccess()) {
                CommonShareInfo.setRequestSuccessfullyInstallLog(context);
            }
        });

    }

    /**
     * app 日志记录是否正在进行中
     * @param app
     * @return
     */
    public boolean isLogRecording(App app) {

        if(null == app) {
            return false;
        }

        return isLogRecording(app.getId());
    }

    /**
     * key 日志记录是否正在进行中
     * @param key
     * @return
     */
    public boolean isLogRecording(String key) {

        return mRecordingLogItemMap.containsKey(key);
    }


    /**
     * 记录切换组织，进入WorkPlus的 log
     */
    public void logWorkplusSwitchOrg(String orgId) {

        Context context = W6sKt.getCtxApp();
        String curOrgId = PersonalShareInfo.getInstance().getCurrentOrg(context);
        // orgId must not be null. Switching to the org that is already current does nothing.
        if(orgId.equals(curOrgId)) {
            return;
        }

        // The leave call must come first. It removes KEY_VISIT_WORKPLUS from the map; without it,
        // logEnterWorkplus would only reset mBegin on the existing entry instead of opening a new
        // one for orgId. Passing false means a switch never triggers an upload.
        logLeaveWorkplus();
        logEnterWorkplus(orgId, false);

    }

    /**
     * 记录进入WorkPlus的log
     */
    public void logEnterWorkplus(String orgId, boolean upload) {

        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        //当已有访云图的 log 记录时， 更新开始的纪录时间，等待页面返回的动作，更新结束时间
        if(getInstance().isLogRecording(KEY_VISIT_WORKPLUS)) {
            // An open client visit is reused. Only mBegin moves to now, and no row is inserted and
            // no upload runs.
            mRecordingLogItemMap.get(KEY_VISIT_WORKPLUS).mBegin = getCurrentTimeInMillis();
            return;
        }


        long curTime = getCurrentTimeInMillis();
        Context context = W6sKt.getCtxApp();

        // The provisional end is begin + INIT_END_TIME_GAP. For example, begin 1,000,000 gives end
        // 1,060,000, which the protect timer or a leave call later replaces.
        LogItem.Builder builder = LogItemFactory.newEnterWorkplusBuilder(context).setKeyTag(KEY_VISIT_WORKPLUS).
                setType(Type.CLIENT_VISIT).setBegin(curTime).setEnd(curTime + INIT_END_TIME_GAP);

        //若有特定的企业号，写入特定企业号
        if(!StringUtils.isEmpty(orgId)) {
            // When orgId is empty, the builder keeps whatever org code newEnterWorkplusBuilder
            // gave it.
            builder.setClientOrgCode(orgId);
        }

        LogItem recordingWorkplusLogItem = builder.build();

        //进入云图，即作为访问云图
        synchronized (mRecordingLogItemMap) {
            // The entry goes into the map before the background task runs, so a leave call made
            // right after this method still finds and removes it.
            mRecordingLogItemMap.put(recordingWorkplusLogItem.mKeyTag, recordingWorkplusLogItem);
        }


        // On the serial executor, this task's insert runs before the end-time update queued by any
        // later leave call for the same entry.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {

                synchronized (sLock) {
                    LogUtil.e(TAG, "start logEnterWorkplus key id -> " + recordingWorkplusLogItem.mKeyTag + " end ->" + recordingWorkplusLogItem.mEnd);

                    BehaviorLogRepository.clearLogsBeforeToday();
                    BehaviorLogRepository.clearLocalLogsBeforeMonth();

                    //同步执行周期性远端日志上传
                    HttpResult httpResult = null;
                    if(isLogRemoteLegal(upload)) {
                        // The current time is passed as the start point for the unuploaded-log
                        // query. The call may recurse for more batches, and it returns null when
                        // there is nothing to send.
                        httpResult = logRemote(getCurrentTimeInMillis());

                        LogCommonShareInfo.INSTANCE.getAllSentMsgLogs(W6sKt.getCtxApp());
                    }


                    // Runs after any upload. It writes the daily open entries and inserts this
                    // visit, and then the protect timer is started if it is not already running.
                    logEnterWorkplusLocal(context, recordingWorkplusLogItem);

                    checkStartVisitTimer();

                    return httpResult;
                }
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // Runs on the main thread. A null result (upload skipped or nothing sent) changes
                // nothing. Success records the time that isLogRemoteLegal compares against, and a
                // failure goes to the token error handler.
                if(null != httpResult) {
                    if(httpResult.isRequestSuccess()) {
                        mLastLogRequestSuccessfullyTime = System.currentTimeMillis();
                    } else {
                        ErrorHandleUtil.handleTokenError(httpResult.httpStatusCode, httpResult.result);
                    }

                }

            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    private boolean isLogRemoteLegal(boolean upload) {
        if(!upload) {
            return false;
        }

        //满足离上次上传日志达到阈值小时的限制要求
        long time = AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogRemoteRequestInterval(W6sKt.getCtxApp());
        // Uploads only when more than the configured interval has passed since the last success.
        // For example, with an interval of 3,600,000 and a last success at 10,000,000, the upload
        // is allowed only after 13,600,000. With the initial value -1 the difference is now + 1,
        // so the first upload is allowed.
        return time < System.currentTimeMillis() - mLastLogRequestSuccessfullyTime;
    }


    /**
     * 标记访问了一个界面, leave 的时候需要调用 leave 方法，停止标记
     * @param visitBuilder
     */
    public void logVisitBehavior(LogItem visitBuilder) {

        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        //当已有对应的日志纪录时，对应业务逻辑存在问题，直接退出
        if(getInstance().isLogRecording(visitBuilder.mKeyTag)) {
            // If the key is already open, the call does nothing, so the first begin time for that
            // key is kept and no second row is inserted.
            return;
        }

        synchronized (mRecordingLogItemMap) {
            // The entry stays in the map until logLeaveBehavior removes it. The same LogItem
            // object is later inserted and then end-updated.
            mRecordingLogItemMap.put(visitBuilder.mKeyTag, visitBuilder);
        }

        LogUtil.e(TAG, "start logVisitBehavior key id -> " + visitBuilder.mKeyTag + " end ->" + visitBuilder.mEnd);

        doLogInSerial(visitBuilder);
    }


    /**
     * Queues doLogSync on AsyncTask.SERIAL_EXECUTOR while holding sLock, which keeps it in order
     * with enter, leave and timer work.
     */
    private void doLogInSerial(LogItem visitBuilder) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                synchronized (sLock) {
                    doLogSync(visitBuilder);
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    /**
     * Runs doLogSync on DbThreadPoolExecutor without sLock or the serial queue, so it does not
     * wait behind queued serial tasks. Its order relative to those tasks is not fixed.
     */
    private void doLogInHighPriority(LogItem instantOrgLog) {
        DbThreadPoolExecutor.getInstance().execute(() -> doLogSync(instantOrgLog));
    }

    /**
     * Attaches the login employee's positions, inserts the row and makes sure the protect timer is
     * running. Instant entries start the timer too, even though they never enter the map.
     */
    private void doLogSync(LogItem logItem) {

        assembleLogItemPosition(logItem);

        Logger.e("logBehavior", "logItem -> " + logItem);
        BehaviorLogRepository.insert(logItem);

        checkStartVisitTimer();
    }

    /**
     * 单次且及时写入的的日志记录
     */
    public void logInstantBehavior(LogItem logItem, boolean immediately) {

        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        LogUtil.e(TAG, "start logInstantBehavior key id -> " + logItem.mKeyTag + " end ->" + logItem.mEnd);

        // When immediately is true, the high-priority executor is used; otherwise the entry joins
        // the serial queue.
        if(immediately) {
            doLogInHighPriority(logItem);
        } else {
            doLogInSerial(logItem);
        }

    }

    private void assembleLogItemPosition(LogItem logItem) {
        // Looks up the login employee of the current org synchronously. When none is found,
        // mPositions keeps the value the builder gave it.
        Employee employee = ApplicationHelper.getLoginUserEmpSync(PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp()));
        if(null != employee) {
            logItem.mPositions = employee.positions;
        }
    }

    public void logLeaveWorkplus() {
        // Closes the client visit through the general leave path, using its fixed key.
        logLeaveBehavior(KEY_VISIT_WORKPLUS);
    }

    private void protectToUpdateLogEnd() {
        synchronized (sLock) {

            // Reads the last recorded time from mEnd, or from mBegin when mEnd is -1. Each end
            // moves to now only when the gap reaches INIT_END_TIME_GAP. For example, mEnd
            // 1,060,000 at now 1,100,000 gives a gap of 40,000, which is below 60,000, so mEnd
            // stays; at now 1,130,000 it becomes 1,130,000.
            List<LogItem> itemList;
            synchronized (mRecordingLogItemMap) {
                // The values are copied while holding the map lock, so puts and removes on other
                // threads cannot change the collection during the loop. Every copied entry,
                // changed or not, is then written in one batch.
                itemList = new ArrayList<>(mRecordingLogItemMap.values());
            }
            for (LogItem logItem : itemList) {

                if (null == logItem) {
                    continue;
                }

                long lastRecordTime = -1 == logItem.mEnd ? logItem.mBegin : logItem.mEnd;
                long curTime = getCurrentTimeInMillis();
                if (INIT_END_TIME_GAP <= curTime - lastRecordTime) {
                    logItem.mEnd = curTime;
                }

                LogUtil.e(TAG, "protectToUpdateLogEnd in loop timer key id -> " + logItem.mKeyTag + " end ->" + logItem.mEnd);

            }

            BehaviorLogRepository.batchUpdateEndTime(itemList);
        }

    }

    private void checkStartVisitTimer() {

        synchronized (mLogProtectTimer) {
            if(null != mControlRecordingWorkplusLog) {
                return;
            }

            // The configured interval is used both as the initial delay and as the period. A
            // non-null future means a timer is already running, so repeated calls from every write
            // schedule only one task.
            mControlRecordingWorkplusLog =
                    mLogProtectTimer.scheduleAtFixedRate(this::protectToUpdateLogEnd,
                            AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(),
                            AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(), TimeUnit.MILLISECONDS);
        }
    }

    public void checkStopVisitWorkplusTimer() {

        // The timer keeps running while any entry is still open. It stops only once the map is
        // empty.
        if(!MapUtil.isEmpty(mRecordingLogItemMap)) {
            return;
        }

        stopVisitWorkplusTime();
    }

    public void stopVisitWorkplusTime() {

        if(null != mControlRecordingWorkplusLog) {
            // cancel(true) may interrupt a run that is in progress. Setting the handle to null
            // lets the next checkStartVisitTimer schedule a fresh task on the same executor.
            mControlRecordingWorkplusLog.cancel(true);

            mControlRecordingWorkplusLog = null;
        }

    }

    /**
     * 记录访问摇一摇跳转的页面
     */
    public void logVisitShakeUrlActivity(String shakeUrl) {

        // Opens a visit entry, which stays open until logLeaveBehavior is called with the same key
        // tag.
        logVisitBehavior(LogItemFactory.newVisitShakeUrlBuilder(shakeUrl).build());
    }

    /**
     * 记录单击应用的 log
     */
    public void logClickAppActivity(App app, String bundleId) {

        logVisitBehavior(LogItemFactory.newVisitClickBuilder(app, bundleId).build());
    }

    /**
     * 记录单击应用的 log
     */
    public void logClickAppBundle(AppBundles appBundles) {

        logVisitBehavior(LogItemFactory.newVisitClickBuilder(appBundles).build());
    }

    /**
     * 记录访问应用的 log
     */
    public void logVisitAppActivity(App app) {

        logVisitBehavior(LogItemFactory.newVisitAppBuilder(app).build());
    }

    /**
     * 记录点击本地邮箱登录的 log
     */
    @Override
    public void logLocalEmailLoginClick() {

        // Written right away on DbThreadPoolExecutor instead of waiting behind serial tasks.
        logInstantBehavior(LogItemFactory.newLocalEmailLoginClickBuilder().build(), true);
    }

    /**
     * 记录写本地邮件的 log
     */
    @Override
    public void logLocalEmailWrite() {

        logInstantBehavior(LogItemFactory.newLocalEmailWriteBuilder().build(), true);
    }


    /**
     * 记录单击 email 的 log
     */
    public void logClickEmail() {

        // Queued on the serial executor, unlike the local email entries.
        logInstantBehavior(LogItemFactory.newEmailClickBuilder().build(), false);
    }

    /**
     * 记录访问 email 的 log
     */
    public void logVisitEmail() {

        logInstantBehavior(LogItemFactory.newEmailVisitBuilder().build(), false);
    }


    /**
     * 记录单击 moments 的 log
     */
    public void logClickMoments() {

        logInstantBehavior(LogItemFactory.newMomentsClickBuilder().build(), false);
    }

    /**
     * 记录访问 moments 的 log
     */
    public void logVisitMoments() {

        logInstantBehavior(LogItemFactory.newMomentsVisitBuilder().build(), false);
    }


    /**
     * 记录单击 tab 的 log
     */
    public void logClickTab(BeeWorksTab beeWorksTab) {
        // A tab click is a one-off entry, while a tab visit below is an open entry that must later
        // be closed with its key tag.
        logInstantBehavior(LogItemFactory.newTabClickBuilder(beeWorksTab).build(), false);
    }

    /**
     * 记录访问 tab 的 log
     */
    public void logVisitTab(BeeWorksTab beeWorksTab) {
        logVisitBehavior(LogItemFactory.newTabVisitBuilder(beeWorksTab).build());
    }

    public void clear() {

        // When the feature is disabled, open entries remain in the map.
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }


        // Taking a copy of the keys lets logLeaveBehavior remove map entries while it walks its
        // own list. Every key listed is closed with one shared end time.
        List<String> keyList = new ArrayList<>(mRecordingLogItemMap.keySet());
        // The workplus visit key is added in case it is not already recording under the map's
        // keys. Duplicates are harmless, since a key already removed is skipped.
        keyList.add(KEY_VISIT_WORKPLUS);

        getInstance().logLeaveBehavior(keyList);
    }

    /**
     * 访问behavior结束后调用，修正 mEnd
     */
    public void logLeaveBehavior(String logKey) {
        // Wraps the single key so both overloads share one path.
        List<String> keyList = ListUtil.makeSingleList(logKey);

        logLeaveBehavior(keyList);
    }


    public void logLeaveBehavior(List<String> keyList) {

        // The method returns early when the feature is off or when none of the keys is open.
        // Leaving an unknown key therefore queues no task.
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        // This check runs on the caller's thread. Keys are removed on the caller's thread too,
        // before the end time update is queued.
        boolean exist = false;
        for(String key : keyList) {
            if(getInstance().isLogRecording(key)) {
                exist = true;
                break;
            }
        }

        //没有正在记录的日志时，直接退出
        if(!exist) {
          return;
        }


        // One end time, taken on the caller's thread at the moment of leaving, is shared by every
        // closed entry, rather than the time when the background task runs.
        long end = getCurrentTimeInMillis();

        List<LogItem> logItemWorkplusEndList = new ArrayList<>();
        synchronized (mRecordingLogItemMap) {
            for(String key : keyList) {
                // remove returns null for a key that is not open or that appears twice in the
                // list, so each entry is closed at most once.
                LogItem logItemWorkplus = mRecordingLogItemMap.remove(key);
                if(null != logItemWorkplus) {
                    logItemWorkplusEndList.add(logItemWorkplus);
                }
            }
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                synchronized (sLock) {
                    for(LogItem logItemWorkplus : logItemWorkplusEndList) {
                        // mEnd is set while holding sLock on the serial executor, after any
                        // earlier-queued insert of the same entry has run.
                        logItemWorkplus.mEnd = end;

                        LogUtil.e(TAG, "start logLeaveBehavior key id -> " + logItemWorkplus.mKeyTag + " end ->" + logItemWorkplus.mEnd);

                    }


                    if(!ListUtil.isEmpty(logItemWorkplusEndList)) {
                        BehaviorLogRepository.batchUpdateEndTime(logItemWorkplusEndList);
                        // After the update, the timer is stopped if no entries remain open.
                        checkStopVisitWorkplusTimer();
                    }

                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }



    /**
     * 日志上传远端接口
     */
    private HttpResult logRemote(long lastUploadLogTime) {

        //日志远端上传的逻辑
        List<LogItem> logList = BehaviorLogRepository.queryRecentUnUploadLogs(W6sKt.getCtxApp(), lastUploadLogTime);
        // A null return means nothing was sent, and onPostExecute then leaves the last success
        // time unchanged.
        if(ListUtil.isEmpty(logList)) {
            return null;
        }

        BehaviorLogRequestJson requestJson = BehaviorLogRequestJson.newBuilder().setLogItemList(logList).build();

        HttpResult result = BehaviorLogSyncNetService.behaviorLog(W6sKt.getCtxApp(), requestJson);
        if(result.isRequestSuccess()) {
            //成功，则对当前的 log 列表，进行已经上传的标记
            BehaviorLogRepository.batchUpdateUploadStatus(logList);

            //一次性上传超过限制，则发起二次上传，注意，因为这个 logRemote 是递归调用的，需要考虑递归深度的问题
            if(100 <= logList.size()) {
                // A batch of 100 or more triggers another query that starts from the last item's
                // mBegin. The recursion ends on an empty list, a batch under 100 or a failed
                // request. The caller gets the last call's result, which is null when the
                // follow-up query finds nothing.
                return logRemote(logList.get(logList.size() - 1).mBegin);
            }

        }

        return result;

    }

    private void logEnterWorkplusLocal(Context context, LogItem logItem) {
        // The daily open entries are written before this visit's own row.
        handleLogOpenWorkplusLocal(context, logItem);

        assembleLogItemPosition(logItem);

        Logger.e("logBehavior", "logItem -> " + logItem);

        BehaviorLogRepository.insert(logItem);
    }

    /**
     * 每日首次进入时，为每个登录组织写入开启云图的 log
     * @param logItem
     */
    private void handleLogOpenWorkplusLocal(Context context, LogItem logItem) {

        //今日已记录过开启云图的 log 时，无需再记录
        if(BehaviorLogRepository.isTodayClientOpened()) {

            // Only the first enter of the day writes open entries. Later enters go straight to
            // inserting the visit.
            return;
        }

        List<String> orgIdList = OrganizationManager.getInstance().getLoginOrgCodeListSync();
        //组织数据未同步完成前直接退出，避免写入无效的 log
        if(ListUtil.isEmpty(orgIdList) && !LoginUserInfo.getInstance().isOrganizationSyncStatus(context)) {
            // An empty org list while the org sync status is false stops the method, and a later
            // enter on the same day tries again. An empty list after sync has finished passes this
            // check but still writes nothing.
            return;
        }

        //初次开启记录的 log 插入
        List<LogItem> logClientOpenList = new ArrayList<>();
        for(String orgId : orgIdList) {
            // Each login org gets one CLIENT_CLICK entry with its own org code and the visit's
            // mBegin.
            LogItem.Builder builder = LogItemFactory.newEnterWorkplusBuilder(context).
                    setBegin(logItem.mBegin).setType(Type.CLIENT_CLICK).setClientOrgCode(orgId);
            logClientOpenList.add(builder.build());
        }

        if(!ListUtil.isEmpty(logClientOpenList)) {
            BehaviorLogRepository.batchInsert(logClientOpenList);
        }

    }


    /**
     * 统计当天访问云图的总时长
     */
    public void countClientVisitDurationToday(BaseQueryListener<Long> listener) {

        new AsyncTask<Void, Void, Long>() {

            @Override
            protected Long doInBackground(Void... voids) {

                // Runs on DbThreadPoolExecutor, and onPostExecute hands the sum to the listener on
                // the main thread. For example, 600,000 ms stored today plus an open visit that
                // began 120,000 ms ago gives 720,000.
                long totalTime = BehaviorLogRepository.countClientVisitDurationTodayInDb();
                LogItem logItem;
                synchronized (mRecordingLogItemMap) {
                    logItem = mRecordingLogItemMap.get(KEY_VISIT_WORKPLUS);
                }
                if(null != logItem) {
                    //加上当前正在记录的访问时长
                    // Adds the time since begin for the visit in progress and ignores its
                    // provisional mEnd.
                    totalTime += getCurrentTimeInMillis() - logItem.mBegin;

                }

                return totalTime;
            }

            @Override
            protected void onPostExecute(Long totalTime) {
                listener.onSuccess(totalTime);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());


    }

    public long getCurrentTimeInMillis() {
        // Most timestamps in this class come from here, as epoch milliseconds.
        return System.currentTimeMillis();
    }

    public List<Object> queryEventLogs(GetEventLogsRequest request) {
        List<Object> logs = new ArrayList<>();
        // The repository query runs on the caller's thread. Each LogItem is turned into a
        // JSONObject through its Gson JSON text, and an item that fails to parse is skipped, so
        // the list can be shorter than the query result.
        for (LogItem logItem : BehaviorLogRepository.queryLogItems(request.getType(), request.getBegin(), request.getEnd())) {
            try {
                logs.add(new JSONObject(new Gson().toJson(logItem)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return logs;
    }
}
