/*
 * Answers remote status queries without contacting anything: each call caches STARTING for the
 * meeting, waits two seconds on a pooled background thread, then passes STARTING and the message's
 * delivery id to the handler on the main thread.
 */
package com.selnotro.atwork.modules.meeting.manager

import android.os.AsyncTask
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage

class KetianyunMeetingStatusManager: BasicMeetingStatusManager(){
    override fun queryMeetingStatusAndUpdateMsgRemote(msg: MeetingTemplateMessage, meetingStatusHandler: (String, MeetingStatus) -> Unit) {
        object: AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg p0: Void?): Void? {
                // Cached before the delay, so fast lookups already see STARTING during the wait.
                updateMeetingStatusFast(msg.meetingId, MeetingStatus.STARTING)
                Thread.sleep(2000)
                return null
            }

            override fun onPostExecute(result: Void?) {
                meetingStatusHandler(msg.deliveryId, MeetingStatus.STARTING)
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }
}
