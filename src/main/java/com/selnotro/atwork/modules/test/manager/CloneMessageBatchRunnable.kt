/*
 * A test helper that copies a message list pass after pass until it holds at least 10000 copies.
 * It bulk-inserts them on the thread that runs it, then calls finishDb on the main thread.
 */
package com.selnotro.atwork.modules.test.manager

import com.velbevan.db.service.repository.MessageRepository
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.base.BasicApplication

import java.util.UUID

class CloneMessageBatchRunnable(private val messageList: List<ChatPostMessage>, private val finishDb: () -> Unit ): Runnable {
    override fun run() {
        val list = mutableListOf<ChatPostMessage>()
        val start = System.currentTimeMillis()
        var j = 1
        // Only whole passes are added: with 3 messages the loop ends at 10002 copies. An empty
        // input skips the loop and inserts an empty list.
        while (messageList.isNotEmpty() && 10000 > list.size) {
            messageList.forEach {
                val cloneTo = CloneUtil.cloneTo(it)
                // Each copy gets a fresh random deliveryId.
                cloneTo.deliveryId = UUID.randomUUID().toString()
                // Pass j shifts its copies j units earlier, so each pass sits at a distinct time.
                cloneTo.deliveryTime -= j
                list.add(cloneTo)
            }
            j++
        }
        LogUtil.e("cloneMessageBatch clone time ->>>>> ${System.currentTimeMillis() - start}")
        MessageRepository.getInstance().batchInsertMessages(list)
        BasicApplication.runOnMainThread {
            finishDb.invoke()
        }
    }
}
