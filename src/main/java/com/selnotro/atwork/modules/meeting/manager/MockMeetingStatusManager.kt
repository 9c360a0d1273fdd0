/*
 * Fakes a remote status query for testing. A pooled AsyncTask records STARTING for the meeting id,
 * sleeps, then reports STARTING with the message's delivery id.
 */
package com.selnotro.atwork.modules.meeting.manager

import android.os.AsyncTask
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage

class MockMeetingStatusManager : BasicMeetingStatusManager() {

    override fun queryMeetingStatusAndUpdateMsgRemote(
        msg: MeetingTemplateMessage,
        meetingStatusHandler: (String, MeetingStatus) -> Unit
    ) {
        object: AsyncTask<Void, Void, Void>() {

            override fun doInBackground(vararg params: Void?): Void? {

                updateMeetingStatusFast(msg.meetingId, MeetingStatus.STARTING)

                // The sleep blocks only the pool thread, so the handler fires about 2000 ms after
                // the call.
                Thread.sleep(2000)

                return null
            }

            override fun onPostExecute(result: Void?) {
                // AsyncTask runs onPostExecute on the main thread, so the handler is invoked
                // there.
                meetingStatusHandler(msg.deliveryId, MeetingStatus.STARTING)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }
}
