/*
 * Declares the meeting module's calls: showing its dialogs and screens, starting and joining
 * meetings, and asking its server about them. Results come back through IMeetingListener, typed by
 * what each call yields. Server queries answer through INetMeetingListener, with onSuccess or with
 * an error code and message.
 */
package com.selnotro.zoom.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnotro.zoom.api.model.MeetingData
import com.selnotro.zoom.api.model.MeetingListenerComData
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ParticipantsData
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.selnotro.zoom.api.model.ShareMeetingData

/**
 * The meeting module, found through ServiceManager when one is registered: starts and joins
 * meetings and asks its server about them.
 */
interface IMeetingMainPlugin {

    fun showMeetingTypeDialog(activity: FragmentActivity, user: MeetingUser, canShare: Boolean)

    fun setMeetingUser(user: MeetingUser)

    fun getExternalMeetingRefresh(context: Context, meetingNo: String, userName: String, listener: IMeetingListener<ResponseMeetingInfo>)

    fun getExternalMeetingInfoByNo(context: Context, meetingNo: String, listener: INetMeetingListener)

    fun startMeeting(context: Context, audio: Boolean, type: Int, orgCode: String, meetingInfo: ResponseMeetingInfo, listener: IMeetingListener<MeetingListenerComData>)

    fun joinMeetingByNo(context: Context, audio: Boolean, type: Int, orgCode: String, meetingNo: String, userName: String, block: IMeetingListener<Boolean>)

    /**
     * Unlike in joinMeetingByNo, the meeting number may be null here.
     */
    fun joinMeetingByApp(context: Context, meetingNo: String?, userName: String, listener: IMeetingListener<Boolean>)

    /**
     * Takes several meeting numbers and answers with one list of MeetingData.
     */
    fun getExternalMeetingsInfo(context: Context, meetingNos: ArrayList<String>, listener: IMeetingListener<ArrayList<MeetingData>>)

    /**
     * The user may be null here, unlike in meetingPartAdd.
     */
    fun getMeetingInfoByNo(context: Context, user: MeetingUser?, type: Int, meetingNo: String, listener: INetMeetingListener)

    /**
     * The participants list may hold null entries.
     */
    fun meetingPartAdd(context: Context, user: MeetingUser, type: Int, meetingId: String, parts: MutableList<ParticipantsData?>, listener: IMeetingListener<Boolean>)

    fun showZoomShareDialog(activity: FragmentActivity, shareMeetingData: ShareMeetingData, canShareWX: Boolean, listener: ZoomShareDialogListener)

    fun zoomCordovarMeetingServiceListener(activity: Activity, listener: IZoomConfMeetingServiceListenerProxy)

    /**
     * One overload names the meeting by a nullable number; the other passes the user instead.
     */
    fun startInitiateMeetingActivity(context: Context, type: String, meetingNo: String?)

    fun startInitiateMeetingActivity(context: Context, type: String, user: MeetingUser)
}
