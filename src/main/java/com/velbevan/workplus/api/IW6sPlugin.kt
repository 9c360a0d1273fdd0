package com.velbevan.workplus.api

import android.app.Activity
import android.content.Context
import com.velbevan.workplus.api.model.IUserSelectListener
import com.velbevan.workplus.api.model.UserSelectData
import com.velbevan.workplus.api.model.W6sMeetingInfo

/**
 * Plugin entry points for picking users and sending meeting invite cards. The selection methods
 * return nothing; the chosen users arrive later through IUserSelectListener.onResult.
 */
interface IW6sPlugin {
    /**
     * 单聊选人ui
     * @param maxSelect 最大选择人数
     * @param mUserSelectDataList 已选user
     * @param listener 选择接口回调
     */
    fun userSelectAction(activity: Activity, maxSelect: Int, mUserSelectDataList: MutableList<UserSelectData>, listener: IUserSelectListener)

    /**
     * 群聊选人ui
     * @param maxSelect 最大选择人数
     * @param mUserSelectDataList 已选user
     * @param listener 选择接口回调
     */
    fun userSelectActionByDiscussion(activity: Activity, maxSelect: Int, discussionId: String, mUserSelectDataList: MutableList<UserSelectData>, listener: IUserSelectListener)

    /**
     * 发送邀请消息 卡片
     * @param meetingInfo 会议信息
     */
    fun sendInviteMessage(context: Context, domainId: String, id: String?, discussionMemberIds: String?, meetingInfo: W6sMeetingInfo)

    /**
     * 给sdk设置userData
     */
    fun setUserSelectData(dataList: ArrayList<UserSelectData>)
}
