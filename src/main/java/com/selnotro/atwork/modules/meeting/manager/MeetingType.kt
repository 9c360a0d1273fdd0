/*
 * Enum listing four meeting kinds, including an UNKNOWN value.
 */
package com.selnotro.atwork.modules.meeting.manager

enum class MeetingType {
    MOCK,
    KETIANYUN,
    ZOOM,
    UNKNOWN
}
