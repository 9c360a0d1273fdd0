/*
 * Counts the stored messages for chatId on the thread that runs it, then passes that count to
 * getCount on the main thread.
 */
package com.selnotro.atwork.modules.test.manager

import com.velbevan.db.service.repository.MessageRepository
import com.w6s.base.BasicApplication

class QueryCountRunnable(private val chatId: String, private val getCount: (Int) -> Unit): Runnable {
    override fun run() {
        val count = MessageRepository.getInstance().queryMessageCount(chatId)
        BasicApplication.runOnMainThread {
            getCount.invoke(count)
        }
    }
}
