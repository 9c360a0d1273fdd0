/*
 * Every message goes to logcat at once. After setLogFilePath, it is also queued to a single
 * background thread that appends it to a per-day file, "yyyy-MM-dd.log", in that folder.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志输出到 logcat, 设置了日志目录后同时按天写入文件
 */
public class Logger {

    /**
     * One worker keeps file lines in call order and off the caller's thread.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    private static String sLogFilePath;

    public static void setLogFilePath(String logFilePath) {
        sLogFilePath = logFilePath;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static void write(String level, String tag, String msg) {
        // Read once, so the queued write uses the folder set at call time; null leaves file
        // logging off.
        final String dir = sLogFilePath;
        if (dir == null) {
            return;
        }
        // Taken at call time: a line logged just before midnight but written after it still goes
        // to the earlier day's file.
        final Date now = new Date();
        sWriter.execute(() -> {
            File logDir = new File(dir);
            if (!logDir.exists() && !logDir.mkdirs()) {
                return;
            }
            File file = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.e("Logger", "write log fail", e);
            }
        });
    }
}
