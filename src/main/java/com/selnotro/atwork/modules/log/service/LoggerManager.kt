package com.selnotro.atwork.modules.log.service

import android.content.Intent
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.w6s.ctxApp
import java.io.File

/**
 * Hands the newest log file that [com.selnotro.atwork.infrastructure.utils.Logger] wrote to an app
 * the user picks (mail, chat...), as text.
 */
object LoggerManager {

    fun shareLog() {
        val log = File(AtWorkDirUtils.getInstance().LOG).listFiles()?.maxByOrNull { it.lastModified() } ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, log.name)
            .putExtra(Intent.EXTRA_TEXT, log.readText())
        ctxApp.startActivity(Intent.createChooser(send, log.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
