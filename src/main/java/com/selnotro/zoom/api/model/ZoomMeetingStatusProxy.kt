/*
 * Lists the states a meeting session can be in, from idle through connecting, waiting, in meeting,
 * reconnecting, disconnecting and failure, plus webinar role changes and an unknown fallback.
 */
package com.selnotro.zoom.api.model

enum class ZoomMeetingStatusProxy {

    /**
     * 空闲
     */
    MEETING_STATUS_IDLE,

    /**
     * 正在连接
     */
    MEETING_STATUS_CONNECTING,

    /**
     * 正在等待 主持人
     */
    MEETING_STATUS_WAITINGFORHOST,

    /**
     * 会议中
     */
    MEETING_STATUS_INMEETING,

    /**
     * 断开中
     */
    MEETING_STATUS_DISCONNECTING,

    /**
     * 重新连接
     */
    MEETING_STATUS_RECONNECTING,

    /**
     * 失败
     */
    MEETING_STATUS_FAILED,

    /**
     * 呆在等待室中
     */
    MEETING_STATUS_IN_WAITING_ROOM,

    /**
     * 已升级
     */
    MEETING_STATUS_WEBINAR_PROMOTE,

    /**
     * 已降级
     */
    MEETING_STATUS_WEBINAR_DEPROMOTE,

    /**
     * 未知
     */
    MEETING_STATUS_UNKNOWN,
}
