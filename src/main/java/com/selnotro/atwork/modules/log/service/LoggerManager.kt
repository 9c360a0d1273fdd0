package com.selnotro.atwork.modules.log.service

import android.content.Intent
import androidx.core.content.FileProvider
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.w6s.ctxApp
import java.io.File

/**
 * Hands the newest log file that [com.selnotro.atwork.infrastructure.utils.Logger] wrote to an app
 * the user picks (mail, chat...), as a text file.
 */
object LoggerManager {

    fun shareLog() {
        val log = File(AtWorkDirUtils.getInstance().LOG).listFiles()?.maxByOrNull { it.lastModified() } ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, log.name)
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctxApp, ctxApp.packageName + ".fileprovider", log))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ctxApp.startActivity(Intent.createChooser(send, log.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
