/*
 * Queues media center uploads and downloads on a three-thread pool, runs each through
 * MediaCenterHttpURLConnectionUtil, and posts progress and outcome to the main thread, where every
 * listener whose getMsgId matches the id is called. Static sets shared by all instances track
 * running ids, media ids being downloaded, failed uploads and ids marked as broken off.
 * brokenDownloadingOrUploading marks an id and disconnects it; the worker turns that mark into a
 * BROKEN failure. Download listeners are dropped after their one report, while upload listeners
 * stay until removed or cleared by breakAll.
 */
package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.model.MediaInfoResponseJson;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.W6sKt;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs media center uploads and downloads in the background and reports them, on the main
 * thread, to the listeners registered under the same message (or download) id.
 */
public class MediaCenterNetManager {

    public static final String IMAGE_FILE = "image";

    public static final String IMAGE_FULL_FILE = "image_full";

    public static final String COMMON_FILE = "file";

    /** the error code of an upload or download broken off on purpose */
    private static final int BROKEN = -99;

    /**
     * getMediaUploadListenerById matches on this type together with the message id.
     */
    public enum UploadType {
        VOICE, CHAT_FILE, CHAT_IMAGE, COMMON_FILE
    }

    public interface OnMediaLinkedListener {
        void mediaLinked(String linkedMediaId);
    }

    public interface MediaUploadListener {
        String getMsgId();

        UploadType getType();

        void uploadSuccess(String mediaId);

        /**
         * Every call in this class passes false for deleteCache.
         */
        void uploadFailed(int errorCode, String msg, boolean deleteCache);

        void uploadProgress(double progress);
    }

    public interface MediaDownloadListener {
        String getMsgId();

        void downloadSuccess();

        /**
         * Every call in this class passes true for doRefreshView.
         */
        void downloadFailed(int code, String errorMsg, boolean doRefreshView);

        void downloadProgress(double progress, double value);
    }

    /**
     * The lists are iterated on the main thread while other threads add and remove listeners. Each
     * loop runs over a snapshot, so changes made during a loop do not disturb it.
     */
    private static final List<MediaUploadListener> sUploadListeners = new CopyOnWriteArrayList<>();

    private static final List<MediaDownloadListener> sDownloadListeners = new CopyOnWriteArrayList<>();

    /** message ids of the running uploads and download ids of the running downloads */
    private static final Set<String> sRunningIds = ConcurrentHashMap.newKeySet();

    /**
     * Read only through isDownloading; a media id is held from the moment a download is queued
     * until its worker ends.
     */
    private static final Set<String> sDownloadingMediaIds = ConcurrentHashMap.newKeySet();

    /**
     * Message ids whose last upload yielded no media id, broken ones included; a new upload of the
     * same id removes its entry first.
     */
    private static final Set<String> sUploadFailList = ConcurrentHashMap.newKeySet();

    /**
     * Set by brokenDownloadingOrUploading and cleared by the worker when it ends. A mark present
     * when the task starts makes it skip the transfer.
     */
    private static final Set<String> sBrokenIds = ConcurrentHashMap.newKeySet();

    /**
     * At most three transfers run at once; the rest wait in the queue, where they can still be
     * broken off.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    /**
     * Every listener callback from a worker is posted through this handler, so listeners run on
     * the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public MediaCenterNetManager(Context context) {
        // The application context is kept rather than the given one; a null context falls back to
        // W6sKt.getCtxApp().
        mContext = null == context ? W6sKt.getCtxApp() : context.getApplicationContext();
    }

    public static String getDownloadUrl(Context context, String mediaId) {
        // The template takes the media id first and then the current access token.
        return String.format(UrlConstantManager.getInstance().getDownloadMediaUrl(), mediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    /** The media id in an upload's (or media info's) response, "" when there is none. */
    public static String getMediaId(BasicResponseJSON basicResponseJSON) {
        // Anything that is not legal MediaInfoResponseJson gives "", including null, for which
        // instanceof is false.
        if (basicResponseJSON instanceof MediaInfoResponseJson && ((MediaInfoResponseJson) basicResponseJSON).isLegal()) {
            return ((MediaInfoResponseJson) basicResponseJSON).mediaInfo.id;
        }
        return "";
    }

    public static void uploadFullImageFile(Context context, String msgId, String filePath) {
        // A full image upload keeps the defaults: the checksum check on and no expiry (-1).
        uploadFile(context, UploadFileParamsMaker.newRequest().setType(IMAGE_FULL_FILE).setMsgId(msgId).setFilePath(filePath));
    }

    public static void uploadFile(Context context, UploadFileParamsMaker paramsMaker) {
        Context appContext = null == context ? W6sKt.getCtxApp() : context.getApplicationContext();
        String msgId = paramsMaker.mMsgId;
        // Both sets are updated on the caller's thread before queueing, so
        // brokenDownloadingOrUploading finds the id even while the task is still waiting in the
        // pool.
        sUploadFailList.remove(msgId);
        sRunningIds.add(msgId);
        sExecutor.execute(() -> {
            // A break that arrived while the task was queued skips the network entirely and leaves
            // httpResult null.
            HttpResult httpResult = sBrokenIds.contains(msgId) ? null : MediaCenterHttpURLConnectionUtil.getInstance().uploadFile(appContext, paramsMaker,
                    (progress, value) -> sMainHandler.post(() -> {
                        for (MediaUploadListener listener : sUploadListeners) {
                            if (msgId.equals(listener.getMsgId())) {
                                listener.uploadProgress(progress);
                            }
                        }
                    }));
            String mediaId = null == httpResult || !httpResult.isRequestSuccess() ? "" : getMediaId(httpResult.resultResponse);
            // The running id is removed before the mark is taken, which works together with the
            // recheck in brokenDownloadingOrUploading so that no mark is left behind.
            sRunningIds.remove(msgId);
            // sBrokenIds.remove runs first, so the mark is always cleared; a null result counts as
            // broken too.
            boolean broken = sBrokenIds.remove(msgId) || null == httpResult;
            if (mediaId.isEmpty()) {
                sUploadFailList.add(msgId);
            }
            sMainHandler.post(() -> {
                for (MediaUploadListener listener : sUploadListeners) {
                    if (!msgId.equals(listener.getMsgId())) {
                        continue;
                    }
                    // For example, a break during the copy makes it throw, so the request fails,
                    // mediaId is "" and broken is true, and listeners get BROKEN. A plain failure
                    // reports the HTTP status when nothing was parsed, otherwise the server's
                    // status field.
                    if (!broken && !mediaId.isEmpty()) {
                        listener.uploadSuccess(mediaId);
                    } else if (broken) {
                        listener.uploadFailed(BROKEN, "upload broken off", false);
                    } else {
                        listener.uploadFailed(null == httpResult.resultResponse ? httpResult.httpStatusCode : httpResult.status, httpResult.error, false);
                    }
                }
            });
        });
    }

    public static void linkMedia(Context context, String mediaId, OnMediaLinkedListener listener) {
        sExecutor.execute(() -> {
            // This uses the same pool, but with the context as given rather than the application
            // context. The listener is called on the main thread, with "" on any failure.
            HttpResult httpResult = MediaCenterSyncNetService.getInstance().linkMedia(context, mediaId);
            String linkedMediaId = httpResult.isRequestSuccess() ? getMediaId(httpResult.resultResponse) : "";
            sMainHandler.post(() -> listener.mediaLinked(linkedMediaId));
        });
    }

    public void downloadFile(DownloadFileParamsMaker paramsMaker) {
        String downloadId = paramsMaker.getDownloadId();
        String mediaId = paramsMaker.getMediaId();
        // Without an explicit URL, the media id's download URL is built with the current token;
        // paramsMaker itself is changed.
        if (null == paramsMaker.getDownloadUrl()) {
            paramsMaker.setDownloadUrl(getDownloadUrl(mContext, mediaId));
        }
        if (null != mediaId) {
            sDownloadingMediaIds.add(mediaId);
        }
        // As with uploads, the id is marked running before queueing so it can be broken off while
        // it waits.
        sRunningIds.add(downloadId);
        sExecutor.execute(() -> {
            HttpResult httpResult = sBrokenIds.contains(downloadId) ? null : MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(paramsMaker,
                    (progress, value) -> sMainHandler.post(() -> {
                        for (MediaDownloadListener listener : sDownloadListeners) {
                            if (downloadId.equals(listener.getMsgId())) {
                                listener.downloadProgress(progress, value);
                            }
                        }
                    }));
            if (null != mediaId) {
                sDownloadingMediaIds.remove(mediaId);
            }
            sRunningIds.remove(downloadId);
            // The same order as for uploads: the running id goes first, then the mark is removed,
            // and a skipped task counts as broken.
            boolean broken = sBrokenIds.remove(downloadId) || null == httpResult;
            sMainHandler.post(() -> {
                // Removing from the list inside this loop is allowed because a
                // CopyOnWriteArrayList loop runs over a snapshot.
                for (MediaDownloadListener listener : sDownloadListeners) {
                    if (!downloadId.equals(listener.getMsgId())) {
                        continue;
                    }
                    // a download is reported once: its listeners go with it
                    sDownloadListeners.remove(listener);
                    // httpResult is only dereferenced when broken is false, and broken covers the
                    // null case.
                    if (!broken && httpResult.isNetSuccess()) {
                        listener.downloadSuccess();
                    } else {
                        listener.downloadFailed(broken ? BROKEN : httpResult.httpStatusCode, broken ? "download broken off" : httpResult.error, true);
                    }
                }
            });
        });
    }

    public static boolean isDownloading(String mediaId) {
        return null != mediaId && sDownloadingMediaIds.contains(mediaId);
    }

    /** Breaks off the upload or download running under this message (or download) id. */
    public static void brokenDownloadingOrUploading(String key) {
        // Only running ids are marked, so a break for an unknown or finished id does nothing, and
        // no stale mark can skip a later transfer that reuses the id.
        if (null != key && sRunningIds.contains(key)) {
            sBrokenIds.add(key);
            // Rechecking after the add covers a worker that finished between the two checks and
            // would never clear the mark; the mark is taken back here instead.
            if (!sRunningIds.contains(key)) {
                sBrokenIds.remove(key);
            }
            // If the connection is not open yet, nothing is found here and only the mark acts: a
            // queued task skips its transfer, and one already past that check is reported as
            // BROKEN when it ends.
            MediaCenterHttpURLConnectionUtil.getInstance().breakConnection(key);
        }
    }

    /**
     * Breaks off every transfer and forgets all listeners; with notifyFailed they hear first that
     * their transfer failed.
     */
    public static void breakAll(boolean notifyFailed) {
        // These listeners are called directly on the calling thread, not through the main handler,
        // and each one hears, whether or not its id is running.
        if (notifyFailed) {
            for (MediaUploadListener listener : sUploadListeners) {
                listener.uploadFailed(BROKEN, "upload broken off", false);
            }
            for (MediaDownloadListener listener : sDownloadListeners) {
                listener.downloadFailed(BROKEN, "download broken off", true);
            }
        }
        // Transfers cut off here are not marked in sBrokenIds. Their workers still finish and
        // clear their running ids, but with the listeners cleared, their reports reach only
        // listeners added in the meantime.
        MediaCenterHttpURLConnectionUtil.getInstance().breakAll();
        sUploadListeners.clear();
        sDownloadListeners.clear();
        sUploadFailList.clear();
    }

    public static MediaUploadListener getMediaUploadListenerById(String msgId, UploadType type) {
        for (MediaUploadListener listener : sUploadListeners) {
            // The first listener matching both the message id and the type wins; null is returned
            // when none matches.
            if (listener.getMsgId().equals(msgId) && listener.getType() == type) {
                return listener;
            }
        }
        return null;
    }

    public static void addMediaUploadListener(MediaUploadListener listener) {
        sUploadListeners.add(listener);
    }

    public static void removeMediaUploadListener(MediaUploadListener listener) {
        sUploadListeners.remove(listener);
    }

    /**
     * There is no matching remove method: a download listener leaves after its download's one
     * report, or when breakAll clears the list.
     */
    public static void addMediaDownloadListener(MediaDownloadListener listener) {
        sDownloadListeners.add(listener);
    }

    /**
     * Only drops the fail mark; it neither starts nor breaks any transfer.
     */
    public static void removeUploadFailList(String msgId) {
        sUploadFailList.remove(msgId);
    }
}
