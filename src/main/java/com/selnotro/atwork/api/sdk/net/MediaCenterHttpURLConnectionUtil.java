/*
 * Runs blocking media center transfers over HttpURLConnection. uploadFile can first ask the media
 * center, by MD5 digest, whether it already holds the file; otherwise it streams the file as a
 * fixed-length octet-stream POST and parses the JSON reply into media info. downloadFile streams a
 * GET body into a temporary file and then renames it onto the target. Each transfer registers its
 * connection in a shared concurrent map through open, and close removes it in a finally block, so
 * breakConnection or breakAll can disconnect a transfer from another thread while copy is blocked.
 * readResponse fills the status, body and error of an HttpResult.
 */
package com.selnotro.atwork.api.sdk.net;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.upload.MediaCenterSyncNetService;
import com.selnotro.atwork.api.sdk.upload.model.MediaInfoResponseJson;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Blocking uploads to and downloads from the media center over HttpURLConnection. Each running
 * transfer is kept by its message (or download) id, so it can be broken off.
 */
public class MediaCenterHttpURLConnectionUtil {

    /**
     * The kind of download a DownloadFileParamsMaker carries; it defaults to FILE there.
     */
    public enum DOWNLOAD_TYPE {
        FILE, ORIGINAL
    }

    /** progress in percent, value in bytes */
    public interface OnProgressListener {
        /**
         * Called on the transferring thread after each buffer is written, with progress computed
         * as done * 100 / total; for example, 16384 of 65536 bytes gives 25.0 and 16384.
         */
        void onProgress(double progress, double value);
    }

    /**
     * Used as both the connect timeout and the read timeout, in milliseconds: 60 000 ms is one
     * minute. A read that stalls longer throws, and the transfer fails.
     */
    private static final int TIMEOUT = 60 * 1000;

    /**
     * A single instance, so that every caller shares one connection map and any transfer can be
     * broken off by id from anywhere.
     */
    private static final MediaCenterHttpURLConnectionUtil sInstance = new MediaCenterHttpURLConnectionUtil();

    /**
     * Running connections keyed by transfer id. The map is concurrent because open and close run
     * on the transfer threads while breakConnection may run on another. A second transfer under
     * the same key replaces the first one's entry.
     */
    private final Map<String, HttpURLConnection> mConnections = new ConcurrentHashMap<>();

    public static MediaCenterHttpURLConnectionUtil getInstance() {
        return sInstance;
    }

    /**
     * Uploads without progress reports; checksum and expiry come from the params, as for any call
     * to uploadFile.
     */
    public HttpResult uploadImageFile(Context context, UploadFileParamsMaker paramsMaker) {
        return uploadFile(context, paramsMaker, null);
    }

    /**
     * With needCheckSum, a file the media center already holds (same digest) is not sent again:
     * its media info is the result.
     */
    public HttpResult uploadFile(Context context, UploadFileParamsMaker paramsMaker, OnProgressListener listener) {
        File file = new File(paramsMaker.mFilePath);
        // A digest supplied by the caller is taken as given; otherwise MD5Utils computes one from
        // the path. The same digest feeds both the lookup and the upload URL.
        String digest = null != paramsMaker.mFileDigest ? paramsMaker.mFileDigest : MD5Utils.getDigest(paramsMaker.mFilePath);
        if (paramsMaker.mNeedCheckSum) {
            HttpResult infoResult = MediaCenterSyncNetService.getInstance().getMediaInfo(context, digest, "digest");
            // Only a successful reply whose media info isLegal cuts the upload short; any failed
            // or unknown lookup falls through to a normal upload.
            if (infoResult.isRequestSuccess() && ((MediaInfoResponseJson) infoResult.resultResponse).isLegal()) {
                return infoResult;
            }
        }
        HttpResult httpResult = HttpResult.getInstance();
        // Without a message id, a random UUID keys the connection, so no caller can break it off
        // by id; close still removes it.
        String key = null != paramsMaker.mMsgId ? paramsMaker.mMsgId : UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            // The URL template takes, in order, the URL-encoded file name, the digest, the file
            // length, the expire limit (-1 by default) and the access token.
            String url = String.format(UrlConstantManager.getInstance().getUploadMediaUrl(), URLEncoder.encode(file.getName(), "UTF-8"), digest,
                    file.length(), paramsMaker.mExpireLimit, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            connection = open(key, url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length streaming sends the body as it is written instead of buffering the
            // whole file. The bytes copied must match the declared length exactly.
            connection.setFixedLengthStreamingMode(file.length());
            // The output stream is closed before readResponse, which ends the request body; only
            // after that is the reply read.
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                copy(in, out, file.length(), listener);
            }
            readResponse(connection, httpResult);
            // Only a net success is parsed into MediaInfoResponseJson. On failure, readResponse
            // has already put the raw body into both result and error.
            if (httpResult.isNetSuccess()) {
                httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, MediaInfoResponseJson.class));
            }
        } catch (Exception e) {
            // Any exception ends up here with its message, including the one copy throws when
            // breakConnection disconnects mid-transfer. Unlike downloadFile, this path does not
            // set the status code to -1.
            httpResult.netException(e.getMessage());
        } finally {
            // Runs on every path, so no entry for this key outlives the transfer in the connection
            // map.
            close(key, connection);
        }
        return httpResult;
    }

    /** The media id of the uploaded file, "" when the upload failed. */
    public String syncUploadFileAndGetMediaId(Context context, String path, boolean needCheckSum) {
        // The fresh UUID as message id means no caller can break this upload off by its own id,
        // and no progress is reported.
        HttpResult httpResult = uploadFile(context, UploadFileParamsMaker.newRequest()
                .setMsgId(UUID.randomUUID().toString())
                .setFilePath(path)
                .setNeedCheckSum(needCheckSum), null);
        // Both checks must pass: a request success without legal media info also yields "".
        return httpResult.isRequestSuccess() ? MediaCenterNetManager.getMediaId(httpResult.resultResponse) : "";
    }

    public HttpResult downloadFile(DownloadFileParamsMaker paramsMaker) {
        return downloadFile(paramsMaker, null);
    }

    /**
     * Writes the body to a ".tmp" file beside the download path and renames it when complete, so
     * a broken download leaves no partial file at the path.
     */
    public HttpResult downloadFile(DownloadFileParamsMaker paramsMaker, OnProgressListener listener) {
        HttpResult httpResult = HttpResult.getInstance();
        // As in uploadFile, a missing download id is replaced by a random key that nobody else
        // knows.
        String key = null != paramsMaker.getDownloadId() ? paramsMaker.getDownloadId() : UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = open(key, paramsMaker.getDownloadUrl());
            // Asking for the response code sends the GET and waits for the headers. On a
            // non-success, the error body is read into the result and the file system is left
            // untouched.
            httpResult.httpStatusCode = connection.getResponseCode();
            if (!httpResult.isNetSuccess()) {
                readResponse(connection, httpResult);
                return httpResult;
            }
            File target = new File(paramsMaker.getDownloadPath());
            File parent = target.getParentFile();
            // Missing parent directories are created. The result of mkdirs is not checked, so a
            // directory that cannot be made shows up as a FileOutputStream failure below.
            if (null != parent) {
                parent.mkdirs();
            }
            File tmp = new File(target.getPath() + ".tmp");
            // The total used for progress is the Content-Length header when it is positive,
            // otherwise the caller's fileSize (-1 by default). For example, with no header and a
            // fileSize of 2048, a first 1024-byte buffer reports 50.0. With neither value, copy
            // reports no progress.
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : paramsMaker.getFileSize();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out, total, listener);
            }
            // If the rename fails, the download counts as failed with status -1, and the .tmp file
            // is left where it is.
            if (!tmp.renameTo(target)) {
                httpResult.httpStatusCode = -1;
                httpResult.netException("can not write " + target.getPath());
            }
        } catch (Exception e) {
            // -1 marks a local or I/O failure, as opposed to an HTTP status; this includes a
            // connection broken off mid-copy.
            httpResult.httpStatusCode = -1;
            httpResult.netException(e.getMessage());
        } finally {
            close(key, connection);
        }
        return httpResult;
    }

    /** Breaks off the running upload or download of this id. */
    public void breakConnection(String id) {
        // The entry is removed before disconnecting, so a second call for the same id finds
        // nothing. The transfer's own close then finds no entry but still disconnects its own
        // reference.
        HttpURLConnection connection = mConnections.remove(id);
        if (null != connection) {
            connection.disconnect();
        }
    }

    public void breakAll() {
        // The keySet of a ConcurrentHashMap is weakly consistent, so removing entries during the
        // loop does not throw. Connections opened during the loop may or may not be broken.
        for (String id : mConnections.keySet()) {
            breakConnection(id);
        }
    }

    private HttpURLConnection open(String key, String url) throws java.io.IOException {
        // openConnection only creates the object; nothing is sent until the response code or
        // output stream is requested. That lets the key be registered before any network wait.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        mConnections.put(key, connection);
        return connection;
    }

    private void close(String key, HttpURLConnection connection) {
        if (null != connection) {
            // The two-argument remove drops the entry only while it still maps to this connection,
            // so a newer transfer reusing the key stays breakable.
            mConnections.remove(key, connection);
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, OnProgressListener listener) throws java.io.IOException {
        // Data is copied in chunks of up to 8 KB; progress is reported once per chunk read, not
        // per byte.
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            // The check total > 0 guards the division. readResponse passes 0 and null, so copying
            // a reply body never reports progress.
            if (null != listener && total > 0) {
                listener.onProgress(done * 100.0 / total, done);
            }
        }
    }

    private static void readResponse(HttpURLConnection connection, HttpResult httpResult) throws java.io.IOException {
        httpResult.httpStatusCode = connection.getResponseCode();
        // A failed reply is read from getErrorStream, which may be null when the server sent no
        // body; the result is then the empty string.
        InputStream inputStream = httpResult.isNetSuccess() ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (null != inputStream) {
            try (InputStream in = inputStream) {
                copy(in, outputStream, 0, null);
            }
        }
        // The body is decoded as UTF-8 whatever Content-Type the server sent. On failure, the same
        // text also becomes the error.
        httpResult.result = outputStream.toString("UTF-8");
        if (!httpResult.isNetSuccess()) {
            httpResult.error = httpResult.result;
        }
    }
}
