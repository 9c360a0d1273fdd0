package com.selnotro.zoom.api

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnotro.zoom.api.model.MeetingListenerComData
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ResponseMeetingInfo

/**
 * The meeting module (a plug-in the app finds through ServiceManager): start, join and look up
 * meetings for the login user.
 */
interface IMeetingMainPlugin {

    /** Lets the user start or join a meeting; showShare offers sharing it when the org has a share page. */
    fun showMeetingTypeDialog(activity: FragmentActivity, user: MeetingUser, showShare: Boolean)

    fun setMeetingUser(user: MeetingUser)

    /** The meeting of an outside (shared) meeting number. */
    fun getExternalMeetingRefresh(context: Context, meetingNo: String, userName: String, listener: IMeetingListener<ResponseMeetingInfo>)

    fun startMeeting(context: Context, noVideo: Boolean, type: Int, orgCode: String, meetingInfo: ResponseMeetingInfo, listener: IMeetingListener<MeetingListenerComData>)

    fun joinMeetingByNo(context: Context, noVideo: Boolean, type: Int, orgCode: String, meetingNo: String, userName: String, block: IMeetingListener<Boolean>)

    fun joinMeetingByApp(context: Context, meetingNo: String?, userName: String, listener: IMeetingListener<Boolean>)
}
