/*
 * Each uncaught exception is written to its own text file, which starts with the thread's name and
 * then holds the stack trace. After that the exception goes on to the handler captured when this
 * object was built. If writing the log fails, the failure is only logged, so the chaining still
 * happens.
 */
package com.selnotro.atwork.crash

import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each uncaught exception to the crash log folder, then hands it to the handler that was there before.
 */
class CrashExceptionHandler : Thread.UncaughtExceptionHandler {

    /**
     * Captured at construction, so build this object before installing it as the default. When
     * this is null, only the log file is written.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val crashLogDir = AtWorkDirUtils.getInstance().crashLogDir
            File(crashLogDir).mkdirs()
            // The name has a resolution of one second, so two crashes within the same second share
            // a file name, and the later one overwrites the earlier.
            val time = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(Date())
            PrintWriter(File(crashLogDir, "crash_$time.txt")).use {
                it.println("thread: ${thread.name}")
                throwable.printStackTrace(it)
            }
        } catch (e: Exception) {
            // Any failure while creating the folder or writing the file is swallowed here, so the
            // previous handler below still receives the crash.
            LogUtil.e("crash log not written: ${e.message}")
        }

        defaultHandler?.uncaughtException(thread, throwable)
    }
}
