/*
 * Works out and creates the app's directories. initialAtworkDirPath sets the static root and
 * creates the log, crash, skin, files and widget folders under it, and the getters then return
 * those stored paths. Only getFiles runs the setup itself when needed; the other getters return
 * whatever the last setup stored.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.os.Environment;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.io.File;

/**
 * 应用各类文件的目录, 以 initialAtworkDirPath 定下的根目录为准
 */
public class AtWorkDirUtils {

    public static String ATWORK_DIR;

    private static final AtWorkDirUtils sInstance = new AtWorkDirUtils();

    public String LOG;

    private String mCrashLogDir;

    private String mSkinThemeDir;

    private String mFilesDir;

    private String mWidgetDir;

    public static AtWorkDirUtils getInstance() {
        return sInstance;
    }

    public void initialAtworkDirPath(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so internal app
        // storage is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        // Paths end with a separator so names can be appended directly: root /x gives
        // /x/workplus/, and makeDir("log") then gives /x/workplus/log/.
        ATWORK_DIR = root.getAbsolutePath() + File.separator + AtworkConfig.APP_FOLDER + File.separator;
        LOG = makeDir("log");
        mCrashLogDir = makeDir("crash");
        mSkinThemeDir = makeDir("skin");
        mFilesDir = makeDir("files");
        mWidgetDir = makeDir("widget");
    }

    private String makeDir(String name) {
        String path = ATWORK_DIR + name + File.separator;
        FileUtil.createDir(path);
        return path;
    }

    public String getCrashLogDir() {
        return mCrashLogDir;
    }

    public String getSkinThemeDir() {
        return mSkinThemeDir;
    }

    public String getFiles(Context context) {
        if (mFilesDir == null) {
            initialAtworkDirPath(context);
        }
        return mFilesDir;
    }

    public String getWidgetPathPrimary(String widget) {
        String path = mWidgetDir + widget + File.separator;
        FileUtil.createDir(path);
        return path;
    }

    /**
     * 系统相册下按用户分开的保存目录
     */
    public String getGalleryDir(String username) {
        // For user u1 this gives <Pictures>/workplus/u1/.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator + AtworkConfig.APP_FOLDER + File.separator + username + File.separator;
        FileUtil.createDir(path);
        return path;
    }

    /**
     * 内置表情在 assets 中的地址
     */
    public String getAssetStickerUri(String themeName, String stickerName) {
        return "file:///android_asset/sticker/" + themeName + "/" + stickerName + ".png";
    }
}
